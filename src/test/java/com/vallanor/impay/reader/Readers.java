package com.vallanor.impay.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.ui.fqzf.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import device.PresentedCard;
import server.CardPayRequests;

/** Helpers of the reader tests: the home tab, the reader grids, the headset jack and the cards. */
class Readers {

	/** The notice desk the home tab opened last (taken off the started screens, left unopened). */
	static Intent notices;

	/** Signs a new user in, with Bluetooth on, and returns the home tab. */
	static Activity home(String phone) throws Exception {
		shadowOf(AppDriver.app()).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		AppDriver.user(phone, "abc123");
		Activity home = AppDriver.tab(AppDriver.signIn(phone, "abc123"));
		// The home's start requests end with the balance; a menu tapped before would take their replies.
		AppDriver.waitFor(() -> ((TextView) home.findViewById(R.id.tv_total_money)).length() > 0);
		notices = shadowOf(AppDriver.app()).getNextStartedActivity();
		return home;
	}

	/** Taps the cell of a grid or list whose text (in view textId) is name, and lets its animation end. */
	static void tap(Activity activity, int grid, int textId, String name) {
		AdapterView<?> view = (AdapterView<?>) activity.findViewById(grid);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (name.equals(((TextView) view.getAdapter().getView(i, null, view).findViewById(textId)).getText().toString())) {
				view.performItemClick(view.getChildAt(i - view.getFirstVisiblePosition()), i, i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	/** Opens the balance query of the home menu and returns the screen it opens. */
	static Activity balance(Activity home) throws Exception {
		tap(home, R.id.vp_menu, R.id.textView1, "余额查询");
		return AppDriver.next();
	}

	/** Picks a Bluetooth reader on the setup screen and the first device its search lists. */
	static void connect(Activity setup, String reader) throws Exception {
		tap(setup, R.id.girdViewBlue, R.id.tv_swiper_name, reader);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final ListView devices = (ListView) dialog.findViewById(R.id.devList);
		AppDriver.waitFor(() -> devices.getAdapter().getCount() > 0);
		shadowOf(devices).performItemClick(0);
		AppDriver.waitFor(() -> !dialog.isShowing());
	}

	/** Plugs a reader into (or out of) the headset jack. */
	static void plug(boolean in) {
		AppDriver.app().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", in ? 1 : 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A card the issuer knows, presented to the readers: PIN 123456, balance in fen. */
	static CardPayRequests.BankCard present(String cardNo, long balance) {
		CardPayRequests.BankCard card = new CardPayRequests.BankCard("123456", balance);
		CardPayRequests.cards.put(cardNo, card);
		PresentedCard.setCardNo(cardNo);
		return card;
	}

	/** Puts the presented card and the readers back as they were. */
	static void reset() {
		PresentedCard.setCardNo("6222020200112233445");
		PresentedCard.setChip(false);
		PresentedCard.setInRange(true);
	}

	/** The message of the dialog shown last, or "". */
	static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View message = dialog == null ? null : dialog.findViewById(android.R.id.message);
		return message == null ? "" : ((TextView) message).getText().toString();
	}
}
