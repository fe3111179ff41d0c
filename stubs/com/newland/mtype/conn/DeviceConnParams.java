package com.newland.mtype.conn;

/** Stand-in for the Newland reader SDK: how to reach a reader. */
public interface DeviceConnParams {
}
