/*
 * Stand-in for the Cylalix SDK's link types (com.cylalix.device.facade.TYDeviceType).
 */
package com.cylalix.device.facade;

public enum TYDeviceType {
	BT_DEVICE, AUDIO_DEVICE
}
