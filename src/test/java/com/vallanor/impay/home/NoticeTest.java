/*
 * Tests of notices seeded into the server State for one phone. The helpers add a notice under the
 * State lock, read row texts by building each adapter view afresh with headers and footers
 * skipped, and read the resource id of a row's icon. The first test checks the home message bar
 * and opens the desk top across two home restarts, reading notices until none is left. It then
 * checks the empty bar, the first-start card-reader dialog and the bar's link. The second test
 * covers the notices tab: the welcome notice, fetched notices, new and read icons, delete by long
 * press and the welcome screen.
 */
package com.vallanor.impay.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.NoticeAnnounceActivity;
import com.vallanor.impay.ui.rongfutong.NoticeDeskTopActivity;
import com.vallanor.impay.ui.rongfutong.NoticeManageActivity;
import com.vallanor.impay.ui.rongfutong.NoticePushAnnounceActivity;
import com.vallanor.impay.ui.rongfutong.SelfCheckSwiperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.State;

/** Notices: the home's message bar and desk top, the notice list and the notice screens. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	/** Gives the user a notice of his own. */
	private static void notice(String phone, String code, String title, String content) {
		State.Notice notice = new State.Notice();
		notice.code = code;
		notice.title = title;
		notice.content = content;
		// effectTime uses a 14-digit year-to-second form; the second test sees it shown as
		// month/day and hour:minute.
		notice.effectTime = "20260102030405";
		notice.phone = phone;
		// State is shared with the server side, so the notice is added under the class lock.
		synchronized (State.class) {
			State.notices.add(notice);
		}
	}

	/** The text of a view of each row of the list (header and footer left out). */
	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// The loop covers adapter positions from the header count up to the count minus footers.
		// Positions given to row() and icon() elsewhere are adapter positions, with headers
		// included.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static View row(ListView list, int position) {
		// A new view is built each time with no view to reuse, so it shows the adapter's current
		// data.
		return list.getAdapter().getView(position, null, list);
	}

	private static int icon(ListView list, int position) {
		// The resource id comes from the Robolectric shadow of the icon's drawable.
		return shadowOf(((ImageView) row(list, position).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theDeskTopShowsUnreadNoticesUntilEachIsRead() throws Exception {
		String phone = "13900004031";
		notice(phone, "1.0.1", "账户提醒", "您的账户已开通。");
		AppDriver.user(phone, "abc123");
		Activity home = AppDriver.tab(AppDriver.signIn(phone, "abc123"));
		// The message bar shows the unread notice as title, colon, content.
		assertEquals("账户提醒:您的账户已开通。", Home.text(home, R.id.tv_message));
		// Two passes: in the first the desk top opens on sign-in, in the second it opens after the
		// home restarts.
		for (int start = 0; start < 2; start++) {
			Activity desk = AppDriver.next();
			assertTrue(desk instanceof NoticeDeskTopActivity);
			ListView list = (ListView) desk.findViewById(R.id.notice_listView);
			// The notice is listed only on the first pass, so reading it is kept across the
			// restart.
			assertEquals(start == 0, rows(list, R.id.notice_title).contains("账户提醒"));
			// Clicking a row shows its content in a dialog and drops it from the list.
			list.performItemClick(row(list, 0), 0, 0);
			if (start == 0) {
				assertEquals("您的账户已开通。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.notice_content)).getText().toString());
				assertFalse(rows(list, R.id.notice_title).contains("账户提醒"));
			} else {
				// The second pass clicks rows until none is left; the empty-list info view must
				// then be visible.
				while (list.getCount() > 0) {
					list.performItemClick(row(list, 0), 0, 0);
				}
				assertEquals(View.VISIBLE, desk.findViewById(R.id.notice_info).getVisibility());
			}
			// The desk top is stopped before the home is started again.
			new Instrumentation().callActivityOnStop(desk);
			home = AppDriver.start(home.getIntent());
		}
		// All read: no notice, and the first start asks to pick the card reader.
		assertEquals("", Home.text(home, R.id.tv_message));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it is left out in order to find the
			// card-reader prompt.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
				assertEquals("首次登陆请在(更多-刷卡器自助检测)选择您正确的刷卡器类型", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}
		// Idling runs what the dialog's button started, so the self-check screen can be taken
		// next.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.next() instanceof SelfCheckSwiperActivity);
		home.findViewById(R.id.line_message).performClick();
		assertTrue(AppDriver.next() instanceof NoticeManageActivity);
	}

	@Test
	public void theNoticeListFetchesNewNoticesAndKeepsWhatWasReadOrDeleted() throws Exception {
		String phone = "13900004032";
		notice(phone, "1.0.1", "账单", "本月账单已出。");
		AppDriver.user(phone, "abc123");
		Activity menu = AppDriver.signIn(phone, "abc123");
		menu.findViewById(3000).performClick();
		Activity notices = AppDriver.tab(menu);
		ListView list = (ListView) notices.findViewById(R.id.lv_notice);
		assertTrue(rows(list, R.id.icon_tv).contains("欢迎使用"));
		notices.findViewById(R.id.btn_push).performClick();
		// btn_push shows only the notices fetched from the server, here the one seeded as 账单.
		assertEquals("[账单]", rows(list, R.id.icon_tv).toString());

		notice(phone, "1.0.2", "到账", "转账已到账。");
		notices.findViewById(R.id.btn_info).performClick();
		// A second notice is seeded and btn_info reloads the list, so the test polls for two rows.
		AppDriver.waitFor(() -> rows(list, R.id.icon_tv).size() == 2);
		// The newer 到账 comes first; with one header, the rows sit at adapter positions 1 and 2.
		assertEquals("[到账, 账单]", rows(list, R.id.icon_tv).toString());
		assertEquals(R.drawable.new_notice, icon(list, 1));
		assertEquals(R.drawable.read_notice, icon(list, 2));
		// Position 3, after both rows, is the footer that says all rows are loaded.
		assertEquals("已全部加载", ((TextView) ((ViewGroup) row(list, 3)).getChildAt(0)).getText().toString());
		row(list, 1).findViewById(R.id.tv_notice).performClick();
		Activity shown = AppDriver.next();
		assertTrue(shown instanceof NoticePushAnnounceActivity);
		// The screen shows the title, effectTime as month/day and hour:minute, and the content.
		assertTrue(AppDriver.texts(shown).contains("到账\n01/02   03:04\n转账已到账。"));
		// A long press on 账单 and confirming deletes it; idling then runs the update.
		row(list, 2).findViewById(R.id.tv_notice).performLongClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching to btn_notice and back to btn_push reloads the pushed list, which now holds
		// only 到账, marked read.
		notices.findViewById(R.id.btn_notice).performClick();
		notices.findViewById(R.id.btn_push).performClick();
		assertEquals("[到账]", rows(list, R.id.icon_tv).toString());
		assertEquals(R.drawable.read_notice, icon(list, 1));

		notices.findViewById(R.id.btn_notice).performClick();
		// indexOf counts rows without headers, so adding 1 turns it into an adapter position:
		// index 0 becomes position 1.
		int welcome = rows(list, R.id.icon_tv).indexOf("欢迎使用") + 1;
		row(list, welcome).findViewById(R.id.tv_notice).performClick();
		shown = AppDriver.next();
		assertTrue(shown instanceof NoticeAnnounceActivity);
		assertTrue(AppDriver.texts(shown).contains("欢迎使用移动支付。"));
		// Opening the welcome notice marks its row read.
		assertEquals(R.drawable.read_notice, icon(list, welcome));
	}
}
