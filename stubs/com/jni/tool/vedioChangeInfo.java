/*
 * Stand-in for the device SDK's picture placement: rotation angle and row/column offset.
 */
package com.jni.tool;

public class vedioChangeInfo {
    public int angle;
    public int row;
    public int col;
}
