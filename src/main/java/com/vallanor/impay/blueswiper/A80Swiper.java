/*
 * Drives A80 and M60 card readers through one shared JHLEmv controller, turning the abstract
 * BlueSwiper steps into controller calls and relaying the controller's callbacks to mISwiper.
 * initializeSwiper must run first: it sets the device type and keyboard flag and creates the
 * listener and controller, each only once, since both are kept across calls. A scan returns
 * devices filtered by a name prefix that depends on the type. connectDevice records the address
 * that the connected callback later reports. startSwipe passes the order and an amount in fen to
 * the controller, and card data comes back through Listener.
 */
package com.vallanor.impay.blueswiper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.vallanor.impay.data.DevPrintInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.jhl.jhlemv.JHLEmv;
import com.jhl.jhlemv.JHLEmvCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description:A80刷卡类<br>
 */
public class A80Swiper extends BlueSwiper {
    /**
     * Process-wide singleton, created lazily by getInstance with no locking.
     */
    private static A80Swiper mSwiper = null;
    /**
     * Static and built only once, bound to the listener and context passed on the first
     * initializeSwiper call; later calls with another context keep the first controller.
     */
    private static JHLEmv controller = null;

    private A80Swiper() {}

    public static A80Swiper getInstance() {
        if (mSwiper == null) {
            mSwiper = new A80Swiper();
        }
        return mSwiper;
    }

    private Listener listener = null;

    @Override
    protected void initializeSwiper(Context con, BLUE_TYPES type) {
        // devType and hasKeyboard are static in BlueSwiper, so this changes them for every swiper;
        // a type other than M60 or A80 leaves hasKeyboard as it was.
        devType = type;
        if (type.equals(BLUE_TYPES.M60)) {
            hasKeyboard = true;
        } else if (type.equals(BLUE_TYPES.A80)) {
            hasKeyboard = false;
        }

        if (listener == null) {
            listener = new Listener();
        }
        if (controller == null) {
            controller = JHLEmv.sharedJHLEMV(listener, con);
        }
    }

    /**
     * Rebuilt on each device-list callback with only the devices that match the current type, then
     * handed to mISwiper.
     */
    ArrayList<BluetoothIBridgeDevice> ListName = new ArrayList<BluetoothIBridgeDevice>();

    @Override
    protected void searchDevice() {
        if (controller != null) {
            // Scanning is refused while a device is connected, and the user is asked to disconnect
            // first.
            if (!controller.isConnected()) {
                controller.scanBTListDevice(5);
            }else{
                mISwiper.onReturnToastMessage("设备已连接，请先断开连接");
            }
        }
    }

    @Override
    protected void stopSearch() {
        controller.stopScanBT();
    }

    @Override
    protected void connectDevice(Object o) {
        if (controller != null) {
            BluetoothIBridgeDevice d = (BluetoothIBridgeDevice) o;
            // The address is stored before connecting because the connected callback reports
            // connectDevAddress instead of reading it from the device.
            connectDevAddress = d.getDeviceAddress();
            controller.connectBT(d.mDevice, 20);// connect timeout time
        }
    }

    @Override
    protected void startSwipe(String orderId, String transLogo, String amount) {
        // The amount goes through MoneyEncoder to fen; if the encoder returns "1250", the
        // controller gets 1250L. An empty result leaves the price at 0. A non-numeric result makes
        // parseLong throw NumberFormatException.
        Long lPrice = 0L;
        String fen = MoneyEncoder.decode2UnitFen(amount);
        if (!TextUtils.isEmpty(fen)) {
            lPrice = Long.parseLong(fen);
        }
        controller.startPOS(orderId, transLogo, lPrice, 0);
    }

    @Override
    protected void cancelSwipe() {
    }

    @Override
    protected void getCardNo() {
        if (controller != null) {
            controller.getCardNumber();
        }
    }

    @Override
    protected void getDeviceInfo() {
    }

    @Override
    protected void displayBalance(String balance) {
    }

    @Override
    protected void printInfo(DevPrintInfo info, Bitmap handSignBmp) {
    }

    @Override
    protected void sendPayResult(boolean isSuccess) {}

    /** 事件监听器 */
    class Listener implements JHLEmvCallback {
        public Listener() {
            super();
        }

        @Override
        public void onJHLEMVWaitingForCard() {
            mISwiper.onReturnToastMessage("请刷卡/插卡...");
        }

        @Override
        public void JHLEMVBatteryLow(int batterystate) {
            mISwiper.onReturnToastMessage("电量低,请充电后交易");
        }

        @Override
        public void JHLEMVReturnDeviceInfo(Map<String, String> infoMap) {
        }

        /**
         * Takes the encrypted track from key encTrack and the card number from key pan. A pan that
         * is null, 20 or more characters long, or does not start with 62 is blanked. For example,
         * a 19-digit number beginning 62 passes, while one beginning 4 becomes empty. mISwiper
         * still receives the track data either way.
         */
        @Override
        public void onJHLEMVICData(Map<String, String> infoMap) {
            String cardInfos = "";
            String cardNum = "";
            Set set = infoMap.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                @SuppressWarnings("rawtypes")
                Map.Entry entry1 = (Map.Entry) iterator.next();
                String key = (String) entry1.getKey();
                String value = (String) entry1.getValue();
                if (key.equals("encTrack")) {
                    cardInfos = value;
                }

                if (key.equals("pan")) {
                    cardNum = value;
                    if (null == cardNum || cardNum.length() >= 20 || !cardNum.startsWith("62")) {

                        cardNum = "";
                    }
                }
            }
            mISwiper.onReturnCardInfo(cardInfos, cardNum);
        }

        /**
         * Same key scan as the IC callback, but here the pan is passed on without the length and
         * prefix check.
         */
        @Override
        public void onJHLEMVTrackData(Map<String, String> infoMap) {
            String cardInfos = "";
            String cardNum = "";
            Set set = infoMap.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                @SuppressWarnings("rawtypes")
                Map.Entry entry1 = (Map.Entry) iterator.next();
                String key = (String) entry1.getKey();
                String value = (String) entry1.getValue();
                if (key.equals("encTrack")) {
                    cardInfos = value;
                }

                if (key.equals("pan")) {
                    cardNum = value;
                }
            }
            mISwiper.onReturnCardInfo(cardInfos, cardNum);
        }

        @Override
        public void onJHLCardNumber(String cardNumber) {
            mISwiper.onReturnCardNum(cardNumber);
        }

        @Override
        public void onJHLEMVReturnPayResultData(String paramString) {}

        @Override
        public void onJHLEMVPOSCancel(boolean paramBoolean) {
            mISwiper.onReturnErrorMessage("取消刷卡");
        }

        @Override
        public void onJHLEMVDeviceNotConnect() {
        }

        @Override
        public void onJHLEMVError(int errorcode, String message) {
            // An empty message is replaced by a text that carries the error code.
            if (!TextUtils.isEmpty(message)) {
                mISwiper.onReturnErrorMessage(message);
            } else {
                mISwiper.onReturnErrorMessage("设备错误:" + errorcode);
            }
        }

        @Override
        public void onJHLEMVBTFindNewPeripheral(BluetoothDevice device) {
        }

        @Override
        public void onDeviceFoundList(ArrayList<BluetoothIBridgeDevice> mDevices) {
            // The list is handled only when SDK_INT is above 10. An empty list still clears
            // ListName but sends nothing to mISwiper.
            if (Build.VERSION.SDK_INT > 10) {
                ListName.clear();
                if (mDevices.size() > 0) {
                    // Iteration holds the lock on the library's list, so other code that locks the
                    // same list cannot change it during the loop.
                    synchronized (mDevices) {
                        for (BluetoothIBridgeDevice device : mDevices) {
                            String msg = null;
                            if (device.getDeviceName() != null) {
                                msg = device.getDeviceName() + "=" + device.getDeviceAddress();
                            } else {
                                msg = "unknown" + "=" + device.getDeviceAddress();
                            }
                            System.out.println(msg);
                            // A80 keeps names beginning JHLA and M60 keeps names beginning JHLM;
                            // devices without a name, and all devices when the type is neither,
                            // are dropped.
                            if (devType.equals(BLUE_TYPES.A80)) {
                                if (device.getDeviceName() != null && device.getDeviceName().startsWith("JHLA")) {
                                    ListName.add(device);
                                }
                            } else if (devType.equals(BLUE_TYPES.M60)) {
                                if (device.getDeviceName() != null && device.getDeviceName().startsWith("JHLM")) {
                                    ListName.add(device);
                                }
                            }
                        }
                    }
                    // Addresses are added in ListName order, so index i in both lists refers to
                    // the same device.
                    List addrList = new ArrayList();
                    if (mDevices != null && mDevices.size() > 0) {
                        for (BluetoothIBridgeDevice d : ListName) {
                            addrList.add(d.getDeviceAddress());
                        }
                    }
                    mISwiper.onReturnScanDevices(ListName, addrList);
                }
            }
        }

        @Override
        public void onJHLEMVBTConnected(BluetoothDevice bluetoothDevice) {
            // mISwiper is notified before isConnected is set, so code inside onReturnConnected
            // still sees the flag as false.
            mISwiper.onReturnConnected(devType.name(), connectDevAddress);
            isConnected = true;
        }

        @Override
        public void onJHLEMVBTDisconnected() {
            // Here the flag is cleared before notifying, so the disconnect handlers already see it
            // as false.
            isConnected = false;
            mISwiper.onReturnDisConnected();
            mISwiper.onReturnToastMessage("设备已断开!");
        }

        @Override
        public void onJHLEMVBTScanTimeout() {
            mISwiper.onReturnToastMessage("蓝牙搜索超时");
        }

        @Override
        public void onJHLEMVBTConnectTimeout() {
            mISwiper.onReturnToastMessage("蓝牙连接超时");
        }

        @Override
        public void onJHLEMVBluetoothPowerOn() {}

        @Override
        public void onJHLEMVBluetoothPowerOff() {}
    }

}
