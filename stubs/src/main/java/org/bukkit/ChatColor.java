// Stand-in for Bukkit's ChatColor: the colours the plug-in uses, each "§" and its code.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), DARK_GREEN('2'), GREEN('a'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
