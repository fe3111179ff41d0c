package com.newland.mtype.event;

/** Stand-in for the Newland reader SDK: something a reader reports. */
public interface DeviceEvent {
}
