/*
 * Exercises transfers to bank cards, credit card repayment, the ATM transfers, and the bank and
 * branch pickers. pickCard signs in a user, binds a card in server state, and opens the first
 * listed card's form. The card-payment test makes the reader present a wrong card first and
 * restores the default card in a finally block. Two tests swap the GetBankBranch handler in
 * PayServer's static handler map and put the original back in a finally block, so later tests get
 * normal replies.
 */
package com.vallanor.impay.transfer;

import static com.vallanor.impay.transfer.Screens.CARD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.BankBranchListActivity;
import com.vallanor.impay.ui.rongfutong.BankDetailActivity;
import com.vallanor.impay.ui.rongfutong.BankHeadListActivity;
import com.vallanor.impay.ui.rongfutong.LoanRepaymentActivity;
import com.vallanor.impay.ui.rongfutong.TransferListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import device.PresentedCard;
import server.PayServer;
import server.State;

/** Transfers to bank cards, card repayments, and the bank and branch lists of a new card. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	/** Opens the home item and picks the first of the bound cards it lists. */
	private static Activity pickCard(String phone, String bindType, String item) throws Exception {
		Activity home = Screens.home(phone);
		// The card is bound after sign-in but before the item opens, so the card list loaded by
		// the screen already contains it.
		Screens.card(phone, bindType);
		AdapterView<?> cards = (AdapterView<?>) Screens.open(home, item).findViewById(R.id.lv_bank);
		// The card list fills asynchronously; tapping before a row exists would find no child
		// view.
		AppDriver.waitFor(() -> cards.getChildCount() > 0);
		Screens.tap(cards, 0);
		return AppDriver.next();
	}

	@Test
	public void aTransferToABoundCardChecksTheAmountAndIsPaidByAKnownCard() throws Exception {
		// Bind type "02" yields the transfer form; "04" below yields the repayment form.
		Activity form = pickCard("13900008001", "02", "转账汇款");
		assertEquals("支付金额不能为空", Screens.click(form, R.id.btn_next));
		// Zero passes the empty check but fails the amount check.
		Screens.type(form, R.id.et_amount, "0");
		assertEquals("请输入正确的金额", Screens.click(form, R.id.btn_next));
		// 12.5 yuan is stored as 1250 fen, checked at the end of the test.
		Activity payment = Screens.pay(form, R.id.et_amount, "12.5");
		assertEquals("0002000003", Screens.order(payment).getMerchantId());
		assertEquals(CARD, Screens.order(payment).getOrderDesc());
		// The reader now presents a card other than the bound one, so this payment attempt ends in
		// an invalid-card dialog.
		PresentedCard.setCardNo("6222000011112222333");
		try {
			payment.findViewById(R.id.btn_pay).performClick();
			Screens.reader(AppDriver.next());
			AppDriver.waitFor(() -> Screens.message().contains("无效卡号"));
		} finally {
			// Restored in finally so the retry and later tests read the bound card even if the
			// wait times out.
			PresentedCard.setCardNo(CARD);
		}
		// Dismisses the error dialog before paying again.
		Screens.confirm();
		payment.findViewById(R.id.btn_pay).performClick();
		Activity swiper = AppDriver.next();
		Screens.reader(swiper);
		// Presses the positive button of the dialog shown after the successful read.
		Screens.confirm();
		// Robolectric does not deliver activity results by itself, so the reader screen's result
		// is passed on by hand.
		Screens.back(payment, swiper);
		assertEquals(128, shadowOf(payment).getResultCode());
		// The order id comes from the PayInfo in the reader screen's intent; state "1" and 1250
		// fen are stored for it in server state.
		State.Order paid = State.orders.get(Screens.order(swiper).getOrderId());
		assertEquals("1", paid.state);
		assertEquals(1250, paid.amount);
	}

	@Test
	public void aCardRepaymentHandsItsOrderOn() throws Exception {
		Activity form = pickCard("13900008002", "04", "信用卡还款");
		assertTrue(form instanceof LoanRepaymentActivity);
		PayInfo order = Screens.order(Screens.pay(form, R.id.et_amount, "300"));
		assertEquals("0002000004", order.getMerchantId());
		assertEquals(CARD, order.getOrderDesc());
	}

	@Test
	public void aFastTransferChecksTheCardNumberTwice() throws Exception {
		Activity form = Screens.open(Screens.home("13900008003"), "极速转账");
		assertEquals("收款银行卡号不能为空", Screens.click(form, R.id.btn_save));
		// Eight digits fail the card-number check.
		Screens.type(form, R.id.et_passenger_name, "62220202");
		assertEquals("银行卡号不正确", Screens.click(form, R.id.btn_save));
		Screens.type(form, R.id.et_passenger_name, CARD);
		// Appending a digit to the confirm field triggers the mismatch toast.
		Screens.type(form, R.id.et_bank_account_confirm, CARD + "0");
		assertEquals("两次输入的收款卡号不一致", Screens.click(form, R.id.btn_save));
		Screens.type(form, R.id.et_bank_account_confirm, CARD);
		// A valid, matching pair opens the amount form, which the next line takes as the form for
		// pay.
		Screens.click(form, R.id.btn_save);
		assertEquals(CARD, Screens.order(Screens.pay(AppDriver.next(), R.id.et_amount, "50")).getOrderDesc());
	}

	@Test
	public void theAtmTransferOfTheTransferListReadsTheCardNumber() throws Exception {
		Screens.home("13900008004");
		Activity list = AppDriver.start(new Intent(AppDriver.app(), TransferListActivity.class).putExtra("title", "转账"));
		Screens.tap((AdapterView<?>) list.findViewById(R.id.lvTransfer), 1);
		Activity atm = AppDriver.next();
		atm.findViewById(R.id.btn_gain_num).performClick();
		Activity swiper = AppDriver.next();
		Screens.reader(swiper);
		// The reader screen finishes after reading the card, so its result is ready to hand back.
		AppDriver.waitFor(() -> swiper.isFinishing());
		Screens.back(atm, swiper);
		// The ATM form fills its confirm field with the number read from the presented card.
		assertEquals(CARD, ((TextView) atm.findViewById(R.id.et_bank_account_confirm)).getText().toString());
	}

	@Test
	public void theThirdRowOfTheTransferListOpensTheSecondAtmTransfer() throws Exception {
		Screens.home("13900008007");
		Activity list = AppDriver.start(new Intent(AppDriver.app(), TransferListActivity.class).putExtra("title", "转账"));
		// Position 2 is the third row; the screen it opens receives "ATM2" as its ATM_TYPE extra.
		Screens.tap((AdapterView<?>) list.findViewById(R.id.lvTransfer), 2);
		assertEquals("ATM2", AppDriver.next().getIntent().getStringExtra("ATM_TYPE"));
	}

	@Test(expected = Resources.NotFoundException.class)
	public void aNewCardsFormCannotReadItsHiddenRegionList() throws Exception {
		Screens.home("13900008005");
		// Starting this form must throw Resources.NotFoundException for the test to pass.
		AppDriver.start(new Intent(AppDriver.app(), BankDetailActivity.class).putExtra("bindType", "02"));
	}

	@Test
	public void theBankAndBranchListsReturnThePickedEntry() throws Exception {
		Screens.home("13900008006");
		Activity heads = AppDriver.start(new Intent(AppDriver.app(), BankHeadListActivity.class));
		AdapterView<?> list = (AdapterView<?>) heads.findViewById(R.id.lvfac);
		// Waits for the six head banks; position 3 picks the fourth.
		AppDriver.waitFor(() -> list.getChildCount() == 6);
		Screens.tap(list, 3);
		// The picked bank returns in the result intent under "result" and is passed on as the
		// branch list's "bank" extra.
		BankInfo bank = (BankInfo) shadowOf(heads).getResultIntent().getSerializableExtra("result");
		Activity branches = AppDriver.start(new Intent(AppDriver.app(), BankBranchListActivity.class).putExtra("bank", bank));
		AdapterView<?> rows = (AdapterView<?>) branches.findViewById(R.id.lv_passenger);
		// The first page gives 11 adapter rows; next_page adds one, giving 12.
		AppDriver.waitFor(() -> rows.getAdapter().getCount() == 11);
		branches.findViewById(R.id.next_page).performClick();
		AppDriver.waitFor(() -> rows.getAdapter().getCount() == 12);
		Screens.type(branches, R.id.etKeyword, "第3支行");
		branches.findViewById(R.id.btnSearch).performClick();
		// The keyword search narrows the list to a single branch.
		AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1);
		Screens.tap(rows, 0);
		BankInfo branch = (BankInfo) shadowOf(branches).getResultIntent().getSerializableExtra("result");
		assertEquals("1050004 中国建设银行第3支行", branch.getBankId() + " " + branch.getBankName());
	}

	@Test
	public void aSearchAfterCancellingASlowFirstPageShowsTheSearchResult() throws Exception {
		Screens.home("13900008007");
		// The static handler map is read by reflection; the original handler is kept for
		// delegation and restoring.
		Map<String, PayServer.Handler> handlers = ReflectionHelpers.getStaticField(PayServer.class, "HANDLERS");
		PayServer.Handler branch = handlers.get("GetBankBranch");
		AtomicInteger served = new AtomicInteger();
		// Both pages come slowly, so the cancelled first one arrives while the search still runs.
		handlers.put("GetBankBranch", (request, reply) -> {
			// Each reply waits one second, then uses the original handler; served counts finished
			// replies.
			Thread.sleep(1000);
			branch.handle(request, reply);
			served.incrementAndGet();
		});
		try {
			BankInfo bank = new BankInfo();
			bank.setBankId("105");
			Activity branches = AppDriver.start(new Intent(AppDriver.app(), BankBranchListActivity.class).putExtra("bank", bank));
			// Cancelling the loading dialog abandons the first page while its request is still
			// pending.
			ShadowDialog.getLatestDialog().cancel();
			AppDriver.waitFor(() -> !((BaseActivity) branches).isRunning);
			Screens.type(branches, R.id.etKeyword, "第3支行");
			branches.findViewById(R.id.btnSearch).performClick();
			// Waiting for both replies lets the cancelled first page arrive late; row 0 must still
			// be the search result.
			AppDriver.waitFor(() -> served.get() == 2 && !((BaseActivity) branches).isRunning);
			AdapterView<?> rows = (AdapterView<?>) branches.findViewById(R.id.lv_passenger);
			Screens.tap(rows, 0);
			BankInfo picked = (BankInfo) shadowOf(branches).getResultIntent().getSerializableExtra("result");
			assertEquals("中国建设银行第3支行", picked.getBankName());
		} finally {
			handlers.put("GetBankBranch", branch);
		}
	}

	@Test
	public void theBranchListsNextPageRowPicksNothingAndANewSearchPagesAgain() throws Exception {
		Screens.home("13900008007");
		BankInfo bank = new BankInfo();
		bank.setBankId("105");
		// A bank with only an id is enough for the branch request.
		Activity branches = AppDriver.start(new Intent(AppDriver.app(), BankBranchListActivity.class).putExtra("bank", bank));
		AdapterView<?> rows = (AdapterView<?>) branches.findViewById(R.id.lv_passenger);
		AppDriver.waitFor(() -> rows.getAdapter().getCount() == 11);
		// Position 10 is the eleventh row; tapping it must leave the screen open.
		Screens.tap(rows, 10);
		assertFalse(branches.isFinishing());
		// A keyword search followed by an empty one must bring back the first page.
		for (String keyword : new String[] { "第3支行", "" }) {
			Screens.type(branches, R.id.etKeyword, keyword);
			branches.findViewById(R.id.btnSearch).performClick();
			AppDriver.waitFor(() -> !((BaseActivity) branches).isRunning);
		}
		// 11 rows again shows that the empty search restarted paging rather than keeping the
		// filtered or extended list.
		assertEquals(11, rows.getAdapter().getCount());
	}
}
