// Stand-in for the Paper server API: a player's 41 slots, 0-35 storage, 36 boots to 39 helmet.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(41, "Inventory");
    }

    /**
     * Boots, leggings, chestplate, helmet: the worn items themselves.
     */
    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
    }

    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < 4; i++) {
            setItem(36 + i, items[i]);
        }
    }

    public void setBoots(ItemStack item) {
        setItem(36, item);
    }

    public void setLeggings(ItemStack item) {
        setItem(37, item);
    }

    public void setChestplate(ItemStack item) {
        setItem(38, item);
    }

    public void setHelmet(ItemStack item) {
        setItem(39, item);
    }

    /**
     * Each item goes into the first empty storage slot. Returns the items that found none, by
     * their index in the arguments.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = 0;
            while (slot < 36 && getItem(slot) != null) slot++;
            if (slot < 36) {
                setItem(slot, items[i]);
            } else {
                left.put(i, items[i]);
            }
        }
        return left;
    }
}
