/*
 * Wraps each run of the subclass's wiiRun in a stopwatch, counting runs and keeping total and
 * last-run time.
 */
package me.evravan.common;

public abstract class WiiRunnable implements Runnable {
    private StopWatch stopWatch= new StopWatch();
    int runsCount;
    long lastRunStartTimestamp;
    long lastRunEndTimestamp;
    public final void run() {
        long tempLastRunStartTimestamp=stopWatch.start();
        wiiRun();
        lastRunStartTimestamp=tempLastRunStartTimestamp; 
        lastRunEndTimestamp=stopWatch.stop();
        runsCount++;
    }

    public abstract void wiiRun();

    public long getTimeElapsed() {
        return stopWatch.getTimeElapsed();
    }
    public long getLastRunTime() {
        // Both values are cumulative stopwatch totals, so their difference is the last run's
        // duration.
        return lastRunEndTimestamp - lastRunStartTimestamp;
    }

}
