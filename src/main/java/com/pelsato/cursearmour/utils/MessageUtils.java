/*
 * Turns "&" colour codes into chat colours, e.g. "&cHi" becomes red "Hi".
 */
package com.pelsato.cursearmour.utils;

import org.bukkit.ChatColor;

public class MessageUtils {

    public static String color(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
}
