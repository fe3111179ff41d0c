package com.vallanor.impay.newland.yinjia.controller;

import android.content.Context;
import android.graphics.Bitmap;

import com.newland.me.DeviceManager;
import com.newland.mtype.BatteryInfoResult;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 设备控制功能接口
 *          1.	设备初试化、获取设备信息、连接、断开连接
 *          2.	刷卡、磁条卡、IC卡（兼容磁条卡）
 *          3.	打印控制、LCD显示控制
 *          4.	密码输入控制、和主机交互加密控制
 *          5.	下载主密钥、工作密钥
 *          6.	设备参数获取
 *          7.	获取随机数
 *          8.	获取emv 模块 EMVModule
 */
public interface DeviceController {
	/**
	 * 读取设备配置信息
	 * @return
	 */
	public DeviceConnParams getDeviceConnParams();
	/**
	 * 初始化设备
	 * @param ctx
	 */
	public void init(Context ctx, String bluetoothModel,DeviceConnParams params,DeviceEventListener<ConnectionCloseEvent> listener);
	/**
	 * 连接设备
	 */
	public void connect() throws Exception;
	/**
	 * 断开连接
	 */
	public void disConnect();
	/**
	 * 销毁设备
	 */
	public void destroy();
	/**
	 * 获取emv模块
	 * @return
	 */
	public EmvModule getEmvModule();
	/**
	 * 读卡
	 * @return
	 */
	public SwipResult swipCard(String title,long timeOut,TimeUnit timeUnit,TransferListener transferListener);
	/**
	 * 获取设备当前信息
	 * @return
	 */
	public DeviceInfo getDeviceInfo();
	/**
	 *  获取刷卡器当前连接状态
	 * @return
	 */
	public DeviceManager.DeviceConnState getDeviceConnState();
	/**
	 * 获取设备电池信息
	 */
	public BatteryInfoResult getPowerLevel();
	/**
	 * 擦除屏幕操作
	 */
	public void clearScreen();

	/**
	 * No contract is documented for this call; nothing in this interface says how it differs from
	 * disConnect or destroy.
	 */
	public void shutdown();
	/**
	 * 屏幕显示提示信息
	 */
	public void showMessage(String message);
	/**
	 * 打印文本
	 */
	public void printString(String strToPrint);  
	/**
	 * 打印位图
	 * @param aligntype
	 * @param bitmap
	 */
	public void printBitMap(int aligntype, Bitmap bitmap);
	/**
	 * 读取设备当前软件版本
	 * @return
	 */
	public String getCurrentDriverVersion();
	/**
	 * 在指定时间内显示提示内容
	 * @param displayMsg
	 * @param timeInterval
	 */
	public void showMessageWithinTime(String displayMsg,int timeInterval);
	/**
	 * 读取设备参数
	 * @param paramId
	 * @return
	 */
	public byte[] getParam(int paramId);
	/**
	 * 设置设备参数
	 * @param paramId
	 * @param param
	 */
	public void setParam(int paramId,byte[] param);
	/**
	 * 恢复设备出厂设置
	 */
	public void reset();
	/**
	 * 强制设置设备时间,通常调用这个方法之前，需要检验时间的合理性
	 * @param date
	 */
	public void setDeviceDate(Date date);
	/**
	 * 输入带卡号的PIN
	 * @return
	 */
	public PinInputEvent startPininput(String cardNo, int doubleNum, String remark);

	/**
	 * Returns the finished PIN event and declares InterruptedException, so the calling thread
	 * waits for input (bounded by timeout) and must handle being interrupted.
	 */
	public PinInputEvent startPininput(AccountInputType inputType, String cardNo, int paramValue, boolean showInputPanel, String remark, long timeout) throws InterruptedException;

	/**
	 * Same inputs as the three-argument overload, but the PIN event reaches the caller only
	 * through listener, never as a return value.
	 */
	public void startPininput(String cardNo, int doubleNum, String remark, DeviceEventListener<PinInputEvent> listener);
    /**
     * 输入明文密码
     * @param PIN
     * @param title
     * @param minlen
     * @param maxlen
     * @param timeOut
     * @return
     * @throws InterruptedException 
     */

	public String inputPlainPwd(String PIN, String title, int minlen, int maxlen, long timeOut) throws InterruptedException;

	/***
	 * 更新工作密钥
	 * @param workingKeyType
	 * @param encryedWorkingKey
	 * @param checkValue
	 */
	
	public void updateWorkingKey(WorkingKeyType workingKeyType, byte[] encryedWorkingKey, byte[] checkValue);
	/***
	 * 获取随机数
	 * @return
	 */
	public byte[] getRandom();
    /***
     * 不需要键盘的密码输入
     * @param cPassword
     * @param timeOut
     */
    public byte[] startPininputWithoutKeyboard(String cPassword,String timeOut);
    /**
     * 加密数据
     * @param key
     * @param plainData
     * @return
     */
    public byte[] encrypt(WorkingKey key, byte[] plainData);
    /**
     * 加密字符串
     * @param key
     * @param data
     * @param charset
     * @return
     */
    
    public byte[] encrypt(WorkingKey key, String data, String charset);
    /***
     * 计算mac值
     * @param MACData
     * @return
     */
    public byte[] caculateMac(byte[] MACData);
    /**
     * 加载主密钥
     */
    
    public void loadMainKey(KekUsingType type, int index, byte[] value, byte[] checkvalue, int vkIndex);
    /******
     * 读卡（明文）
     * @param amount
     * @param timeOut
     * @param unit
     * @return
     */
    
    public SwipResult swipCardForPlain(String amount, long timeOut, TimeUnit unit);
}
