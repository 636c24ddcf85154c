// Stand-in for the Paper server API: a player places a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockPlaceEvent extends Event {
    private final Block blockPlaced;
    private final Player player;

    public BlockPlaceEvent(Block blockPlaced, Player player) {
        this.blockPlaced = blockPlaced;
        this.player = player;
    }

    public Block getBlockPlaced() {
        return blockPlaced;
    }

    public Player getPlayer() {
        return player;
    }
}
