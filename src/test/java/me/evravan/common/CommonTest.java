/*
 * Unit tests for the helpers in me.evravan.common: vector rotation and sign directions, chunk
 * stepping, clamped parsing, the per-action rate limit, StopWatch and WiiRunnable timing, random
 * reasons, the plugin data folder and Vault lookups. Worlds, players, servers and plugins are
 * built directly with constructors. The rate-limit checks rely on records kept between calls, and
 * the data-folder test writes under plugins/ in the working directory.
 */
package me.evravan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;
import org.junit.Test;

public class CommonTest {
    /**
     * Lists compare all three components with exact double equality, so results must match
     * exactly.
     */
    private static void assertVector(double x, double y, double z, Vector vector) {
        assertEquals(Arrays.asList(x, y, z), Arrays.asList(vector.getX(), vector.getY(), vector.getZ()));
    }

    private static JavaPlugin plugin(String name) {
        JavaPlugin plugin = new JavaPlugin() {
        };
        // The map plays the part of plugin.yml, as in Console: a name and no commands.
        plugin.init(Map.of("name", name, "commands", Map.of()));
        return plugin;
    }

    @Test
    public void directions() {
        // Left maps (x,y,z) to (z,y,-x), giving (3,2,-1); right maps it to (-z,y,x), giving
        // (-3,2,1).
        assertVector(3, 2, -1, Util.rotate90Left(new Vector(1, 2, 3)));
        assertVector(-3, 2, 1, Util.rotate90Right(new Vector(1, 2, 3)));
        Sign sign = () -> new org.bukkit.material.Sign(BlockFace.NORTH_NORTH_EAST);
        assertVector(-2, 0, -1, Util.getSignFaceDirection(sign));
        // The launch direction (1,0,-2) is the face direction (-2,0,-1) under the right-rotation
        // rule.
        assertVector(1, 0, -2, Util.getLaunchDirection(sign));
        assertEquals(180.0, Util.radialAngleToDegrees(Math.PI), 1e-9);
    }

    @Test
    public void successorChunkMovesByTheSignOfEachDirection() {
        World world = new World();
        // From (5,5) with x 2 and z -1, each coordinate steps 3 by the sign of its component,
        // giving (8,2); the size 2 does not scale the step.
        Chunk chunk = Util.getSuccesorChunk(world.getChunkAt(5, 5), new Vector(2, 0, -1), 3);
        assertEquals(Arrays.asList(8, 2), Arrays.asList(chunk.getX(), chunk.getZ()));
        assertSame(world, chunk.getWorld());
        // A zero x and a z of 0.5 both leave the chunk at (5,5).
        chunk = Util.getSuccesorChunk(world.getChunkAt(5, 5), new Vector(0, 7, 0.5), 3);
        assertEquals(Arrays.asList(5, 5), Arrays.asList(chunk.getX(), chunk.getZ()));
    }

    @Test
    public void parsingClampsAndGivesTheUndefinedValueOnABadNumber() {
        // Arguments are text, lower bound, value for bad text, upper bound: 20 clamps to 10, -3 to
        // 0, and x gives -1.
        assertEquals(2.5, Util.StringToDoubleClamp("2.5", 0, -1, 10), 0);
        assertEquals(10, Util.StringToDoubleClamp("20", 0, -1, 10), 0);
        assertEquals(0, Util.StringToDoubleClamp("-3", 0, -1, 10), 0);
        assertEquals(-1, Util.StringToDoubleClamp("x", 0, -1, 10), 0);
        assertEquals(5, Util.StringToIntClamp("7", 0, -1, 5));
        assertEquals(-1, Util.StringToIntClamp("2.5", 0, -1, 5));
        assertEquals(3, Util.clamp(5, 0, 3));
        assertEquals(0.0, Util.clamp(-1.5, 0, 1), 0);
    }

    @Test
    public void rateLimitAllowsAnActionOncePerWindowForEachPlayer() throws Exception {
        // A second call inside the window of 10 is refused, so calls are remembered; a window of
        // -1 lets the same action through again.
        assertTrue(Util.hasNotOccuredMoreOftenThan("jump", 10));
        assertFalse(Util.hasNotOccuredMoreOftenThan("jump", 10));
        assertTrue(Util.hasNotOccuredMoreOftenThan("jump", -1));
        Player alice = new Player("alice", UUID.randomUUID());
        // Each player's records are kept apart from the global ones and from other players', so
        // alice and bob each pass once.
        assertTrue(Util.hasNotOccuredMoreOftenThan(alice, "jump", 10));
        assertFalse(Util.hasNotOccuredMoreOftenThan(alice, "jump", 10));
        assertTrue(Util.hasNotOccuredMoreOftenThan(new Player("bob", UUID.randomUUID()), "jump", 10));
        assertTrue(Util.hasNotOccuredMoreOftenThan("launch", 100));
        Thread.sleep(1100);
        for (int i = 0; i <= 1000; i++)
            Util.hasNotOccuredMoreOftenThan("spin", 1);
        // After 1.1 s and 1001 calls for another action, launch with a window of 100 is still
        // refused.
        assertFalse(Util.hasNotOccuredMoreOftenThan("launch", 100));
    }

    @Test
    public void stopWatchAndWiiRunnableCountOnlyRunningTime() throws Exception {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        Thread.sleep(20);
        long elapsed = stopWatch.stop();
        assertTrue(elapsed >= 20_000_000L);
        Thread.sleep(20);
        assertEquals(elapsed, stopWatch.getTimeElapsed());
        assertEquals(0, stopWatch.reset());
        WiiRunnable runnable = new WiiRunnable() {
            @Override
            public void wiiRun() {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        runnable.run();
        runnable.run();
        assertEquals(2, runnable.runsCount);
        assertTrue(runnable.getLastRunTime() >= 10_000_000L);
        // The total spans both runs of at least 10 ms each, so it is at least the last run plus 10
        // ms.
        assertTrue(runnable.getTimeElapsed() >= runnable.getLastRunTime() + 10_000_000L);
    }

    @Test
    public void randomReasonIsOneOfTheReasons() {
        String[] reasons = { "lag", "rain", "creepers" };
        for (int i = 0; i < 20; i++)
            assertTrue(Arrays.asList(reasons).contains(StringUtil.getRandomReason(reasons)));
    }

    @Test
    public void dataDirectoryIsMadeInPluginsOrEmptyWhenItCannotBe() throws Exception {
        String path = BukkitUtils.getDataDirectoryPath(plugin("Helpers"));
        assertTrue(path.endsWith("plugins/Helpers/"));
        assertTrue(new File(path).isDirectory());
        // A plain file where the folder should go stops the folder being made, and the path comes
        // back empty.
        new File("plugins/Blocked").createNewFile();
        assertEquals("", BukkitUtils.getDataDirectoryPath(plugin("Blocked")));
    }

    @Test
    public void vaultPlumberTakesTheRegisteredServices() {
        Server server = new Server();
        // The services live on this server, made Bukkit's current one first; Chat is never
        // registered, so its lookup gives null.
        Bukkit.setServer(server);
        JavaPlugin plugin = plugin("Plumbed");
        assertNull(VaultPlumber.setupEconomy(plugin));
        Economy economy = new Economy();
        Permission permission = new Permission();
        server.getServicesManager().register(Economy.class, economy);
        server.getServicesManager().register(Permission.class, permission);
        assertSame(economy, VaultPlumber.setupEconomy(plugin));
        assertSame(permission, VaultPlumber.setupPermissions(plugin));
        assertNull(VaultPlumber.setupChat(plugin));
    }
}
