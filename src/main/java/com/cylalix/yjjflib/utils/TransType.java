/*
 * Two transaction kinds, PAY and NOPAY, taken by startPOS as its transType.
 */
package com.cylalix.yjjflib.utils;

public enum TransType {
    PAY, NOPAY
}
