/*
 * Five int constants, 0 through 4, naming transaction stages; as plain ints they get no type
 * checking.
 */
package com.cylalix.yjjflib.utils;

public class TransStatus {
    public static final int FLOT_PAN = 0;
    public static final int PIN_INPUT = 1;
    public static final int MAC_INPUT = 2;
    public static final int STOP_PAN = 3;
    public static final int FINISH_PAN = 4;
}
