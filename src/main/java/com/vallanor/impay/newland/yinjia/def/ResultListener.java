/*
 * Callbacks a Controller uses to report connection changes, a read card number, transaction data,
 * errors and EMV completion.
 */
package com.vallanor.impay.newland.yinjia.def;

public interface ResultListener {
    public void onDeviceConnected();    //设备已连接
    public void onDeviceDisConnected(String err); //设备已断开
    public void onReturnCardNo(String cardNo);  //返回卡号
    public void onTradeError(String err);   //交易错误
    public void onFallback15();

    public void onReturnTransferData(String cardNo, String sn);
    public void onEmvFinished(String arcq);
}
