// Stand-in for Bukkit's block Sign: a sign block, whose data is its material.Sign.
package org.bukkit.block;

public interface Sign {
    Object getData();
}
