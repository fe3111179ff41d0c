package com.vallanor.impay.laterpay;

import com.vallanor.impay.ui.rongfutong.WaitToReleaseActivity;

/**
 * 商城：尚未开通，显示敬请期待页，标题取 "title"
 */
public class KunRongShoppingActivity extends WaitToReleaseActivity {
}
