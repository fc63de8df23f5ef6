/*
 * Static helpers for a Bukkit plugin: horizontal vector rotation and sign-facing directions, chunk
 * stepping, clamped number parsing, whole-file text I/O, and a per-key rate limiter. The rate
 * limiter keeps the last accepted second of each key in one static map shared by all callers, with
 * no synchronization. On every 1001st call it prunes entries older than the longest window seen so
 * far.
 */
package me.evravan.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Util {
    /**
     * Maps each action key to the whole-second timestamp of its last accepted occurrence.
     */
    private static HashMap<String, Long> actionHashMap = new HashMap<String, Long>();
    private static int hasNotOccuredMoreOftenThanCallsCount = 0;
    /**
     * Only grows, so cleanup never drops an entry that could still block a caller using any window
     * seen so far.
     */
    private static int longestWindowSeconds = 0;
    public static Random random=new Random();

    /**
     * Rotates about the Y axis and keeps Y unchanged; e.g. (1,0,0) becomes (0,0,-1), while
     * rotate90Right turns it into (0,0,1).
     */
    public static Vector rotate90Left(Vector vector) {
        return new Vector(vector.getZ(),  vector.getY(), -vector.getX());
    }
    public static Vector rotate90Right(Vector vector) {
        return new Vector(-vector.getZ(),  vector.getY(), vector.getX());
    }
    /**
     * For example, a SOUTH sign faces (1,0,0), which rotate90Right turns into (0,0,1).
     */
    public static Vector getLaunchDirection(Sign sign) {
        return rotate90Right(getSignFaceDirection(sign));
    }
    public static Vector getSignFaceDirection(Sign sign) {
        // Reads the facing from legacy material data; if the sign's data is not that type, the
        // cast throws ClassCastException.
        BlockFace faceDirection = ((org.bukkit.material.Sign)sign.getData()).getFacing();
        // The vectors are not normalized: diagonals have length √2 and the in-between points √5.
        // Any other face yields the zero vector.
        switch(faceDirection){
        case NORTH:
            return new Vector(-1, 0, 0);
        case EAST:
            return new Vector(0, 0, -1);
        case SOUTH:
            return new Vector(1, 0, 0);
        case WEST:
            return new Vector(0, 0, 1);
        case NORTH_EAST:
            return new Vector(-1, 0, -1);
        case NORTH_WEST:
            return new Vector(-1, 0, 1);
        case SOUTH_EAST:
            return new Vector(1, 0, -1);
        case SOUTH_WEST:
            return new Vector(1, 0, 1);
        case WEST_NORTH_WEST:
            return new Vector(-1, 0, 2);
        case NORTH_NORTH_WEST:
            return new Vector(-2, 0, 1);
        case NORTH_NORTH_EAST:
            return new Vector(-2, 0, -1);
        case EAST_NORTH_EAST:
            return new Vector(-1, 0, -2);
        case EAST_SOUTH_EAST:
            return new Vector(1, 0, -2);
        case SOUTH_SOUTH_EAST:
            return new Vector(2, 0, -1);
        case SOUTH_SOUTH_WEST:
            return new Vector(2, 0, 1);
        case WEST_SOUTH_WEST:
            return new Vector(1, 0, 2);
        default:
            return new Vector(0, 0, 0);
        }
    }
    public static long getCurrentTimeStamp() {
        // Whole seconds derived from System.nanoTime, so only differences between two calls are
        // meaningful, not wall-clock time.
        return System.nanoTime()/1000000000;
    }

    /**
     * Returns undefined when parsing fails, otherwise the value clamped to [min, max]; e.g. "7.5"
     * with range 0..5 yields 5.
     */
    public static double StringToDoubleClamp(String string, double min, double undefined, double max) {
        double parseResult;
        try {
            parseResult=Double.parseDouble(string);
        } catch (NumberFormatException e) {
            return undefined;
        }
        return Math.min(Math.max(parseResult, min), max);

    }

    /**
     * Integer.parseInt rejects decimals, so "3.0" returns undefined rather than 3.
     */
    public static int StringToIntClamp(String string, int min, int undefined, int max) {
        int parseResult;
        try {
            parseResult=Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return undefined;
        }
        return clamp(parseResult, min, max);

    }

    public static double radialAngleToDegrees(double radialAngle) {
        return radialAngle * 180.0 / Math.PI;
    }

    /**
     * If min exceeds max, the result is always max.
     */
    public static double clamp(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
    /**
     * Each axis uses only the sign of getBlockX or getBlockZ and moves by exactly distance chunks.
     * For example, direction (1,0,-2) with distance 3 from chunk (0,0) gives chunk (3,-3).
     */
    public static Chunk getSuccesorChunk(Chunk chunk, Vector direction, int distance) {
        int chunkX = chunk.getX();
        int chunkZ = chunk.getZ();

        int direction_x_value= direction.getBlockX();
        if (direction_x_value > 0) chunkX+=distance;
        else if (direction_x_value <   0) chunkX-=distance;
        
        int direction_z_value= direction.getBlockZ();
        if (direction_z_value > 0) chunkZ+=distance;
        else if (direction_z_value <   0) chunkZ-=distance;
        
       
        return chunk.getWorld().getChunkAt(chunkX, chunkZ);
    }
    public static boolean hasNotOccuredMoreOftenThan(Player player, String actionId, int seconds) {
        // The key is the name and action id joined with no separator, so pairs that concatenate to
        // the same string share one limit.
        return hasNotOccuredMoreOftenThan(player.getName() +  actionId, seconds);
    }

    /**
     * Returns true and records the current second when the key is new, or when its last accepted
     * time is more than seconds ago. Rejected calls leave the stored time unchanged. With seconds
     * 5 and an acceptance at t=10, a call at t=15 is rejected and one at t=16 is accepted.
     */
    public static boolean hasNotOccuredMoreOftenThan(String actionId, int seconds) {
        hasNotOccuredMoreOftenThanCallsCount++;
        longestWindowSeconds = Math.max(longestWindowSeconds, seconds);
        // The counter resets after cleanup, so the map is pruned once per 1001 calls.
        if (hasNotOccuredMoreOftenThanCallsCount>1000) {
            cleanActionHashMap();
            hasNotOccuredMoreOftenThanCallsCount=0;
        }

        long currentTimeStamp = getCurrentTimeStamp();
        Long actionLimitTime = actionHashMap.get(actionId);
        if (actionLimitTime == null) {
            actionHashMap.put(actionId, currentTimeStamp);
            return true; 
        }
        if (actionLimitTime + seconds < currentTimeStamp) {
            actionHashMap.remove(actionId);
            actionHashMap.put(actionId, currentTimeStamp);
            return true; 
        }
        return false;
    }

    /**
     * Files.writeString writes UTF-8 and creates or truncates the file; IOException is rethrown
     * unchecked.
     */
    public static void stringToFile(String text, String path) {
        try {
            Files.writeString(Paths.get(path), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads the whole file as UTF-8; IOException is rethrown as UncheckedIOException.
     */
    public static String fileToString(String path) {
        try {
            return Files.readString(Paths.get(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Removing through the values iterator deletes the whole mapping. An entry older than the
     * longest window would be accepted and overwritten by any check, so dropping it changes no
     * result.
     */
    private static void cleanActionHashMap() {
        Iterator<Long> actionHashMapIterator = actionHashMap.values().iterator();
        long currentTimeStamp = getCurrentTimeStamp();
        while( actionHashMapIterator.hasNext() ) {
            Long storedTimestamp=actionHashMapIterator.next();
            if (storedTimestamp + longestWindowSeconds < currentTimeStamp) {
                actionHashMapIterator.remove();
            }
        }
        
    }

}
