/*
 * Lists five enchantments, each pairing a display name with a one-line description of its effect.
 */
package com.pelsato.cursearmour.models;

public enum CurseEnchantment {
    SOUL_DRAIN("Soul Drain", "Recover health after kills"),
    BLOODLUST("Bloodlust", "Attack speed increases during combat"),
    VOID_STEP("Void Step", "Reduced fall damage"),
    IRON_WILL("Iron Will", "Resistance when low HP"),
    LAST_STAND("Last Stand", "Temporary buffs before death");

    /**
     * Display text for the constant, e.g. "Soul Drain", unlike the enum's own name(), which stays
     * "SOUL_DRAIN".
     */
    private final String name;
    private final String description;

    CurseEnchantment(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
}
