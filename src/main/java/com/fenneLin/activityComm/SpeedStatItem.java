/*
 * Plain data holder for position, width and speed, with no behavior.
 */
package com.fenneLin.activityComm;

public final class SpeedStatItem {
    public int top;
    public int left;
    public int width;

    public double speed;
}
