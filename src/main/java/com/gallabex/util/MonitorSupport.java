/*
 * Splits totalWork into whole-number portions as steps are reported through getWork, and
 * getWorkLeft gives what is still unreported.
 */
package com.gallabex.util;

public class MonitorSupport {

    private int totalWork;

    private int totalSteps;

    private float workPerStep = 0;

    private int workCounter = 0;

    private int stepCounter = 0;

    public MonitorSupport(
            final int totalWork, final int totalSteps) {
        this.totalWork = totalWork;
        this.totalSteps = totalSteps;

        if (totalSteps > 0) {
            workPerStep = (float) totalWork / totalSteps;
        }
    }

    public int getWork(final int steps) {
        int work;
        if (stepCounter + steps < totalSteps) {
            stepCounter += steps;

            // The cumulative share is truncated and the amount already handed out is subtracted,
            // so rounding does not pile up: totalWork 10 over 3 steps gives 3, 3, then 4.
            work = (int) (workPerStep * stepCounter) - workCounter;

            if (work > 0) {
                workCounter += work;
            }
        }
        else {
            // Reaching totalSteps hands out the whole remainder.
            work = totalWork - workCounter;
            workCounter = totalWork;
        }

        return work;
    }

    public int getWorkLeft() {
        return totalWork - workCounter;
    }
}
