package com.vallanor.impay.blueswiper;

import java.util.List;

/**
 * Callbacks from a swiper to the screen. MF60Swiper reports scan results from a plain background
 * thread, so implementers must switch to the UI thread themselves.
 */
public interface ISwiper {
	/**
	 * 连接设备的结果回调
	 * 
	 * @param connectName
	 * @param macAddress
	 */
	public void onReturnConnected(String connectName, String macAddress);

	/**
	 * 查找蓝牙设备的结果回调
	 * 
	 * @param devices
	 * @param macList
	 */
	public void onReturnScanDevices(List devices, List macList);

	/**
	 * Track数据的返回
	 * @param trackData			刷卡得到的交易数据
	 * @param cardNo			卡号
	 */
	public void onReturnCardInfo(String trackData, String cardNo);
	
	/**
	 * 返回读取到的卡号
	 * @param num
	 */
	public void onReturnCardNum(String num);

	/**
	 * 显示进度条
	 */
	public void onReturnShowProDialog(String msg);

	/**
	 * 关闭进度条
	 */
	public void onRetuenCloseProDialog();

	/**
	 * 断开蓝牙设备的结果回调
	 */
	public void onReturnDisConnected();

	/**
	 * 显示错误信息
	 * 
	 * @param message
	 */
	public void onReturnErrorMessage(String message);

	/**
	 * 显示提示信息
	 * 
	 * @param message
	 */
	public void onReturnToastMessage(String message);

}
