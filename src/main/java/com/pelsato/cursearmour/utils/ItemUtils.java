/*
 * Helpers for cursed armour: recognising it by lore, building a netherite piece for a slot number,
 * updating its stage lore and Protection level, handing items to a player, and converting an
 * integer-keyed item map to a Base64 string and back. In the stored form, each item is serialised
 * into its own byte array, and these arrays sit inside one serialised map, so deserializeArmor can
 * read only what serializeArmor wrote. Both conversions return an empty result instead of throwing
 * when input is empty or reading fails.
 */
package com.pelsato.cursearmour.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class ItemUtils {

    public static boolean isCursedArmour(ItemStack item) {
        // A null item, or an item without meta, counts as not cursed.
        if (item == null || !item.hasItemMeta()) return false;

        ItemMeta meta = item.getItemMeta();
        // Matches any lore line that contains "Cursed" anywhere; the "&cCursed" line from
        // createCursedArmourPiece becomes a colour code followed by "Cursed", so it still matches.
        return meta.getLore() != null &&
               meta.getLore().stream()
               .anyMatch(line -> line.contains("Cursed"));
    }

    public static ItemStack createCursedArmourPiece(int slot, int stage) {
        Material mat;
        // Slots 0 to 3 give helmet, chestplate, leggings and boots; any other slot falls back to a
        // helmet.
        switch (slot) {
            case 0: mat = Material.NETHERITE_HELMET; break;
            case 1: mat = Material.NETHERITE_CHESTPLATE; break;
            case 2: mat = Material.NETHERITE_LEGGINGS; break;
            case 3: mat = Material.NETHERITE_BOOTS; break;
            default: mat = Material.NETHERITE_HELMET;
        }

        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();

        // For example, NETHERITE_HELMET becomes the name "Cursed NETHERITE HELMET" in bold dark
        // purple.
        meta.setDisplayName(MessageUtils.color("&5&lCursed " + mat.name().replace("_", " ")));
        meta.setLore(Arrays.asList(
                MessageUtils.color("&cCursed"),
                MessageUtils.color("&7Stage: " + stage)
        ));

        // Add curse enchantment
        meta.addEnchant(Enchantment.BINDING_CURSE, 1, true);

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Shows the stage in the piece's "Stage:" lore line and sets its Protection to the stage's
     * level.
     */
    public static void applyStageStats(ItemStack item, int stage) {
        ItemMeta meta = item.getItemMeta();
        // Expects an item whose lore is set, as createCursedArmourPiece gives it.
        List<String> lore = meta.getLore();
        // Only lines holding "Stage: " are rewritten, so moving a piece from stage 1 to stage 3
        // shows "Stage: 3" while the "Cursed" line stays.
        lore.replaceAll(line -> line.contains("Stage: ") ? MessageUtils.color("&7Stage: " + stage) : line);
        meta.setLore(lore);
        // The true flag lets the level pass the normal maximum, so stage 6 gives Protection VI.
        meta.addEnchant(Enchantment.PROTECTION, stage, true);
        item.setItemMeta(meta);
    }

    /**
     * Gives the item to the player; what does not fit in the inventory drops at the player's feet.
     */
    public static void giveOrDrop(Player player, ItemStack item) {
        // addItem returns the stacks it could not place, empty when everything fits, so nothing
        // drops in that case.
        player.getInventory().addItem(item).values().forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
    }

    public static String serializeArmor(Map<Integer, ItemStack> armorMap) {
        // Null and empty maps become the empty string, which deserializeArmor reads back as an
        // empty map.
        if (armorMap == null || armorMap.isEmpty()) return "";

        try {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 BukkitObjectOutputStream boos = new BukkitObjectOutputStream(baos)) {

                // Each item gets its own stream and byte array, so the outer stream writes only a
                // map of Integer keys to byte arrays.
                Map<Integer, byte[]> serializedMap = new HashMap<>();
                for (Map.Entry<Integer, ItemStack> entry : armorMap.entrySet()) {
                    // Null and AIR entries are left out, so those keys are absent after a round
                    // trip instead of holding air.
                    if (entry.getValue() != null && entry.getValue().getType() != Material.AIR) {
                        ByteArrayOutputStream itemBaos = new ByteArrayOutputStream();
                        BukkitObjectOutputStream itemBoos = new BukkitObjectOutputStream(itemBaos);
                        itemBoos.writeObject(entry.getValue().clone());
                        itemBoos.close();
                        serializedMap.put(entry.getKey(), itemBaos.toByteArray());
                    }
                }

                boos.writeObject(serializedMap);
                return Base64.getEncoder().encodeToString(baos.toByteArray());
            }
        } catch (Exception e) {
            // Any failure is printed and gives the empty string, the same result as having no
            // armour.
            e.printStackTrace();
            return "";
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<Integer, ItemStack> deserializeArmor(String data) {
        // Null or empty input gives a fresh, empty map.
        if (data == null || data.isEmpty()) return new HashMap<>();

        try {
            byte[] bytes = Base64.getDecoder().decode(data);
            try (ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                 BukkitObjectInputStream bois = new BukkitObjectInputStream(bais)) {

                // An unchecked cast; data not written by serializeArmor fails here or in the loop
                // and goes to the catch.
                Map<Integer, byte[]> serializedMap = (Map<Integer, byte[]>) bois.readObject();
                Map<Integer, ItemStack> result = new HashMap<>();

                for (Map.Entry<Integer, byte[]> entry : serializedMap.entrySet()) {
                    try (ByteArrayInputStream itemBais = new ByteArrayInputStream(entry.getValue());
                         BukkitObjectInputStream itemBois = new BukkitObjectInputStream(itemBais)) {
                        // Each byte array is read with a fresh stream, matching the
                        // one-stream-per-item layout that serializeArmor writes.
                        result.put(entry.getKey(), (ItemStack) itemBois.readObject());
                    }
                }

                return result;
            }
        } catch (Exception e) {
            // Bad Base64 or any read error gives an empty map, so one unreadable entry loses every
            // item in the set.
            e.printStackTrace();
            return new HashMap<>();
        }
    }
}
