/*
 * Runs one card read on a Bluetooth WisePad reader and turns the result into a balance query, a
 * card-number lookup or a payment request. Pressing OK either opens the device-check screen or
 * posts a start message to the updateUI handler, which calls checkCard or getMagStripeCardNumber
 * on the shared static controller. MyWisePadControllerListener receives the reader's callbacks. It
 * stores the card data in payInfo with an "FA" prefix for EMV online data or an "FB" prefix for
 * magnetic-stripe data, then posts CONNECT_DEVICE_SUCCESS so that returnDataDeal builds the
 * request fields and calls startAction. handleResult and onActivityResult then answer the reader's
 * pending online step, print a receipt on M361 readers after hand signing, and set a result code
 * before finishing. The controller and its listener are recreated on every onResume, and
 * showLayoutSwipe switches among the start, swipe and balance panels.
 */
package com.vallanor.impay.blue;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bbpos.wisepad.WisePadController;
import com.bbpos.wisepad.WisePadController.BatteryStatus;
import com.bbpos.wisepad.WisePadController.CheckCardMode;
import com.bbpos.wisepad.WisePadController.CheckCardResult;
import com.bbpos.wisepad.WisePadController.CurrencyCharacter;
import com.bbpos.wisepad.WisePadController.DisplayText;
import com.bbpos.wisepad.WisePadController.EmvOption;
import com.bbpos.wisepad.WisePadController.Error;
import com.bbpos.wisepad.WisePadController.PhoneEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntrySource;
import com.bbpos.wisepad.WisePadController.PrintResult;
import com.bbpos.wisepad.WisePadController.StartEmvResult;
import com.bbpos.wisepad.WisePadController.TerminalSettingStatus;
import com.bbpos.wisepad.WisePadController.TransactionResult;
import com.bbpos.wisepad.WisePadController.TransactionType;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.DevPrintInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ebusiness.BusinessWebViewActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.oufeipay.OufeiOrderDetailActivity;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.HandSignActivity;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.MoiveActivity;
import com.vallanor.impay.ui.rongfutong.SelfCheckSwiperActivity;
import com.vallanor.impay.ui.rongfutong.SelfKsbCheckSwiperActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.view.GifView2;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.itron.android.ftf.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描蓝牙开始刷卡
 */
public class BlueSearchCheckAcivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plays the swiper animation set up in initGifView; the field has the same name as its type,
     * which is why the cast spells out the type.
     */
    private GifView2 GifView2;
    /**
     * 余额显示
     */
    private LinearLayout llBankcard;
    /**
     * 开始刷卡
     */
    private LinearLayout line_start;
    /**
     * The only view whose click this activity registers; onClick decides between opening the
     * device-check screen and starting a read.
     */
    private Button btn_ok;
    /**
     * 刷卡界面
     */
    private RelativeLayout rel_swiper;
    /**
     * Intent extra key that returnDataDeal sets to true when it opens HandSignActivity, so the
     * signing screen knows it was reached from a reader payment.
     */
    public static final String FROM_M360 = "from_m360";
    /**
     * 余额条显示条
     */
    private TextView tv_bankcard_balance;
    /**
     * 卡号
     */
    private TextView tv_bankcard_id;
    /**
     * Static, so the listener, the handler and other screens all reach the same controller; each
     * onResume replaces it with the instance getInstance returns for the new listener.
     */
    public static WisePadController wisePadController;
    /**
     * A new listener is built on every onResume and passed to getInstance, so reader callbacks
     * arrive at the listener created for the current resume.
     */
    private MyWisePadControllerListener listener;
    /**
     * The CONNECT_ codes are matched against msg.what in updateUI together with the MSG_ codes
     * below. All the values differ (0, 1, 3 to 9 here; 777, 778, 888, 1001 to 1003 and 1200
     * below), and any new code must stay distinct or two branches would collide. They are mutable
     * ints, so the handler tests them with an if-else chain instead of a switch.
     */
    private int CONNECT_SUCCESS = 0;
    private int CONNECT_FAILE = 1;
    private int CONNECT_DEVICE_TIMEOUT = 3;
    private int CONNECT_DEVICE_WAIT = 4;
    private int CONNECT_DEVICE_SUCCESS = 7;
    private int CONNECT_START = 5;
    private int CONNECT_PROMPT = 6;
    private int CONNECT_QUERY = 8;
    private int CONNECT_SET_AMOUNT = 9;


    /**
     * Created in onCreate so it is never null, then replaced by every showConnectMsg call and
     * closed by disMissDilog; only the most recent dialog is tracked.
     */
    private ProgressDialog dialogShow;
    /**
     * Holds the dialog last built by startShuaka, so a second reader error does not stack another
     * dialog and onWaitingForCard can close it once the reader is ready again.
     */
    private AlertDialog errDialog;
    private TextView tv_bule2;

    /**
     * Handler codes posted from onClick and from listener callbacks; updateUI.handleMessage
     * compares msg.what with each of them.
     */
    private final int MSG_START_SWIPE = 1200;
    private final int MSG_GET_CARD_FINAL_DATA = 1001;
    private final int MSG_SHOW_DIALOG = 1002;
    private final int MSG_SHOW_ERROR_DIALOG = 1003;
    private final int MSG_SHOW_BALANCE = 888;
    private final int MSG_QUERY_CARDNUM = 777;
    private final int MSG_GET_CARDNUM = 778;

    /**
     * Receipt pages for the printer. onRequestPrintData indexes into this list with the page
     * number the device asks for, so it must be filled before startPrinting is called.
     */
    private ArrayList<byte[]> receipts;

    private boolean isPrintable = false;
    private boolean isBule4;
    /**
     * Masked card number from the latest read, filled by onRequestOnlineProcess or by the MCR
     * branch of onReturnCheckCardResult; handleResult shows it in the balance panel.
     */
    private String maskedPAN = "";

    /**
     * Built once in onCreate from the incoming payInfo and sent as "blesstype" for one merchant in
     * returnDataDeal; it keeps the card number from before the swipe overwrites payInfo's card
     * number.
     */
    private String temp = null;
    /**
     * Raw JSON receipt text returned by the hand-signing screen; parsePrintInfo turns it into
     * info.
     */
    private String printInfo = null;
    /**
     * Parsed receipt fields. They stay null until a hand-sign result carries print data, and
     * onReturnTransactionResult prints only when this and handsignBmp are both set.
     */
    private DevPrintInfo info = null;

    /**
     * Signature image decoded from the hand-sign result, used on the printed receipt and recycled
     * in onDestroy.
     */
    private Bitmap handsignBmp = null;
    /**
     * Set from the hand-sign result in onActivityResult; on an APPROVED transaction,
     * onReturnTransactionResult acts only when this is true.
     */
    boolean from_handsign = false;

    /**
     * Optional order text from the launching intent. It stays null when the extra is absent and is
     * sent as "blesstype" for two merchant IDs in returnDataDeal.
     */
    private String publicPayOrderInfo = null;

    /**
     * Loads the swiper animation into the layout's gif view and starts it playing.
     */
    private void initGifView() {
        GifView2 = (GifView2) findViewById(R.id.gifView);
        // A background resource of 0 removes any background, so only the movie is drawn.
        GifView2.setBackgroundResource(0);
        GifView2.setMovieResource(R.drawable.m360swiper);
        GifView2.setPaused(false);


    }

    /**
     * The base class reports errors through this callback; handleErrorMsg shows them, and its OK
     * button answers a pending EMV online step before closing the screen.
     */
    @Override
    public void onError(String errorCode, String errorMsg) {
        handleErrorMsg(errorMsg);
    }

    /**
     * @Description: (控制显示uilayout界面)
     * @param: (int layoutType)
     * @return: void
     * @throws
     */
    private void showLayoutSwipe(int layoutType) {
        // Exactly one of the three panels is visible after each call: 0 shows the start panel, 1
        // the swipe panel and 2 the balance panel. Any other value leaves the visibility
        // unchanged.
        switch (layoutType) {
            case 0:
                // 开始扫描
                line_start.setVisibility(View.VISIBLE);
                rel_swiper.setVisibility(View.GONE);
                llBankcard.setVisibility(View.GONE);

                break;
            case 1:
                line_start.setVisibility(View.GONE);
                rel_swiper.setVisibility(View.VISIBLE);
                llBankcard.setVisibility(View.GONE);
                break;
            // 单独显示余额
            case 2:
                line_start.setVisibility(View.GONE);
                rel_swiper.setVisibility(View.GONE);
                llBankcard.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds the screen from the "payInfo" extra, which must be present because its fields are
     * read at once, then wires the OK button and normalises the action through payInfoAdd.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blue_device_list);


        initGifView();

        // payInfo is a field of the base class; the rest of this activity reads and rewrites the
        // same object.
        payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");

        // Joins three payInfo values with "#"; for example, subclass "3", card id "12" and card
        // number "X" give "3#12#X".
        temp = payInfo.getSubClassId() + "#" + payInfo.getCardId() + "#" + payInfo.getCardNum();

        // getStringExtra returns null for a missing key, so publicPayOrderInfo ends up null either
        // way when the caller omits the order text.
        try {
            publicPayOrderInfo = getIntent().getStringExtra("public_pay_order_info");
        } catch (Exception e) {
            publicPayOrderInfo = null;
        }


        initNetwork();
        llBankcard = (LinearLayout) findViewById(R.id.llBankcard);
        line_start = (LinearLayout) findViewById(R.id.line_start);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        rel_swiper = (RelativeLayout) findViewById(R.id.rel_swiper);

        // An initial dialog object ensures the null checks in showConnectMsg and disMissDilog pass
        // before any progress message has been shown.
        dialogShow = new ProgressDialog(this);

        tv_bankcard_balance = ((TextView) findViewById(R.id.tv_bankcard_balance));
        tv_bankcard_id = ((TextView) findViewById(R.id.tv_bankcard_id));

        btn_ok.setOnClickListener(this);
        // Runs before any click, so onClick and the listener always see one of the three action
        // names that payInfoAdd leaves behind.
        payInfoAdd();


    }

    /**
     * Prints a one-page receipt built from info and the signature. startPrinting is told the page
     * count with 60 as its second argument. The device then calls onRequestPrintData for each page
     * and onWaitingReprintOrPrintNext when it is done, which ends this screen with result 128.
     */
    private void m361StartPrint() {

        receipts = new ArrayList<byte[]>();
        receipts.add(ReceiptUtility.genReceipt222(this, info, handsignBmp));

        // receipts.size() is 1 here, so the device should request only index 0.
        wisePadController.startPrinting(receipts.size(), 60);

        showConnectMsg("正在打印小票,请稍后...");
    }

    /**
     * Writes mBitmap at quality 100 to a file under /sdcard named from bitName. A failed
     * createNewFile is ignored because FileOutputStream creates the file itself; only a failed
     * open returns early, and flush or close errors are just logged.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) {
        File f = new File("/sdcard/" + bitName + ".jpg");
        try {
            f.createNewFile();

        } catch (IOException e) {

        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // compress writes through the open stream; the stream is closed afterwards whether or not
        // flush succeeds.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the screens this activity opens for a result. Code 151 means signing finished, 152
     * means it failed, 128 is passed on to the caller and 132 closes quietly. super is called last
     * on every path, including those that have already called finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After signing, an M361 reader decodes the receipt text and signature but prints
        // immediately only for magnetic-stripe ("FB") cards; EMV ("FA") cards print later, when
        // onReturnTransactionResult reports APPROVED. Other readers finish at once with 128 for
        // "FB" cards.
        if (resultCode == 151) {

            if (data != null) {
                // The flag is stored in the field as well, because the later APPROVED callback
                // checks it again.
                from_handsign = data.getBooleanExtra("from_handsign", false);
                if (from_handsign) {

                    //m361swiper  打印小票
                    if (SelfCheckSwiperActivity.isM361 | SelfKsbCheckSwiperActivity.isM361) {

                        printInfo = data.getStringExtra("dev_print_info");
                        info = parsePrintInfo(printInfo);
                        byte[] bis = data.getByteArrayExtra("handsign_bitmap");
                        // decodeByteArray needs a non-null array, so a 151 result with
                        // from_handsign set must also carry the "handsign_bitmap" extra.
                        handsignBmp = BitmapFactory.decodeByteArray(bis, 0, bis.length);

                        // Magnetic-stripe data has no further reader step, so printing can start
                        // as soon as the signature is in.
                        if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FB")) {
                            m361StartPrint();
                        }

                    } else {

                        //FB 结束界面
                        if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FB")) {

                            setResult(128);
                            finish();
                            return;
                        }
                    }
                }
            }
            // An "FA" card means the reader is still waiting in online processing; sending this
            // fixed response lets it continue to onReturnTransactionResult.
            if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
                wisePadController.sendOnlineProcessResult("8A023030");
            }
        } else if (resultCode == 152) {
            // On failure, an EMV reader is answered with null instead of the fixed string, then
            // the screen closes without setting a result.
            printLogWithArrows("enter " + "RESULT_BACK_M360_FAILED" + "!", "");

            if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
                wisePadController.sendOnlineProcessResult(null);
            }

            finish();
        } else if (resultCode == 128) {

            // Forwards 128 unchanged, so the caller sees the same code the inner screen returned.
            setResult(128);
            finish();
        } else if (resultCode == 132) {
            // 132 closes this screen without setting a result of its own.
            finish();
        }
        // Any other result code, such as the return from the LoginActivity opened in
        // showOtherPayFaile, only reaches super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null for null or empty text. When the JSON is bad or a key is missing, it returns a
     * partly filled object: for example, text lacking "type" still sets title, psamNo and cardNo,
     * while type and the fields read after it stay unset.
     */
    private DevPrintInfo parsePrintInfo(String info) {

        DevPrintInfo result = null;

        // isEmpty covers both null and "" before JSONObject parses the text.
        if (!TextUtils.isEmpty(info)) {
            result = new DevPrintInfo();

            try {
                JSONObject json = new JSONObject(info);

                result.setTitle(json.getString("title"));
                result.setPsamNo(json.getString("psamNo"));
                result.setCardNo(json.getString("cardNo"));
                result.setType(json.getString("type"));
                result.setTransLogo(json.getString("transLogo"));
                result.setDate(json.getString("date"));
                result.setAmount(json.getString("amount"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return result;
    }


    /**
     * Sets the pay tool to "01" and reduces the action to one of three values: "BankCardNum" and
     * "BankCardBalance" are kept and anything else becomes "JFPalCardPay". The title is set to
     * match. getDoAction must not be null here.
     */
    private void payInfoAdd() {
        payInfo.setPayTool("01");

        if (payInfo.getDoAction().equals("BankCardNum")) {
            initTitle("查询卡号");

        } else if (payInfo.getDoAction().equals("BankCardBalance")) {
            payInfo.setDoAction("BankCardBalance");
            initTitle(R.string.title_query_balance);
        } else {
            // Every other incoming action is treated as a card payment from here on, which
            // returnDataDeal and handleResult rely on.
            payInfo.setDoAction("JFPalCardPay");
            initTitle(R.string.title_pay_by_bank_card);
        }
    }

    /**
     * The controller is fetched again with a fresh listener on every resume, so callbacks after
     * returning from another screen go to this activity's listener.
     */
    @Override
    protected void onResume() {
        listener = new MyWisePadControllerListener();
        wisePadController = WisePadController.getInstance(this.getApplicationContext(), listener);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Closes the progress dialog when the screen leaves the foreground; disMissDilog skips
        // this once the activity is finishing.
        disMissDilog();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The signature bitmap is recycled only if it exists and has not already been recycled,
        // then the reference is cleared.
        if (handsignBmp != null && !handsignBmp.isRecycled()) {
            handsignBmp.recycle();
        }
        handsignBmp = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the static connection flags that the listener's onConnected and onDisconnected
     * maintain.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:

                // When no M360 or M361 reader is connected, the device-check screen opens on top
                // of this one, and the user must press OK again after returning.
                if (!SelfCheckSwiperActivity.isM360Connected && !SelfCheckSwiperActivity.isM361Connected) {
                    startActivity(new Intent(BlueSearchCheckAcivity.this, SelfCheckSwiperActivity.class));
                } else {
                    showLayoutSwipe(1);

                    // A card-number lookup starts with getMagStripeCardNumber; every other action
                    // starts with checkCard through MSG_START_SWIPE.
                    if (payInfo.getDoAction().equals("BankCardNum")) {
                        updateUI.sendEmptyMessage(MSG_QUERY_CARDNUM);
                    } else {
                        updateUI.sendEmptyMessage(MSG_START_SWIPE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a new indeterminate, cancelable progress dialog with msg and keeps it in dialogShow;
     * nothing is shown once the activity is finishing. Cancelling only closes the dialog.
     */
    private void showConnectMsg(String msg) {
        if (!BlueSearchCheckAcivity.this.isFinishing()) {

            if (dialogShow != null && dialogShow.isShowing() == false) {
                dialogShow = ProgressDialog.show(BlueSearchCheckAcivity.this, null, msg, true, true,
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
            } else {
                dialogShow = ProgressDialog.show(BlueSearchCheckAcivity.this, null, msg, true, true,
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
            }
        }

    }

    /**
     * Closes the current progress dialog if it is showing and the activity is not finishing.
     */
    private void disMissDilog() {

        if (!isFinishing()) {
            if (dialogShow != null && dialogShow.isShowing()) {
                dialogShow.dismiss();
            }
        }

    }

    /**
     * @Description: (刷卡数据返回后按交易类型提交)
     * @return: void
     * @throws
     */
    private void returnDataDeal() {

        // The order id is copied into the card id before any branch, so every request below
        // carries the same identifier in both fields.
        payInfo.setCardId(payInfo.getOrderId());

        // The branch order matters. Balance is tested first, then product "0000000005", then the
        // merchants that sign, then the two blesstype cases, then the general payment. For
        // example, merchant "0004000007" goes to signing only when the action is "JFPalCardPay";
        // for any other action it falls through to the general payment.
        if (payInfo.getDoAction().equals("BankCardBalance")) {
            LogUtil.printInfo("支付" + "BankCardBalance");
            payInfo.setDoAction("BankCardBalance");
            AddHashMap("mobileNo", payInfo.getPhoneNum());
            AddHashMap("cardInfo", payInfo.getCardNum());
            AddHashMap("cardPassword", payInfo.getCardPwd());
            AddHashMap("orderId", payInfo.getOrderId());
            startAction(BlueSearchCheckAcivity.this.getResources().getString(R.string.msg_wait_to_query_balance), false);
        } // 需要手写签名
        else if (payInfo.getProductId().equals("0000000005")) {

            // Signing goes through request code 0; the outcome returns via onActivityResult as
            // 151, 152, 128 or 132.
            Intent it = new Intent(BlueSearchCheckAcivity.this, HandSignActivity.class);
            it.putExtra(FROM_M360, true);
            it.putExtra("payInfo", payInfo);
            startActivityForResult(it, 0);
        } // 需要手写签名的商户
        else if (payInfo.getMerchantId().equals("0002000002") | payInfo.getMerchantId().equals("0003000015") | payInfo.getMerchantId().equals("0014000004") | payInfo.getMerchantId().equals("0002000006")
                ||(payInfo.getMerchantId().equals("0004000007")&&"JFPalCardPay".equals( payInfo.getDoAction()))) {
            // The four merchant IDs are joined with non-short-circuit |, so every equals call
            // runs, and getMerchantId must not be null.
            Intent it = new Intent(BlueSearchCheckAcivity.this, HandSignActivity.class);
            it.putExtra(FROM_M360, true);
            it.putExtra("payInfo", payInfo);
            startActivityForResult(it, 0);


        }
        else if (payInfo.getMerchantId().equals("0012000001")) {
            // The fields are queued with AddHashMap and then sent by startAction; the base class
            // answers through handleResult.
            payInfo.setDoAction("JFPalCardPay");
            AddHashMap("blesstype", temp);
            AddHashMap("mobileNo", payInfo.getPhoneNum());
            AddHashMap("cardInfo", payInfo.getCardNum());
            AddHashMap("cardPassword", payInfo.getCardPwd());
            AddHashMap("merchantId", payInfo.getMerchantId());
            AddHashMap("productId", payInfo.getProductId());
            AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
            AddHashMap("orderId", payInfo.getOrderId());
            LogUtil.printInfo("************************************************************");
            startAction(BlueSearchCheckAcivity.this.getResources().getString(R.string.msg_wait_to_pay), false);


        }

        else if (payInfo.getMerchantId().equals("0004000000") | payInfo.getMerchantId().equals("0012000002")) {
            // publicPayOrderInfo may be null when the launching screen did not send it; it is
            // passed to AddHashMap as it is.
            payInfo.setDoAction("JFPalCardPay");
            AddHashMap("blesstype", publicPayOrderInfo);
            AddHashMap("mobileNo", payInfo.getPhoneNum());
            AddHashMap("cardInfo", payInfo.getCardNum());
            AddHashMap("cardPassword", payInfo.getCardPwd());
            AddHashMap("merchantId", payInfo.getMerchantId());
            AddHashMap("productId", payInfo.getProductId());
            AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
            AddHashMap("orderId", payInfo.getOrderId());
            startAction(BlueSearchCheckAcivity.this.getResources().getString(R.string.msg_wait_to_pay), false);


        }
        // 一般支付
        else {
            // The general payment uses the same fields as the merchant-specific branches, without
            // "blesstype".
            payInfo.setDoAction("JFPalCardPay");
            AddHashMap("mobileNo", payInfo.getPhoneNum());
            AddHashMap("cardInfo", payInfo.getCardNum());
            AddHashMap("cardPassword", payInfo.getCardPwd());
            AddHashMap("merchantId", payInfo.getMerchantId());
            AddHashMap("productId", payInfo.getProductId());
            // The amount goes through MoneyEncoder.encodeToPost instead of being sent as the
            // displayed text.
            AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
            AddHashMap("orderId", payInfo.getOrderId());
            startAction(BlueSearchCheckAcivity.this.getResources().getString(R.string.msg_wait_to_pay), false);
        }

    }

    /**
     * Called after startAction gets a reply. A balance query shows the balance panel; the payment
     * branch applies only to merchant "0002000002"; every other reply shows the success dialog.
     * mEXMLData, strException and mSettings come from the base class.
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        if (payInfo.getDoAction().equals("BankCardBalance")) {
            bankCardMoney();

            // Only swiper modes 3006 and 3011 with an "FA" card answer the reader's online step
            // here; other modes leave it alone.
            int mode = mSettings.getInt("swiper_mode", 0);

            if (mode == 3006 || mode == 3011) {
                if (wisePadController != null) {
                    if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
                        wisePadController.sendOnlineProcessResult("8A023030");
                    }
                }
            }

            tv_bankcard_id.setText(MessageFormat.format(getResources().getString(R.string.text_param1), maskedPAN));
            tv_bankcard_balance.setText(MessageFormat.format(getResources().getString(R.string.text_param1), MoneyEncoder.decodeFormat(xmlData.getBalanceValue())));

        } else if (payInfo.getDoAction().equals("JFPalCardPay") && payInfo.getMerchantId().equals("0002000002")) {

            // An empty strException together with a parsed reply is the only path that inspects
            // result codes; otherwise strException is shown as a toast.
            if (mEXMLData != null && strException.equals("")) {
                if (mEXMLData.getResultValue() == null) {
                    int mode = mSettings.getInt("swiper_mode", 0);
                    if (mode == 3006 || mode == 3011) {
                        if (wisePadController != null) {
                            if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
                                wisePadController.sendOnlineProcessResult(null);
                            }
                        }
                    }

                    showToast(getResources().getString(R.string.msg_error_net_no_response));

                } else if (mEXMLData.getResultValue().equals("0000")) {
                    // "0000" shows the success dialog, which answers the reader and finishes with
                    // 129.
                    showOtherPaySuccess(xmlData);

                } else if (mEXMLData.getResultValue().equals("0002") || mEXMLData.getResultValue().equals("0001")) {
                    // "0001" and "0002" lead to the login screen through showOtherPayFaile.
                    showOtherPayFaile(xmlData);
                } else {
                    // Any other code answers the reader with null and shows the server message
                    // after the generic error text.
                    int mode = mSettings.getInt("swiper_mode", 0);
                    if (mode == 3006 || mode == 3011) {
                        if (wisePadController != null) {
                            if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
                                wisePadController.sendOnlineProcessResult(null);
                            }
                        }
                    }
                    showToast(getResources().getString(R.string.msg_error) + mEXMLData.getResultMessage());
                }
                mEXMLData.cleanValue();
            } else {
                showToast(strException);
            }
        } else {
            showOtherPaySuccess(xmlData);
        }
    }

    /**
     * Shows the authorisation-expired message; OK opens LoginActivity for a result and leaves this
     * screen open.
     */
    private void showOtherPayFaile(EpaymentXMLData xmlData) {
        if (!BlueSearchCheckAcivity.this.isFinishing()) {
            new AlertDialog.Builder(BlueSearchCheckAcivity.this).setTitle(R.string.hint_info)
                    .setIcon(R.drawable.icon_failed).setMessage(R.string.hint_auth_is_expire)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Request code 0 is shared with the hand-signing screen, so
                            // onActivityResult tells them apart only by result code.
                            Intent it = new Intent(BlueSearchCheckAcivity.this, LoginActivity.class);
                            startActivityForResult(it, 0);
                        }
                    }).show();
        }
    }

    /**
     * Shows the server message. OK answers an EMV reader in modes 3006 and 3011, sets result 129,
     * calls moiveOrEshop and then finishes.
     */
    private void showOtherPaySuccess(final EpaymentXMLData xmlData) {
        if (!BlueSearchCheckAcivity.this.isFinishing()) {
            new AlertDialog.Builder(BlueSearchCheckAcivity.this).setTitle(R.string.hint_info)
                    .setIcon(R.drawable.icon_success).setMessage(xmlData.getResultMessage())
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The swiper mode is read when the button is pressed, not when the
                            // dialog is built.
                            int mode = mSettings.getInt("swiper_mode", 0);

                            if (mode == 3006 || mode == 3011) {
                                if (wisePadController != null) {

                                    if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
                                        wisePadController.sendOnlineProcessResult("8A023030");
                                    }

                                }
                            }
                            // The result is set before moiveOrEshop and finish, so the caller
                            // receives 129 even if the follow-up opens another screen.
                            setResult(129);
                            moiveOrEshop(xmlData);
                            finish();
                        }
                    }).show();
        }
        if (isPrintable) {
            if (!StringUtils.isBlank(mEXMLData.getPrintInfo())) {
            }
        }
    }

    /**
     * Switches to the swipe panel; both startEmvCheck and the CONNECT_DEVICE_WAIT message use it.
     */
    private void waitView() {
        showLayoutSwipe(1);
    }

    private void connectView() {

    }

    private void startView() {

    }

    /**
     * Shows only the balance panel, which handleResult fills with the masked card number and the
     * balance.
     */
    private void bankCardMoney() {
        showLayoutSwipe(2);
    }

    /**
     * @Description: (支付成功后按商户返回结果)
     * @return: void
     * @throws
     */
    private void moiveOrEshop(EpaymentXMLData xmlData) {
        // 电影
        if (payInfo.getMerchantId().equals("0005000001")) {

            // Sends the reply's print info to the movie screen through its static handler, which
            // must already be set when this runs.
            Message msg = MoiveActivity.handler.obtainMessage();

            msg.obj = xmlData.getPrintInfo();
            MoiveActivity.handler.sendMessage(msg);
        } else if (payInfo.getMerchantId().equals("0008000001")) {

        }
        // 查询欧飞的订单详情
        else if (payInfo.getMerchantId().equals("0012000001")) {
            // The action is changed before opening the order-detail screen, so payInfo no longer
            // reads as a card payment afterwards.
            payInfo.setDoAction("OFKMOrderDetailInfo");
            String printInfo = xmlData.getPrintInfo();
            Intent intent = new Intent(this, OufeiOrderDetailActivity.class);
            intent.putExtra("printInfo", printInfo);
            startActivity(intent);
        }


        else if (payInfo.getMerchantId().equals("0014000007")) {

            // Passes the order description as "parorderId" and the transaction amount to the web
            // view screen's static handler.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("parorderId", payInfo.getOrderDesc());
            bundle.putString("amount", payInfo.getTransactAmount());
            msg.setData(bundle);
            BusinessWebViewActivity.handler.sendMessage(msg);
        }

    }

    /**
     * Stops a running Bluetooth scan on the shared controller.
     */
    public void stopScanBTv() {
        wisePadController.stopScan();
    }

    /**
     * Receives every reader callback. The callbacks this flow uses update payInfo and the static
     * connection flags, or post to updateUI; the rest are empty.
     */
    class MyWisePadControllerListener implements WisePadController.WisePadControllerListener {

        @Override
        public void onAudioDeviceNotFound() {

        }

        @Override
        public void onDevicePlugged() {
        }

        @Override
        public void onDeviceUnplugged() {
        }

        /**
         * The static connection flags are set only for the device type chosen on the device-check
         * screen, and onClick reads them to decide whether a read can start.
         */
        @Override
        public void onConnected(BluetoothDevice device) {
            if (Constants.APPUSER.equals("ksb")) {
                MyMposEmvswipeLister.isConntectedBlue = true;
            }
            if (SelfCheckSwiperActivity.checkedDevType != null) {
                if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M360)) {
                    SelfCheckSwiperActivity.isM360Connected = true;
                } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M361)) {
                    SelfCheckSwiperActivity.isM361Connected = true;
                }
            }
        }

        /**
         * Clears the same flags on disconnect, so the next OK press sends the user back to the
         * device-check screen.
         */
        @Override
        public void onDisconnected() {
            if (Constants.APPUSER.equals("ksb")) {
                MyMposEmvswipeLister.isConntectedBlue = false;
            }
            if (SelfCheckSwiperActivity.checkedDevType != null) {
                if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M360)) {
                    SelfCheckSwiperActivity.isM360Connected = false;
                } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M361)) {
                    SelfCheckSwiperActivity.isM361Connected = false;
                }
            }
        }

        /**
         * The first application on the card is always chosen, without asking the user.
         */
        @Override
        public void onRequestSelectApplication(ArrayList<String> applications) {
            wisePadController.selectApplication(0);
        }

        /**
         * Most errors show startShuaka, whose OK returns to the start panel. CMD_NOT_AVAILABLE,
         * COMM_LINK_UNINITIALIZED and BTV2_ALREADY_STARTED are ignored, and the two Bluetooth 4
         * status errors show only a toast.
         */
        @Override
        public void onError(Error errorState, String errorMessage) {
            if (errorState == Error.CMD_NOT_AVAILABLE) {

            } else if (errorState == Error.TIMEOUT) {
                startShuaka(getString(R.string.device_no_response));

            } else if (errorState == Error.DEVICE_RESET) {
                startShuaka(getString(R.string.device_reset));

            } else if (errorState == Error.UNKNOWN) {
                startShuaka(getString(R.string.unknown_error));

            } else if (errorState == Error.DEVICE_BUSY) {
                startShuaka(getString(R.string.device_busy));

            } else if (errorState == Error.INPUT_OUT_OF_RANGE) {
                startShuaka(getString(R.string.out_of_range));

            } else if (errorState == Error.INPUT_INVALID_FORMAT) {
                startShuaka(getString(R.string.invalid_format));

            } else if (errorState == Error.INPUT_ZERO_VALUES) {
                startShuaka(getString(R.string.zero_values));

            } else if (errorState == Error.INPUT_INVALID) {
                startShuaka(getString(R.string.input_invalid));

            } else if (errorState == Error.CASHBACK_NOT_SUPPORTED) {
                startShuaka(getString(R.string.cashback_not_supported));

            } else if (errorState == Error.CRC_ERROR) {
                startShuaka(getString(R.string.crc_error));

            } else if (errorState == Error.COMM_ERROR) {
                startShuaka(getString(R.string.comm_error));

            } else if (errorState == Error.FAIL_TO_START_BTV2) {
                startShuaka(getString(R.string.fail_to_start_bluetooth_v2));

            } else if (errorState == Error.FAIL_TO_START_BTV4) {
                startShuaka(getString(R.string.fail_to_start_bluetooth_v4));

            } else if (errorState == Error.FAIL_TO_START_AUDIO) {
                startShuaka(getString(R.string.fail_to_start_audio));

            } else if (errorState == Error.INVALID_FUNCTION_IN_CURRENT_MODE) {
                startShuaka(getString(R.string.invalid_function));

            } else if (errorState == Error.COMM_LINK_UNINITIALIZED) {

            } else if (errorState == Error.BTV2_ALREADY_STARTED) {

            } else if (errorState == Error.BTV4_ALREADY_STARTED) {
                // A toast is enough here, because the reader stays usable and no read needs to
                // restart.
                showToastInfo(BlueSearchCheckAcivity.this, getString(R.string.bluetooth_4_already_started), 0);
            } else if (errorState == Error.BTV4_NOT_SUPPORTED) {
                showToastInfo(BlueSearchCheckAcivity.this, getString(R.string.bluetooth_4_not_supported), 0);
            }
        }

        /**
         * The terminal time is sent as twelve digits: two each for year, month, day, hour, minute
         * and second.
         */
        @Override
        public void onRequestTerminalTime() {
            String terminalTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            wisePadController.sendTerminalTime(terminalTime);
        }

        @Override
        public void onRequestDisplayText(DisplayText displayText) {
        }

        @Override
        public void onRequestClearDisplay() {
        }

        /**
         * The final EMV outcome. APPROVED after hand signing either prints on an M361 reader or
         * finishes with 128; APPROVED without signing does nothing. TERMINATED, DECLINED and
         * CANCEL show a dialog whose OK closes the screen.
         */
        @Override
        public void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> decodeData) {
            String other = "";
            if (transactionResult == TransactionResult.APPROVED) {
                // The signature and receipt data must already have come back from onActivityResult
                // for the M361 branch to print; otherwise the else branch ends the screen.
                if (from_handsign) {
                    //m361swiper进行打印操作
                    if ((SelfCheckSwiperActivity.isM361 | SelfKsbCheckSwiperActivity.isM361) && info != null && handsignBmp != null) {
                        m361StartPrint();
                    }
                    //其他的手写板执行
                    else {
                        setResult(128);
                        finish();
                    }

                }
            } else if (transactionResult == TransactionResult.TERMINATED) {
                other = getString(R.string.transaction_terminated);
            } else if (transactionResult == TransactionResult.DECLINED) {
                other = getString(R.string.transaction_declined);
            } else if (transactionResult == TransactionResult.CANCEL) {
                other = getString(R.string.transaction_cancel);
            }
            // other stays "" for APPROVED and for any unlisted result, so no dialog is shown in
            // those cases.
            if (!other.equals("")) {
                errShuaka(other);
            }
        }

        @Override
        public void onPrintDataCancelled() {
        }

        @Override
        public void onPrintDataEnd() {

        }

        /**
         * The device names the page it wants; with the single page m361StartPrint adds, only index
         * 0 is valid.
         */
        @Override
        public void onRequestPrintData(int index, boolean isReprint) {

            wisePadController.sendPrintData(receipts.get(index));
        }

        /**
         * Reached once printing is done: the progress dialog closes and the screen ends with 128.
         */
        @Override
        public void onWaitingReprintOrPrintNext() {
            disMissDilog();
            BlueSearchCheckAcivity.this.setResult(128);
            finish();
        }

        /**
         * Final confirmation is always accepted.
         */
        @Override
        public void onRequestFinalConfirm() {
            wisePadController.sendFinalConfirmResult(true);
        }

        /**
         * Decodes the EMV data, keeps "finalMessage" and "maskedPAN", and stores the card data
         * with an "FA" prefix; for example, finalMessage "ABC" gives card number "FAABC".
         * CONNECT_DEVICE_SUCCESS then makes updateUI run returnDataDeal. An empty finalMessage
         * shows an error dialog that closes the screen.
         */
        @Override
        public void onRequestOnlineProcess(String tlv) {

            String finalMessage = "";
            Hashtable<String, String> decodeData = WisePadController.decodeTlv(tlv);
            Object[] keys = decodeData.keySet().toArray();
            // Keys in the table are unique, so sorting changes only the loop order, not which
            // values are kept.
            Arrays.sort(keys); // sort the key in the hash table
            for (Object key : keys) {
                String value = decodeData.get(key);
                if (key.equals("finalMessage")) {
                    finalMessage = value;
                } else if (key.equals("maskedPAN")) {

                    maskedPAN = value;

                }
            }
            // A missing "finalMessage" key leaves the default "", which is treated as invalid
            // data.
            if (!finalMessage.equals("")) {
                payInfo.setCardNum("FA" + finalMessage);
                updateUI.sendMessage(updateUI.obtainMessage(CONNECT_DEVICE_SUCCESS, "处理完成..."));

            } else {
                errShuaka("数据不合法");
            }
        }

        /**
         * Balance queries and card-number lookups send amount "0" as an INQUIRY; payments send the
         * displayed amount, with "￥" and commas removed, as GOODS. The same "156" and YUAN
         * arguments are used in both cases.
         */
        @Override
        public void onRequestSetAmount() {

            if (payInfo.getDoAction().equals("BankCardBalance")
                    || payInfo.getDoAction().equals("BankCardNum")) {
                wisePadController.setAmount("0", "", "156", TransactionType.INQUIRY,
                        new CurrencyCharacter[]{CurrencyCharacter.YUAN});
            } else {

                // deleMoneySymbol needs a non-null amount; for example, "￥1,200.00" is sent as
                // "1200.00".
                wisePadController.setAmount(deleMoneySymbol(payInfo.getTransactAmount()), "", "156", TransactionType.GOODS,
                        new CurrencyCharacter[]{CurrencyCharacter.YUAN});
            }

        }

        @Override
        public void onReturnTransactionResult(TransactionResult transactionResult) {

        }

        @Override
        public void onRequestCheckServerConnectivity() {

        }

        @Override
        public void onRequestReferProcess(String pan) {

        }

        @Override
        public void onRequestVerifyID(String tlv) {

        }

        @Override
        public void onRequestAdviceProcess(String tlv) {

        }

        /**
         * Both outcomes show an error dialog whose OK closes the screen.
         */
        @Override
        public void onReturnCancelCheckCardResult(boolean isSuccess) {
            if (isSuccess) {
                errShuaka(getResources().getString(R.string.cancel_check_card_success));
            } else {
                errShuaka(getResources().getString(R.string.cancel_check_card_fail));
            }
        }

        /**
         * Handles the result of checkCard. ICC starts the EMV flow, MCR stores the magnetic-stripe
         * data with an "FB" prefix and submits it, timeouts and bad reads show startShuaka to
         * retry, and NOT_ICC or BAD_SWIPE show the error dialog through updateUI.
         */
        @Override
        public void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
            // NONE means no card came within the check timeout, so the user is sent back to the
            // start panel.
            if (checkCardResult == CheckCardResult.NONE) {

                startShuaka("刷卡或插卡已超时");

            } else if (checkCardResult == CheckCardResult.ICC) {
                updateUI.sendMessage(updateUI.obtainMessage(11, BlueSearchCheckAcivity.this.getResources().getString(R.string.hint_msg_connecting)));

                // EMV parameters: the timeouts are given as strings, the order id goes as hex of
                // its bytes, and randomNumber comes from getTransLogNo, which also stores the log
                // number in payInfo.
                String terminalTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
                Hashtable<String, Object> data = new Hashtable<String, Object>();
                data.put("emvOption", EmvOption.START);
                data.put("checkCardMode", CheckCardMode.SWIPE_OR_INSERT);
                data.put("terminalTime", terminalTime);
                data.put("checkCardTimeout", "30");
                data.put("setAmountTimeout", "30");
                data.put("selectApplicationTimeout", "30");
                data.put("finalConfirmTimeout", "30");
                data.put("onlineProcessTimeout", "500");
                // getOrderId must be non-null here, as it is for the other checkCard calls.
                data.put("orderID", CryptoUtils.getInstance().toHexString(payInfo.getOrderId().getBytes(), ""));
                data.put("randomNumber", CryptoUtils.getInstance().toHexString(getTransLogNo(), ""));
                wisePadController.startEmv(data);
            } else if (checkCardResult == CheckCardResult.NOT_ICC) {

                updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_ERROR_DIALOG, getString(R.string.card_inserted)));

            } else if (checkCardResult == CheckCardResult.BAD_SWIPE) {

                updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_ERROR_DIALOG, getString(R.string.bad_swipe)));
            } else if (checkCardResult == CheckCardResult.MCR) {

                // decodeData must hold "finalMessage"; for example, "XYZ" becomes card number
                // "FBXYZ" and is submitted through CONNECT_DEVICE_SUCCESS.
                String finalMessage = decodeData.get("finalMessage");
                if (!finalMessage.equals("")) {
                    maskedPAN = decodeData.get("maskedPAN");
                    payInfo.setCardNum("FB" + finalMessage);

                    tv_bankcard_id.setText(MessageFormat.format(getResources().getString(R.string.text_param1),
                            maskedPAN));

                    // The message carries no text, because the CONNECT_DEVICE_SUCCESS branch only
                    // closes the dialog and calls returnDataDeal.
                    updateUI.sendMessage(updateUI.obtainMessage(CONNECT_DEVICE_SUCCESS, null));
                } else {
                    errShuaka("数据不合法");
                }

            } else if (checkCardResult == CheckCardResult.NO_RESPONSE) {

                startShuaka("刷卡或插卡不正常,按开始再试一次");
            } else if (checkCardResult == CheckCardResult.TRACK2_ONLY) {

                startShuaka("刷卡或插卡不正常,请按开始再试一次");
            } else if (checkCardResult == CheckCardResult.USE_ICC_CARD) {

                startShuaka("请使用ICC卡");
            }
        }

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {

        }

        @Override
        public void onReturnAmount(Hashtable<String, String> data) {
        }

        @Override
        public void onReturnAmountConfirmResult(boolean isSuccess) {

        }

        @Override
        public void onRequestPinEntry(PinEntrySource pinEntrySource) {

        }

        @Override
        public void onReturnEmvCardDataResult(boolean isSuccess, String tlv) {

        }

        @Override
        public void onReturnEmvCardBalance(boolean isSuccess, String amount) {
        }

        @Override
        public void onReturnEmvCardNumber(String cardNumber) {

        }

        @Override
        public void onReturnEmvLoadLog(String[] dataList) {

        }

        @Override
        public void onReturnEmvTransactionLog(String[] dataList) {

        }

        @Override
        public void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {
        }

        @Override
        public void onReturnViposExchangeApduResult(String s) {

        }

        @Override
        public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> hashtable) {

        }

        @Override
        public void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data) {

        }

        @Override
        public void onReturnReversalData(String tlv) {
        }

        @Override
        public void onReturnBatchData(String tlv) {
        }


        @Override
        public void onReturnEncryptPinResult(Hashtable<String, String> hashtable) {

        }

        @Override
        public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> hashtable) {

        }

        /**
         * Answers a card-number lookup. For ICC, both CONNECT_QUERY and MSG_GET_CARDNUM are
         * posted; each sets result 129 with the number under "result" and finishes, so the caller
         * gets the same number either way. BAD_SWIPE shows the retry dialog and still posts
         * MSG_GET_CARDNUM.
         */
        @Override
        public void onReturnMagStripeCardNumber(CheckCardResult checkCardResult, String cardNumber) {
            System.out.println("卡号信息:" + cardNumber);
            if (checkCardResult == CheckCardResult.ICC) {
                updateUI.sendMessage(updateUI.obtainMessage(CONNECT_QUERY, cardNumber));
            } else if (checkCardResult == CheckCardResult.BAD_SWIPE) {
                startShuaka(getString(R.string.bad_swipe));
            }
            // A null or empty card number is sent back as "", so the caller always receives a
            // string under "result".
            String num = "";
            if (!TextUtils.isEmpty(cardNumber)) {
                num = cardNumber;
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARDNUM, num));
        }

        @Override
        public void onReturnPhoneNumber(PhoneEntryResult phoneEntryResult, String phoneNumber) {

        }

        @Override
        public void onReturnPinEntryResult(PinEntryResult pinEntryResult, Hashtable<String, String> data) {

        }

        @Override
        public void onBatteryLow(BatteryStatus batteryStatus) {

        }

        @Override
        public void onReturnPrintResult(PrintResult printResult) {

        }

        @Override
        public void onReturnReadTerminalSettingResult(TerminalSettingStatus terminalSettingStatus, String tagValue) {

        }

        @Override
        public void onRequestInsertCard() {

        }

        @Override
        public void onReturnEnableInputAmountResult(boolean b) {

        }

        @Override
        public void onReturnDisableInputAmountResult(boolean b) {

        }

        @Override
        public void onReturnTransactionLog(String s) {

        }

        @Override
        public void onReturnPowerOnIccResult(boolean b, String s, String s2, int i) {

        }

        @Override
        public void onReturnPowerOffIccResult(boolean b) {

        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean b, String s) {

        }

        @Override
        public void onReturnScanResults(List<BluetoothDevice> foundDevices) {

        }

        @Override
        public void onReturnStartEmvResult(StartEmvResult startEmvResult, String ksn) {

        }

        @Override
        public void onReturnUpdateTerminalSettingResult(TerminalSettingStatus terminalSettingStatus) {

        }

        @Override
        public void onScanStopped() {

        }

        @Override
        public void onScanTimeout() {

        }

        /**
         * The reader is ready for a card, so the progress dialog and any startShuaka dialog close,
         * and the swipe panel is shown through updateUI.
         */
        @Override
        public void onWaitingForCard(CheckCardMode checkCardMode) {
            disMissDilog();
            if (errDialog != null && errDialog.isShowing()) {
                errDialog.dismiss();
            }
            updateUI.sendMessage(updateUI.obtainMessage(CONNECT_DEVICE_WAIT,
                    getResources().getString(R.string.hint_msg_please_swiper)));
        }


    }


    /**
     * @param
     * @Description: (连接蓝牙4开始刷卡)
     * @return: void
     * @throws
     */
    private void startEmvCheck() {
        // Starts a read unless the activity is finishing. A card-number lookup asks for the
        // magnetic-stripe number; a balance query runs checkCard with a timeout of "120"; a
        // payment sends the amount first and shows a toast asking the user to confirm it on the
        // device.
        if (!BlueSearchCheckAcivity.this.isFinishing()) {

            // 查询卡号
            if (payInfo != null && payInfo.getDoAction() != null) {
                // payInfo and its action are checked for null here, unlike in onClick.
                if (payInfo.getDoAction().equals("BankCardNum")) {
                    System.out.println("获取卡号");
                    wisePadController.getMagStripeCardNumber();
                } else {

                    // The swipe panel is shown before the reader is asked to do anything.
                    waitView();

                    //刷卡信息提示
                    if (payInfo.getDoAction().equals("BankCardBalance") || payInfo.getDoAction().equals("BankCardNum")) {
                        Hashtable<String, Object> data = new Hashtable<String, Object>();
                        data.put("checkCardMode", CheckCardMode.SWIPE_OR_INSERT);
                        data.put("checkCardTimeout", "120");
                        data.put("orderID", CryptoUtils.getInstance().toHexString(payInfo.getOrderId().getBytes(), ""));
                        data.put("randomNumber", CryptoUtils.getInstance().toHexString(getTransLogNo(), ""));
                        wisePadController.checkCard(data);
                    } else {
                        // Payments start with setAmount rather than checkCard, so the device asks
                        // the user to confirm the amount before reading.
                        showToastInfo(this, "请MPOS设备确认金额", 0);
                        wisePadController.setAmount(deleMoneySymbol(payInfo.getTransactAmount()), "", "156", TransactionType.GOODS,
                                new CurrencyCharacter[]{CurrencyCharacter.YUAN});
                    }

                }

            }


        }


    }

    /**
     * Turns the crypto helper's current transaction log number into bytes for randomNumber, logs
     * each byte, marks the log number as not updated, and stores the same number in payInfo so the
     * request matches what the reader received. Negative bytes are logged as eight hex digits
     * because toHexString receives the sign-extended int.
     */
    private byte[] getTransLogNo() {
        byte[] random = Util.HexToBin(CryptoUtils.getInstance().getTransLogNo());
        for (int i = 0; i < random.length; i++) {
            LogUtil.printInfo(Integer.toHexString(random[i]));


        }
        // The log number is read again after this flag is cleared, and that value is the one saved
        // to payInfo.
        CryptoUtils.getInstance().setTransLogUpdate(false);
        LogUtil.printError(CryptoUtils.getInstance().getTransLogNo());
        this.payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());


        return random;
    }

    /**
     * Keep the randomNumber and orderID hex strings from the last MSG_START_SWIPE, so they can be
     * read after the reader call.
     */
    String TransLogNo1 = "";
    String OrderId1 = "";
    /**
     * Created with the activity on the main thread, so listener callbacks post here to change
     * views and start requests. Each branch is chosen by msg.what.
     */
    public Handler updateUI = new Handler() {
        public void handleMessage(Message msg) {
            // A card-number lookup only asks the reader; the answer arrives in
            // onReturnMagStripeCardNumber.
            if (msg.what == MSG_QUERY_CARDNUM) {
                wisePadController.getMagStripeCardNumber();
            } else if (msg.what == MSG_GET_CARDNUM) {

                // Returns the card number to the caller as "result" with code 129 and closes the
                // screen.
                disMissDilog();
                String msgString = (String) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("result", msgString);
                BlueSearchCheckAcivity.this.setResult(129, intent);
                finish();
            } else if (msg.what == MSG_START_SWIPE) {
                // Starts a swipe-or-insert read with a timeout of "120". No amount is set here;
                // onRequestSetAmount supplies it when the reader asks during EMV.
                Hashtable<String, Object> data = new Hashtable<String, Object>();
                data.put("checkCardMode", CheckCardMode.SWIPE_OR_INSERT);
                TransLogNo1 = CryptoUtils.getInstance().toHexString(getTransLogNo(), "");
                OrderId1 = CryptoUtils.getInstance().toHexString(payInfo.getOrderId().getBytes(), "");
                data.put("orderID", OrderId1);
                data.put("randomNumber", TransLogNo1);
                data.put("checkCardTimeout", "120");
                wisePadController.checkCard(data);

            } else if (msg.what == MSG_GET_CARD_FINAL_DATA) {
                disMissDilog();
                returnDataDeal();
            } else if (msg.what == CONNECT_SET_AMOUNT) {
                // Waits 2000 ms before closing the dialog and starting the read.
                updateUI.postDelayed(new Runnable() {
                    public void run() {
                        disMissDilog();
                        startEmvCheck();
                    }

                }, 2000);

            } else if (msg.what == CONNECT_START) {
                // Shows the message, pauses 1000 ms, then starts the read.
                showConnectMsg((String) msg.obj);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startEmvCheck();
            } else if (msg.what == CONNECT_SUCCESS) {// 连接设备成功
                // The previous dialog is closed first so that the new progress message replaces
                // it.
                disMissDilog();

                showConnectMsg("设备处理中...");

            } else if (msg.what == CONNECT_FAILE) {// 连接设备失败
                // Connection failure only shows a toast; the screen stays on its current panel.
                disMissDilog();

                showToastInfo(BlueSearchCheckAcivity.this, "连接失败蓝牙", 0);


            } else if (msg.what == CONNECT_PROMPT) {// 连接设备提示
                disMissDilog();
                showToastInfo(BlueSearchCheckAcivity.this, (String) msg.obj, 0);
            } else if (msg.what == CONNECT_DEVICE_SUCCESS) {// 刷卡数据返回
                // Card data is ready in payInfo, so the request is built and sent.
                connectView();
                disMissDilog();
                returnDataDeal();
            } else if (msg.what == CONNECT_DEVICE_TIMEOUT) {// 设备无响应
                // A device timeout shows the message carried in msg.obj as a toast.
                connectView();

                disMissDilog();
                showToastInfo(BlueSearchCheckAcivity.this, (String) msg.obj, 0);
            } else if (msg.what == CONNECT_DEVICE_WAIT) {// 请插卡
                // Shows the swipe panel after onWaitingForCard.
                disMissDilog();
                waitView();
            } else if (msg.what == CONNECT_QUERY) {// 读卡成功
                System.out.println("接收卡号:");
                // Checks the dialog directly instead of calling disMissDilog, so it is closed even
                // while the activity is finishing.
                if (dialogShow != null && dialogShow.isShowing()) {
                    dialogShow.dismiss();
                }
                String msgString = (String) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("result", msgString);
                BlueSearchCheckAcivity.this.setResult(129, intent);
                finish();

            } else if (msg.what == MSG_SHOW_ERROR_DIALOG) {
                // Shows msg.obj in an error dialog whose OK returns to the start panel; any
                // exception while building or showing the dialog is swallowed.
                try {
                    new AlertDialog.Builder(BlueSearchCheckAcivity.this)
                            .setTitle(R.string.hint_info)
                            .setIcon(R.drawable.icon_failed)
                            .setMessage(msg.obj.toString())
                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    showLayoutSwipe(0);

                                }

                            }).show();
                } catch (Exception e) {


                }


            }
        }
    };

    /**
     * Shows a retry dialog whose OK returns to the start panel. A dialog that is still open blocks
     * a second one, and nothing is shown once the activity is finishing.
     */
    private void startShuaka(final String mssg) {

        if (!BlueSearchCheckAcivity.this.isFinishing()) {
            // A new dialog is built only when none exists or the previous one has closed.
            if (errDialog == null || !errDialog.isShowing()) {
                errDialog = new AlertDialog.Builder(BlueSearchCheckAcivity.this).setTitle(R.string.hint_info)
                        .setIcon(R.drawable.icon_success).setMessage(mssg)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startNewView();

                            }
                        }).show();
            }
        }
    }

    /**
     * 删除界面的资金中的符号
     *
     * @param synbolMoney 交易金额
     * @return 返回交易金额是多少
     */
    private String deleMoneySymbol(String synbolMoney) {
        // Removes "￥" and every comma; for example, "￥1,234.50" becomes "1234.50". Text without
        // them is returned unchanged, and the argument must not be null.
        if (synbolMoney.contains("￥")) {
            synbolMoney = synbolMoney.replace("￥", "");
        }
        if (synbolMoney.contains(",")) {
            synbolMoney = synbolMoney.replaceAll(",", "");
        }
        System.out.println("--->交易金额多少:" + synbolMoney);
        return synbolMoney;
    }

    /**
     * Shows msg in a dialog whose OK closes the screen without setting a result, unlike
     * startShuaka, which keeps the screen open for another try.
     */
    private void errShuaka(final String mssg) {
        if (!BlueSearchCheckAcivity.this.isFinishing()) {
            new AlertDialog.Builder(BlueSearchCheckAcivity.this).setTitle(R.string.hint_info)
                    .setIcon(R.drawable.icon_success).setMessage(mssg)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }


    }

    /**
     * Shows errorMsg. OK answers a pending EMV online step with null in modes 3006 and 3011 for
     * "FA" cards, then closes the screen.
     */
    private void handleErrorMsg(String errorMsg) {
        if (!BlueSearchCheckAcivity.this.isFinishing()) {

            new AlertDialog.Builder(BlueSearchCheckAcivity.this).setTitle(R.string.hint_info)
                    .setIcon(R.drawable.icon_failed).setMessage(errorMsg)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The mode and card prefix are checked when OK is pressed, so any
                            // change to payInfo in the meantime is seen.
                            int mode = mSettings.getInt("swiper_mode", 0);
                            if (mode == 3006 || mode == 3011) {
                                if (wisePadController != null) {
                                    if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
                                        wisePadController.sendOnlineProcessResult(null);
                                    }
                                }
                            }
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * @explain ：（点击确定后的跳转回到开始扫描那里）
     */
    private void startNewView() {
        // Returns to the start panel so the user can press OK to read again.
        showLayoutSwipe(0);
    }
}
