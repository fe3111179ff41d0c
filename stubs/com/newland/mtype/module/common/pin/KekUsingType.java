package com.newland.mtype.module.common.pin;

/** Stand-in for the Newland reader SDK: key-encryption-key uses (a type only). */
public enum KekUsingType {
}
