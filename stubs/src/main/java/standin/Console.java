// Stand-in for the Paper server API: the console that plays the server, and the start of the project.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
    private static final String[] ARMOUR = {"boots", "leggings", "chestplate", "helmet"};
    private final Server server;
    private final PrintStream out;

    public Console(Server server, PrintStream out) {
        this.server = server;
        this.out = out;
    }

    /**
     * Starts the server in run/, enables the plug-in and reads lines until stop or the end of
     * input.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File("run"), System.out);
        JavaPlugin plugin = server.loadPlugin();
        server.getPluginManager().enablePlugin(plugin);
        Console console = new Console(server, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                console.run(line);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        server.getPluginManager().disablePlugin(plugin);
    }

    /**
     * Carries out one line, then the server runs one tick.
     */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        World world = server.getWorlds().get(0);
        switch (w[0]) {
            case "" -> { }
            case "join" -> {
                Player player = server.player(w[1]);
                for (int i = 2; i < w.length; i++) {
                    player.getInventory().setItem(34 + i, new ItemStack(Material.valueOf(w[i].toUpperCase())));
                }
                player.setOnline(true);
                call(new PlayerJoinEvent(player));
            }
            case "quit" -> {
                Player player = online(w[1]);
                call(new PlayerQuitEvent(player));
                player.closeInventory();
                player.setOnline(false);
            }
            case "op" -> {
                server.player(w[1]).setOp(true);
                out.println(w[1] + " is an operator");
            }
            case "move" -> {
                Player player = online(w[1]);
                // The move always happens once the listeners have run; Paper's cancelling and
                // changing of the destination have no counterpart here.
                Location to = player.getLocation().add(Double.parseDouble(w[2]), 0, Double.parseDouble(w[3]));
                call(new PlayerMoveEvent(player, player.getLocation(), to));
                player.teleport(to);
            }
            case "break" -> call(new BlockBreakEvent(new Block(Material.valueOf(w[2].toUpperCase())), online(w[1])));
            case "place" -> call(new BlockPlaceEvent(online(w[1])));
            case "fish" -> call(new PlayerFishEvent(online(w[1]), PlayerFishEvent.State.CAUGHT_FISH));
            case "breed" -> call(new EntityBreedEvent(online(w[1])));
            case "craft" -> {
                ItemStack result = new ItemStack(Material.valueOf(w[2].toUpperCase()), Integer.parseInt(w[3]));
                call(new CraftItemEvent(() -> result, online(w[1])));
            }
            case "spawn" -> out.println("spawned " + describe(spawn(world, w[1])));
            case "hit" -> {
                LivingEntity target = entity(world, w[2]);
                double damage = Double.parseDouble(w[3]);
                call(new EntityDamageByEntityEvent(online(w[1]), target, damage));
                // Health is cut only after the listeners run and never goes below zero; reaching
                // zero fires no death event, unlike Paper, where a lethal hit kills the entity and
                // fires one.
                target.setHealth(Math.max(0, target.getHealth() - damage));
            }
            case "kill" -> {
                Player player = online(w[1]);
                LivingEntity target = w[2].matches("\\d+") ? entity(world, w[2]) : spawn(world, w[2]);
                target.setKiller(player);
                target.setHealth(0);
                List<ItemStack> drops = new ArrayList<>();
                // The drop list starts empty, unlike Paper, which fills it with the entity's usual
                // loot before listeners see it.
                call(new EntityDeathEvent(target, drops));
                target.remove();
                out.println(target.getType() + " " + target.getEntityId() + " died, drops: " + drops);
            }
            case "click" -> {
                InventoryView view = online(w[1]).getOpenInventory();
                if (view == null) {
                    out.println(w[1] + " has no open view");
                    return;
                }
                InventoryClickEvent event = new InventoryClickEvent(view, Integer.parseInt(w[2]));
                call(event);
                out.println(event.isCancelled() ? "click cancelled" : "click allowed");
            }
            case "show" -> show(online(w[1]));
            case "entities" -> world.getEntities().forEach(entity -> out.println(describe(entity)));
            case "tick" -> server.tick(Long.parseLong(w[1]));
            default -> {
                if (w[0].startsWith("/")) {
                    server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
                } else if (w.length > 1 && w[1].startsWith("/")) {
                    online(w[0]).performCommand(line.substring(line.indexOf('/') + 1));
                } else {
                    out.println("Lines: join NAME [ARMOUR...], quit NAME, op NAME, NAME /COMMAND, /COMMAND, move NAME DX DZ,"
                            + " break|place NAME MATERIAL, fish NAME, breed NAME, craft NAME MATERIAL N, spawn TYPE,"
                            + " hit NAME ID DAMAGE, kill NAME ID|TYPE, click NAME SLOT, show NAME, entities, tick N, stop");
                }
            }
        }
        // Time advances one tick per line rather than twenty a second as on Paper; a click with no
        // open view returns before this, and a line that throws skips it too.
        server.tick(1);
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    private Player online(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private LivingEntity spawn(World world, String type) {
        return (LivingEntity) world.spawnEntity(world.getSpawnLocation(), EntityType.valueOf(type.toUpperCase()));
    }

    private LivingEntity entity(World world, String id) {
        return (LivingEntity) world.getEntities().stream().filter(e -> e.getEntityId() == Integer.parseInt(id))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no entity " + id));
    }

    private String describe(Entity entity) {
        if (entity instanceof Item item) {
            return entity.getEntityId() + " " + entity.getType() + " " + item.getItemStack() + " at " + entity.getLocation();
        }
        LivingEntity living = (LivingEntity) entity;
        return entity.getEntityId() + " " + entity.getType() + " \"" + ChatColor.stripColor(entity.getCustomName()) + "\" "
                + living.getHealth() + "/" + living.getMaxHealth() + " at " + entity.getLocation() + " " + entity.getMetadataKeys();
    }

    private void show(Player player) {
        InventoryView view = player.getOpenInventory();
        out.println("view: " + (view == null ? "none" : ChatColor.stripColor(view.getTitle())));
        if (view != null) {
            Inventory top = view.getTopInventory();
            for (int slot = 0; slot < top.getSize(); slot++) {
                if (top.getItem(slot) != null) out.println("  " + slot + ": " + top.getItem(slot));
            }
        }
        for (int slot = 0; slot < 41; slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            if (item != null) out.println((slot >= 36 && slot < 40 ? ARMOUR[slot - 36] : "slot " + slot) + ": " + item);
        }
        player.getActivePotionEffects().forEach(effect -> out.println("effect: " + effect.getType()));
    }
}
