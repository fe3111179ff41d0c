/*
 * Gives a fresh digit permutation on each call, drawn from the one SecureRandom the instance
 * holds.
 */
package com.vallanor.impay.encoder;

import java.security.SecureRandom;

/**
 * 密码键盘数字乱序：每次给出 0-9 的一个随机排列，使按键位置无法被推测
 */
public class OrderEncoder {

	private final SecureRandom random = new SecureRandom();

	/** 返回 0-9 的随机排列 */
	public int[] reOrder() {
		int[] digits = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		// Fisher-Yates shuffle: each pass swaps slot i with a random slot from 0 to i inclusive.
		// When i is 9 it picks among 10 slots, which gives every order equal odds.
		for (int i = digits.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = digits[i];
			digits[i] = digits[j];
			digits[j] = t;
		}
		return digits;
	}
}
