/*
 * Runs the login screen of a payment app. It picks a layout from the "template" resource, swaps
 * the system keyboard for a custom on-screen one, checks the phone number and password, and sends
 * a chain of requests through request helpers inherited from BaseActivity. Each reply comes back
 * to handleResult, which picks the next step from payInfo's action name and the PUSHTYPE field:
 * UserLogin, then GetPublicNotice for content types 1 and 2, then UserInfoQuery, after which the
 * main screen opens. Login results, notice caches, history accounts and the remembered password
 * all live in the shared mSettings preferences. A "00K9" reply reveals a verification-code row,
 * and a successful code request starts a 99-step countdown driven by waitThread and
 * myMessageHandler.
 */
package com.vallanor.impay.ui.rongfutong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.roundimageview.RoundImageView;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.widget.keyboard.DefineKeyboardUtil;
import com.vallanor.impay.widget.keyboard.StockKeyboardView;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnTouchListener {
    private static final String TAG = LoginActivity.class.getName();

    public static LocationInfo locationInfo;

    private EditText et_phoneNumber;

    private EditText et_password;

    private CheckBox ch_remember;

    private Button btn_register;

    private Button btn_login;

    private TextView tv_find_password;

    private Button btn_history;

    /**
     * Holds up to five history phone numbers read from the keys "member1" to "member5".
     * loadUserList and savaUserList both clear it and refill it from mSettings before use, so no
     * entries are carried from one call to the next.
     */
    private ArrayList<String> usrList = new ArrayList<String>();

    /**
     * Shared click handler for the buttons and code labels. It is created in initViews_t0 or
     * initViews_t10, so one of those must run before initVerificationCodeLayout attaches it to the
     * code labels. It is set to null in onDestroy.
     */
    private ButtonOnClickListener listener_btn = null;

    /**
     * Whether the previous session was marked logged in, read before the stored flag is reset to
     * false. Together with olderPhoneNumber, the UserLogin reply uses it to decide the
     * "quit_funtion" flag.
     */
    private boolean isAlReadyLogin = false;

    /**
     * Phone number that was bound before this screen opened; the UserLogin reply compares it with
     * the number now entered.
     */
    private String olderPhoneNumber = "";

    // 是否记住密码标志
    private boolean isRemember = false;

    /**
     * Update download address, kept in a field so the update dialogs' click listeners can open it
     * later.
     */
    private String strUrl = "";

    private final String strMsg = "";

    /**
     * Tells handleResult which notice stage it is in once the action name is "GetPublicNotice". A
     * value of 1 means the type "1" notice reply is pending; 2 means the type "2" reply is
     * pending.
     */
    private int PUSHTYPE = 1;

    private RoundImageView headIv;

    private ImageView clearIv;

    /**
     * Latest one-second tick thread; each countdown tick replaces it with a new thread rather than
     * looping in one.
     */
    private Thread waitThread = null;

    /**
     * Countdown ticks since the code request succeeded. It is reset to 0 when the success dialog
     * is confirmed, and the label shows 99 minus this value.
     */
    private int mCount = 0;

    private boolean isVisible = false;
    private boolean isAgree = false;

    /**
     * Runs countdown ticks on the main thread, where the labels may be changed. waitThread posts
     * message 262 after one second. Each message increments mCount, redraws a label and starts
     * another waitThread, so the countdown is a chain of one-shot threads that stops when
     * isRunningWait turns false or mCount reaches 99.
     */
    @SuppressLint({"HandlerLeak", "NewApi"})
    Handler myMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 262: {
                mCount++;
                // A tick that arrives after onDestroy, or after the countdown ended, is ignored
                // here, so no further thread is started.
                if (isRunningWait) {
                    String str;
                    if (mCount < 99) {
                        str = Integer.toString(99 - mCount);
                        // Pads the value to two digits: with mCount 92 the remaining value is 7,
                        // so the label shows "07".
                        if (str.length() == 1) {
                            str = "0";
                            str += Integer.toString(99 - mCount);
                        }
                        // codeType was set when the request was sent: 1 means a voice code, whose
                        // label is updated; otherwise the text-code label is updated.
                        if (codeType == 1) {
                            tvGetVoiceCode.setText(("请等待语音," + str + getResources().getString(R.string.msg_second)));
                        } else {
                            tvGetCode.setText(getResources().getString(R.string.msg_please_waitfor_retry) + str
                                    + getResources().getString(R.string.msg_second));
                        }
                        waitThread = new Thread(new waitThread());
                        waitThread.start();
                    } else {
                        // At mCount 99 both labels return to their idle texts. The click handler
                        // compares the labels with exactly these texts to decide whether a new
                        // code request is allowed.
                        tvGetCode.setText(R.string.get_verification_code);
                        tvGetVoiceCode.setText(R.string.voice_code_hint);
                        isRunningWait = false;
                    }
                }
            }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    private RelativeLayout relativeLayout3;
    private EditText etCode;
    private View divider3;
    /**
     * Set from the "reLogin" intent extra. When true, a successful UserLogin just finishes this
     * screen instead of loading notices and user info.
     */
    private Boolean isRelogin = false;
    TextView tvGetCode, tvGetVoiceCode;

    /**
     * True while the resend countdown runs. Both waitThread and the handler read it, and it is
     * cleared when the countdown ends and in onDestroy.
     */
    private boolean isRunningWait = false;
    /**
     * Set to true when a code request returns success.
     */
    private boolean haveGetValidate = false;
    private Button btn_getCode_voice;
    private Button btn_getCode;
    /**
     * Becomes true once the server replies "00K9". From then on, login refuses an empty code and
     * sends the code as "mobileMac".
     */
    private boolean isNeedCode = false;
    /**
     * 0 for a text code and 1 for a voice code; picks which label the countdown writes to.
     */
    private int codeType;
    /**
     * Finds the verification-code row and its two request labels and attaches listener_btn to the
     * labels, so listener_btn must already exist. The voice label is drawn underlined and
     * anti-aliased.
     */
    private void initVerificationCodeLayout() {
        relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        etCode = (EditText) findViewById(R.id.etCode);
        divider3 = findViewById(R.id.divider3);

        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        tvGetCode.setOnClickListener(listener_btn);
        tvGetVoiceCode = (TextView) findViewById(R.id.tvGetVoiceCode);
        tvGetVoiceCode.setOnClickListener(listener_btn);
        tvGetVoiceCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvGetVoiceCode.getPaint().setAntiAlias(true);
    }

    /**
     * Shows or hides the code row, its divider and the voice-code label together. onCreate hides
     * them, and handleResult shows them on a "00K9" reply.
     */
    private void setVerificationCodeLayoutVisiable(boolean flag) {
        if (flag) {
            relativeLayout3.setVisibility(View.VISIBLE);
            divider3.setVisibility(View.VISIBLE);
            tvGetVoiceCode.setVisibility(View.VISIBLE);
        } else {
            relativeLayout3.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
            tvGetVoiceCode.setVisibility(View.GONE);
        }
    }

    /**
     * The "template" string resource chooses the layout: t10 and t11 share login_t10; t12 uses
     * login_t12 with the t10 setup plus a cleared header background; any other value uses login
     * with initViews_t0. Next the code row is wired and hidden, and a notice dialog appears on a
     * rooted device. The custom keyboard is attached last because it needs the fields from the
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isRelogin = getIntent().getBooleanExtra("reLogin", false);
        if ("t10".equals(Utils.getResourcesString(this, "template"))) {
            setContentView(R.layout.login_t10);
            initViews_t10();
        } else if ("t11".equals(Utils.getResourcesString(this, "template"))) {
            setContentView(R.layout.login_t10);
            initViews_t10();
        } else if ("t12".equals(Utils.getResourcesString(this, "template"))) {
            setContentView(R.layout.login_t12);
            initViews_t10();
            findViewById(R.id.relativeLayout1).setBackgroundResource(0);
        } else {
            setContentView(R.layout.login);
            initViews_t0();
        }

        initVerificationCodeLayout();

        setVerificationCodeLayoutVisiable(false);

        if (Utils.isRootSystem()) {
            // The dialog's OK button only closes it, so login can continue after the notice.
            new AlertDialog.Builder(this).setTitle("提示").setIcon(R.drawable.icon).setMessage(getString(R.string.root_hint))
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
        }

        setDefineKeyboard();
    }

    /**
     * For t12 the header backgrounds are cleared again on each start, through initTitle_t12.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if ("t12".equals(Utils.getResourcesString(this, "template"))) {
            initTitle_t12();
        }
    }

    /**
     * Touching the phone, password or code field builds a new DefineKeyboardUtil bound to that
     * field and to the layout's keyboard_view. It stores it in the shared JfpalApplication slot
     * that pressBack reads, then shows it. Returning false lets the field still take the touch, so
     * it gains focus and moves its cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_pwd) {
            JfpalApplication.mDefineKeyboardUtil =
                    new DefineKeyboardUtil(getApplicationContext(), et_password, (StockKeyboardView) findViewById(R.id.keyboard_view));
        } else if (v.getId() == R.id.et_phonenum) {
            JfpalApplication.mDefineKeyboardUtil =
                    new DefineKeyboardUtil(getApplicationContext(), et_phoneNumber, (StockKeyboardView) findViewById(R.id.keyboard_view));
        } else if (v.getId() == R.id.etCode) {
            JfpalApplication.mDefineKeyboardUtil =
                    new DefineKeyboardUtil(getApplicationContext(), etCode, (StockKeyboardView) findViewById(R.id.keyboard_view));
        }
        JfpalApplication.mDefineKeyboardUtil.showKeyboard();
        return false;
    }

    /************************
     * 使用自定义控件
     *******************/
    private void setDefineKeyboard() {
        // Clears any keyboard left in the shared slot by an earlier screen, so back presses here
        // are not sent to it. It then registers this activity as the touch listener on the three
        // fields and blocks the system keyboard.
        JfpalApplication.mDefineKeyboardUtil = null;
        et_phoneNumber = (EditText) findViewById(R.id.et_phonenum);
        et_password = (EditText) findViewById(R.id.et_pwd);
        etCode = (EditText) findViewById(R.id.etCode);
        et_phoneNumber.setOnTouchListener(this);
        et_password.setOnTouchListener(this);
        etCode.setOnTouchListener(this);
        hideInputType();
    }

    // 当点击回退键时，会调用的方法
    private void pressBack() {
        // Back first closes the custom keyboard if it is open; the screen finishes only when no
        // keyboard is showing.
        if (JfpalApplication.mDefineKeyboardUtil != null && JfpalApplication.mDefineKeyboardUtil.isShowKeyboard()) {
            JfpalApplication.mDefineKeyboardUtil.hideKeyboard();
        } else {
            finish();
        }
    }

    // 默认不显示软件盘
    private void hideInputType() {
        // On API 10 and below the fields get TYPE_NULL so no system keyboard opens. On newer
        // versions the window hides the soft input, and setShowSoftInputOnFocus(false) is called
        // on each field through reflection so that focus does not raise the system keyboard. If
        // the reflective call fails, the exception is only printed and the system keyboard can
        // still appear.
        if (Build.VERSION.SDK_INT <= 10) {
            et_password.setInputType(InputType.TYPE_NULL);
            et_phoneNumber.setInputType(InputType.TYPE_NULL);
            etCode.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(et_phoneNumber, false);
                setShowSoftInputOnFocus.invoke(et_password, false);
                setShowSoftInputOnFocus.invoke(etCode, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the shared keyboard, stops the countdown and removes pending tick messages. A
     * waitThread that is still sleeping then finds isRunningWait false and posts nothing more. The
     * click listener is dropped too.
     */
    @Override
    protected void onDestroy() {
        JfpalApplication.mDefineKeyboardUtil = null;
        isRunningWait = false;
        myMessageHandler.removeMessages(262);
        listener_btn = null;
        // 该函数的功能就是要求JVM“尽力”进行一次垃圾回收以释放内存。
        System.gc();
        super.onDestroy();
    }

    /**
     * Back is consumed here in every case. The t10, t11 and t12 templates go straight to
     * pressBack. The others ask for confirmation first, and OK both runs pressBack and asks
     * AppManager to exit the app.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("t10".equals(Utils.getResourcesString(this, "template")) || "t11".equals(Utils.getResourcesString(this, "template"))
                    || "t12".equals(Utils.getResourcesString(this, "template"))) {
                pressBack();
            } else {
                new AlertDialog.Builder(this).setTitle(R.string.app_name).setIcon(R.drawable.icon)
                        .setMessage(R.string.msg_app_quit).setNegativeButton(R.string.button_cancel, null)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                pressBack();
                                AppManager.getAppManager().AppExit(LoginActivity.this);
                            }
                        }).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Setup for the default layout. It reads the old login flag and bound phone number before
     * forcing "isLogin" to false, so the UserLogin reply can tell whether the account changed. It
     * then wires every button to listener_btn and fills the phone field with the bound number. The
     * remember box starts unchecked and the password empty, whatever "REMEMBER" held. An
     * "updateInfo" extra with a URL raises an update dialog, and the clear icons are added last.
     */
    public void initViews_t0() {
        initTitle(R.string.button_login);
        initNetwork();
        listener_btn = new ButtonOnClickListener();

        isAlReadyLogin = mSettings.getBoolean("isLogin", false);
        olderPhoneNumber = mSettings.getString("BINDPHONENUM", "");

        // 将已登录标志设定为false
        mSettings.edit().putBoolean("isLogin", false).commit();

        et_phoneNumber = (EditText) findViewById(R.id.et_phonenum);
        et_password = (EditText) findViewById(R.id.et_pwd);
        tv_find_password = (TextView) findViewById(R.id.tv_find_password);
        tv_find_password.setOnClickListener(listener_btn);
        ch_remember = (CheckBox) findViewById(R.id.ch_remember);
        ch_remember.setOnClickListener(listener_btn);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(listener_btn);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(listener_btn);
        btn_history = (Button) findViewById(R.id.btn_history_account);
        btn_history.setOnClickListener(listener_btn);
        et_phoneNumber.setHint(MessageFormat.format(getResources().getString(R.string.hint_jfpal_account),
                getResources().getString(R.string.app_name)));
        et_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));

        // isRemember keeps the stored value even though the box starts unchecked. A login click
        // saves the encrypted password only while this is true.
        isRemember = mSettings.getBoolean("REMEMBER", false);
        ch_remember.setChecked(false);

        et_password.setText("");
        et_password.setOnClickListener(listener_btn);
        UpdateInfo info = (UpdateInfo) getIntent().getSerializableExtra("updateInfo");
        // With update contents ["a","b"], the text becomes "更新的内容1:a2:b"; an empty or missing list
        // leaves just the prefix.
        String contentStr = "更新的内容";
        if (info != null && info.getUpdateContent() != null && info.getUpdateContent().size() > 0) {

            for (int i = 0; i < info.getUpdateContent().size(); i++) {
                contentStr = contentStr + (i + 1) + ":" + info.getUpdateContent().get(i);
            }
        }

        if (info != null && !StringUtils.isBlank(info.getUpdateUrl())) {
            // A mandatory update gets a dialog that cannot be cancelled and that swallows the
            // search key. The only way out is OK, which opens the URL and finishes this screen.
            if (info.getMustUpdate()) {
                strUrl = info.getUpdateUrl();
                AlertDialog d = new AlertDialog.Builder(this).setTitle("版本更新")
                        .setMessage(getResources().getString(R.string.hint_query_must_update) + "(" + contentStr + ")")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Uri uri = Uri.parse(strUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                LoginActivity.this.finish();
                            }
                        }).show();
                // Applied after show(), on the dialog instance that show() returned.
                d.setCancelable(false);
                d.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

            } else {
                // An optional update offers the same OK action, plus a cancel button that just
                // closes the dialog and leaves the user on the login screen.
                strUrl = info.getUpdateUrl();
                new AlertDialog.Builder(this).setTitle("提示信息")
                        .setMessage(getResources().getString(R.string.hint_query_must_update) + "(" + contentStr + ")")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Uri uri = Uri.parse(strUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                LoginActivity.this.finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).show();

            }
        }

        addClearBtn();
    }

    // 去掉标题栏背景
    public void initTitle_t12() {
        // Removes the header and title backgrounds for the t12 layout.
        findViewById(R.id.relativeLayout1).setBackgroundResource(0);
        findViewById(R.id.tv_title).setBackgroundColor(0);
    }

    /**
     * Setup shared by the t10, t11 and t12 layouts. Its first part matches initViews_t0: old login
     * state, flag reset, button wiring and the bound number. It adds an eye toggle for the
     * password, a back button that finishes the screen, and an avatar that follows the typed
     * number. This path sets up no update dialog and no clear icons.
     */
    public void initViews_t10() {
        initTitle(R.string.button_login);
        initNetwork();
        listener_btn = new ButtonOnClickListener();

        isAlReadyLogin = mSettings.getBoolean("isLogin", false);
        olderPhoneNumber = mSettings.getString("BINDPHONENUM", "");

        // 将已登录标志设定为false
        mSettings.edit().putBoolean("isLogin", false).commit();

        et_phoneNumber = (EditText) findViewById(R.id.et_phonenum);
        et_password = (EditText) findViewById(R.id.et_pwd);
        tv_find_password = (TextView) findViewById(R.id.tv_find_password);
        tv_find_password.setOnClickListener(listener_btn);
        ch_remember = (CheckBox) findViewById(R.id.ch_remember);
        ch_remember.setOnClickListener(listener_btn);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(listener_btn);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(listener_btn);
        btn_history = (Button) findViewById(R.id.btn_history_account);
        btn_history.setOnClickListener(listener_btn);
        et_phoneNumber.setHint(MessageFormat.format(getResources().getString(R.string.hint_jfpal_account),
                getResources().getString(R.string.app_name)));
        et_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));

        isRemember = mSettings.getBoolean("REMEMBER", false);
        ch_remember.setChecked(false);

        et_password.setText("");
        // Clicking the password field only logs "click" in the shared handler; the keyboard itself
        // comes from onTouch.
        et_password.setOnClickListener(listener_btn);
        CheckBox eyeRadioBtn = (CheckBox) findViewById(R.id.eyeRadioBtn);
        eyeRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                System.out.println("isChecked: " + isChecked);
                if (isChecked) {
                    // The eye box's checked state chooses between input types 144 and 129 on the
                    // password field.
                    et_password.setInputType(144);
                } else {
                    et_password.setInputType(129);
                }
            }
        });
        findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headIv = (RoundImageView) findViewById(R.id.headIv);
        // The avatar is loaded once for the prefilled number, then again after every edit through
        // the watcher below. Each partial number typed therefore looks up its own stored URL.
        if (!TextUtils.isEmpty(et_phoneNumber.getText())) {
            setHeadIv(et_phoneNumber.getText().toString().trim());
        }

        et_phoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setHeadIv(s.toString());
            }
        });

        ImageView iv_inviteFriends = (ImageView) findViewById(R.id.iv_inviteFriends);
        iv_inviteFriends.setVisibility(View.GONE);
    }

    /**
     * Looks up the avatar URL stored under "head_url_" plus the number, which the UserInfoQuery
     * reply writes. With no URL the default head is shown. Otherwise the image loads
     * asynchronously: on success the bitmap is shown and its URL saved as "USER_HEAD_IMAGE"; a
     * null bitmap falls back to the default head.
     */
    public void setHeadIv(String phoneNum) {
        String headUrl = mSettings.getString("head_url_" + phoneNum, "");

        if (TextUtils.isEmpty(headUrl)) {
            headIv.setImageResource(R.drawable.my_account_default_head);
        } else {
            AsyncImageLoader.loadDrawable1(headUrl, new AsyncImageLoader.ImageCallback() {

                @Override
                public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                    if (null != imageDrawable) {

                        headIv.setImageBitmap(imageDrawable);
                        headIv.postInvalidate();
                        BaseActivity.mSettings.edit().putString("USER_HEAD_IMAGE", imageUrl).commit();
                    } else {
                        headIv.setImageResource(R.drawable.my_account_default_head);
                    }
                }
            });
        }
    }

    /**
     * Adds clear icons for the phone and password fields; only the default layout uses them. Each
     * icon starts hidden, empties its field when clicked, and shows only while its field has text.
     * The focus listeners also hide it when the field loses focus or is empty.
     */
    public void addClearBtn() {
        clearIv = (ImageView) findViewById(R.id.clearIv);
        clearIv.setVisibility(View.GONE);
        clearIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_phoneNumber.setText("");
            }
        });

        et_phoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearIv.setVisibility(View.GONE);
                } else {
                    clearIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_phoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(et_phoneNumber.getText().toString())) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.GONE);
                }
            }
        });

        final ImageView ivPwClear = (ImageView) findViewById(R.id.ivPwClear);
        ivPwClear.setVisibility(View.GONE);
        ivPwClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_password.setText("");
            }
        });

        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivPwClear.setVisibility(View.GONE);
                } else {
                    ivPwClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(et_password.getText().toString())) {
                    ivPwClear.setVisibility(View.VISIBLE);
                } else {
                    ivPwClear.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 选择历史用户
     */
    void loadUserList() {
        // Rebuilds the history list from "member1" to "member5", skipping blank slots. The list
        // keeps slot order with the gaps closed, and that order is what the dialog shows.
        usrList.clear();
        if (!StringUtil.isBlank(mSettings.getString("member1", ""))) {
            usrList.add(mSettings.getString("member1", ""));
        }
        if (!StringUtil.isBlank(mSettings.getString("member2", ""))) {
            usrList.add(mSettings.getString("member2", ""));
        }
        if (!StringUtil.isBlank(mSettings.getString("member3", ""))) {
            usrList.add(mSettings.getString("member3", ""));
        }
        if (!StringUtil.isBlank(mSettings.getString("member4", ""))) {
            usrList.add(mSettings.getString("member4", ""));
        }
        if (!StringUtil.isBlank(mSettings.getString("member5", ""))) {
            usrList.add(mSettings.getString("member5", ""));
        }

        String[] usrArr = new String[usrList.size()];
        for (int i = 0; i < usrList.size(); i++) {
            usrArr[i] = usrList.get(i);
        }

        new AlertDialog.Builder(this).setTitle(R.string.msg_please_choose).setIcon(android.R.drawable.ic_dialog_info)
                .setItems(usrArr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        {
                            // Entry 0 is the account savaUserList put in "member1" at the latest
                            // login attempt, so its remembered password is kept. Choosing any
                            // other entry turns remembering off and clears both the stored
                            // password and the field.
                            if (which != 0) {
                                if (isRemember) {
                                    isRemember = false;
                                    ch_remember.setChecked(false);
                                    BaseActivity.mSettings.edit().putString("PASSWORD", "").putBoolean("REMEMBER", isRemember)
                                            .commit();
                                    et_password.setText("");
                                }
                            }
                        }
                        // Fills the phone field with the chosen number; in the t10 layouts this
                        // also reloads the avatar through the text watcher.
                        et_phoneNumber.setText(usrList.get(which));
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 保存用户信息
     */
    void savaUserList() {
        // 先读出已保存的历史用户(未打开过历史列表时usrList为空)
        usrList.clear();
        // Moves the entered number to the front of the five history slots, drops any older copy of
        // it and shifts the rest down, keeping at most five. With slots A,B,C,D,E and C entered,
        // the result is C,A,B,D,E. With F entered, it is F,A,B,C,D and E is dropped.
        for (int i = 1; i <= 5; i++) {
            if (!StringUtil.isBlank(mSettings.getString("member" + i, ""))) {
                usrList.add(mSettings.getString("member" + i, ""));
            }
        }
        // Every slot past the first is emptied first, so old numbers beyond the new end of the
        // list do not survive.
        mSettings.edit().putString("member1", et_phoneNumber.getText().toString()).putString("member2", "")
                .putString("member3", "").putString("member4", "").putString("member5", "").commit();

        int index = 2;
        for (int i = 0; i < usrList.size(); i++) {
            String key = "member" + Integer.toString(index);
            if (!et_phoneNumber.getText().toString().equals(usrList.get(i))) {
                mSettings.edit().putString(key, usrList.get(i)).commit();
                index++;
            }
            // Stops once slot 5 is written; index starts at 2 because slot 1 holds the current
            // number.
            if (index > 5)
                break;
        }
    }

    /**
     * Dispatches each server reply. A "00K9" result shows the code row. On "0000" the branch
     * depends on the action name set before the request, checked in this order: GetMobileMac,
     * UserInfoQuery, GetDealControlInfo, UserLogin, and only then the notice stages by PUSHTYPE.
     * The notice branches therefore run only for other action names, such as "GetPublicNotice".
     * Other result values get no handling in this method.
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        if (xmlData.getResultValue().equals("00K9")) {
            showToast(getString(R.string.hint_verification_code));
            setVerificationCodeLayoutVisiable(true);
            isNeedCode = true;
        } else if ((xmlData.getResultValue().equals("0000"))) {
            // The code request succeeded. The countdown starts from mCount 0, but only when the
            // user confirms the success dialog.
            if (payInfo.getDoAction().equals("GetMobileMac")) {
                haveGetValidate = true;
                new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_success)
                        .setMessage(R.string.msg_success_get_code)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 开始重新获取验证码的倒计时
                                mCount = 0;
                                isRunningWait = true;
                                waitThread = new Thread(new waitThread());
                                waitThread.start();
                            }
                        }).show();
            } else if (payInfo.getDoAction().equals("UserInfoQuery")) {
                // Parses the user info JSON. A reply without user info returns quietly and leaves
                // the user on this screen; a parse failure shows a toast asking the user to log in
                // again.
                String jsonStr = mEXMLData.getJSONData();
                LogUtil.printInfo(jsonStr);
                printLogWithArrows("UserInfoQuery", jsonStr);
                QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
                try {
                    queryUserResponse.parseResponse(jsonStr);
                    if (queryUserResponse.getUserInfo() != null) {
                        printLogWithArrows("email", queryUserResponse.getUserInfo().getEmail());
                        printLogWithArrows("gender", queryUserResponse.getUserInfo().getGender());
                        printLogWithArrows("realName", queryUserResponse.getUserInfo().getRealName());
                    } else {
                        return;
                    }

                    // Keeps the user object in the application and marks the session logged in
                    // before the profile fields are saved.
                    JfpalApplication.userInfo = queryUserResponse.getUserInfo();

                    // 设员已登录标志
                    mSettings.edit().putBoolean("isLogin", true).commit();
                    // The "head_url_" key uses the bound number saved on the login click, which is
                    // the key setHeadIv reads for the avatar. "customerId" is committed before
                    // setAliasAndTag, which reads it as the push alias.
                    mSettings
                            .edit()
                            .putString("authFlag", queryUserResponse.getUserInfo().getAuthFlag())
                            .putString("reMark", queryUserResponse.getUserInfo().getRemark())
                            .putString("high_authFlag", queryUserResponse.getUserInfo().getVipCert())
                            .putString("customerId", queryUserResponse.getUserInfo().getCertPid()).putString("email", queryUserResponse.getUserInfo().getEmail())
                            .putString("head_url_" + mSettings.getString("BINDPHONENUM", ""), queryUserResponse.getUserInfo().getMemo())
                            .commit();

                    // 设置别名和tag
                    setAliasAndTag(this);

                    // If Constants.APPUSER is "sdbl", ImToPayActivity opens; any other value opens
                    // the main menu. The result code is then taken from PreLoginActivity_t10, and
                    // this screen finishes.
                    if ("sdbl".equals(Constants.APPUSER)) {
                        Intent intent = new Intent(this, ImToPayActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, MainMenuIPosActivity.class);
                        startActivity(intent);
                    }
                    setResult(PreLoginActivity_t10.loginResult);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("获取用户信息失败，请重新登录");
                }

            } else if ("GetDealControlInfo".equals(payInfo.getDoAction())) {// 获取交易控制流程
                String json;
                try {
                    // Stores the raw control JSON under "transactions_control"; a failure is only
                    // printed.
                    json = xmlData.getJSONData();
                    mSettings.edit().putString("transactions_control", json).commit();
                    System.out.println("--->" + "GetDealControlInfo " + json);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(e.getMessage());
                }

            } else if ("UserLogin".equals(payInfo.getDoAction())) {
                // 判断是否有账户更换
                if (isAlReadyLogin && !et_phoneNumber.getText().toString().equals(olderPhoneNumber)) {
                    // "quit_funtion" is true only when an earlier session was marked logged in and
                    // the entered number differs from the number bound before; otherwise it is
                    // false.
                    mSettings.edit().putBoolean("quit_funtion", true).commit();
                } else {
                    mSettings.edit().putBoolean("quit_funtion", false).commit();
                }

                // Saves the login reply fields; a blank user type is stored as "01". The referral
                // code is read back right after the commit and passed to OemConfigure.
                mSettings
                        .edit()
                        .putString("authFlag", mEXMLData.getFlag())
                        .putString("realName", mEXMLData.getRealName())
                        .putString("usrIdentity", mEXMLData.getIdentity())
                        .putString("usrType", TextUtils.isEmpty(mEXMLData.getType()) ? "01" : mEXMLData.getType())
                        .putString(Constants.USER_HAS_PAYPASSWORD, mEXMLData.getIniPswdFlag())
                        .putString(Constants.USER_REFFERCODE, mEXMLData.getRefferCode())
                        .putString(Constants.USER_BRANCHNAME, mEXMLData.getBranchName()).commit();
                String refferCode=mSettings.getString(Constants.USER_REFFERCODE,"");
                OemConfigure.getOemConfigure(this, refferCode);
                // A relogin ends here. A normal login starts the notice chain with the type "1"
                // notices, sending the last notice code stored for this number.
                if (isRelogin) {
                    finish();
                } else {
                    LogUtil.printInfo("GetPublicNotice");
                    // A blank or "1.0.0" stored code is replaced with "0" before it is sent.
                    if (StringUtils.isBlank(mSettings.getString("notice_code" + et_phoneNumber.getText().toString(), ""))
                            || "1.0.0".equals(mSettings.getString("notice_code" + et_phoneNumber.getText().toString(), ""))) {
                        mSettings.edit().putString("notice_code" + et_phoneNumber.getText().toString(), "0").commit();
                    }
                    // isRunning is cleared before each chained request. PUSHTYPE is set to 1 so
                    // the reply lands in the first notice branch.
                    isRunning = false;
                    payInfo.setDoAction("GetPublicNotice");
                    PUSHTYPE = 1;
                    AddHashMap("content_type", "1");
                    AddHashMap("noticeCode", mSettings.getString("notice_code" + et_phoneNumber.getText().toString(), ""));
                    startActionForJson(getResources().getString(R.string.msg_wait_to_load), false);
                }

            } else if (PUSHTYPE == 1) {
                // Merges only when the reply succeeded with no recorded exception. The server's
                // new notices come first, followed by those cached under "notice" plus the number.
                if (mEXMLData != null && strException.equals("")
                        && mEXMLData.getResultValue() != null && mEXMLData.getResultValue().equals("0000")) {
                    String old_notice = mSettings.getString("notice" + et_phoneNumber.getText().toString(), "");
                    NoticeResponse noticeResponse = new NoticeResponse();
                    ArrayList<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();
                    try {
                        noticeResponse.parseResponse(mEXMLData.getJSONData());
                        if (noticeResponse.getList() != null && noticeResponse.getList().size() != 0) {
                            noticeList = noticeResponse.getList();
                        }

                        if (!StringUtils.isBlank(old_notice)) {
                            // parseResponse is reused on the same object for the cached JSON, so
                            // getList now returns the cached notices.
                            noticeResponse.parseResponse(old_notice);
                            if (noticeResponse.getList() != null) {
                                noticeList.addAll(noticeResponse.getList());
                            } else {
                                noticeList = noticeResponse.getList();
                            }

                        }
                        String noticeCode = "";
                        if (noticeList != null) {
                            // The merged list is saved back in the same envelope the server uses:
                            // a "resultBean" array plus a "result" object with code "0000". That
                            // lets the next login parse the cache with parseResponse.
                            JSONObject jsonObject = new JSONObject();
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < noticeList.size(); i++) {
                                NoticeInfo info = noticeList.get(i);
                                JSONObject noticeObject = new JSONObject();
                                noticeObject.put("noticeContent", info.getContent());
                                noticeObject.put("noticeCode", info.getCode());
                                noticeObject.put("noticeTitle", info.getNoticeTitle());
                                if (info.getEffectTime() != null)
                                    noticeObject.put("effectTime", info.getEffectTime());
                                noticeObject.put("noticeTag", Integer.toString(info.getTag()));
                                array.put(noticeObject);

                                LogUtil.printError(noticeCode);
                                // Codes are compared as strings and the largest is kept. Among
                                // "0003", "0012" and "0007" the stored code becomes "0012", which
                                // is sent as noticeCode on the next login.
                                if (i == 0) {
                                    noticeCode = info.getCode();
                                } else if (info.getCode().compareTo(noticeCode) > 0) {
                                    noticeCode = info.getCode();
                                }
                            }

                            mSettings.edit().putString("notice_code" + et_phoneNumber.getText().toString(), noticeCode).commit();
                            jsonObject.put("resultBean", array);
                            JSONObject resultObject = new JSONObject();
                            resultObject.put("resultCode", "0000");
                            resultObject.put("message", "success");
                            jsonObject.put("result", resultObject);
                            mSettings.edit().putString("notice" + et_phoneNumber.getText().toString(), jsonObject.toString()).commit();
                            LogUtil.printInfo(jsonObject.toString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Whatever the first reply held, the chain goes on to the type "2" notices, using
                // "notice_self_code" for this number and PUSHTYPE 2.
                if (StringUtils.isBlank(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""))
                        || "1.0.0".equals(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""))) {
                    mSettings.edit().putString("notice_self_code" + et_phoneNumber.getText().toString(), "0").commit();
                }
                isRunning = false;
                payInfo.setDoAction("GetPublicNotice");
                PUSHTYPE = 2;
                AddHashMap("content_type", "2");
                AddHashMap("noticeCode", mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""));
                startActionForJson(getResources().getString(R.string.msg_wait_to_load), false);
            } else if (PUSHTYPE == 2) {
                if (StringUtils.isBlank(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""))
                        || "1.0.0".equals(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""))) {
                    mSettings.edit().putString("notice_self_code" + et_phoneNumber.getText().toString(), "0").commit();
                }

                // Same merge for the type "2" notices, cached under "noticeSelf" plus the number.
                // The list stays null when neither the reply nor the cache yields a list, and then
                // nothing is saved.
                if (mEXMLData != null && strException.equals("")
                        && mEXMLData.getResultValue() != null && mEXMLData.getResultValue().equals("0000")) {

                    String old_notice = mSettings.getString("noticeSelf" + et_phoneNumber.getText().toString(), "");
                    NoticeResponse noticeResponse = new NoticeResponse();
                    ArrayList<NoticeInfo> noticeList = null;
                    try {
                        noticeResponse.parseResponse(mEXMLData.getJSONData());
                        if (noticeResponse.getList() != null && noticeResponse.getList().size() != 0) {
                            noticeList = noticeResponse.getList();
                        }

                        if (!StringUtils.isBlank(old_notice)) {
                            noticeResponse.parseResponse(old_notice);
                            if (noticeResponse.getList() != null) {
                                if (noticeList == null) {
                                    noticeList = new ArrayList<NoticeInfo>();
                                }
                                noticeList.addAll(noticeResponse.getList());
                            } else {
                                noticeList = noticeResponse.getList();
                            }
                        }
                        String noticeCode = "";
                        if (noticeList != null) {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < noticeList.size(); i++) {
                                NoticeInfo info = noticeList.get(i);
                                JSONObject noticeObject = new JSONObject();
                                noticeObject.put("noticeContent", info.getContent());
                                noticeObject.put("noticeCode", info.getCode());
                                noticeObject.put("noticeTitle", info.getNoticeTitle());
                                if (info.getEffectTime() != null)
                                    noticeObject.put("effectTime", info.getEffectTime());
                                noticeObject.put("noticeTag", Integer.toString(info.getTag()));
                                array.put(noticeObject);

                                LogUtil.printError(noticeCode);
                                if (i == 0) {
                                    noticeCode = info.getCode();
                                } else if (info.getCode().compareTo(noticeCode) > 0) {
                                    noticeCode = info.getCode();
                                }
                            }
                            mSettings.edit().putString("notice_self_code" + et_phoneNumber.getText().toString(), noticeCode).commit();

                            jsonObject.put("resultBean", array);

                            JSONObject resultObject = new JSONObject();
                            resultObject.put("resultCode", "0000");
                            resultObject.put("message", "success");

                            jsonObject.put("result", resultObject);

                            mSettings.edit().putString("noticeSelf" + et_phoneNumber.getText().toString(), jsonObject.toString())
                                    .commit();
                            LogUtil.printInfo(jsonObject.toString());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The chain then always moves on to UserInfoQuery for the bound number, and that
                // reply completes the login.
                payInfo.setDoAction("UserInfoQuery");
                AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
                startActionForJson(getResources().getString(R.string.msg_wait_to_login), false);
            }
        }
    }

    /**
     * One countdown tick. It sleeps one second off the main thread, then posts message 262 to
     * myMessageHandler only if the countdown is still running; the handler starts the next tick.
     */
    class waitThread implements Runnable {

        @Override
        public void run() {
            try {
                Thread.sleep(1000l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isRunningWait) {
                myMessageHandler.sendEmptyMessage(262);
            }
        }

    }

    /**
     * Handles every click registered with listener_btn, choosing the action by view id.
     */
    class ButtonOnClickListener implements View.OnClickListener {
        @SuppressLint("NewApi")
        public void onClick(View v) {
            if (v.getId() == R.id.et_pwd) {
                LogUtil.printInfo("click");
            } else if (v.getId() == R.id.btn_history_account) { // 选择历史用户
                loadUserList();
            } else if (v.getId() == R.id.tv_find_password) { // 找回密码
                Intent it = new Intent(LoginActivity.this, FindPasswordActivity.class);
                startActivity(it);
            } else if (v.getId() == R.id.btn_register) { // 前往注册
                Intent it = new Intent(LoginActivity.this, RegisterMainActivity.class);

                startActivity(it);
            } else if (v.getId() == R.id.btn_login) { // 登陆
                // Login checks run in this order: empty phone, phone shorter than 11 characters,
                // empty password, then a missing code once the server has asked for one.
                if (et_phoneNumber.getText().toString().length() == 0) {
                    showToastInfo(LoginActivity.this, MessageFormat.format(
                            getResources().getString(R.string.hint_sth_is_null),
                            getResources().getString(R.string.hint_phone_number)), 0);
                } else if (et_phoneNumber.getText().toString().length() < 11) {
                    showToastInfo(LoginActivity.this, getResources().getString(R.string.hint_phone_number_length_error), 0);
                } else if (et_password.getText().toString().length() == 0) {
                    showToastInfo(LoginActivity.this,
                            MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),
                                    getResources().getString(R.string.hint_password)), 0);
                } else {
                    final String mac = etCode.getText().toString().trim();
                    if (isNeedCode && TextUtils.isEmpty(mac)) {
                        showToast(getString(R.string.plz_input_verification_code));
                        return;
                    }
                    // The bound number is saved before the request, so the later UserInfoQuery and
                    // the avatar key use it.
                    BaseActivity.mSettings.edit().putString("BINDPHONENUM", et_phoneNumber.getText().toString()).commit();

                    payInfo.setDoAction("UserLogin");
                    payInfo.setPhoneNum(et_phoneNumber.getText().toString());
                    payInfo.setPwd(et_password.getText().toString());
                    AddHashMap("mobileNo", et_phoneNumber.getText().toString());
                    AddHashMap("password", payInfo.getPwd());
                    // The code is sent only when it is required and its row is visible.
                    if (isNeedCode && relativeLayout3.getVisibility() == View.VISIBLE) {
                        if (!TextUtils.isEmpty(mac)) {
                            AddHashMap("mobileMac", mac);
                        }
                    }
                    // The password is encrypted with AES under Constants.TEMP_KEY and stored only
                    // while remembering is on. The history slots are updated before the request is
                    // sent, so they record this attempt whether or not it succeeds.
                    String password_en = CryptoUtils.getInstance().encryptAES(Constants.TEMP_KEY, et_password.getText().toString().getBytes());

                    if (isRemember) {
                        BaseActivity.mSettings.edit().putString("PASSWORD", password_en).commit();
                    }
                    savaUserList();
                    startAction(getResources().getString(R.string.msg_wait_to_login), false);
                }
            } else if (v.getId() == R.id.ch_remember) {
                // Checking the remember box stores the encrypted current password with REMEMBER
                // true; unchecking it clears the password and stores REMEMBER false.
                if (ch_remember.isChecked()) {
                    LogUtil.printInfo("remember true");
                    isRemember = true;
                    BaseActivity.mSettings
                            .edit()
                            .putString("PASSWORD",
                                    CryptoUtils.getInstance().encryptAES(Constants.TEMP_KEY, et_password.getText().toString().getBytes()))
                            .putBoolean("REMEMBER", isRemember).commit();
                } else {
                    LogUtil.printInfo("remember false");
                    isRemember = false;
                    BaseActivity.mSettings.edit().putString("PASSWORD", "").putBoolean("REMEMBER", isRemember).commit();
                }
            } else if (v.getId() == R.id.tvGetCode || v.getId() == R.id.tvGetVoiceCode) {
                // Both labels must show their idle texts, so clicks during the countdown do
                // nothing. The checks match login, plus a minimum password length of 6.
                if (tvGetCode.getText().toString().equals(getString(R.string.get_verification_code))
                        && tvGetVoiceCode.getText().toString().equals(getString(R.string.voice_code_hint))) {
                    if (et_phoneNumber.getText().toString().length() == 0) {
                        showToastInfo(LoginActivity.this, MessageFormat.format(
                                getResources().getString(R.string.hint_sth_is_null),
                                getResources().getString(R.string.hint_phone_number)), 0);
                    } else if (et_phoneNumber.getText().toString().length() < 11) {
                        showToastInfo(LoginActivity.this, getResources().getString(R.string.hint_phone_number_length_error), 0);
                    } else if (et_password.getText().toString().length() == 0) {
                        showToastInfo(LoginActivity.this,
                                MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),
                                        getResources().getString(R.string.hint_password)), 0);
                    } else if (et_password.getText().toString().length() < 6) {
                        showToastInfo(LoginActivity.this, getResources().getString(R.string.msg_error_password_length_less_than_six), 0);
                    } else {
                        // Sent as a "GetMobileMac" action with app type "UserRegister". A voice
                        // request also sends content_type "01" and sets codeType 1, so the
                        // countdown writes to the voice label.
                        payInfo.setDoAction("GetMobileMac");
                        payInfo.setPhoneNum(et_phoneNumber.getText().toString());
                        payInfo.setPwd(et_password.getText().toString());
                        AddHashMap("mobileNo", et_phoneNumber.getText().toString());
                        AddHashMap("appType", "UserRegister");
                        payInfo.setSysType("UserRegister");
                        AddHashMap("orderId", "");
                        if (v.getId() == R.id.tvGetCode) {
                            codeType = 0;
                        } else if (v.getId() == R.id.tvGetVoiceCode) {
                            codeType = 1;
                            AddHashMap("content_type", "01");
                        }
                        startAction(getResources().getString(R.string.msg_wait_to_get_code), false);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 设置极光推送别名和tag
     */
    public static void setAliasAndTag(Context context) {
        // Registers this device with JPush, using the stored "customerId" as the alias and two
        // tags: APPUSER alone, and APPUSER joined to the referral code with "_". The callback only
        // logs whether result code 0 came back.
        String alias = mSettings.getString("customerId", "");
        Set<String> tags = new HashSet<>();
        tags.add(Constants.APPUSER + "_" + mSettings.getString(Constants.USER_REFFERCODE, ""));
        tags.add(Constants.APPUSER);
        JPushInterface.setAliasAndTags(context, alias, tags, new TagAliasCallback() {

            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.e("setAliasAndTag", i == 0 ? "设置aliags成功" : "失败");
            }
        });
    }
}
