/*
 * Checks what the launcher activity leads to: on a first launch the intro pager and then the login
 * choice, and on later launches the login choice or, with a stored token, the main menu. It also
 * covers an offered update that is dismissed before going on, and the login choice's own buttons.
 * Each test drives the app through AppDriver against the server on loopback. The server's State is
 * static and shared by every test, so the release version is set back after each one.
 */
package com.vallanor.impay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.initiation.AndyViewPagerActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.MainMenuIPosActivity;
import com.vallanor.impay.ui.rongfutong.PreLoginActivity_t10;
import com.vallanor.impay.ui.rongfutong.RegisterMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.State;

/** The program's start: the launch screen's update check and the first screen it picks. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The version is put back so a later test does not still see the 1.1.0 release that
	 * anOfferedUpdateShowsItsDialogAndCancelGoesOn sets, since State's fields outlive a test.
	 */
	@After
	public void noUpdate() {
		State.release.version = "1.0.0";
	}

	@Test
	public void firstLaunchShowsTheIntroThenTheLoginChoice() throws Exception {
		AppDriver.launch();
		assertTrue(AppDriver.next() instanceof AndyViewPagerActivity);
		// toPreLogin launches again and expects the intro pager, so whatever the first launch
		// stored is cleared to make the second launch a first one as well.
		AppDriver.settings().edit().clear().commit();
		assertTrue(AppDriver.toPreLogin() instanceof PreLoginActivity_t10);
	}

	@Test
	public void laterLaunchSignedOutGoesToTheLoginChoice() throws Exception {
		// An IS_FIRST_LAUNCH of 1 marks the intro as seen, so the launch goes straight to the
		// login choice.
		AppDriver.settings().edit().putInt(Constants.IS_FIRST_LAUNCH, 1).commit();
		AppDriver.launch();
		assertTrue(AppDriver.next() instanceof PreLoginActivity_t10);
	}

	@Test
	public void laterLaunchSignedInGoesToTheMainMenu() throws Exception {
		State.User user = AppDriver.user("13900000201", "abc123");
		// The token comes straight from the server's own sign-in, so the launch finds a bound
		// phone and a token without passing the login screen.
		AppDriver.settings().edit().putInt(Constants.IS_FIRST_LAUNCH, 1).putString("BINDPHONENUM", user.phone)
				.putString(Constants.USER_TOKEN, State.signIn(user)).commit();
		AppDriver.launch();
		assertTrue(AppDriver.next() instanceof MainMenuIPosActivity);
	}

	@Test
	public void anOfferedUpdateShowsItsDialogAndCancelGoesOn() throws Exception {
		// 1.1.0 is newer than the 1.0.0 left by the other tests, so the launch check offers it.
		State.release.version = "1.1.0";
		State.release.updateUrl = "http://127.0.0.1/impay.apk";
		AppDriver.settings().edit().putInt(Constants.IS_FIRST_LAUNCH, 1).commit();
		AppDriver.launch();
		// The update check answers over loopback, so the dialog shows only after the looper has
		// run for a while.
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message, message.startsWith("发现新版本"));
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancelling goes on with the normal start, which with the intro marked seen is the login
		// choice.
		assertTrue(AppDriver.next() instanceof PreLoginActivity_t10);
	}

	@Test
	public void theLoginChoiceOpensLoginAndRegisterAndBackAsksToQuit() throws Exception {
		Activity preLogin = AppDriver.toPreLogin();
		// Both buttons are clicked on the same login-choice screen, and next() takes started
		// intents in order, so each check sees the screen its own click started.
		preLogin.findViewById(R.id.loginBtn).performClick();
		assertTrue(AppDriver.next() instanceof LoginActivity);
		preLogin.findViewById(R.id.registBtn).performClick();
		assertTrue(AppDriver.next() instanceof RegisterMainActivity);
		preLogin.onBackPressed();
		// idle() runs the main looper so the quit dialog from the back press is showing before its
		// message is read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(preLogin.getString(R.string.msg_app_quit), message.getText().toString());
	}
}
