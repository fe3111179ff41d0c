/*
 * Callback fired once a password entry view has received its complete input.
 */
package com.vallanor.impay.payview;

/**
 * 弹出输框密码输入完成监听类
 *
  */
public interface OnPasswordInputFinish {
	public void inputFinish();
}
