package com.itron.cswiper4;

/** Stand-in for the Itron audio reader SDK: why a swipe could not be decoded (a type only). */
public enum DecodeResult {
}
