// Stand-in for Bukkit's World: hands out its chunks by chunk coordinates.
package org.bukkit;

public class World {
    public Chunk getChunkAt(int x, int z) {
        return new Chunk(this, x, z);
    }
}
