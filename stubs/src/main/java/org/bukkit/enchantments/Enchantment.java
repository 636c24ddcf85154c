// Stand-in for the Paper server API: the enchantments the plug-in names.
package org.bukkit.enchantments;

public enum Enchantment {
    BINDING_CURSE, PROTECTION
}
