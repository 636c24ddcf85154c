/*
 * Bundles an item stack with a stage number and a piece type string, all set by the constructor.
 */
package com.pelsato.cursearmour.models;

import org.bukkit.inventory.ItemStack;

public class CurseArmourItem {
    private ItemStack item;
    private int stage;
    private String pieceType;

    public CurseArmourItem(ItemStack item, int stage, String pieceType) {
        this.item = item;
        this.stage = stage;
        this.pieceType = pieceType;
    }
}
