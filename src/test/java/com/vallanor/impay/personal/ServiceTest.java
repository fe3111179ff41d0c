/*
 * Starts the customer-service, share, card-application, wealth and follow-us screens directly by
 * intent with the extras their callers pass, most after open signs a fresh user in. The effects
 * are checked where they land: the chat library's static session fields, the inner intent of the
 * share chooser read through shared, the clipboard, and the PayInfo of the screen the wealth
 * page's bridge starts. ApplyCardBusActivity is started without signing in.
 */
package com.vallanor.impay.personal;

import static com.vallanor.impay.personal.Personal.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.qiyukf.unicorn.api.Unicorn;
import com.vallanor.impay.AppDriver;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.ApplyCardBusActivity;
import com.vallanor.impay.ui.rongfutong.AttentionActivity;
import com.vallanor.impay.ui.rongfutong.MoreFollowUsActivity;
import com.vallanor.impay.ui.rongfutong.MyCustomerActivity;
import com.vallanor.impay.ui.rongfutong.ShareAndEarnActivity;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.yjwealth.WebAppInterface;
import com.vallanor.impay.yjwealth.YJWealthActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Customer service and the screens that nothing in this build opens, started as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/** Signs a new user in and starts the screen with the extras its callers pass. */
	private static Activity open(String phone, Intent intent) throws Exception {
		// Signing in before the start gives the screen a session to query with.
		user(phone, false);
		AppDriver.signIn(phone, PASSWORD);
		return AppDriver.start(intent);
	}

	private static Intent screen(Class<? extends Activity> screen) {
		return new Intent(AppDriver.app(), screen);
	}

	/** What the screen handed to the share chooser. */
	private static Intent shared() {
		// Takes the next activity started from the application, asserts it is a chooser and
		// returns the intent wrapped in EXTRA_INTENT.
		Intent chooser = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void myCustomerServiceOpensTheChatWithTheUsersDetails() throws Exception {
		Activity service = open("13900005401", screen(MyCustomerActivity.class));
		service.findViewById(R.id.tv_customer).performClick();
		// Opening the chat sets the library's static session title and user info; the info of a
		// user who is not real-named carries "未实名认证".
		assertEquals("在线客服", Unicorn.sessionTitle);
		assertEquals("13900005401", Unicorn.getUserInfo().userId);
		assertTrue(Unicorn.getUserInfo().data.contains("未实名认证"));
	}

	@Test
	public void shareAndEarnSharesThePictureOfTheUsersQrCode() throws Exception {
		// Mounted storage lets the screen write the QR picture to a file before sharing it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity share = open("13900005402", screen(ShareAndEarnActivity.class));
		AppDriver.waitFor(() -> ((ImageView) share.findViewById(R.id.iv_qr)).getDrawable() != null);
		share.findViewById(R.id.iv_share).performClick();
		Uri picture = shared().getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared uri points to a non-empty file.
		assertTrue(new File(picture.getPath()).length() > 0);
	}

	@Test
	public void applyCardOpensTheChosenBanksPage() throws Exception {
		Activity apply = AppDriver.start(screen(ApplyCardBusActivity.class).putExtra("title", "申请信用卡"));
		AdapterView<?> banks = (AdapterView<?>) apply.findViewById(R.id.gridView_one);
		// Position 1 of the grid opens the page titled with that bank.
		banks.performItemClick(banks.getChildAt(1), 1, 1);
		assertEquals("兴业银行", AppDriver.next().getIntent().getStringExtra("title"));
	}

	@Test
	public void theWealthPagesBridgeAnswersItAndPaysOnlyASignedOrderOrASupportedAmount() throws Exception {
		Activity wealth = open("13900005404", screen(YJWealthActivity.class).putExtra("url", "http://wealth.example/productList1"));
		// The WebView is the first child of the first child of the content view, and the bridge is
		// registered under an empty name.
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) wealth.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		WebAppInterface bridge = (WebAppInterface) shadowOf(page).getJavascriptInterface("");
		bridge.getUserLoginStatus();
		shadowOf(Looper.getMainLooper()).idle();
		// The bridge answers through a javascript url calling getLoginStatuBack with JSON whose
		// status is "1" for the signed-in user.
		assertTrue(shadowOf(page).getLastLoadedUrl().matches("javascript:getLoginStatuBack\\('\\{.*\"status\":\"1\".*'\\)"));
		JSONObject order = new JSONObject().put("", "1250").put("orderId", "W0001").put("productNo", "P01")
				.put("appuser", "fqzf").put("username", "13900005404");
		bridge.noCardPaySendAmt2App("5");
		// A secretkey of "0" does not match the signature, so no activity starts, even after an
		// amount was sent.
		bridge.makeOrder(order.put("secretkey", "0").toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
		// The signature is the md5 of appuser, amount, username, orderId and productNo joined in
		// that order: "fqzf" + "1250" + "13900005404" + "W0001" + "P01".
		bridge.makeOrder(order.put("secretkey", Utils.md5("fqzf125013900005404W0001P01")).toString());
		PayInfo payInfo = (PayInfo) AppDriver.next().getIntent().getSerializableExtra("payInfo");
		assertEquals("SubmitOrder W0001 P01", payInfo.getDoAction() + " " + payInfo.getOrderDesc() + " " + payInfo.getBlesstype());
		// The order's "1250" becomes an amount ending in 12.50, so it is given in cents.
		assertTrue(payInfo.getTransactAmount().endsWith("12.50"));
	}

	@Test
	public void followUsAndTheOfficialAccountCopyTheirNamesAndShareTheQrCode() throws Exception {
		Activity follow = open("13900005405", screen(MoreFollowUsActivity.class));
		ClipboardManager clipboard = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
		// Opening the follow screen already puts its name on the clipboard.
		assertEquals("paynow", clipboard.getText().toString());
		// No app can be opened in the test environment, so the button only toasts.
		assertEquals("请先安装微信", click(follow, R.id.btn_open_wx));
		Activity attention = AppDriver.start(screen(AttentionActivity.class));
		assertEquals("复制成功", click(attention, R.id.copyBtn));
		assertEquals("wxdemo0000", clipboard.getText().toString());
		attention.findViewById(R.id.shareBtn).performClick();
		// Sharing the QR code sends an image type to the chooser.
		assertEquals("image/*", shared().getType());
	}
}
