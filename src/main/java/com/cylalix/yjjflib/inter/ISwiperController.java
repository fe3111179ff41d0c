package com.cylalix.yjjflib.inter;

import android.bluetooth.BluetoothDevice;

import com.cylalix.device.facade.SalesSlip;
import com.cylalix.device.facade.TYDeviceType;
import com.cylalix.yjjflib.listener.Listener;
import com.cylalix.yjjflib.utils.Device;
import com.cylalix.yjjflib.utils.TransType;

import java.util.HashMap;
import java.util.Set;

/**
 * Calls that return an int use 0 for success and pass other codes through from the hardware API.
 * LcdString takes its arguments as mode, cancel, str, which is not the order its javadoc lists
 * them in. Set, List and HashMap are raw types with no element type, so callers must cast. Status
 * changes and events arrive through the Listener set with setSwiperControllerListener.
 */
public interface ISwiperController {
    /**
     * 搜索到蓝牙设备之后，可以根据数据适配器来选择连接
     *
     * @return set 值已经封装为device类型
     */
    Set getBondedDevices();

    /**
     * 连接指定蓝牙
     *
     * @param btDevice device
     * @param autoCon 是否加密连接
     */
    void conectionDevice(BluetoothDevice btDevice, boolean autoCon);

    /**
     * 关闭硬件
     */
    void releaseDevice();

    /**
     * 返回设备信息
     *
     * @return Device obj
     */
    Device getDeviceInfo();

    /**
     * 停止蓝牙搜索
     */
    void stopScanBT();

    /**
     * 断开连接
     */
    void disconnectBT();

    /**
     * 初始化硬件
     *
     * @param deviceType obj
     * @return true 表示初始化成功
     */
    boolean initDevice(TYDeviceType deviceType);

    /**
     * 根据动态密钥重置md 密钥
     *
     * @param encryKey 参考硬件api
     * @return 0 表示成功，其他错误码参考硬件api
     */
    int reSetMasterkey(String encryKey);

    /**
     * 开始交易
     *
     * @param amount    交易金额
     * @param orderNo   订单号
     * @param timeLimit 交易超时
     * @param transType 交易类型，参考 TransType 枚举类
     * @return 0 表示成功 其他错误码参考硬件api
     */
    int startPOS(String amount, String orderNo, long timeLimit, TransType transType);

    /**
     * 开始刷卡获取卡号
     *
     * @return 0 表示成功 其他错误码参考硬件api
     */
    int startGetCardNo();

    /**
     * 取消获取卡号操作
     *
     * @return 0 表示成功 其他错误码参考硬件api
     */
    int cancelWaitForCard();

    /**
     * 完成初始化
     *
     * @param tag55   参考硬件api
     * @param psamSeq 硬件api
     * @param ksn     硬件api
     * @return 0 表示成功 其他错误码参考硬件api
     */
    int finishInitDevice(String tag55, String psamSeq, String ksn);

    /**
     * 设置屏幕显示
     *
     * @param mode   参考硬件api
     * @param str    参考硬件api
     * @param cancel 参考硬件api
     */
    void LcdString(int mode, int cancel, String str);

    /**
     * 发送交互结果
     *
     * @param isOnlineAuth  保留
     * @param authenticCode 保留
     * @param script        保留
     * @return 0 表示成功, 其他参考运行库api
     */
    int sendPayResult(boolean isOnlineAuth, String authenticCode, byte[] script);

    /**
     * 打印流水单
     *
     * @param order 订单信息
     * @param paramMap 额外信息
     * @param pageBreak 是否分页
     * @return true 表示成功
     */
    boolean printSalesSlip(SalesSlip order, HashMap paramMap, byte pageBreak);

    /**
     * 返回api版本号
     *
     * @return 版本号
     */
    String getApiVersion();

    /**
     * 设置屏幕亮度
     *
     * @param screenLightStrength 屏幕亮度
     */
    void setScreenLight(int screenLightStrength);

    /**
     * 开始搜索蓝牙设备
     *
     * @param time 超时时间
     * @return 0 表示成功
     */
    int startScanDevice(int time);

    /**
     * 是否连接蓝牙设备
     *
     * @return true 表示已经连接
     */
    boolean isConnect();

    /**
     * 绑定回调
     *
     * @param listener 回调接口
     */
    void setSwiperControllerListener(Listener listener);
}
