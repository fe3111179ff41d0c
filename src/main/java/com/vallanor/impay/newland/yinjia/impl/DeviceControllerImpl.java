/*
 * Wraps the SDK's single DeviceManager from ConnUtils in a singleton made on first use. init
 * records the connection parameters and passes them, with the close listener, to the manager;
 * connect, disConnect and destroy then drive the link. The EMV module, device info, battery, reset
 * and LCD drawing all come from the manager's current device. The connection state is judged only
 * by whether such a device exists. All other DeviceController methods throw
 * UnsupportedOperationException.
 */
package com.vallanor.impay.newland.yinjia.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.BatteryInfoResult;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.vallanor.impay.newland.yinjia.controller.DeviceController;
import com.vallanor.impay.newland.yinjia.controller.TransferListener;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The ME3x reader behind the SDK's one device manager. The app trades through NewLandController;
 * it only holds this controller, so the link, the device state and the reader's screen work here,
 * and the key, PIN, card, print and parameter operations, which nothing in the app asks of it, are
 * refused.
 */
public class DeviceControllerImpl implements DeviceController {

	/**
	 * Made on the first getInstance call and kept in this static field from then on.
	 */
	private static DeviceControllerImpl instance;
	/**
	 * The SDK's manager, fetched once when the singleton is built; every working method goes
	 * through it.
	 */
	private final DeviceManager deviceManager = ConnUtils.getDeviceManager();
	/**
	 * Null until init; getDeviceConnParams returns whatever init last stored.
	 */
	private DeviceConnParams params;

	private DeviceControllerImpl() {
	}

	public static DeviceController getInstance() {
		if (instance == null) {
			instance = new DeviceControllerImpl();
		}
		return instance;
	}

	@Override
	public DeviceConnParams getDeviceConnParams() {
		return params;
	}

	@Override
	public void init(Context ctx, String bluetoothModel, DeviceConnParams params,
			DeviceEventListener<ConnectionCloseEvent> listener) {
		// Stored before the manager's init, so getDeviceConnParams reports these parameters even
		// if that init throws.
		this.params = params;
		deviceManager.init(ctx, bluetoothModel, params, listener);
	}

	@Override
	public void connect() throws Exception {
		// Exceptions from the SDK's connect reach the caller unchanged.
		deviceManager.connect();
	}

	@Override
	public void disConnect() {
		// Makes the same call as destroy, so the two do the same thing here.
		deviceManager.destroy();
	}

	@Override
	public void destroy() {
		deviceManager.destroy();
	}

	@Override
	public EmvModule getEmvModule() {
		// This and the other device calls use getDevice() without a null check, so they throw
		// NullPointerException when the manager holds no device.
		return (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return deviceManager.getDevice().getDeviceInfo();
	}

	@Override
	public DeviceManager.DeviceConnState getDeviceConnState() {
		// Reports CONNECTED whenever the manager holds a device object; no check of the link
		// itself is made.
		return deviceManager.getDevice() == null ? DeviceManager.DeviceConnState.DISCONNECTED
				: DeviceManager.DeviceConnState.CONNECTED;
	}

	@Override
	public BatteryInfoResult getPowerLevel() {
		return deviceManager.getDevice().getBatteryInfo();
	}

	@Override
	public void clearScreen() {
		lcd().clearScreen();
	}

	@Override
	public void showMessage(String message) {
		// Makes the same drawing call as showMessageWithinTime, with an interval of 0.
		lcd().drawWithinTime(message, 0);
	}

	@Override
	public void showMessageWithinTime(String displayMsg, int timeInterval) {
		lcd().drawWithinTime(displayMsg, timeInterval);
	}

	@Override
	public void reset() {
		deviceManager.getDevice().reset();
	}

	/**
	 * The LCD module is looked up on each call, so it always belongs to the manager's current
	 * device.
	 */
	private LCD lcd() {
		return (LCD) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_LCD);
	}

	/**
	 * One shared exception serves every refused operation. Because the callers throw it, the
	 * methods that return values need no return statement.
	 */
	private static UnsupportedOperationException unused() {
		return new UnsupportedOperationException("not used by this app");
	}

	@Override
	public SwipResult swipCard(String title, long timeOut, TimeUnit timeUnit, TransferListener transferListener) {
		// Swiping, PIN entry, keys, MAC, printing, parameters and the device clock all end in this
		// same throw.
		throw unused();
	}

	@Override
	public void shutdown() {
		throw unused();
	}

	@Override
	public void printString(String strToPrint) {
		throw unused();
	}

	@Override
	public void printBitMap(int aligntype, Bitmap bitmap) {
		throw unused();
	}

	@Override
	public String getCurrentDriverVersion() {
		throw unused();
	}

	@Override
	public byte[] getParam(int paramId) {
		throw unused();
	}

	@Override
	public void setParam(int paramId, byte[] param) {
		throw unused();
	}

	@Override
	public void setDeviceDate(Date date) {
		throw unused();
	}

	/**
	 * Every startPininput overload is refused, including the form that takes a listener.
	 */
	@Override
	public PinInputEvent startPininput(String cardNo, int doubleNum, String remark) {
		throw unused();
	}

	@Override
	public PinInputEvent startPininput(AccountInputType inputType, String cardNo, int paramValue,
			boolean showInputPanel, String remark, long timeout) {
		throw unused();
	}

	@Override
	public void startPininput(String cardNo, int doubleNum, String remark, DeviceEventListener<PinInputEvent> listener) {
		throw unused();
	}

	@Override
	public String inputPlainPwd(String PIN, String title, int minlen, int maxlen, long timeOut) {
		throw unused();
	}

	@Override
	public void updateWorkingKey(WorkingKeyType workingKeyType, byte[] encryedWorkingKey, byte[] checkValue) {
		throw unused();
	}

	@Override
	public byte[] getRandom() {
		throw unused();
	}

	@Override
	public byte[] startPininputWithoutKeyboard(String cPassword, String timeOut) {
		throw unused();
	}

	@Override
	public byte[] encrypt(WorkingKey key, byte[] plainData) {
		throw unused();
	}

	@Override
	public byte[] encrypt(WorkingKey key, String data, String charset) {
		throw unused();
	}

	@Override
	public byte[] caculateMac(byte[] MACData) {
		throw unused();
	}

	@Override
	public void loadMainKey(KekUsingType type, int index, byte[] value, byte[] checkvalue, int vkIndex) {
		throw unused();
	}

	@Override
	public SwipResult swipCardForPlain(String amount, long timeOut, TimeUnit unit) {
		throw unused();
	}
}
