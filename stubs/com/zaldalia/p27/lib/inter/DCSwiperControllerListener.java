/*
 * Stand-in for the P27 reader SDK's app listener (com.zaldalia.p27.lib.inter.DCSwiperControllerListener).
 */
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;
import java.util.Map;

public interface DCSwiperControllerListener {
	void onReturnDeviceInfo(Map<String, String> info);

	void onWaitingForDevice();

	void onDetectedCard();

	void onWaitingForCardSwipe();

	void onReturnCardInfo(String cardInfo, String cardNum);

	void onTimeout();

	void onError(int code);

	void onPressCancleKey();

	void onNeedInsertICCard();

	void onDeviceListRefresh(List<DcBleDevice> devices);

	void onDeviceScanning();

	void onDeviceScanStopped();

	void onDeviceConnected();

	void onDeviceConnectedFailed();

	void onDeviceDisconnected();

	void onReturnCardNum(String cardNum);
}
