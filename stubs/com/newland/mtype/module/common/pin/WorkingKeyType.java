package com.newland.mtype.module.common.pin;

/** Stand-in for the Newland reader SDK: working key kinds (a type only). */
public enum WorkingKeyType {
}
