/*
 * Defines the contract shared by the Bluetooth card-reader drivers. Its abstract steps cover
 * initializing, scanning, connecting, swiping, reading card numbers, showing a balance and
 * printing; each subclass maps them onto its own controller and reports results through mISwiper.
 * The device type, keyboard flag and connection flag are static, so every subclass shares them and
 * they follow whichever driver was initialized last. Helpers answer type-specific questions from
 * devType, parse a print record from JSON, and filter scan results by name prefix.
 */
package com.vallanor.impay.blueswiper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.vallanor.impay.data.DevPrintInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BlueSwiper {
    /**
     * Used only by showSwiperToast; while it is null, toasts are dropped.
     */
    protected Activity mAct = null;
    protected ISwiper mISwiper = null;

    protected boolean isNotNeedPwdLayout = false;
    protected String pwdLayoutStr = "";

    /**
     * Static, so the value set by the last initializeSwiper call applies to every swiper.
     */
    protected static boolean hasKeyboard = false;

    protected static BLUE_TYPES devType = null;

    protected TRANS_TYPE mTransType = TRANS_TYPE.PAY;

    /**
     * Description:蓝牙连接的类型<br>
     */
    public static enum BLUE_TYPES {
        P27, P84, ANF01, G30, M188, M198, M360, M361, ZF200, ITRON, V50, A80, M60, ME30, ME15C, MF60, TY633, TY711, TYH711
    }

    /** 连接上的设备 */
    protected String connectDevAddress = "";
    protected String connectedDevAddress = "";

    /** 交易类型 */
    public static enum TRANS_TYPE {
        PAY, QUERY_BALANCE, QUERY_CARDNUM
    }

    /** 刷卡器初始化 */
    protected abstract void initializeSwiper(Context con, BLUE_TYPES type);

    /** 搜索设备 */
    protected abstract void searchDevice();

    /** 停止搜索设备 */
    protected abstract void stopSearch();

    /** 设备搜索到之后，选择其中一台设备,并通过地址与其建立连接 */
    protected abstract void connectDevice(Object d);

    /** 启动刷卡操作,根据金额显示刷卡界面 */
    protected abstract void startSwipe(String orderId, String transLogo, String amount);

    /** 取消刷卡 */
    protected abstract void cancelSwipe();

    /** 获取卡号 */
    protected abstract void getCardNo();

    /** 获取设备信息 */
    protected abstract void getDeviceInfo();

    /** 显示余额 */
    protected abstract void displayBalance(String balance);

    /** 打印 */
    protected abstract void printInfo(DevPrintInfo info, Bitmap handSignBmp);

    protected abstract void sendPayResult(boolean isSuccess);

    /**
     * Static, so one flag covers all subclasses; the drivers set it from their connect and
     * disconnect callbacks.
     */
    protected static boolean isConnected = false;

    public void setContext(Activity act) {
        mAct = act;
    }

    public void showSwiperToast(final String msg) {
        if (mAct != null) {
            // Posted to the UI thread because a Toast must be shown there, which lets vendor
            // callbacks running on other threads call this method.
            mAct.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mAct, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private static boolean isTransFinishedNeedToDealWith = false;

    public boolean isTransFinishedNeedToDealWith() {
        // Recomputed from devType on every call. It is true only for M188, M198, M360, M361 and
        // ZF200, and false when no type has been set.
        if (devType != null && (devType.equals(BLUE_TYPES.M188) || devType.equals(BLUE_TYPES.M198) || devType.equals(BLUE_TYPES.M360) | devType.equals(BLUE_TYPES.M361) || devType.equals(BLUE_TYPES.ZF200))) {
            isTransFinishedNeedToDealWith = true;
        } else {
            isTransFinishedNeedToDealWith = false;
        }

        return isTransFinishedNeedToDealWith;
    }

    public boolean isNeedPrintInfo() {
        // True only for M361 and TY711, and false when devType is null.
        if (devType != null && (devType.equals(BLUE_TYPES.M361) || devType.equals(BLUE_TYPES.TY711))) {
            return true;
        } else {
            return false;
        }
    }

    public static DevPrintInfo parsePrintInfo(String devInfoStr) {
        DevPrintInfo info = null;
        // An empty or null string returns null. If the text is not JSON, or any of the seven keys
        // is missing, getString throws. The exception is printed, and the object is returned
        // holding only the fields set before the failure.
        if (!TextUtils.isEmpty(devInfoStr)) {
            info = new DevPrintInfo();
            JSONObject json;
            try {
                json = new JSONObject(devInfoStr);

                info.setTitle(json.getString("title"));
                info.setPsamNo(json.getString("psamNo"));
                info.setCardNo(json.getString("cardNo"));
                info.setType(json.getString("type"));
                info.setTransLogo(json.getString("transLogo"));
                info.setDate(json.getString("date"));
                info.setAmount(json.getString("amount"));

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return info;
    }

    public String getStringType() {
        // Gives an empty string instead of failing when no device type has been initialized.
        return devType != null ? devType.name() : "";
    }

    /**
     * 设备刷新
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List devBlueListRefresh(List list) {
        // Keeps devices whose name prefix matches devType: P27 keeps YJ or P27, P84 keeps P8,
        // ANF01 keeps AF, and G30 keeps G30; any other type keeps nothing. With G30, the names
        // G30-01 and AF1 yield only G30-01. A wrong element type, a null name or a null devType
        // throws inside the try, and the partial result is then replaced with an empty list.
        List mList = new ArrayList();
        if (list != null) {
            try {
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (devType.equals(BLUE_TYPES.P27)) {
                            DcBleDevice d = (DcBleDevice) list.get(i);

                            if (d.getDeviceName().startsWith("YJ") || d.getDeviceName().startsWith("P27")) {
                                mList.add(d);
                            }
                        } else if (devType.equals(BLUE_TYPES.P84)) {
                            DcBleDevice d = (DcBleDevice) list.get(i);
                            if (d.getDeviceName().startsWith("P8")) {
                                mList.add(d);
                            }
                        } else if (devType.equals(BLUE_TYPES.ANF01)) {
                            AFBleDevice d = (AFBleDevice) list.get(i);
                            if (d.getDeviceName().startsWith("AF")) {
                                mList.add(d);
                            }
                        } else if (devType.equals(BLUE_TYPES.G30)) {
                            AFBleDevice d = (AFBleDevice) list.get(i);
                            if (d.getDeviceName().startsWith("G30")) {
                                mList.add(d);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                mList = new ArrayList();
                e.printStackTrace();
            }
        }

        return mList;
    }

}
