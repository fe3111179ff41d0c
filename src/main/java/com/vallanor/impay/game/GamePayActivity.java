package com.vallanor.impay.game;

import com.vallanor.impay.ui.rongfutong.WaitToReleaseActivity;

/**
 * 游戏充值：尚未开通，显示敬请期待页，标题取 "title"
 */
public class GamePayActivity extends WaitToReleaseActivity {
}
