/*
 * Builds a two-pane screen. MenuHorizontalScrollView is given the menu view and the content frame.
 * The content frame holds the decor view of ZHomeActivity, which runs inside this group through
 * its LocalActivityManager under the id "home". Both menu entries share one click handler, which
 * calls clickMenuBtn on the scroll view and then opens the chosen screen as a normal activity.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.widget.MenuHorizontalScrollView;

/**
 * 旧版首页的外壳：首页 (ZHomeActivity) 放在右边，左边是侧滑菜单 (账户管理、更多)。
 */
public class MainActivityGroup extends ActivityGroup implements View.OnClickListener {

	private MenuHorizontalScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_group);
		scrollView = (MenuHorizontalScrollView) findViewById(R.id.sv_menu);
		ViewGroup content = (ViewGroup) findViewById(R.id.fl_content);
		scrollView.init(findViewById(R.id.ll_menu), content);
		content.addView(getLocalActivityManager()
				.startActivity("home", new Intent(this, ZHomeActivity.class)).getDecorView());
		findViewById(R.id.tv_menu_account).setOnClickListener(this);
		findViewById(R.id.tv_menu_more).setOnClickListener(this);
	}

	public MenuHorizontalScrollView getScrollView() {
		return scrollView;
	}

	@Override
	public void onClick(View v) {
		scrollView.clickMenuBtn();
		if (v.getId() == R.id.tv_menu_account) {
			startActivity(new Intent(this, AccountManageActivity.class));
		} else {
			startActivity(new Intent(this, MoreActivity.class));
		}
	}
}
