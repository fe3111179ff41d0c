/*
 * Callback telling which item index of a WheelView was clicked.
 */
package com.vallanor.impay.publicpay.riqi;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
