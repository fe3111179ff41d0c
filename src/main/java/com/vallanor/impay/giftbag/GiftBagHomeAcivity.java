package com.vallanor.impay.giftbag;

import com.vallanor.impay.ui.rongfutong.WaitToReleaseActivity;

/**
 * 免费礼包：尚未开通，显示敬请期待页，标题取 "title"
 */
public class GiftBagHomeAcivity extends WaitToReleaseActivity {
}
