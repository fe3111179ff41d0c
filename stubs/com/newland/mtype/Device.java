package com.newland.mtype;

import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.util.ISOUtils;

/** Stand-in for the Newland reader SDK: a connected reader and its modules. */
public class Device {
	private final DeviceInfo info;

	public Device(String address) {
		info = new DeviceInfo(address);
	}

	public DeviceInfo getDeviceInfo() {
		return info;
	}

	public Object getStandardModule(ModuleType type) {
		switch (type) {
		case COMMON_CARDREADER:
			return new CardReader();
		case COMMON_EMV:
			return new EmvModule();
		case COMMON_QPBOC:
			return new QPBOCModule();
		case COMMON_SWIPER:
			return new Swiper();
		case COMMON_PININPUT:
			return new PinInput(ISOUtils.hex2byte(info.getKSN()));
		case COMMON_LCD:
			return new LCD();
		default:
			return null;
		}
	}

	public void reset() {
	}

	public BatteryInfoResult getBatteryInfo() {
		return new BatteryInfoResult();
	}
}
