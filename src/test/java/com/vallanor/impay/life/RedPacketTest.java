/*
 * Drives the red-packet screens end to end under Robolectric. A sender pays a packet through the
 * page's yjpay bridge and the account payment path, the sharing screen copies the packet's
 * password, and recipients then open it by code. The private helpers supply each step: redPackets
 * starts the screen, js calls the bridge by reflection, session writes a signed-in session into
 * settings, and openByCode types a code and confirms it. Balances are read from the server.State
 * users, whose figures the app's payments change.
 */
package com.vallanor.impay.life;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.redpacket.RedPacketActivity;
import com.vallanor.impay.ui.fqzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

/** Red packets: sent through their web page and the payment path, shared, and opened by code. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

	/** The red-packet screen, as the manifest opens it. */
	private static Activity redPackets() throws Exception {
		return AppDriver.start(new Intent(AppDriver.app(), RedPacketActivity.class));
	}

	/** Calls what the page calls on window.yjpay. */
	private static void js(Activity page, String method, String... argument) throws Exception {
		// The page's WebView is taken as the first child of the content frame, and its shadow
		// returns the object registered under yjpay.
		Object bridge = shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getJavascriptInterface("yjpay");
		// The method is looked up with either no parameters or one String, so only zero or one
		// argument can be passed. The varargs array becomes the call's argument list.
		bridge.getClass().getMethod(method, argument.length == 0 ? new Class<?>[0] : new Class<?>[] { String.class }).invoke(bridge, (Object[]) argument);
	}

	/** Signs the user in, as a later start finds it. */
	private static void session(State.User user) {
		// Writes the bound phone and a fresh token into the app's settings, so the next redPackets
		// start runs as this user without going through sign-in.
		AppDriver.settings().edit().putString("BINDPHONENUM", user.phone).putString(Constants.USER_TOKEN, State.signIn(user)).commit();
	}

	private static void openByCode(String code) throws Exception {
		Activity screen = redPackets();
		Steps.type(screen, R.id.commonEt, code);
		Steps.click(screen, R.id.confirmTv);
	}

	@Test
	public void aPacketPaidOnThePageIsSharedAndOpenedOnceByItsRecipientOnly() throws Exception {
		State.User sender = Steps.user("13900009201");
		State.User recipient = Steps.user("13900009202");
		AppDriver.signIn(sender.phone, Steps.PASSWORD);
		Steps.click(redPackets(), R.id.oneRedPacketLLayout);
		Activity page = AppDriver.next();
		// The 8.88-yuan amount reaches the order remark as 888 fen, padded to twelve digits.
		js(page, "subFhb", "{\"cellphone\":\"13900009202\",\"money\":\"8.88\",\"wishContent\":\"恭喜\",\"themeName\":\"新年\"}");
		Activity method = AppDriver.next();
		PayInfo payInfo = (PayInfo) method.getIntent().getSerializableExtra("payInfo");
		assertEquals("0017000001 1|新年|恭喜|000000000888|1|02|1|000000000888|13900009202|",
				payInfo.getMerchantId() + " " + payInfo.getOrderRemark());
		Steps.payFromAccount(method);
		Steps.back(page, method);
		// Balances are in fen: 1000.00 less the 8.88 sent.
		assertEquals(100000 - 888, sender.balance);
		// The paid packet's password comes back with the payment, and the page shares it.
		String code = AppDriver.next().getIntent().getStringExtra(RedPacketActivity.REDPACKET_COMMOND);

		Steps.click(redPackets(), R.id.btn_info);
		js(AppDriver.next(), "goOnSend", "{\"redEnvelopePassword\":\"" + code + "\"}");
		Activity share = AppDriver.next();
		Steps.shows(share, code);
		Steps.click(share, R.id.btn_copy);
		Steps.toast("口令已复制");
		ClipboardManager clipboard = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("红包口令:" + code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		Steps.click(share, R.id.btn_wechat);
		Steps.toast("请先安装微信");

		session(recipient);
		// An empty code and an unknown code are each turned away with their own toast.
		openByCode("");
		Steps.toast("口令不能为空");
		openByCode("1234567");
		Steps.toast("口令验证失败");
		openByCode(code);
		js(AppDriver.next(), "openRedPacket");
		// Opening the packet credits the recipient's server-side balance, so the test polls for
		// the extra 888 fen.
		AppDriver.waitFor(() -> recipient.balance == 100000 + 888);
		// A second open by the same recipient is refused. A third user then gets the expired
		// message instead of the money.
		openByCode(code);
		js(AppDriver.next(), "openRedPacket");
		Steps.toast("您已领取过这个红包");
		session(Steps.user("13900009203"));
		openByCode(code);
		Steps.toast("该红包已经过期");
	}
}
