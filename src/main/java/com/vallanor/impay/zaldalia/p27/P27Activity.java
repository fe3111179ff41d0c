/*
 * Runs a card payment, a balance query or a card-number query through the Bluetooth card reader
 * named by SelfCheckSwiperActivity.checkedDevType, using one controller and one listener class for
 * each reader family. onResume binds the matching controller to a new listener. The OK button then
 * posts MSG_QUERY_CARDNUM or MSG_START_SWIPE to the updateUI handler, and the handler calls the
 * reader. Reader callbacks store the card data in payInfo, sometimes only after a PIN is typed on
 * the custom keyboard, and post MSG_GET_CARD_FINAL_DATA, whose handler builds the request in
 * returnDataDeal. handleResult shows the server answer, and finish() hands a result code back to
 * the caller, while connection state lives in static flags of SelfCheckSwiperActivity that the
 * listeners set and clear.
 */
package com.vallanor.impay.zaldalia.p27;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zenrebex.anf01.lib.inter.AFSwiperControllerListener;
import com.zenrebex.anf01.lib.inter.CAFSwiperController;
import com.ant.liao.GifView;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.zaldalia.p27.lib.inter.DCSwiperControllerListener;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ebusiness.BusinessWebViewActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.newland.yinjia.def.ResultListener;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.HandSignActivity;
import com.vallanor.impay.ui.rongfutong.JfpalApplication;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.MoiveActivity;
import com.vallanor.impay.ui.rongfutong.SelfCheckSwiperActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.view.GifView2;
import com.vallanor.impay.widget.keyboard.DefineKeyboardUtil;
import com.vallanor.impay.widget.keyboard.StockKeyboardView;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.jhl.jhlemv.JHLEmv;
import com.jhl.jhlemv.JHLEmvCallback;
import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.yj.MposListener;
import com.mf.mpos.yj.MposMain;
import com.cylalix.device.facade.SalesSlip;
import com.cylalix.yjjflib.api.SwiperController;
import com.cylalix.yjjflib.listener.Listener;
import com.cylalix.yjjflib.utils.TransType;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for btn_ok and as the touch listener for the PIN field, so onClick
 * and onTouch below each switch on the view id rather than on a separate listener object.
 */
public class P27Activity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private final static String TAG = "SDKActivity";

    /**
     * Extra key put on the HandSignActivity intent, set to true only when the checked reader is
     * TY711.
     */
    public static final String FROM_TY711 = "from_ty711";
    /**
     * Read from the 0x99 result of the signing screen; when true, the TY711 sales slip print is
     * queued before this activity finishes.
     */
    boolean from_handsign = false;
    /**
     * Optional intent extra, left null when it is absent or when reading it throws; only the
     * 0012000002 merchant branch of returnDataDeal sends it, as the blesstype parameter.
     */
    private String publicPayOrderInfo = null;

    /**
     * Assigned in initPwdLayout and read by every PIN confirm handler; setDefineKeyboard attaches
     * the touch listener to it, so it must be assigned before that call.
     */
    EditText pinEditText;
    /**
     * Null until initDialog runs; dismissDialog and onDestroy check for null before dismissing it.
     */
    private Dialog dialog;
    /**
     * Created by MSG_SHOW_PRODIALOG and dismissed by MSG_DISMISS_PRODIALOG, which tolerates a null
     * or already hidden dialog.
     */
    ProgressDialog proDialog;


    /**
     * One listener per reader family; onResume creates only the one that matches checkedDevType,
     * so the others stay null for the life of this instance.
     */
    private A80Listener a80Listener = null;
    private Me30Listener me30Listener = null;
    private Mf60Listener mf60Listener = null;
    private Ty633Listener ty633Listener = null;

    protected static final String[] DEVICE_NAMES = {"V27", "P27"};
    /**
     * Static, so these controllers outlive any one instance of this activity; onResume reassigns
     * the matching one and its listener each time it runs. initViews reads m_dcswiperController
     * before the first onResume, so on a first launch in a process it still reports a failed SDK.
     */
    private static CDCSwiperController m_dcswiperController = null;
    private static CAFSwiperController anfSwiperController = null;
    private static JHLEmv a80SwiperConntoller = null;
    List<DcBleDevice> m_devices = null;
    /**
     * Starts empty; initViews copies it into deviceEditText only when it is non-empty, and
     * connectButton passes it to connectDevice as it stands.
     */
    private String m_deviceAddress = "";
    private P27DeviceAdater adapter;
    private Button connectButton;
    private Button disconnectButton;
    private Button getDeviceInfoButton;
    private Button startSwiperButton;
    private Button clearTextButton;
    private Button calcMacButton;
    private Button importWorkingKeyButton;
    private Button batteryButton;
    private MyControllerListener listener;
    private AnfControllerListener anfListener;
    private EditText statusEditText;

    private EditText deviceEditText;
    private GifView gifView;
    private GifView2 img_swiper;

    private ListView devicemanager_listv;

    Button btn_ok;
    /**
     * The three panels that showLayoutSwipe switches between: line_start is the start screen,
     * rel_swiper is shown while the reader works, llBankcard shows a balance result.
     */
    RelativeLayout rel_swiper;
    LinearLayout line_start;

    LinearLayout llBankcard;
    TextView tv_bankcard_id;
    TextView tv_bankcard_balance;

    /**
     * Message codes for the updateUI handler; handleMessage compares them with what, so each value
     * only has to differ from the others.
     */
    private final int MSG_GET_CARD_FINAL_DATA = 1001;
    private final int MSG_SHOW_DIALOG = 1002;
    private final int MSG_SHOW_ERROR_DIALOG = 1003;
    private final int MSG_SHOW_SHORT_TOAST = 1004;
    private final int MSG_SHOW_BALANCE = 888;
    private final int MSG_QUERY_CARDNUM = 777;
    private final int MSG_GET_CARDNUM = 778;
    private final int MSG_DEV_PRINT = 779;
    private final int MSG_DEVICE_INITIALIZATION = 666;
    private final int MSG_SHOW_PRODIALOG = 304;
    private final int MSG_DISMISS_PRODIALOG = 303;
    private final int MSG_START_SWIPE = 1200;


    /**
     * Card number shown on the balance screen, written by the reader callbacks; on the
     * onJHLEMVICData path it is cleared unless it passes the length and prefix check there.
     */
    String maskedPAN = "";
    String balance = "";


    Button confirmButton;
    Button cancelButton;

    /**
     * PIN entry panel, made visible by reader callbacks that need a PIN and hidden again when
     * MSG_GET_CARD_FINAL_DATA is handled.
     */
    RelativeLayout layoutPwd;

    /**
     * Holds MoneyEncoder.delSymbolPoint of the transact amount, set in onCreate. MSG_START_SWIPE
     * converts it differently for each reader family; for TY633, TY711, ME30, ME15, A80 and M60 an
     * empty value ends up as zero.
     */
    String price = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Maps result codes from child activities onto this activity's own result. 0x99 with data
        // becomes 0x80 and finishes. 0x80 is passed on as it is. 0x84 finishes without setting a
        // result. 0x85 and 0x86 are forwarded unchanged. Any other code, or 0x99 without data,
        // leaves the activity open.
        if (resultCode == 0x99) { // enter handsign activity
            if (data != null) {
                from_handsign = data.getBooleanExtra("from_handsign", false);
                if (from_handsign) { // add for TY711Device scheme , auto print sign data when from_handsign.
                    // The message is only queued, so it is handled after finish() below has been
                    // called; ty711Print then does the printing on its own thread.
                    updateUI.sendMessage(updateUI.obtainMessage(MSG_DEV_PRINT));
                }
                setResult(0x80);
                finish();
            }
        } else if (resultCode == 0x80) {
            setResult(0x80);
            finish();
        } else if (resultCode == 0x84) {
            finish();

        } else if (resultCode == 0x85 || resultCode == 0x86) {
            setResult(resultCode);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setTitle() {
        // Marks the pay tool as "01" and normalises doAction. The two query actions keep their
        // names; any other value becomes JFPalCardPay, which returnDataDeal and handleResult then
        // treat as a payment. getDoAction() is dereferenced, so payInfo and its doAction must
        // already be set.
        payInfo.setPayTool("01");
        if (payInfo.getDoAction().equals("BankCardNum")) {
            payInfo.setDoAction("BankCardNum");
            initTitle(R.string.button_query);
        } else if (payInfo.getDoAction().equals("BankCardBalance")) {
            payInfo.setDoAction("BankCardBalance");
            initTitle(R.string.title_query_balance);
        } else {
            payInfo.setDoAction("JFPalCardPay");
            initTitle(R.string.title_pay_by_bank_card);
        }
    }

    private void initGifView() {

    }

    @Override
    public void onError(String application_id, String error_msg) {
        // Shows error_msg in a dialog whose OK button finishes the activity, then lets the base
        // class run its own error handling.
        handleErrorMsg(error_msg);
        super.onError(application_id, error_msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: payInfo must be read before price and setTitle use it, and
        // initPwdLayout must run before setDefineKeyboard, because the latter attaches a listener
        // to pinEditText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p27_activity_sdk);
        // payInfo must arrive as a Serializable extra named payInfo; price, setTitle and every
        // later step dereference it.
        payInfo = ((PayInfo) getIntent().getSerializableExtra("payInfo"));
        try {
            // The catch covers any exception from the extra lookup and leaves the order info null,
            // which returnDataDeal then sends unchanged.
            publicPayOrderInfo = getIntent().getStringExtra("public_pay_order_info");
        } catch (Exception e) {
            publicPayOrderInfo = null;
        }
        // 获取网络数据初始化
        initNetwork();
        price = MoneyEncoder.delSymbolPoint(payInfo.getTransactAmount());
        printLogWithArrows("price=", price);
        initGifView();
        initViews();
        initPwdLayout();
        setDefineKeyboard();
    }

    private void initPwdLayout() {
        // Looks up the PIN panel and its buttons; their click listeners are not set here but by
        // the reader callbacks, one new pair for each card read.
        layoutPwd = (RelativeLayout) findViewById(R.id.layoutPwd);
        pinEditText = (EditText) findViewById(R.id.pinEditText);
        confirmButton = (Button) findViewById(R.id.confirmButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Registered only on pinEditText, so the switch always creates a fresh DefineKeyboardUtil
        // bound to that field and the keyboard view, and stores it in the application-wide static
        // slot before showKeyboard. Returning false lets the EditText still handle the touch
        // itself, for example to take focus.
        switch (v.getId()) {
            case R.id.pinEditText:
                JfpalApplication.mDefineKeyboardUtil = new DefineKeyboardUtil(getApplicationContext(), pinEditText,
                        (StockKeyboardView) findViewById(R.id.keyboard_view));
                break;
        }
        JfpalApplication.mDefineKeyboardUtil.showKeyboard();
        return false;
    }

    /**
     * 加载键盘
     */
    private void setDefineKeyboard() {
        // Clears any keyboard helper left in the static slot by an earlier screen, so
        // onBackPressed does not act on a stale helper before the first touch creates a new one.
        JfpalApplication.mDefineKeyboardUtil = null;
        pinEditText.setOnTouchListener(this);
        hideInputType();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard when it is open; only a press with no keyboard
        // showing finishes the activity, without setting a result.
        if (JfpalApplication.mDefineKeyboardUtil != null
                && JfpalApplication.mDefineKeyboardUtil.isShowKeyboard()) {
            JfpalApplication.mDefineKeyboardUtil.hideKeyboard();
        } else {
            finish();
        }

    }

    private void initDialog() {
        // Builds a non-cancelable PIN dialog and repoints pinEditText at the dialog's own field,
        // so calling this after initPwdLayout changes which field the confirm handlers read.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.bbpos_blue_pin_dialog);
        dialog.setTitle(getString(R.string.enter_pin));
        dialog.setCancelable(false);
        pinEditText = (EditText) dialog.findViewById(R.id.pinEditText);

    }

    private void hideInputType() {
        // Keeps the system keyboard away from pinEditText so only the custom keyboard appears. On
        // API 10 and below the input type becomes TYPE_NULL. On newer levels the window hides soft
        // input, and setShowSoftInputOnFocus(false) is called by reflection; if the method cannot
        // be found or invoked, the stack trace is printed and the field keeps its default
        // behaviour.
        if (Build.VERSION.SDK_INT <= 10) {
            pinEditText.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(pinEditText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void initViews() {

        // setTitle runs first so that the title and doAction are final before any click handler
        // reads them. The eight test buttons below share one MyOnClickListener, which talks only
        // to m_dcswiperController.
        setTitle();

        // 蓝牙刷卡界面
        rel_swiper = (RelativeLayout) findViewById(R.id.rel_swiper);
        line_start = (LinearLayout) findViewById(R.id.line_start);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        llBankcard = (LinearLayout) findViewById(R.id.llBankcard);

        tv_bankcard_balance = (TextView) findViewById(R.id.tv_bankcard_balance);
        tv_bankcard_id = (TextView) findViewById(R.id.tv_bankcard_id);

        connectButton = (Button) findViewById(R.id.connectbtn);
        disconnectButton = (Button) findViewById(R.id.disconnectbtn);
        getDeviceInfoButton = (Button) findViewById(R.id.getdevinfobtn);
        startSwiperButton = (Button) findViewById(R.id.startswiperbtn);
        clearTextButton = (Button) findViewById(R.id.cleartext);
        calcMacButton = (Button) findViewById(R.id.calcMacbtn);
        importWorkingKeyButton = (Button) findViewById(R.id.importworkingkeybtn);
        batteryButton = (Button) findViewById(R.id.batteryButton);

        MyOnClickListener myOnClickListener = new MyOnClickListener();
        connectButton.setOnClickListener(myOnClickListener);
        disconnectButton.setOnClickListener(myOnClickListener);
        getDeviceInfoButton.setOnClickListener(myOnClickListener);
        startSwiperButton.setOnClickListener(myOnClickListener);
        clearTextButton.setOnClickListener(myOnClickListener);
        calcMacButton.setOnClickListener(myOnClickListener);
        importWorkingKeyButton.setOnClickListener(myOnClickListener);
        batteryButton.setOnClickListener(myOnClickListener);

        deviceEditText = (EditText) findViewById(R.id.amountEditText);
        statusEditText = (EditText) findViewById(R.id.statusEditText);

        statusEditText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Reflects only whether a DC controller exists yet. It is static and set in onResume, so
        // the text reads "failed" on a first launch and "initialized" on later launches in the
        // same process.
        if (m_dcswiperController != null) {
            statusEditText.setText("SDK initialized");
        } else {
            statusEditText.setText("SDK initialize failed");
        }

        if (m_deviceAddress.length() != 0) {
            deviceEditText.setText(m_deviceAddress);
        }

        ImageView imageView = (ImageView) findViewById(R.id.image);
        // 将ImageView当做一个AnimationDrawable对象来处理
        imageView.setBackgroundResource(R.drawable.frame);
        // The cast requires R.drawable.frame to be an animation-list drawable; any other drawable
        // type would throw ClassCastException here and abort onCreate.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                .getBackground();
        animationDrawable.start();
    }

    @Override
    protected void onResume() {
        // Attaches a new listener of the matching class to the controller for checkedDevType each
        // time the activity resumes, so reader callbacks reach this instance and not an earlier
        // one. TY633/TY711, MF60 and ME30/ME15 keep their controller in SelfCheckSwiperActivity;
        // ANF01/G30, DYNAMIC_P27/P84 and A80/M60 use this class's statics. With no checked type,
        // nothing is bound.
        if (SelfCheckSwiperActivity.checkedDevType != null) {
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.TY633) ||
                    SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.TY711)) {
                ty633Listener = new Ty633Listener();
                // Stored in SelfCheckSwiperActivity's static so that MSG_START_SWIPE and
                // ty711Print reach the same controller object that this listener was set on.
                SelfCheckSwiperActivity.ty633Controller = SwiperController.getControllerInstance(getApplicationContext());
                SelfCheckSwiperActivity.ty633Controller.setSwiperControllerListener(ty633Listener);
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.MF60)) {
                mf60Listener = new Mf60Listener();
                SelfCheckSwiperActivity.mf60Controller = MposMain.getMposMain(this.getApplicationContext(), mf60Listener);
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ME30) ||
                    SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ME15)) {
                me30Listener = new Me30Listener();
                // ME30 and ME15 reuse the newLandPos instance already held by
                // SelfCheckSwiperActivity; only its result listener is replaced here.
                SelfCheckSwiperActivity.newLandPos.setResultListener(me30Listener);
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ANF01)
                    || SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.G30)) {
                anfListener = new AnfControllerListener();

                anfSwiperController = CAFSwiperController.getInstance(getApplicationContext());
                anfSwiperController.setM_swiperControllerListener(anfListener);
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.DYNAMIC_P27) ||
                    SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.DYNAMIC_P84)) {
                listener = new MyControllerListener();
                m_dcswiperController = CDCSwiperController.getInstance(getApplicationContext());
                m_dcswiperController.setM_swiperControllerListener(listener);
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.A80) ||
                    SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M60)) {
                a80Listener = new A80Listener();
                // MF60 and A80/M60 pass the listener when fetching the controller, while the other
                // families set it on the instance that getInstance returns.
                a80SwiperConntoller = JHLEmv.sharedJHLEMV(a80Listener, this.getApplicationContext());
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the DC controller gets a cancel on stop; the other reader families keep any
        // transaction that is running.
        if (m_dcswiperController != null)
            m_dcswiperController.cancleTrans();
    }

    @Override
    public void onDestroy() {
        // Clears the static keyboard helper, which was built with this activity's pinEditText, so
        // nothing later reaches those views through it once the activity is gone.
        JfpalApplication.mDefineKeyboardUtil = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    // 卡号查询/余额查询/支付处理

    public Handler updateUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Card-number query: asks the reader for the number. TY633, TY711, ME30, ME15 and MF60
            // have no branch here, so for them the message does nothing. For the other families
            // the answer comes back through the listener's card-number callback as
            // MSG_GET_CARDNUM.
            if (msg.what == MSG_QUERY_CARDNUM) {
                if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ANF01)
                        || SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.G30)) {
                    anfSwiperController.getCardNumber(10);
                } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.DYNAMIC_P27) || SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.DYNAMIC_P84)) {
                    m_dcswiperController.getCardNumber(10);
                } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.A80)
                        || SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M60)) {
                    a80SwiperConntoller.getCardNumber();
                }
            } else if (msg.what == MSG_GET_CARDNUM) {
                // Returns the card number to the caller with result 0x81 under the "result" extra;
                // the listeners turn a null number into "", so the extra is never null.
                updateUI.sendEmptyMessage(MSG_DISMISS_PRODIALOG);
                String cardNum = (String) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("result", cardNum);
                setResult(0x81, intent);
                finish();
            } else if (msg.what == MSG_START_SWIPE) {
                // After setTransLogUpdate(false), the log number is read once into payInfo and
                // again into trans_no; trans_no goes to the reader together with the order id.
                CryptoUtils.getInstance().setTransLogUpdate(false);
                payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());

                String order_no = payInfo.getOrderId();
                String trans_no = CryptoUtils.getInstance().getTransLogNo();

                System.out.println("--->getOrderId(): " + order_no + " *** getTransLogNo(): " + trans_no);

                try {
                    if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.TY633) ||
                            SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.TY711)) {
                        // TY633 and TY711: the converted string is parsed to a Long inside a new
                        // thread, with an empty value meaning 0. startPOS runs off the handler
                        // thread, and an exception thrown inside run() is not caught by the
                        // surrounding try.
                        String lPrice = MoneyEncoder.decode2UnitFen(price);
                        final String temp_order_no = order_no;
                        final String temp_trans_no = trans_no;
                        final String tmp = lPrice;
                        new Thread() {
                            @Override
                            public void run() {
                                Long lPrice = 0L;
                                if (!TextUtils.isEmpty(tmp)) {
                                    lPrice = Long.parseLong(tmp);
                                }
                                printLogWithArrows("lPrice", lPrice + "");
                                SelfCheckSwiperActivity.ty633Controller.startPOS(temp_order_no, temp_trans_no, lPrice,
                                        TransType.PAY);
                            }
                        }.start();

                    } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ME30)
                            || SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ME15)) {
                        // ME30 and ME15 get a BigDecimal built from price itself, not from the
                        // decode2UnitFen value; an empty price gives zero.
                        BigDecimal Price = new BigDecimal(0);
                        if (!TextUtils.isEmpty(P27Activity.this.price)) {
                            Price = new BigDecimal(P27Activity.this.price);
                        }
                        SelfCheckSwiperActivity.newLandPos.startTransfer("开启交易", Price, trans_no, order_no);
                    } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.MF60)) {
                        // finishInitDevice is called with fixed arguments before each MF60 sale.
                        // Double.valueOf throws on an empty or non-numeric price, and the catch
                        // below turns that into the error dialog.
                        SelfCheckSwiperActivity.mf60Controller.finishInitDevice("20112511", "234234", "商户名");
                        Double dPrice = Double.valueOf(P27Activity.this.price);
                        SelfCheckSwiperActivity.mf60Controller.startPOS(order_no, trans_no, dPrice,
                                CommEnum.TRANSTYPE.FUNC_SALE, 30);
                    } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.A80)
                            || SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M60)) {
                        // A80 and M60 use the same conversion as TY633, but the value is parsed
                        // and sent on the handler thread; an empty result sends 0.
                        String lPrice = MoneyEncoder.decode2UnitFen(price);
                        Long temp_lPrice = 0L;
                        if (!TextUtils.isEmpty(lPrice)) {
                            temp_lPrice = Long.parseLong(lPrice);
                        }
                        printLogWithArrows("lPrice", temp_lPrice + "");
                        a80SwiperConntoller.startPOS(order_no, trans_no, temp_lPrice, 0);
                    } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ANF01)
                            || SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.G30)) {
                        // ANF01/G30 and DYNAMIC_P27 get the unconverted price string with the same
                        // two numeric arguments; DYNAMIC_P84 uses an overload that also takes the
                        // "P84" model string.
                        anfSwiperController.startSwiper(order_no, trans_no, price, 2, 30L);
                    } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.DYNAMIC_P27)) {
                        m_dcswiperController.startSwiper(order_no, trans_no, price, 2, 30l);
                    } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.DYNAMIC_P84)) {
                        m_dcswiperController.startSwiper(order_no, trans_no, price, 2, 30l, "P84");
                    }
                } catch (Exception e) {
                    // Any exception from the branches above shows the error dialog, whose OK
                    // returns to the start panel so the user can try again.
                    e.printStackTrace();
                    updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_ERROR_DIALOG, "交易异常"));
                }
            } else if (msg.what == MSG_GET_CARD_FINAL_DATA) {
                // The card data is already in payInfo when this arrives; the progress dialog, PIN
                // panel and keyboard are closed before returnDataDeal starts the next step.
                updateUI.sendEmptyMessage(MSG_DISMISS_PRODIALOG);
                layoutPwd.setVisibility(View.GONE);

                if (JfpalApplication.mDefineKeyboardUtil != null
                        && JfpalApplication.mDefineKeyboardUtil.isShowKeyboard()) {
                    JfpalApplication.mDefineKeyboardUtil.hideKeyboard();
                }
                returnDataDeal();
            } else if (msg.what == MSG_SHOW_PRODIALOG) {
                // msg.obj must be non-null, since its toString() is the progress text.
                proDialog = ProgressDialog.show(P27Activity.this, null, msg.obj.toString());

            } else if (msg.what == MSG_DISMISS_PRODIALOG) {
                // Tolerates a null or already hidden dialog, so any path may send this message
                // without checking first.
                if (proDialog != null && proDialog.isShowing()) {
                    proDialog.dismiss();
                }
            } else if (msg.what == MSG_SHOW_ERROR_DIALOG) {

                // A null msg.obj throws NullPointerException inside this try, and the empty catch
                // then drops the dialog, so nothing is shown at all.
                try {
                    new AlertDialog.Builder(P27Activity.this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_failed)
                            .setMessage(msg.obj.toString()).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK goes back to the start panel, where btn_ok can start another
                            // attempt.
                            showLayoutSwipe(0);
                        }
                    }).show();
                } catch (Exception e) {

                }
            } else if (msg.what == MSG_SHOW_SHORT_TOAST) {
                showShortToast(msg.obj.toString());
            } else if (msg.what == MSG_DEV_PRINT) {
                // Prints only when the checked reader is TY711; for any other reader the message
                // is ignored.
                if (SelfCheckSwiperActivity.checkedDevType != null
                        && SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.TY711)) {
                    ty711Print();
                }
            }
        }
    };

    private void ty711Print() {
        // Calls PrintMessage.setMessage(0), then on a new thread copies PrintMessage's static
        // fields into a SalesSlip plus a map of nine extra fields and sends both to the
        // TY633/TY711 controller. The SalesSlip constructor takes many plain strings in a row, so
        // its argument order must match its parameter order exactly.
        PrintMessage.setMessage(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String merchantName = PrintMessage.merchantName;
                String merchantNo = PrintMessage.merchantNo;
                String terminalNo = PrintMessage.terminalNo;
                String operatorNo = PrintMessage.operatorNo;
                String cardNo = PrintMessage.cardNo;
                String creditCompanyCode = PrintMessage.creditCompanyCode;
                String bankCode = PrintMessage.bankCode;
                String merchantCode = PrintMessage.merchantCode;
                String transactionType = PrintMessage.transactionType;
                String cardValidThru = PrintMessage.cardValidThru;
                String batchNo = PrintMessage.batchNo;
                String voucherNo = PrintMessage.voucherNo;
                String authorizeNo = PrintMessage.authorizeNo;
                String tradeTime = PrintMessage.tradeTime;
                String tradeDate = PrintMessage.tradeDate;
                String referenceNo = PrintMessage.referenceNo;
                String tradeAmount = PrintMessage.tradeAmount;
                String icData55 = PrintMessage.icData55;
                String barCode = PrintMessage.barCode;
                String QRCode = PrintMessage.QRCode;
                String currencyType = PrintMessage.currencyType;
                String additionalData = PrintMessage.additionalData;
                String platformDiscountAmount = PrintMessage.platformDiscountAmount;
                String memberDiscountAmount = PrintMessage.memberDiscountAmount;
                String actualAmount = PrintMessage.actualAmount;
                String memberNo = PrintMessage.memberNo;

                String platformName = PrintMessage.platformName;
                String tradeType = PrintMessage.tradeType;
                String menberDiscountType = PrintMessage.menberDiscountType;
                String payAccount = PrintMessage.payAccount;
                String tradeVoucherNo = PrintMessage.tradeVoucherNo;

                // Extra slip fields keyed BF01 to BF09 in a fixed order; HashMap accepts null
                // values, so any field left null by PrintMessage is put into the map as null.
                HashMap<String, String> data = new HashMap<>();
                data.put("BF01", platformDiscountAmount);
                data.put("BF02", memberDiscountAmount);
                data.put("BF03", actualAmount);
                data.put("BF04", memberNo);
                data.put("BF05", platformName);
                data.put("BF06", tradeType);
                data.put("BF07", menberDiscountType);
                data.put("BF08", payAccount);
                data.put("BF09", tradeVoucherNo);

                SalesSlip salesSlip = new SalesSlip(merchantName, merchantNo, terminalNo, operatorNo, cardNo,
                        creditCompanyCode, bankCode, merchantCode, transactionType, cardValidThru, batchNo,
                        voucherNo, authorizeNo, tradeTime, tradeDate, referenceNo, tradeAmount, icData55, barCode,
                        QRCode, currencyType, additionalData);
                SelfCheckSwiperActivity.ty633Controller.printSalesSlip(salesSlip, data, (byte) 4);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Handles btn_ok. When none of the eleven connection flags is set, the user is sent to
        // SelfCheckSwiperActivity to connect a reader; otherwise the swiping panel is shown and a
        // query or a swipe is posted. Any set flag is enough, even one for a reader other than
        // checkedDevType.
        switch (v.getId()) {
            case R.id.btn_ok:
                if (!SelfCheckSwiperActivity.isMe15Connected && !SelfCheckSwiperActivity.isTY711Connected &&
                 !SelfCheckSwiperActivity.isTY633Connected && !SelfCheckSwiperActivity.isMF60Connected &&
                 !SelfCheckSwiperActivity.isMe30Connected && !SelfCheckSwiperActivity.isM60Connected &&
                 !SelfCheckSwiperActivity.isA80Connected && !SelfCheckSwiperActivity.isP27Connected &&
                 !SelfCheckSwiperActivity.isP84Connected && !SelfCheckSwiperActivity.isAnf01Connected &&
                 !SelfCheckSwiperActivity.isG30Connected) {
                    startActivity(new Intent(this, SelfCheckSwiperActivity.class));
                } else {
                    showLayoutSwipe(1);
                    // Only BankCardNum uses the query path; balance queries and payments both read
                    // the card through MSG_START_SWIPE.
                    if (payInfo.getDoAction().equals("BankCardNum")) {
                        updateUI.sendEmptyMessage(MSG_QUERY_CARDNUM);
                    } else {
                        updateUI.sendEmptyMessage(MSG_START_SWIPE);
                    }
                }
                break;
        }
    }


    public void dismissDialog() {
        // Called by reader callbacks before they act on card data; does nothing while dialog is
        // null.
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    private void returnDataDeal() {
        // cardId becomes the order id for every branch below, before any request or signing
        // screen. The branches are checked in order and the first match wins: balance query,
        // product 0000000005, the signing merchants, merchant 0012000002, and then a plain
        // payment.
        payInfo.setCardId(payInfo.getOrderId());
        // 余额查询---具体业务处理
        if (payInfo.getDoAction().equals("BankCardBalance")) {
            balance = "";
            LogUtil.printInfo("支付BankCardBalance");
            payInfo.setDoAction("BankCardBalance");
            AddHashMap("mobileNo", payInfo.getPhoneNum());
            AddHashMap("cardInfo", payInfo.getCardNum());
            AddHashMap("cardPassword", payInfo.getCardPwd());
            AddHashMap("orderId", payInfo.getOrderId());
            // A balance request carries mobile number, card data, password and order id;
            // handleResult below reads the same doAction to fill the balance panel.
            startAction(getResources().getString(R.string.msg_wait_to_query_balance),
                    false);
        } // 手签---具体业务处理
        else if (payInfo.getProductId().equals("0000000005")) {
            Intent it = new Intent(this, HandSignActivity.class);
            it.putExtra("payInfo", payInfo);
            startActivityForResult(it, 0);
        }
        else if (payInfo.getMerchantId().equals("0002000002") || payInfo.getMerchantId().equals("0014000004") ||
                payInfo.getMerchantId().equals("0002000006") || payInfo.getMerchantId().equals("0004000007")
                && "JFPalCardPay".equals(payInfo.getDoAction())) {
            Intent it = new Intent(this, HandSignActivity.class);
            if (SelfCheckSwiperActivity.checkedDevType != null
                    && SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.TY711)) {
                // Tells the signing screen that the TY711 reader is in use; the same reader type
                // later triggers the slip print in onActivityResult.
                it.putExtra(FROM_TY711, true);
            }
            it.putExtra("payInfo", payInfo);
            startActivityForResult(it, 0);

        }
        else if (payInfo.getMerchantId().equals("0012000002")) {
            // Sets doAction so that handleResult takes its payment branch; this branch differs
            // from the final one only by the extra blesstype parameter.
            payInfo.setDoAction("JFPalCardPay");
            AddHashMap("blesstype", publicPayOrderInfo);
            AddHashMap("mobileNo", payInfo.getPhoneNum());
            AddHashMap("cardInfo", payInfo.getCardNum());
            AddHashMap("cardPassword", payInfo.getCardPwd());
            AddHashMap("merchantId", payInfo.getMerchantId());
            AddHashMap("productId", payInfo.getProductId());
            // The amount is re-encoded from the original transact amount with encodeToPost, not
            // taken from the price string used for the reader.
            AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo
                    .getTransactAmount()));
            AddHashMap("orderId", payInfo.getOrderId());
            startAction(getResources().getString(R.string.msg_wait_to_pay),
                    false);
        } else {
            payInfo.setDoAction("JFPalCardPay");
            AddHashMap("mobileNo", payInfo.getPhoneNum());
            AddHashMap("cardInfo", payInfo.getCardNum());
            AddHashMap("cardPassword", payInfo.getCardPwd());
            AddHashMap("merchantId", payInfo.getMerchantId());
            AddHashMap("productId", payInfo.getProductId());
            AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo
                    .getTransactAmount()));
            AddHashMap("orderId", payInfo.getOrderId());
            startAction(getResources().getString(R.string.msg_wait_to_pay),
                    false);
        }
    }

    private void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void showLayoutSwipe(int index) {
        // Index 0 shows the start panel, 1 the swiping panel and 2 the balance result; exactly one
        // of the three is visible afterwards. Any other index leaves visibility unchanged.
        switch (index) {
            case 0: // 选择蓝牙刷卡
                line_start.setVisibility(View.VISIBLE);
                rel_swiper.setVisibility(View.GONE);
                llBankcard.setVisibility(View.GONE);
                break;
            case 1:// 初始化蓝牙刷卡界面
                line_start.setVisibility(View.GONE);
                rel_swiper.setVisibility(View.VISIBLE);
                llBankcard.setVisibility(View.GONE);
                break;
            case 2:// 蓝牙刷卡界面
                line_start.setVisibility(View.GONE);
                rel_swiper.setVisibility(View.GONE);
                llBankcard.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    private void errShuaka(String mssg) {
        // Shows a reader-data error whose OK finishes the activity without a result; it is skipped
        // when the activity is already finishing, so a late callback does not try to show a dialog
        // on a closing window.
        if (!isFinishing()) {
            new AlertDialog.Builder(P27Activity.this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_success)
                    .setMessage(mssg).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }
    }

    /**
     * 处理error消息
     *
     * @param error_msg
     */
    private void handleErrorMsg(String error_msg) {
        // Same pattern as errShuaka with the failure icon; reached through the onError override
        // above.
        if (!isFinishing()) {
            new AlertDialog.Builder(P27Activity.this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_failed)
                    .setMessage(error_msg).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }
    }

    /*
     * 返回数据处理
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

        // 余额查询---具体业务处理
        if (payInfo.getDoAction().equals("BankCardBalance")) {
            // Balance query: switches to panel 2 and fills the card line with maskedPAN and the
            // balance line with the decoded balance, both through the text_param1 format. For a
            // G30 reader the balance, converted to yuan, is also pushed to the device on a new
            // thread.
            showLayoutSwipe(2);
            tv_bankcard_id
                    .setText(MessageFormat.format(getResources().getString(R.string.text_param1), maskedPAN));
            tv_bankcard_balance
                    .setText(MessageFormat
                            .format(getResources().getString(R.string.text_param1), MoneyEncoder
                                    .decodeFormat(xmlData.getBalanceValue())));

            // 更新下显示端的余额信息
            if (SelfCheckSwiperActivity.checkedDevType != null
                    && (SelfCheckSwiperActivity.checkedDevType
                    .equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.G30))) {
                // This local shadows the balance field and is not reassigned, so the anonymous
                // thread below can capture it.
                String balance = MoneyEncoder.transferToYuan(xmlData.getBalanceValue());
                Log.d(TAG, "handleResult balance: " + balance);
                new Thread() {
                    public void run() {
                        anfSwiperController.displayBalance(balance);
                    }
                }.start();

            }
        } else if (payInfo.getDoAction().equals("JFPalCardPay")) {
            // Only merchant 0002000002 inspects the result code; payments for any other merchant,
            // and any other action, show the success dialog at once.
            if (payInfo.getMerchantId().equals("0002000002")) {
                // mEXMLData and strException are inherited. With data and no exception text: null
                // result means no response, 0000 is success, 0001 or 0002 lead to the
                // expired-authorisation dialog, any other code shows the error text plus the
                // server message. cleanValue runs after each of these cases; otherwise the
                // exception text is shown.
                if (mEXMLData != null && strException.equals("")) {
                    if (mEXMLData.getResultValue() == null) {
                        showToast(getResources().getString(
                                R.string.msg_error_net_no_response));
                    } else if (mEXMLData.getResultValue().equals("0000")) {
                        showOtherPaySuccess(xmlData);
                    } else if (mEXMLData.getResultValue().equals("0002") ||
                            mEXMLData.getResultValue().equals("0001")) {
                        showOtherPayFaile(xmlData);
                    } else {
                        showToast(getResources().getString(R.string.msg_error) +
                                mEXMLData.getResultMessage());
                    }
                    mEXMLData.cleanValue();
                } else {
                    showToast(strException);
                }
            } else {
                showOtherPaySuccess(xmlData);
            }
        } else {
            showOtherPaySuccess(xmlData);
        }
    }

    /**
     * 交易失败
     *
     * @param xmlData
     */
    private void showOtherPayFaile(final EpaymentXMLData xmlData) {
        if (!isFinishing()) {
            // Dialog for result 0001 or 0002: it shows the expired-authorisation text, and OK
            // opens LoginActivity for a result while this activity stays open underneath.
            new AlertDialog.Builder(P27Activity.this)
                    .setTitle(R.string.hint_info)
                    .setIcon(R.drawable.icon_failed)
                    .setMessage(R.string.hint_auth_is_expire)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int sumthin) {
                            Intent it = new Intent(P27Activity.this, LoginActivity.class);
                            startActivityForResult(it, 0);
                        }

                    }).show();
        }
    }

    private void showOtherPaySuccess(final EpaymentXMLData xmlData) {
        // Success dialog with the server's message; OK sets result 0x81, hands order data to the
        // movie or e-shop screen when the merchant matches, then finishes.
        if (!isFinishing()) {
            new AlertDialog.Builder(P27Activity.this).setTitle(R.string.hint_info)
                    .setIcon(R.drawable.icon_success).setMessage(xmlData.getResultMessage())
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(0x81);
                            // 电影票的操作
                            moiveOrEshop(xmlData);
                            finish();
                        }

                    }).show();
        }
    }

    /**
     * 电影票或易购收银台入口回调
     *
     * @param xmlData
     */
    private void moiveOrEshop(EpaymentXMLData xmlData) {
        // Posts to static handlers owned by other screens: merchant 0005000001 gets the print info
        // as msg.obj, 0014000007 gets the order description as parorderId and the amount in a
        // Bundle, and 0008000001 has an empty branch. Any other merchant posts nothing.
        if (payInfo.getMerchantId().equals("0005000001")) {
            Message msg = MoiveActivity.handler.obtainMessage();
            msg.obj = xmlData.getPrintInfo();
            MoiveActivity.handler.sendMessage(msg);
        } else if (payInfo.getMerchantId().equals("0008000001")) {

        } else if (payInfo.getMerchantId().equals("0014000007")) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("parorderId", payInfo.getOrderDesc());
            bundle.putString("amount", payInfo.getTransactAmount());
            msg.setData(bundle);
            BusinessWebViewActivity.handler.sendMessage(msg);
        }

    }

    // 以下代码测试P27/Anf01

    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Test-panel actions, all sent to m_dcswiperController and logged into statusEditText,
            // which scrolls because initViews set a ScrollingMovementMethod.
            if (v == connectButton)// 连接设备、
            {
                statusEditText.append("\nclick connectButton============");
                m_dcswiperController.connectDevice(m_deviceAddress, 5);
            } else if (v == disconnectButton)// 断开设备
            {
                statusEditText.append("\nclick disconnectButton============");
                m_dcswiperController.disconnectDevice();
            } else if (v == getDeviceInfoButton)// 获取设备信息
            {
                statusEditText.append("\nclick getDeviceInfoButton=========");
                m_dcswiperController.getDeviceInfo();
            } else if (v == startSwiperButton)// 刷卡
            {
                // Same log-number steps as MSG_START_SWIPE, but the last startSwiper argument is
                // 60 here instead of 30.
                CryptoUtils.getInstance().setTransLogUpdate(false);
                payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());

                String order_no = payInfo.getOrderId();
                String trans_no = CryptoUtils.getInstance().getTransLogNo();

                System.out.println("--->getOrderId(): " + order_no + " *** getTransLogNo(): " + trans_no);

                statusEditText.append("\nclick startSwiperButton============");
                m_dcswiperController.startSwiper(order_no, trans_no, price, 2, 60);

            } else if (v == clearTextButton)// 清除文本信息
            {
                statusEditText.append("\nclick clearTextButton============");
                // SystemClock.sleep blocks the UI thread for one second before the text is
                // cleared.
                SystemClock.sleep(1000);
                statusEditText.setText("");
            } else if (v == calcMacButton)// 计算MAC
            {
                statusEditText.append("\nclick calcMacButton============");
                // Fixed sample input; the MAC comes back as a string and is appended as it is.
                String macData = "9876543211234567";
                statusEditText.append("\nmac data: " + macData);
                String mac = m_dcswiperController.calcMac(macData);
                statusEditText.append("\nmac(hex): " + mac);
            } else if (v == importWorkingKeyButton)// 写入工作密钥T
            {
                statusEditText.append("\nclick importWorkingKeyButton======");
                // Fixed sample key strings with an empty first argument; the boolean result only
                // decides which status line is appended.
                String pinKey = "950973182317F80B950973182317F80B00962B60";
                String macKey = "F679786E2411E3DE00000000ADC67D84";
                statusEditText.append("\npinKey: " + pinKey);
                statusEditText.append("\nmacKey: " + macKey);
                boolean bret = m_dcswiperController.importWorkingKey("", pinKey, macKey);
                if (bret == true) {
                    statusEditText.append("\nimportWorkingKeyButton======SUCCESS!!");

                } else {
                    statusEditText.append("\nclick importWorkingKeyButton======FAILED!!");

                }

            } else if (v == batteryButton)// 检测电量
            {
                statusEditText.append("\nclick batteryButton======");
                int bret = m_dcswiperController.getBatteryStatus();
                // 1, 0 and -1 map to normal, low and very low battery; any other value, for
                // example 2, is appended as the raw number.
                switch (bret) {
                    case 1:// 电量正常
                        statusEditText.append("\n电量正常");
                        break;
                    case 0:// 电量低
                        statusEditText.append("\n电量低");
                        break;
                    case -1:// 电量极低
                        statusEditText.append("\n电量极低");
                        break;
                    default:
                        statusEditText.append("\n" + bret);
                        break;
                }

            }
        }
    }

    // dcswiperController Listener
    class MyControllerListener implements DCSwiperControllerListener {
        // 搜索到设备回调
        @Override
        public void onDeviceListRefresh(List<DcBleDevice> devices) {
        }


        @Override
        public void onDeviceConnected() {
            // Listener for the DC family. Connecting sets the flag for whichever of P84 or P27 is
            // checked, so btn_ok stops redirecting to the connection screen, and stores
            // swiper_mode 3012 in the inherited mSettings; commit() writes it synchronously.
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.DYNAMIC_P84)) {
                SelfCheckSwiperActivity.isP84Connected = true;
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.DYNAMIC_P27)) {
                SelfCheckSwiperActivity.isP27Connected = true;
            }
            mSettings.edit().putInt("swiper_mode", 3012).commit();
        }

        @Override
        public void onDeviceConnectedFailed() {
        }


        @Override
        public void onDeviceDisconnected() {
            // Clears the matching flag, so the next btn_ok press redirects to
            // SelfCheckSwiperActivity unless some other reader's flag is still set.
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.DYNAMIC_P84)) {
                SelfCheckSwiperActivity.isP84Connected = false;
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.DYNAMIC_P27)) {
                SelfCheckSwiperActivity.isP27Connected = false;
            }
            showShortToast("设备已断开!");
        }

        // 返回设备信息
        @Override
        public void onReturnDeviceInfo(Map<String, String> paramMap) {
        }

        // 返回卡信息
        @Override
        public void onReturnCardInfo(String cardInfos, String cardNum) {
            // maskedPAN keeps the masked number for the balance screen. P84 sends the card data
            // straight on without a PIN; P27 shows the PIN panel and waits for confirm.
            maskedPAN = cardNum;
            dismissDialog();

            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.DYNAMIC_P84)) {
                if (!TextUtils.isEmpty(cardInfos)) {
                    payInfo.setCardId(payInfo.getOrderId());
                    payInfo.setCardNum(cardInfos);
                    updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
                } else {
                    errShuaka("刷卡器数据错误!");
                }
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.DYNAMIC_P27)) {
                // New confirm and cancel listeners replace the previous ones on each card read, so
                // confirm always uses this read's cardInfos.
                layoutPwd.setVisibility(View.VISIBLE);
                confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String cardPwd = pinEditText.getText().toString();
                        int len = cardPwd.length();
                        // An empty PIN or exactly six characters is accepted: "" and "123456"
                        // pass, while "1234" shows the mismatch toast and keeps the panel open for
                        // another try.
                        if (len != 0 && len != 6) {
                            showToastInfo(P27Activity.this, getResources().getString(
                                    R.string.msg_error_bank_pwd_not_match), 0);
                        } else {

                            // Empty card data at confirm time shows the reader-data error, whose
                            // OK finishes the activity.
                            if (!TextUtils.isEmpty(cardInfos)) {
                                payInfo.setCardPwd(cardPwd);
                                payInfo.setCardId(payInfo.getOrderId());
                                payInfo.setCardNum(cardInfos);
                                updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
                            } else {
                                errShuaka("刷卡器数据错误!");
                            }
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel finishes without setting a result, so the caller sees the default
                        // result.
                        finish();
                    }
                });
            }
        }

        @Override
        public void onDeviceScanning() {
        }

        @Override
        public void onDeviceScanStopped() {
        }


        // 返回错误信息
        @Override
        public void onError(int error) {
            // Translates the reader error code into a message for the error dialog; for example
            // 2003 gives the Bluetooth-not-open text. An unknown code leaves the message empty, so
            // the dialog appears with no text.
            dismissDialog();

            String strErrorMessage = "";
            switch (error) {
                case 1002:
                    strErrorMessage = "读卡号错误";
                    break;
                case 1003:
                    strErrorMessage = "读磁道1错误";
                    break;
                case 1004:
                    strErrorMessage = "读磁道2错误";
                    break;
                case 1005:
                    strErrorMessage = "读磁道3错误";
                    break;
                case 1006:
                    // Codes 1006 and 1009 both give the same insert-IC-card text.
                    strErrorMessage = "请刷IC卡";
                    break;
                case 1007:
                    strErrorMessage = "设备正在通信中";
                    break;
                case 1008:
                    strErrorMessage = "卡操作错误";
                    break;
                case 1009:
                    strErrorMessage = "请刷IC卡";
                    break;
                case 2000:
                    strErrorMessage = "交易拒绝";
                    break;
                case 2001:
                    strErrorMessage = "服务不允许";
                    break;
                case 2002:
                    strErrorMessage = "交易异常";
                    break;
                case 2003:
                    strErrorMessage = "蓝牙没有打开";
                    break;
                case 2004:
                    strErrorMessage = "交易终止";
                    break;
                case 2005:
                    strErrorMessage = "POS设备连接失败";
                    break;
                case 2006:
                    strErrorMessage = "连接超时";
                    break;
                case 10001:
                    strErrorMessage = "一般错误";
                    break;
                default:
                    break;
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_ERROR_DIALOG, strErrorMessage));
        }

        // 请插入IC卡
        @Override
        public void onNeedInsertICCard() {
        }

        // 检测到银行卡
        @Override
        public void onDetectedCard() {
            showShortToast("检测到银行卡...");
        }

        // 等待刷卡
        @Override
        public void onWaitingForCardSwipe() {
        }

        // 用户取消刷卡
        @Override
        public void onPressCancleKey() {
            // Cancel on the reader shows the cancelled dialog; its OK returns to the start panel.
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_ERROR_DIALOG, "交易取消"));

        }

        // 正在连接设备
        @Override
        public void onWaitingForDevice() {
        }

        @Override
        public void onReturnCardNum(String cardNum) {
            dismissDialog();
            // A null or empty number becomes "", so MSG_GET_CARDNUM always carries a non-null
            // result.
            if (TextUtils.isEmpty(cardNum)) {
                cardNum = "";
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARDNUM, cardNum));

        }


        @Override
        public void onTimeout() {
        }
    }


    // anf01 Listener
    class AnfControllerListener implements AFSwiperControllerListener {

        @Override
        public void onPressCancleKey() {
            // Cancel on an ANF01 or G30 reader goes straight back to the start panel, with no
            // dialog.
            showLayoutSwipe(0);
        }

        @Override
        public void onDeviceScanning() {
        }

        @Override
        public void onDeviceScanStopped() {
        }

        @Override
        public void onDeviceListRefresh(List<AFBleDevice> devices) {
        }

        @Override
        public void onDeviceConnected() {
            // Same flag and swiper_mode handling as the DC listener, for ANF01 and G30.
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ANF01)) {
                SelfCheckSwiperActivity.isAnf01Connected = true;
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.G30)) {
                SelfCheckSwiperActivity.isG30Connected = true;
            }
            mSettings.edit().putInt("swiper_mode", 3012).commit();
        }

        @Override
        public void onDeviceConnectedFailed() {
        }

        @Override
        public void onDeviceDisconnected() {
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ANF01)) {
                SelfCheckSwiperActivity.isAnf01Connected = false;
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.G30)) {
                SelfCheckSwiperActivity.isG30Connected = false;
            }
            showShortToast("设备已断开!");
        }

        @Override
        public void onWaitingForDevice() {
        }

        @Override
        public void onDetectedCard() {
            showShortToast("检测到银行卡...");
        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> deviceInfos) {

        }

        @Override
        public void onWaitingForCardSwipe() {

        }

        @Override
        public void onDisplayBalance() {

        }

        @Override
        public void onReturnCardInfo(String cardInfos, String cardNum) {

            maskedPAN = cardNum;
            dismissDialog();

            // G30 sends the card data on without a PIN and returns. onResume binds this listener
            // only for ANF01 and G30, so the PIN branch below serves ANF01.
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.G30)) {
                if (!TextUtils.isEmpty(cardInfos)) {
                    payInfo.setCardId(payInfo.getOrderId());
                    payInfo.setCardNum(cardInfos);
                    updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
                } else {
                    errShuaka("刷卡器数据错误!");
                }
                return;
            } else {

                layoutPwd.setVisibility(View.VISIBLE);
                confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String cardPwd = pinEditText.getText().toString();
                        int len = cardPwd.length();
                        // Same PIN rule as the DC listener: empty or exactly six characters.
                        if (len != 0 && len != 6) {
                            showToastInfo(P27Activity.this, getResources().getString(
                                    R.string.msg_error_bank_pwd_not_match), 0);
                        } else {

                            if (!TextUtils.isEmpty(cardInfos)) {
                                payInfo.setCardPwd(cardPwd);
                                payInfo.setCardId(payInfo.getOrderId());
                                payInfo.setCardNum(cardInfos);
                                updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
                            } else {
                                errShuaka("刷卡器数据错误!");
                            }
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }

        @Override
        public void onNeedInsertICCard() {

        }

        /**
         * Same code table as the DC listener, except that an unknown code shows the swipe-timeout
         * text instead of an empty message.
         */
        @Override
        public void onError(int error) {
            dismissDialog();

            String strErrorMessage = "";
            switch (error) {
                case 1002:
                    strErrorMessage = "读卡号错误";
                    break;
                case 1003:
                    strErrorMessage = "读磁道1错误";
                    break;
                case 1004:
                    strErrorMessage = "读磁道2错误";
                    break;
                case 1005:
                    strErrorMessage = "读磁道3错误";
                    break;
                case 1006:
                    strErrorMessage = "请刷IC卡";
                    break;
                case 1007:
                    strErrorMessage = "设备正在通信中";
                    break;
                case 1008:
                    strErrorMessage = "卡操作错误";
                    break;
                case 1009:
                    strErrorMessage = "请刷IC卡";
                    break;
                case 2000:
                    strErrorMessage = "交易拒绝";
                    break;
                case 2001:
                    strErrorMessage = "服务不允许";
                    break;
                case 2002:
                    strErrorMessage = "交易异常";
                    break;
                case 2003:
                    strErrorMessage = "蓝牙没有打开";
                    break;
                case 2004:
                    strErrorMessage = "交易终止";
                    break;
                case 2005:
                    strErrorMessage = "POS设备连接失败";
                    break;
                case 2006:
                    strErrorMessage = "连接超时";
                    break;
                case 10001:
                    strErrorMessage = "一般错误";
                    break;
                default:
                    strErrorMessage = "刷卡超时";
                    break;
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_ERROR_DIALOG, strErrorMessage));
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onReturnCardNum(String cardNum) {
            dismissDialog();
            if (TextUtils.isEmpty(cardNum)) {
                cardNum = "";
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARDNUM, cardNum));

        }

    }


    class A80Listener implements JHLEmvCallback {

        /**
         * Shared by the track and IC callbacks and read later by the confirm handler; reset to ""
         * at the start of each read so a read without encTrack never reuses older data.
         */
        String trackData = "";

        @Override
        public void JHLEMVBatteryLow(int id) {
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "电量低,请充电后交易"));
        }

        @Override
        public void JHLEMVReturnDeviceInfo(Map<String, String> parameters) {

        }

        @Override
        public void onJHLCardNumber(String cardNumber) {
            dismissDialog();
            if (TextUtils.isEmpty(cardNumber)) {
                cardNumber = "";
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARDNUM, cardNumber));
        }

        @Override
        public void onJHLEMVBluetoothPowerOff() {
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "蓝牙关闭"));
        }

        @Override
        public void onJHLEMVBluetoothPowerOn() {
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "蓝牙开启"));
        }

        @Override
        public void onJHLEMVBTConnected(BluetoothDevice device) {
            // A80 and M60 share this listener; connect and disconnect set and clear the matching
            // flag and report through a toast.
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.A80)) {
                SelfCheckSwiperActivity.isA80Connected = true;
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M60)) {
                SelfCheckSwiperActivity.isM60Connected = true;
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "设备已连接"));
        }

        @Override
        public void onJHLEMVBTConnectTimeout() {
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "蓝牙连接超时"));
        }

        @Override
        public void onJHLEMVBTDisconnected() {
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.A80)) {
                SelfCheckSwiperActivity.isA80Connected = false;
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M60)) {
                SelfCheckSwiperActivity.isM60Connected = false;
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "设备已断开"));
        }

        @Override
        public void onJHLEMVBTFindNewPeripheral(BluetoothDevice device) {
        }

        @Override
        public void onDeviceFoundList(ArrayList<BluetoothIBridgeDevice> devices) {
        }

        @Override
        public void onJHLEMVBTScanTimeout() {
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "蓝牙搜索超时"));
        }

        @Override
        public void onJHLEMVDeviceNotConnect() {
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "设备未连接"));
        }

        @Override
        public void onJHLEMVError(int errorCode, String errorMessage) {
            // errorCode is not used; the reader's own message is shown, and a null message leaves
            // the handler's try without showing a dialog.
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_ERROR_DIALOG, errorMessage));
        }

        @Override
        public void onJHLEMVTrackData(Map<String, String> encTrackData) {
            // Scans the map for encTrack and pan; missing keys leave trackData empty and maskedPAN
            // unchanged. M60 sends the encrypted track on at once, while A80 asks for a PIN first.
            trackData = "";

            Set<?> set = encTrackData.entrySet();
            Iterator<?> it = set.iterator();
            while (it.hasNext()) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, String> entry1 = (Map.Entry<String, String>) it.next();
                if (entry1.getKey().equals("encTrack")) {
                    trackData = entry1.getValue();
                }
                if (entry1.getKey().equals("pan")) {
                    maskedPAN = entry1.getValue();
                }
            }

            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M60)) {
                if (!TextUtils.isEmpty(trackData)) {
                    payInfo.setCardId(payInfo.getOrderId());
                    payInfo.setCardNum(trackData);
                    updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
                } else {
                    // errShuaka builds a dialog, so it runs through runOnUiThread; the success
                    // path only posts to updateUI.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            errShuaka("刷卡器数据错误!");
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissDialog();
                        layoutPwd.setVisibility(View.VISIBLE);
                        confirmButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String cardPwd = pinEditText.getText().toString();
                                int len = cardPwd.length();
                                if (len != 0 && len != 6) {
                                    showToastInfo(P27Activity.this, getResources().getString(
                                            R.string.msg_error_bank_pwd_not_match), 0);
                                } else {

                                    if (!TextUtils.isEmpty(trackData)) {
                                        payInfo.setCardPwd(cardPwd);
                                        payInfo.setCardId(payInfo.getOrderId());
                                        payInfo.setCardNum(trackData);
                                        updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
                                    } else {
                                        errShuaka("刷卡器数据错误!");
                                    }
                                }
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void onJHLEMVICData(Map<String, String> encICCardData) {
            // Same flow as the track callback, with an extra check on the card number before it is
            // kept.
            trackData = "";
            Set<?> set = encICCardData.entrySet();
            Iterator<?> it = set.iterator();
            while (it.hasNext()) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, String> entry1 = (Map.Entry<String, String>) it.next();
                if (entry1.getKey().equals("encTrack")) {
                    trackData = entry1.getValue();
                }
                if (entry1.getKey().equals("pan")) {
                    maskedPAN = entry1.getValue();
                    // The number is kept only when shorter than 20 characters and starting with
                    // 62: "6212345678901234" stays, while a value starting with 5 or a 20-digit
                    // value becomes "".
                    if (maskedPAN != null && maskedPAN.length() < 20 && maskedPAN.startsWith("62")) {
                        //pass
                    } else {
                        maskedPAN = "";
                    }
                }
            }
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M60)) {
                if (!TextUtils.isEmpty(trackData)) {
                    payInfo.setCardId(payInfo.getOrderId());
                    payInfo.setCardNum(trackData);
                    updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            errShuaka("刷卡器数据错误!");
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissDialog();
                        layoutPwd.setVisibility(View.VISIBLE);
                        confirmButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String cardPwd = pinEditText.getText().toString();
                                int len = cardPwd.length();
                                if (len != 0 && len != 6) {
                                    showToastInfo(P27Activity.this, getResources().getString(
                                            R.string.msg_error_bank_pwd_not_match), 0);
                                } else {

                                    if (!TextUtils.isEmpty(trackData)) {
                                        payInfo.setCardPwd(cardPwd);
                                        payInfo.setCardId(payInfo.getOrderId());
                                        payInfo.setCardNum(trackData);
                                        updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
                                    } else {
                                        errShuaka("刷卡器数据错误!");
                                    }
                                }
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                });
            }

        }

        @Override
        public void onJHLEMVPOSCancel(boolean result) {
            // Cancel shows a toast and returns to the start panel through the UI thread.
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "取消刷卡"));
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showLayoutSwipe(0);
                }
            });
        }

        @Override
        public void onJHLEMVReturnPayResultData(String resultData) {

        }

        @Override
        public void onJHLEMVWaitingForCard() {
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "请刷卡/插卡..."));
        }

    }

    class Me30Listener implements ResultListener {

        @Override
        public void onReturnCardNo(String cardNum) {
            // ME30 and ME15 share this listener; the card-number answer is normalised to "" and
            // returned to the caller like the other families.
            dismissDialog();
            if (TextUtils.isEmpty(cardNum)) {
                cardNum = "";
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARDNUM, cardNum));
        }


        @Override
        public void onDeviceConnected() {
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ME30)) {
                SelfCheckSwiperActivity.isMe30Connected = true;
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ME15)) {
                SelfCheckSwiperActivity.isMe15Connected = true;
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "设备已连接"));
        }


        @Override
        public void onDeviceDisConnected(String message) {
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ME30)) {
                SelfCheckSwiperActivity.isMe30Connected = false;
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ME15)) {
                SelfCheckSwiperActivity.isMe15Connected = false;
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "设备已断开"));

        }

        @Override
        public void onReturnTransferData(String transferData, String cardNo) {
            // maskedPAN is replaced only by a non-empty card number, so an empty one keeps the
            // previous value. ME30 sends transferData on without a PIN, and ME15 asks for a PIN
            // first.
            if (!TextUtils.isEmpty(cardNo)) {
                maskedPAN = cardNo;
            }
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ME30)) {
                if (!TextUtils.isEmpty(transferData)) {
                    payInfo.setCardId(payInfo.getOrderId());
                    payInfo.setCardNum(transferData);
                    updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            errShuaka("刷卡器数据错误!");
                        }
                    });
                }
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.ME15)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissDialog();
                        layoutPwd.setVisibility(View.VISIBLE);
                        confirmButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String cardPwd = pinEditText.getText().toString();
                                int len = cardPwd.length();
                                if (len != 0 && len != 6) {
                                    showToastInfo(P27Activity.this, getResources().getString(
                                            R.string.msg_error_bank_pwd_not_match), 0);
                                } else {

                                    if (!TextUtils.isEmpty(transferData)) {
                                        payInfo.setCardPwd(cardPwd);
                                        payInfo.setCardId(payInfo.getOrderId());
                                        payInfo.setCardNum(transferData);
                                        updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
                                    } else {
                                        errShuaka("刷卡器数据错误!");
                                    }
                                }
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void onFallback15() {
            System.out.println("onFallback15()");
            // Fallback: the dialog asks for the IC card to be inserted or tapped, and its OK
            // returns to the start panel.
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_ERROR_DIALOG, "IC卡请插卡或挥卡!"));
        }

        @Override
        public void onTradeError(String message) {
            // The trade error message is shown exactly as the reader gives it.
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_ERROR_DIALOG, message));

        }

        @Override
        public void onEmvFinished(String df31) {

        }
    }

    class Mf60Listener implements MposListener {

        @Override
        public void onBloothNotOpen() {

        }

        @Override
        public void onDeviceConnected() {

        }

        @Override
        public void onDeviceDisConnected() {
            // Disconnect is the only event reported here; isMF60Connected is not touched by this
            // listener.
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "设备已断开"));

        }

        @Override
        public void onDeviceScanTimeout() {

        }

        @Override
        public void onDeviceConnectTimeout() {

        }

        @Override
        public void onFindDevice(BluetoothDevice device) {

        }

        @Override
        public void onFinishFindDevice() {

        }

        @Override
        public void onYJEMVError(int errorCode, String errorMessage) {

        }

        @Override
        public void onGetTrackData(String txtPan, final String data) {
            // MF60 always asks for a PIN; txtPan is not read, so maskedPAN is not updated on this
            // path.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissDialog();
                    layoutPwd.setVisibility(View.VISIBLE);
                    confirmButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String cardPwd = pinEditText.getText().toString();
                            int len = cardPwd.length();
                            if (len != 0 && len != 6) {
                                showToastInfo(P27Activity.this, getResources().getString(
                                        R.string.msg_error_bank_pwd_not_match), 0);
                            } else {

                                if (!TextUtils.isEmpty(data)) {
                                    payInfo.setCardPwd(cardPwd);
                                    payInfo.setCardId(payInfo.getOrderId());
                                    payInfo.setCardNum(data);
                                    updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
                                } else {
                                    errShuaka("刷卡器数据错误!");
                                }
                            }
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            });
        }

        @Override
        public void onFlotCardCancer() {

        }


        @Override
        public void onBackCardNo(String cardNo) {
        }

        @Override
        public void onTransStatusChange(int Status) {
            // Status changes are only logged; the transaction flow does not depend on them.
            printLogWithArrows("Status:", "" + Status);

        }
    }

    class Ty633Listener implements Listener {

        @Override
        public void onYJEMVError(String errorCode, String errorMessage) {
            // errorCode is not used; the message goes to the error dialog, whose OK returns to the
            // start panel.
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_ERROR_DIALOG, errorMessage));
        }

        @Override
        public void onBloothNotOpen() {

        }

        @Override
        public void onDeviceConnected() {
            // TY633 and TY711 share this listener; connect and disconnect set and clear the
            // matching flag and show a toast.
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.TY633)) {
                SelfCheckSwiperActivity.isTY633Connected = true;
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.TY711)) {
                SelfCheckSwiperActivity.isTY711Connected = true;
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "设备已连接"));
        }

        @Override
        public void onDeviceDisConnected() {
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.TY633)) {
                SelfCheckSwiperActivity.isTY633Connected = false;
            } else if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.TY711)) {
                SelfCheckSwiperActivity.isTY711Connected = false;
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, "设备已断开"));
        }

        @Override
        public void onDeviceScanTimeout() {

        }

        @Override
        public void onDeviceConnectTimeout() {

        }

        @Override
        public void onFindDevice(List list) {

        }

        @Override
        public void onFinishFindDevice() {

        }

        @Override
        public void onGetTrackData(String txtPan, final String data) {
            // maskedPAN changes only for a non-empty txtPan. TY711 sends the data on without a
            // PIN, while TY633 shows the PIN panel first.
            if (!TextUtils.isEmpty(txtPan)) {
                maskedPAN = txtPan;
            }
            if (SelfCheckSwiperActivity.checkedDevType.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.TY711)) {
                if (!TextUtils.isEmpty(data)) {
                    payInfo.setCardId(payInfo.getOrderId());
                    payInfo.setCardNum(data);
                    updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            errShuaka("刷卡器数据错误!");
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissDialog();
                        layoutPwd.setVisibility(View.VISIBLE);
                        confirmButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String cardPwd = pinEditText.getText().toString();
                                int len = cardPwd.length();
                                if (len != 0 && len != 6) {
                                    showToastInfo(P27Activity.this, getResources().getString(
                                            R.string.msg_error_bank_pwd_not_match), 0);
                                } else {

                                    if (!TextUtils.isEmpty(data)) {
                                        payInfo.setCardPwd(cardPwd);
                                        payInfo.setCardId(payInfo.getOrderId());
                                        payInfo.setCardNum(data);
                                        updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
                                    } else {
                                        errShuaka("刷卡器数据错误!");
                                    }
                                }
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void onFlotCardCancer() {

        }


        @Override
        public void onTransStatusChange(int status) {

        }

        @Override
        public void onBackCardNo(String cardNum) {
            // A null or empty number becomes "" and is returned to the caller with result 0x81
            // through MSG_GET_CARDNUM.
            dismissDialog();
            if (TextUtils.isEmpty(cardNum)) {
                cardNum = "";
            }
            updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARDNUM, cardNum));
        }
    }

}
