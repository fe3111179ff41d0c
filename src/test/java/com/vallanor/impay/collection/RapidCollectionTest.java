/*
 * Tests of the rapid-collection form and the channel screen, run under Robolectric through
 * AppDriver and the Collection helpers. The first test opens the form from the KSB home grid and
 * waits for the bound card number to load. It then walks the amount checks in order, picks a trade
 * category from a dialog, checks the PayInfo handed to the next screen and follows the two card
 * links. The second test completes the advanced verification and restarts the channel screen to
 * see the rapid step open. Both tests read the state of a step only through unlocked().
 */
package com.vallanor.impay.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.rapidcollection.BindDebitCardActivity;
import com.vallanor.impay.rapidcollection.QueryAuthCreditCardActivity;
import com.vallanor.impay.rapidcollection.RapidChannelActivity;
import com.vallanor.impay.rapidcollection.RapidCollectionActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.ShowUserInfoActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** Rapid collection into the collection card, and the steps that open it with the advanced verification. */
@RunWith(RobolectricTestRunner.class)
public class RapidCollectionTest {

	@Test
	public void aRapidCollectionIsAnOrderIntoTheCollectionCard() throws Exception {
		// Each test uses its own merchant phone, so the server-side State user one test changes is
		// not the one the other test reads.
		Activity home = Collection.ksbHome(Collection.merchant("13900010021"));
		Collection.tap(home, "便民金融");
		Collection.tap(home, "极速收款");
		Activity form = AppDriver.next();
		// The form fills in the bound card number after it loads, so the test waits for that value
		// before it starts tapping the collect button.
		AppDriver.waitFor(() -> Collection.text(form, R.id.bankCardNumEt).equals("6222020200112233445"));
		// Each pair is an amount to type and the message that tapping collect must yield, in
		// order: empty, just below the minimum (9.99 against 10), just over the limit (50000.01),
		// then a valid 100 that fails only for the missing trade type. Because 100 is typed last,
		// it stays in the field for the order placed below.
		String[][] entries = { { "", "金额不能为空！" }, { "9.99", "金额不能小于10元" }, { "50000.01", "支付金额超过限额" }, { "100", "请选择交易类型" } };
		for (String[] entry : entries) {
			Collection.type(form, R.id.moneyEt, entry[0]);
			assertEquals(entry[1], Collection.click(form, R.id.collectionBtn));
		}
		form.findViewById(R.id.tv_category).performClick();
		// The category picker is a support-library AlertDialog, so the cast must use that class
		// and not android.app.AlertDialog.
		ListView categories = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Picks the row at position 1, the second category; getChildAt(1) needs the dialog's list
		// to have laid out its rows already.
		categories.performItemClick(categories.getChildAt(1), 1, 1);
		form.findViewById(R.id.collectionBtn).performClick();
		// The 100 typed last comes back formatted as "￥100.00"; merchant, product and card index
		// are checked as the next screen received them.
		PayInfo order = Collection.order(AppDriver.next());
		assertEquals("0002000006", order.getMerchantId());
		assertEquals("0000000002", order.getProductId());
		assertEquals("￥100.00", order.getTransactAmount());
		assertEquals("01", order.getCardIdx());
		form.findViewById(R.id.creditCardAuthTv).performClick();
		// Only the type of the next screen is checked.
		assertTrue(AppDriver.next() instanceof QueryAuthCreditCardActivity);
		// The card binding screen is BankDetailActivity, which reads its banks from a hidden resource.
		form.findViewById(R.id.debitCardBindTv).performClick();
		// Only the started intent is read here, so the binding screen is never created.
		assertEquals(BindDebitCardActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theChannelShowsTheStepsDoneAndTheAdvancedVerificationAddsOne() throws Exception {
		State.User user = Collection.merchant("13900010022");
		// Signing in first lets the channel screen start straight from an intent without going
		// through the home.
		Collection.signIn(user);
		Activity channel = AppDriver.start(new Intent(AppDriver.app(), RapidChannelActivity.class).putExtra("title", "一键开通"));
		// The step icons are set after a load, so the test waits until the collection step shows
		// the unlock drawable.
		AppDriver.waitFor(() -> unlocked(channel, R.id.collectionIv));
		// Before verification, neither the advanced real-name step nor the rapid step is unlocked.
		assertTrue(!unlocked(channel, R.id.advancedRealnameIv) && !unlocked(channel, R.id.rapidIv));
		channel.findViewById(R.id.advancedRealnameLLayout).performClick();
		Activity auth = AppDriver.next();
		// With every field empty, the ID number is the first check to fail.
		assertEquals("身份证号不能为空", Collection.click(auth, R.id.btn_confirm));
		// The fields and values pair up by index, and both arrays must stay the same length.
		int[] fields = { R.id.tv_idNum, R.id.tv_cvn2, R.id.tv_faildTime, R.id.tv_phone_num, R.id.tv_credit_num };
		String[] values = { "110101199001011234", "123", "1228", "13900010098", "622588123456789" };
		for (int i = 0; i < fields.length; i++) {
			Collection.type(auth, fields[i], values[i]);
		}
		// A 15-digit number is refused as a credit card; the 16-digit number typed next passes.
		assertEquals("请输入正确格式的信用卡", Collection.click(auth, R.id.btn_confirm));
		Collection.type(auth, R.id.tv_credit_num, "6225881234567890");
		auth.findViewById(R.id.btn_confirm).performClick();
		assertEquals("认证成功!", Collection.message());
		Collection.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(auth.isFinishing());
		// The verification is seen on the server side, where the user's vipCert has become "1".
		assertEquals("1", user.vipCert);
		// Starting the channel again from the same intent makes a new screen that reloads the step
		// state.
		Activity again = AppDriver.start(channel.getIntent());
		AppDriver.waitFor(() -> unlocked(again, R.id.rapidIv));
		again.findViewById(R.id.realnameLLayout).performClick();
		assertTrue(AppDriver.next() instanceof ShowUserInfoActivity2);
		again.findViewById(R.id.rapidLLayout).performClick();
		assertTrue(AppDriver.next() instanceof RapidCollectionActivity);
	}

	/**
	 * A step counts as unlocked only when its ImageView drawable was created from
	 * R.drawable.icon_unlock, a resource id read through the Robolectric shadow; a null drawable
	 * counts as locked.
	 */
	private static boolean unlocked(Activity channel, int icon) {
		Drawable drawable = ((ImageView) channel.findViewById(icon)).getDrawable();
		return drawable != null && shadowOf(drawable).getCreatedFromResId() == R.drawable.icon_unlock;
	}
}
