package com.vallanor.impay.collection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vallanor.impay.AppDriver;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.HomeIPosKsbActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.State;

/** Helpers of the collection tests: users, the Ksb home, forms, dialogs and QR codes. */
class Collection {

	/** A user whose real name is approved and who has bound a collection card, as BankDetailActivity binds it. */
	static State.User merchant(String phone) {
		synchronized (State.class) {
			State.User user = AppDriver.user(phone, "abc123");
			user.authFlag = "3";
			user.realName = "张三";
			State.Card card = new State.Card();
			card.cardIdx = "01";
			card.accountNo = "6222020200112233445";
			card.bindType = "01";
			user.cards.add(card);
			return user;
		}
	}

	/** Signs the user in from the start; the screens the main menu opens at once are passed over. */
	static void signIn(State.User user) throws Exception {
		AppDriver.signIn(user.phone, user.password);
		while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) {
		}
	}

	/** The Ksb home, as the main menu of the ksb flavour starts it for its first tab. */
	static Activity ksbHome(State.User user) throws Exception {
		signIn(user);
		Activity home = AppDriver.start(new Intent(AppDriver.app(), HomeIPosKsbActivity.class));
		while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) {
		}
		return home;
	}

	/** Taps the item of that name on the grid of the Ksb home's menu page and lets its animation end. */
	static void tap(Activity home, String name) {
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.vp_menu).findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView title = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView1);
			if (name.equals(title.getText().toString())) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return;
			}
		}
		throw new AssertionError("no item " + name);
	}

	/** The super-collection keypad from the Ksb home's "二维码支付", with the amount typed on its keys. */
	static Activity superCollection(State.User user, String yuan) throws Exception {
		Activity home = ksbHome(user);
		tap(home, "便民金融");
		tap(home, "二维码支付");
		AppDriver.next().findViewById(R.id.iv_scanPay).performClick();
		Activity keypad = AppDriver.next();
		AdapterView<?> keys = (AdapterView<?>) keypad.findViewById(R.id.gd_keyboard);
		for (char c : yuan.toCharArray()) {
			int key = c == '.' ? 9 : c == '0' ? 10 : c - '1';
			keys.performItemClick(keys.getChildAt(key), key, key);
		}
		return keypad;
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the toast it shows at once. */
	static String click(Activity screen, int id) {
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a message dialog and returns its message. */
	static String message() throws Exception {
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Presses a button of the dialog on show (DialogInterface.BUTTON_POSITIVE or _NEGATIVE). */
	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The order a screen hands to the payment screen it starts. */
	static PayInfo order(Activity payment) {
		return (PayInfo) payment.getIntent().getSerializableExtra("payInfo");
	}

	/** Reads the QR code an image view shows, as a phone's camera would. */
	static String scan(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
