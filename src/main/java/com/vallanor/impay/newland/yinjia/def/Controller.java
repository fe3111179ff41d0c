/*
 * Basic operations a card reader offers: connect, device and battery info, reset, disconnect,
 * card-number reading, screen text and transaction start. Outcomes come back through the
 * ResultListener given to setResultListener.
 */
package com.vallanor.impay.newland.yinjia.def;

import com.newland.mtype.BatteryInfoResult;
import com.newland.mtype.DeviceInfo;

import java.math.BigDecimal;

/**
 *      提供所有的POS基本功能，如打印、写屏、读卡、交易
 *      注意：
 *          此接口定义了一个刷卡器基本功能 不同厂家对接根据厂家的SDK完成
 */
public interface Controller {
    public void connect();      //连接设备
    public DeviceInfo getDeviceInfo();  //查看设备信息
    public BatteryInfoResult getPowerLevel(); //查看设备电量
    public void reset();        //重置设备
    public void destroy();      //断开连接
    public void fetchCardNo();  //开启读卡器
    public void lcdString(int x0, int y0, String msg);  //写屏
    public void startTransfer(String cardNo, BigDecimal amount, String tn, String otn);    //开启交易
    public void secondIssuance(String cardNo, byte[] data);

    public void setResultListener(ResultListener listener);
}
