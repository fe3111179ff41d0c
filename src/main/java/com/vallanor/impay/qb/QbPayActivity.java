package com.vallanor.impay.qb;

import com.vallanor.impay.ui.rongfutong.WaitToReleaseActivity;

/**
 * Q币充值：尚未开通，显示敬请期待页，标题取 "title"
 */
public class QbPayActivity extends WaitToReleaseActivity {
}
