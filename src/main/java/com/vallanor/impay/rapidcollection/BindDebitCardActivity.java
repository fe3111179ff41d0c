/*
 * Reuses the bank detail screen, only fixing the bind type.
 */
package com.vallanor.impay.rapidcollection;

import android.os.Bundle;

import com.vallanor.impay.ui.rongfutong.BankDetailActivity;

/**
 * 绑定收款银行卡：银行卡资料页 (BankDetailActivity) 的收款卡方式 (bindType "07")，
 * 提交后需等待审核。
 */
public class BindDebitCardActivity extends BankDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the extra is already in the intent when the parent sets up.
		getIntent().putExtra("bindType", "07");
		super.onCreate(savedInstanceState);
	}
}
