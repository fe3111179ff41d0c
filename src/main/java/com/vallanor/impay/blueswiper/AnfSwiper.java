/*
 * Adapts the abstract BlueSwiper steps to a CAFSwiperController for ANF01 and G30 readers, and
 * maps the controller's listener events onto mISwiper calls. initializeSwiper must run before the
 * other steps: it stores the type, sets the keyboard flag, and creates the listener and the shared
 * controller once each. Scan results pass through devBlueListRefresh, which keeps only names that
 * match the current type, before they are handed on with their addresses. connectDevice stores the
 * address that the connected event later reports.
 */
package com.vallanor.impay.blueswiper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zenrebex.anf01.lib.inter.AFSwiperControllerListener;
import com.zenrebex.anf01.lib.inter.CAFSwiperController;
import com.vallanor.impay.data.DevPrintInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description:安付刷卡类<br>
 */
public class AnfSwiper extends BlueSwiper {
    /**
     * Lazily created singleton, with no locking in getInstance.
     */
    private static AnfSwiper mSwiper = null;
    /**
     * Static and obtained only on the first initializeSwiper call, which is also the only time the
     * listener is attached to it.
     */
    private static CAFSwiperController controller = null;

    private AnfSwiper() {}

    public static AnfSwiper getInstance() {
        if (mSwiper == null) {
            mSwiper = new AnfSwiper();
        }
        return mSwiper;
    }

    private AnfListener anfListener = null;

    @Override
    protected void initializeSwiper(Context con, BLUE_TYPES type) {
        // devType and hasKeyboard are static and shared with every other swiper; a type other than
        // G30 or ANF01 leaves hasKeyboard unchanged.
        devType = type;
        if (type.equals(BLUE_TYPES.G30)) {
            hasKeyboard = true;
        } else if (type.equals(BLUE_TYPES.ANF01)) {
            hasKeyboard = false;
        }

        if (anfListener == null) {
            anfListener = new AnfListener();
        }

        if (controller == null) {
            controller = CAFSwiperController.getInstance(con);
            controller.setM_swiperControllerListener(anfListener);
        }
    }

    @Override
    protected void searchDevice() {
        if (controller != null) {
            controller.startScan(null, 15L);
        }
    }

    @Override
    protected void stopSearch() {
        controller.stopScan();
    }

    @Override
    protected void connectDevice(Object o) {
        if (controller != null) {
            AFBleDevice d = (AFBleDevice) o;
            // Stored so that onDeviceConnected can report which address was connected.
            connectDevAddress = d.getAddress();
            controller.connectDevice(d.getAddress(), 10L);// connect timeout time
        }
    }

    @Override
    protected void startSwipe(String orderId, String transLogo, String amount) {
        controller.startSwiper(orderId, transLogo, amount, 2, 30L);
    }

    @Override
    protected void cancelSwipe() {
    }

    @Override
    protected void getCardNo() {
        if (controller != null) {
            controller.getCardNumber(10);
        }
    }

    @Override
    protected void getDeviceInfo() {
    }

    @Override
    protected void displayBalance(final String balance) {
        // The controller call runs on a new thread so the caller does not wait while the balance
        // is sent to the device.
        new Thread() {
            public void run() {
                controller.displayBalance(balance);
            };
        }.start();
    }

    @Override
    protected void printInfo(DevPrintInfo info, Bitmap handSignBmp) {
    }

    @Override
    protected void sendPayResult(boolean isSuccess) {}

    class AnfListener implements AFSwiperControllerListener {

        @Override
        public void onDeviceScanning() {
        }

        @Override
        public void onDeviceScanStopped() {
        }

        @Override
        public void onDeviceListRefresh(java.util.List<AFBleDevice> devBleList) {
            // devBlueListRefresh always returns a non-null list, so mISwiper receives an empty
            // list when nothing matches; the address list lines up with it index by index.
            List<AFBleDevice> devList = devBlueListRefresh(devBleList);
            List addrList = new ArrayList();
            if (devList != null && devList.size() > 0) {
                for (AFBleDevice d : devList) {
                    addrList.add(d.getAddress());
                }
            }
            mISwiper.onReturnScanDevices(devList, addrList);
        }

        @Override
        public void onDeviceConnected() {
            mISwiper.onReturnConnected(devType.name(), connectDevAddress);
            // The connected callback fires before the shared isConnected flag is set.
            isConnected = true;
        }

        @Override
        public void onDeviceConnectedFailed() {
            mISwiper.onReturnToastMessage("设备连接失败!");
        }

        @Override
        public void onDeviceDisconnected() {
            // The flag is cleared before the disconnect is reported, the opposite order from the
            // connect event.
            isConnected = false;
            mISwiper.onReturnDisConnected();
            mISwiper.onReturnToastMessage("设备已断开!");
        }

        @Override
        public void onWaitingForDevice() {
        }

        @Override
        public void onDetectedCard() {
            mISwiper.onReturnToastMessage("检测到银行卡...");
        }

        @Override
        public void onReturnDeviceInfo(final Map<String, String> devInfo) {
        }

        @Override
        public void onWaitingForCardSwipe() {
        }

        @Override
        public void onReturnCardInfo(String cardInfos, String cardNum) {
            mISwiper.onReturnCardInfo(cardInfos, cardNum);
        }

        @Override
        public void onTimeout() {
            System.out.println("设备超时");
            mISwiper.onReturnErrorMessage("设备超时");
        }

        @Override
        public void onError(int iCode) {

            // Known codes map to fixed messages, and 1006 and 1009 share the same text. Any code
            // not listed leaves errorMsg empty, so nothing is reported for it.
            String errorMsg = "";
            switch (iCode) {
                case 1002:
                    errorMsg = "读卡号错误";
                    break;
                case 1003:
                    errorMsg = "读磁道1错误";
                    break;
                case 1004:
                    errorMsg = "读磁道2错误";
                    break;
                case 1005:
                    errorMsg = "读磁道3错误";
                    break;
                case 1006:
                    errorMsg = "请刷IC卡";
                    break;
                case 1007:
                    errorMsg = "设备正在通信中";
                    break;
                case 1008:
                    errorMsg = "卡操作错误";
                    break;
                case 1009:
                    errorMsg = "请刷IC卡";
                    break;
                case 2000:
                    errorMsg = "交易拒绝";
                    break;
                case 2001:
                    errorMsg = "服务不允许";
                    break;
                case 2002:
                    errorMsg = "交易异常";
                    break;
                case 2003:
                    errorMsg = "蓝牙没有打开";
                    break;
                case 2004:
                    errorMsg = "交易终止";
                    break;
                case 2005:
                    errorMsg = "POS设备连接失败";
                    break;
                case 2006:
                    errorMsg = "连接超时";
                    break;
                case 10001:
                    errorMsg = "一般错误";
                    break;
            }

            if (!TextUtils.isEmpty(errorMsg)) {
                mISwiper.onReturnErrorMessage(errorMsg);
            }
        }

        @Override
        public void onPressCancleKey() {
            mISwiper.onReturnErrorMessage("交易取消");
        }

        @Override
        public void onReturnCardNum(String cardNum) {
            mISwiper.onReturnCardNum(cardNum);
        }

        @Override
        public void onNeedInsertICCard() {
        }

        @Override
        public void onDisplayBalance() {
        }
    }

}
