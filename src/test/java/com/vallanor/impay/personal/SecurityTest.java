/*
 * Drives the "安全中心" and "实名认证" screens against the server State, checking both the messages shown
 * and what the server stores afterwards. Pay passwords are keyed on the app's own digit pads
 * through key, SMS codes are read back from State.codes and confirmed through code, and the tab
 * kept by security is resumed after a test changes authFlag on the server. Media is registered as
 * the media store's provider, and photograph answers each camera request by writing a JPEG to the
 * file the request names.
 */
package com.vallanor.impay.personal;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.vallanor.impay.personal.Personal.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.FillUserInfoActivity;
import com.vallanor.impay.ui.rongfutong.MainMenuIPosActivity;
import com.vallanor.impay.ui.rongfutong.ShowUserInfoActivity;
import com.vallanor.impay.ui.rongfutong.UploadprofileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.State;

/** "安全中心" (login and pay passwords) and "实名认证" (real-name data and pictures). */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	/**
	 * Key ids indexed by digit, so KEYS[c - '0'] maps '0' to '9' to their buttons; any other
	 * character would index out of bounds.
	 */
	private static final int[] KEYS = { R.id.btn_key0, R.id.btn_key1, R.id.btn_key2, R.id.btn_key3, R.id.btn_key4,
			R.id.btn_key5, R.id.btn_key6, R.id.btn_key7, R.id.btn_key8, R.id.btn_key9 };

	/**
	 * Kept so a test can resume the tab after changing the user's authFlag on the server.
	 */
	private Activity tab;

	private Activity security(String phone) throws Exception {
		tab = tab(phone);
		item(tab, "安全中心");
		return AppDriver.next();
	}

	/** Opens "支付密码" and then the entry (setting or "忘记支付密码"). */
	private static Activity payPassword(Activity security, int entry) throws Exception {
		// The first click opens the pay password options; the second starts the chosen entry.
		security.findViewById(R.id.layoutPayPwd).performClick();
		security.findViewById(entry).performClick();
		return AppDriver.next();
	}

	/** Keys each group of digits on the pay password pad showing, then taps "下一步"; returns its toast. */
	private static String key(Activity pay, String... groups) throws Exception {
		for (String digits : groups) {
			// Each group goes to the first pad while it is shown and to the second otherwise;
			// setting a password takes two groups, changing one takes three (old, new, repeat).
			View pad = pay.findViewById(pay.findViewById(R.id.pwdView).isShown() ? R.id.pwdView : R.id.pwdViewNext);
			for (char c : digits.toCharArray()) {
				pad.findViewById(KEYS[c - '0']).performClick();
			}
		}
		ShadowToast.reset();
		// "下一步" lives in the second pad, whichever pad took the last group.
		pay.findViewById(R.id.pwdViewNext).findViewById(R.id.btn_next).performClick();
		settle(pay);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Confirms with the SMS code last sent (made wrong by a suffix) and returns the toast. */
	private static String code(Activity pay, String phone, String suffix) throws Exception {
		// A suffix of "9" makes the code wrong; "" sends it unchanged.
		type(pay, R.id.etCode, State.codes.get(phone) + suffix);
		return click(pay, R.id.btnConfirm);
	}

	@Test
	public void theLoginPasswordIsChangedAndTheNewOneSignsIn() throws Exception {
		State.User user = user("13900005201", false);
		security(user.phone).findViewById(R.id.layoutLoginPwd).performClick();
		Activity modify = AppDriver.next();
		type(modify, R.id.et_old_password, "wrong1");
		type(modify, R.id.et_new_password, "abc456");
		type(modify, R.id.et_confirm_password, "abc789");
		// The mismatch is caught in the app, before the old password reaches the server.
		assertEquals("两次输入的密码不一致", click(modify, R.id.btn_ok));
		type(modify, R.id.et_confirm_password, "abc456");
		// A wrong old password is reported by the server only once both new fields match.
		assertEquals("错误：原登录密码错误", click(modify, R.id.btn_ok));
		type(modify, R.id.et_old_password, PASSWORD);
		click(modify, R.id.btn_ok);
		assertEquals("登录密码修改成功！", press(BUTTON_POSITIVE));
		// Settings are cleared so the next sign-in starts empty and the new password is what gets
		// checked.
		AppDriver.settings().edit().clear().commit();
		assertTrue(AppDriver.signIn(user.phone, "abc456") instanceof MainMenuIPosActivity);
	}

	@Test
	public void thePayPasswordIsSetWithTheSmsCode() throws Exception {
		State.User user = user("13900005202", false);
		Activity pay = payPassword(security(user.phone), R.id.layoutPaySetting);
		// Two different groups are refused; going back lets both be keyed again.
		assertEquals("对不起,2次输入的密码不一致", key(pay, "111111", "222222"));
		pay.onBackPressed();
		key(pay, "123456", "123456");
		assertEquals("验证码已发送", press(BUTTON_POSITIVE));
		// Confirming with a wrong code changes nothing, and the same screen takes the right code
		// next.
		assertEquals("错误：验证码错误", code(pay, user.phone, "9"));
		code(pay, user.phone, "");
		assertEquals("支付密码设置成功！", press(BUTTON_POSITIVE));
		assertEquals("123456", user.payPassword);
	}

	/**
	 * The real-named user already has pay password 123456.
	 */
	@Test
	public void thePayPasswordIsChangedOnlyWithTheOldOne() throws Exception {
		State.User user = user("13900005203", true);
		Activity security = security(user.phone);
		Activity pay = payPassword(security, R.id.layoutPaySetting);
		// A wrong old password, 111111, is accepted on the pad and refused by the server only at
		// the SMS confirmation.
		key(pay, "111111", "654321", "654321");
		press(BUTTON_POSITIVE);
		assertEquals("错误：原支付密码错误", code(pay, user.phone, ""));
		// The pay screen is reopened from security for a clean second attempt.
		pay = payPassword(security, R.id.layoutPaySetting);
		key(pay, "123456", "654321", "654321");
		press(BUTTON_POSITIVE);
		code(pay, user.phone, "");
		assertEquals("支付密码修改成功！", press(BUTTON_POSITIVE));
		assertEquals("654321", user.payPassword);
	}

	@Test
	public void aForgottenPayPasswordIsResetWithTheRealNameAndTheSmsCode() throws Exception {
		State.User user = user("13900005204", true);
		// With authFlag "2" the reset is refused until the server holds "3".
		user.authFlag = "2";
		Activity security = security(user.phone);
		payPassword(security, R.id.layoutPayForget);
		assertEquals("实名认证后，方可进行密码找回！", press(BUTTON_POSITIVE));
		assertTrue(AppDriver.next() instanceof FillUserInfoActivity);
		user.authFlag = "3";
		// Resuming the tab makes it re-query user info, so the app sees the new flag before the
		// entry is tapped again.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(tab);
		settle(tab);
		security.findViewById(R.id.layoutPayForget).performClick();
		Activity forget = AppDriver.next();
		type(forget, R.id.etName, user.realName);
		type(forget, R.id.etIdentity, "1101");
		type(forget, R.id.etCode, "1");
		// A four-digit identity number is refused in the app.
		assertEquals("身份证号不正确", click(forget, R.id.btnNext));
		click(forget, R.id.tvGetCode);
		press(BUTTON_POSITIVE);
		type(forget, R.id.etIdentity, user.certPid);
		type(forget, R.id.etCode, State.codes.get(user.phone));
		forget.findViewById(R.id.btnNext).performClick();
		// Once name, identity number and SMS code pass, the next screen takes the new password on
		// the pad.
		key(AppDriver.next(), "888888", "888888");
		assertEquals("新支付密码设置成功！", press(BUTTON_POSITIVE));
		assertEquals("888888", user.payPassword);
	}

	/** Stands in for the device's media store, into which a file handed to the camera is scanned. */
	public static class Media extends ContentProvider {
		/**
		 * Returns a file uri for the given path under EXTRA_STREAM, whatever the method; the other
		 * operations return null or zero.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Takes the image view's picture, as the camera app would. */
	private static void photograph(Activity upload, int image) throws Exception {
		upload.findViewById(image).performClick();
		// The camera request names its output file in EXTRA_OUTPUT; a 640×400 JPEG at quality 90
		// is written there so the app finds a real picture.
		ShadowActivity.IntentForResult camera = forResult(upload);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data, so the app must read the picture from the output file it
		// named.
		shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
		AppDriver.waitFor(() -> ((ImageView) upload.findViewById(image)).getDrawable() != null);
	}

	@Test
	public void theRealNameDataAndThreePicturesAreSentForReview() throws Exception {
		// Mounted storage and the media provider are both needed for the camera output files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		State.User user = user("13900005301", false);
		item(tab(user.phone), "实名认证");
		Activity fill = AppDriver.next();
		assertEquals("真实姓名不能为空", click(fill, R.id.btn_ok));
		type(fill, R.id.et_realName, "张三");
		type(fill, R.id.et_identity, "11010119900101");
		// Fourteen digits are refused; the eighteen-digit number that follows is accepted.
		assertEquals("请合法身份证号码", click(fill, R.id.btn_ok));
		type(fill, R.id.et_identity, "110101199001011234");
		click(fill, R.id.btn_ok);
		assertEquals("资料提交成功", press(BUTTON_POSITIVE));
		Activity upload = AppDriver.next();
		// Uploading before all three pictures are taken is refused.
		assertEquals("资料不完整，请补全后再提交", click(upload, R.id.btn_upload));
		photograph(upload, R.id.img_profile);
		photograph(upload, R.id.Img_identity_profile);
		photograph(upload, R.id.Img_identity_reverse_profile);
		upload.findViewById(R.id.btn_upload).performClick();
		assertEquals("您的资料已提交成功!", press(BUTTON_NEGATIVE));
		// After the upload the server holds authFlag "3" while the app's saved flag is "2".
		assertEquals("3", user.authFlag);
		assertEquals("2", AppDriver.settings().getString("authFlag", ""));
		Activity info = AppDriver.start(new Intent(AppDriver.app(), ShowUserInfoActivity.class));
		// The number is masked to its first six and last two digits with ten stars between, 18
		// characters in all.
		assertEquals("110101**********34", text(info, R.id.tvcb_param02_content));
	}

	@Test
	public void filledInDataIsShownAndLeadsToThePictureUpload() throws Exception {
		State.User user = user("13900005302", false);
		// Flag "1" with a real name already on file makes the fill screen finish at once and open
		// the info screen.
		user.authFlag = "1";
		user.realName = "李四";
		item(tab(user.phone), "实名认证");
		assertTrue(AppDriver.next().isFinishing());
		Activity shown = AppDriver.next();
		assertEquals("李四", text(shown, R.id.tvcb_param01_content));
		assertEquals("未实名认证", text(shown, R.id.tv_auth));
		shown.findViewById(R.id.rl_auth).performClick();
		// The auth row leads to a screen whose upload button opens UploadprofileActivity.
		AppDriver.next().findViewById(R.id.btn_upload).performClick();
		assertTrue(AppDriver.next() instanceof UploadprofileActivity);
	}
}
