package com.newland.mtype;

/** Stand-in for the Newland reader SDK: a reader's battery report (nothing reads it). */
public class BatteryInfoResult {
}
