package com.cylalix.yjjflib.listener;

import java.util.List;

/**
 * Callbacks for swiper events. ListenerAdapter gives every one an empty body, and
 * BluetoothReceiver calls onDeviceDisConnected when a link drops.
 */
public interface Listener {
    /**
     * 底层状态回调
     *
     * @param transStatus 状态
     */
    void onTransStatusChange(int transStatus);

    /**
     * IC 卡进行处理时，异常报告，如 lcd 屏上要显示的内容，成功，拒绝。等
     *
     * @param bitmap 图片
     * @param str 内容
     */
    void onYJEMVError(String bitmap, String str);

    /**
     * 回调搜索到的蓝牙设备
     *
     * @param foundDevices 搜索到的蓝牙
     */
    void onFindDevice(List foundDevices);

    /**
     * 完成蓝牙搜索
     */
    void onFinishFindDevice();

    /**
     * 磁条卡数据回调
     *
     * @param track2 2磁道数据
     * @param track3 3磁道数据
     */
    void onGetTrackData(String track2, String track3);

    /**
     * 卡号回调通知
     *
     * @param cardNo 卡号
     */
    void onBackCardNo(String cardNo);

    /**
     * 搜索蓝牙设备超时
     */
    void onDeviceScanTimeout();

    /**
     * 连接蓝牙超时，异常情况
     */
    void onDeviceConnectTimeout();

    /**
     * 蓝牙连接成功
     */
    void onDeviceConnected();

    /**
     * 蓝牙断开连接
     */
    void onDeviceDisConnected();

    /**
     * 磁条和ic 卡，取消操作
     */
    void onFlotCardCancer();

    /**
     * Has no javadoc and no arguments; ListenerAdapter leaves it as a no-op like the other
     * callbacks.
     */
    void onBloothNotOpen();
}
