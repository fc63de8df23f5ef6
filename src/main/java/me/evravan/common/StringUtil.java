/*
 * Picks a uniformly random element with the Random shared from Util.
 */
package me.evravan.common;

public class StringUtil {
    public static String getRandomReason(String[] reasons) {
        int randomIndex = Util.random.nextInt(reasons.length);
        return reasons[randomIndex];
    }
}
