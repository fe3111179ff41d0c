package com.newland.mtype.module.common.lcd;

/** Stand-in for the Newland reader SDK: a position on the reader's screen. */
public class Point {
	public final int x, y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
