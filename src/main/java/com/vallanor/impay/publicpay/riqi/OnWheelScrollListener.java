/*
 * Callbacks fired when a WheelView starts and then finishes scrolling.
 */
package com.vallanor.impay.publicpay.riqi;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);    
    void onScrollingFinished(WheelView wheel);
}
