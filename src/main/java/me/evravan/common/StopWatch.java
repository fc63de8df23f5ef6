/*
 * Accumulates running time in nanoseconds across start/stop intervals. Every public method is
 * synchronized and goes through updateTime, which adds the time since the last reading only while
 * running.
 */
package me.evravan.common;

public class StopWatch {
    long lastTimeStoredTime = 0;
    long elapsedNanoTime = 0;
    boolean running = false;

    public synchronized long stop() {
        updateTime();
        running = false;
        return elapsedNanoTime;
    }
    
    public synchronized long start() {
        updateTime();
        running = true;
        return elapsedNanoTime;
    }    

    public synchronized long reset() {
        running = false;
        elapsedNanoTime=0;
        return elapsedNanoTime;
    }

    public synchronized long getTimeElapsed() {
        updateTime();
        return elapsedNanoTime;
    }

    private void updateTime() {
        long now = System.nanoTime();
        if (running) {
            long timeElapsed=now-lastTimeStoredTime;
            // Skips a zero or negative difference, so the total never decreases.
            if (timeElapsed > 0)
                elapsedNanoTime += timeElapsed;
        }
        lastTimeStoredTime=now;
    }

}
