// Stand-in for Bukkit's BlockFace: the faces a sign can show.
package org.bukkit.block;

public enum BlockFace {
    NORTH, EAST, SOUTH, WEST,
    NORTH_EAST, NORTH_WEST, SOUTH_EAST, SOUTH_WEST,
    WEST_NORTH_WEST, NORTH_NORTH_WEST, NORTH_NORTH_EAST, EAST_NORTH_EAST,
    EAST_SOUTH_EAST, SOUTH_SOUTH_EAST, SOUTH_SOUTH_WEST, WEST_SOUTH_WEST
}
