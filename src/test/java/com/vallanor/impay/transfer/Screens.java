package com.vallanor.impay.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;

import server.State;

/** Steps of the transfer tests: the home menu, forms, dialogs, the reader and the order handed on. */
class Screens {

	static final String CARD = "6222020200112233445";

	/** Signs a new user in and returns the home tab once it shows the balance, past the notices it may open. */
	static Activity home(String phone) throws Exception {
		AppDriver.user(phone, "abc123");
		Activity home = AppDriver.tab(AppDriver.signIn(phone, "abc123"));
		AppDriver.waitFor(() -> ((TextView) home.findViewById(R.id.tv_total_money)).length() > 0);
		while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) {
		}
		return home;
	}

	/** Taps the home item, first adding it through "添加更多" when the grid lacks it; returns the screen it opens. */
	static Activity open(Activity home, String title) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.vp_menu);
		if (position(grid, R.id.textView1, title) < 0) {
			tap(grid, grid.getAdapter().getCount() - 1);
			Activity more = AppDriver.next();
			AdapterView<?> all = (AdapterView<?>) more.findViewById(R.id.gridView1);
			tap(all, position(all, R.id.textView1, title));
			back(home, more);
		}
		tap(grid, position(grid, R.id.textView1, title));
		return AppDriver.next();
	}

	private static int position(AdapterView<?> grid, int text, String title) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (title.equals(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(text)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps a list or grid row and lets its tap animation end. */
	static void tap(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Hands the result a finished screen set to the screen that started it. */
	static void back(Activity caller, Activity done) {
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the toast it shows. */
	static String click(Activity screen, int id) {
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Presses the positive button of the dialog on show, once it shows. */
	static void confirm() throws Exception {
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the latest dialog, "" when it has none. */
	static String message() {
		TextView message = ShadowDialog.getLatestDialog() == null ? null
				: (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		return message == null ? "" : message.getText().toString();
	}

	/** Picks an entry of the list dialog on show. */
	static void choose(int which) {
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		list.performItemClick(list.getChildAt(which), which, which);
	}

	/** Types the amount, confirms, and returns the payment screen the form hands its order to. */
	static Activity pay(Activity form, int amount, String yuan) throws Exception {
		type(form, amount, yuan);
		form.findViewById(R.id.btn_next).performClick();
		confirm();
		return payment();
	}

	/** The payment screen the app opens next. */
	static Activity payment() throws Exception {
		Activity payment = AppDriver.next();
		assertTrue(String.valueOf(payment), payment instanceof CommonPayMethodActivity);
		return payment;
	}

	/** The order handed to the payment screen. */
	static PayInfo order(Activity payment) {
		return (PayInfo) payment.getIntent().getSerializableExtra("payInfo");
	}

	/** Reads the presented card on the reader screen: picks the M361 reader and the device found, or starts the one connected. */
	static void reader(Activity swiper) throws Exception {
		BluetoothAdapter.getDefaultAdapter().enable();
		shadowOf(AppDriver.app()).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
		AdapterView<?> readers = (AdapterView<?>) swiper.findViewById(R.id.girdViewBlue);
		if (readers.isShown()) {
			tap(readers, position(readers, R.id.tv_swiper_name, "M361"));
			ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.devList);
			AppDriver.waitFor(() -> devices.getAdapter().getCount() > 0);
			shadowOf(devices).performItemClick(0);
		} else {
			swiper.findViewById(R.id.btn_ok).performClick();
		}
	}

	/** A card of this bind type bound to the user. */
	static void card(String phone, String bindType) {
		synchronized (State.class) {
			State.User user = State.users.get(phone);
			State.Card card = new State.Card();
			card.cardIdx = String.format("%02d", user.cards.size() + 1);
			card.accountNo = CARD;
			card.bankId = "102";
			card.bankName = "中国工商银行";
			card.bindType = bindType;
			user.cards.add(card);
		}
	}

	/** Connects Wi-Fi: the network Robolectric gives has no type name, which no device's lacks. */
	static void wifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	/** Calls the method of the object a web page reaches as window.yjpay. */
	static void js(WebView page, String method, String argument) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface("yjpay");
		Method call = bridge.getClass().getMethod(method, String.class);
		call.setAccessible(true);
		call.invoke(bridge, argument);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A link of the page to another host opens in the browser; one on its own host opens in the page. */
	static void linksLeaveTheBridgeOnlyForAnotherHost(WebView page, String own) {
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://pages.other.example/pay");
		assertEquals(Intent.ACTION_VIEW, shadowOf(AppDriver.app()).getNextStartedActivity().getAction());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own);
		assertEquals(own, shadowOf(page).getLastLoadedUrl());
	}
}
