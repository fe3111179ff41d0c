package com.itron.protol.android;

/** Stand-in for the Itron FSK reader SDK: what a reader command returned (null: not returned). */
public class CommandReturn {
	public byte[] Return_Track2;
	public byte[] Return_Track3;
	public byte[] Return_PSAMTrack;
	public byte[] Return_RecvData;
	public byte[] Return_CardNo;
	public byte[] Return_PSAMNo;
}
