/*
 * Stand-in for the ANF01/G30 reader SDK's app listener (com.zenrebex.anf01.lib.inter.AFSwiperControllerListener).
 */
package com.zenrebex.anf01.lib.inter;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;

import java.util.List;
import java.util.Map;

public interface AFSwiperControllerListener {
	void onReturnDeviceInfo(Map<String, String> info);

	void onWaitingForDevice();

	void onDetectedCard();

	void onWaitingForCardSwipe();

	void onReturnCardInfo(String cardInfo, String cardNum);

	void onTimeout();

	void onError(int code);

	void onPressCancleKey();

	void onNeedInsertICCard();

	void onDeviceListRefresh(List<AFBleDevice> devices);

	void onDeviceScanning();

	void onDeviceScanStopped();

	void onDeviceConnected();

	void onDeviceConnectedFailed();

	void onDeviceDisconnected();

	void onReturnCardNum(String cardNum);

	void onDisplayBalance();
}
