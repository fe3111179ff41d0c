package com.vallanor.impay.laterpay;

import com.vallanor.impay.ui.rongfutong.WaitToReleaseActivity;

/**
 * 交罚办理：尚未开通，显示敬请期待页，标题取 "title"
 */
public class TrafficTicketActivity extends WaitToReleaseActivity {
}
