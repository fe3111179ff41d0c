/*
 * Callbacks a card read reports to its caller: a magnetic swipe result, the user cancelling reader
 * start-up, plus the inherited EMV callbacks.
 */
package com.vallanor.impay.newland.yinjia.controller;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.swiper.SwipResult;

public interface TransferListener extends EmvControllerListener{

	/**
     * 监听刷卡事件
     * @param swipResult 刷卡结果
     */
    public void onSwipMagneticCard(SwipResult swipResult);
    
	/**
     * 作为用户取消开启读卡器的回调函数
     */
    public void onOpenCardreaderCanceled();
}
