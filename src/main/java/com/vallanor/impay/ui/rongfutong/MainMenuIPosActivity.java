/*
 * Builds the main screen as a bottom radio bar that drives a TabHost of embedded activities, with
 * the layout and the set of tabs picked by the "template" string resource. onCreate calls exactly
 * one createTemplate method. Each one sets the content view, finds buttons by the names
 * radioButton1..N, renumbers them 1000, 2000, … and adds one tab per button whose tag is that same
 * number as text, so a checked-change listener can switch tabs by tag. Most templates call
 * initViews first to fill the fields and install that listener; createTemplate_t6 does its own
 * setup.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.ebusiness.BusinessWebViewActivity;
import com.vallanor.impay.market.GuideWeiChatNewsActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.BadgeUtils;
import com.vallanor.impay.utils.UIUitls;
import com.vallanor.impay.utils.Utils;

/**
 * 用来Tab切换的界面.<br>
 */
@SuppressWarnings("deprecation")
public class MainMenuIPosActivity extends TabActivity implements OnClickListener {

    /**
     * Bottom bar whose checked-change listener maps the renumbered button ids 1000–4000 onto tab
     * tags "1000"–"4000".
     */
    private RadioGroup radioGroup;

    /**
     * The activity's TabHost, set in initViews or createTemplate_t6; it must be assigned before
     * any addTab call below.
     */
    private TabHost mHost;

    /**
     * Assigned only in initViews; the color, image and label helpers use these fields, so they
     * depend on initViews having run first.
     */
    private RadioButton radioButton1, radioButton2, //
            radioButton3, radioButton4;

    /** 应用菜单栏的Intent 名称 **/
    private static final String CORDOVA_REFERSH = "INTENT_ACTION_CORDOVA_REFERSH";

    private SharedPreferences mSettings;

    /**
     * oncreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The TabActivity setup must finish before any template calls setContentView or
        // getTabHost.
        super.onCreate(savedInstanceState);

        // The raw resource string is compared as is: "9" and any unlisted value both use
        // createTemplate_0, with the t9 layout only for "9". For example, "t10" gives four tabs
        // and "t12" gives one.
        if ("9".equals(Utils.getResourcesString(this, "template"))) {
            createTemplate_0(R.layout.main_ipos_frame_t9);
        } else if ("t10".equals(Utils.getResourcesString(this, "template"))) {
            createTemplate_t10();

        } else if ("t12".equals(Utils.getResourcesString(this, "template"))) {
            createTemplate_t12();

        } else if ("t11".equals(Utils.getResourcesString(this, "template"))) {
            createTemplate_t11();
        } else if ("t_qsb".equals(Utils.getResourcesString(this, "template"))) {
            createTemplate_t_qsb(R.layout.main_ipos_frame);
        } else if ("t6".equals(Utils.getResourcesString(this, "template"))) {
            createTemplate_t6();

        } else {
            createTemplate_0(R.layout.main_ipos_frame);
        }

        // Runs after the tabs are built: a true IS_READ_MESSAGE extra clears the badge count,
        // while missing extras or a false value leave it untouched.
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                boolean isRead = bundle.getBoolean(Constants.IS_READ_MESSAGE);
                if (isRead) {
                    BadgeUtils.resetBadgeCount(this);
                }

            }
        }
    }

    /**
     * Three tabs: home, account management and more, using the given layout.
     */
    public void createTemplate_0(int layoutResID) {
        setContentView(layoutResID);
        initViews();
        // Example: for i = 1 the view named "radioButton2" gets id 2000 and its tab gets tag
        // "2000". The listener in initViews relies on each button id matching its tab tag.
        for (int i = 0; i < 3; i++) {
            String id = "radioButton" + Integer.toString(i + 1);
            int resID =
                    getResources().getIdentifier(id, "id", getPackageName());
            RadioButton radio = (RadioButton) findViewById(resID);
            // The id is changed before the button is checked, so the group's listener receives the
            // new numeric id rather than the layout id.
            radio.setId((i + 1) * 1000);
            if (i == 0) {
                radio.setChecked(true);
                Intent intent;
                // Constants.APPUSER "ksb" swaps in a different home activity for the first tab;
                // every other value uses HomeIPosActivity.
                if (Constants.APPUSER.equals("ksb")) {
                    intent = new Intent(this, HomeIPosKsbActivity.class);
                } else {
                    intent = new Intent(this, HomeIPosActivity.class);
                }

                mHost.addTab(mHost
                                .newTabSpec("" + (i + 1) * 1000)
                                .setIndicator("" + (i + 1) * 1000).setContent(
                                        intent));
            } else if (i == 1) {
                Intent intent = new Intent(this, AccountManageActivity.class);
                mHost.addTab(mHost
                        .newTabSpec("" + (i + 1) * 1000)
                        .setIndicator("" + (i + 1) * 1000).setContent(intent));
            } else {
                Intent intent = new Intent(this, MoreActivity.class);
                mHost.addTab(mHost
                        .newTabSpec("" + (i + 1) * 1000)
                        .setIndicator("" + (i + 1) * 1000).setContent(intent));
            }
        }
    }

    /**
     * Same three tabs as createTemplate_0, but with the t6 layout and home activity. It does not
     * call initViews, so the four button fields stay unassigned, and its own listener handles only
     * 1000–3000 with no login check.
     */
    public void createTemplate_t6() {
        setContentView(R.layout.main_ipos_frame_t6);
        mHost = getTabHost();
        radioGroup = (RadioGroup) findViewById(R.id.tab_main_radio);
        radioGroup
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // Ids 1000–3000 come from the renumbering loop below; any other id is
                        // ignored.
                        switch (checkedId) {// 判断状态
                            case 1000:
                                mHost.setCurrentTabByTag("1000");
                                break;
                            case 2000:
                                mHost.setCurrentTabByTag("2000");
                                break;
                            case 3000:
                                mHost.setCurrentTabByTag("3000");
                                break;
                            default:
                                break;
                        }
                    }
                });
        for (int i = 0; i < 3; i++) {//3表示tab的个数
            String id = "radioButton" + Integer.toString(i + 1);
            int resID = getResources().getIdentifier(id, "id", getPackageName());// 获取资源id
            RadioButton radio = (RadioButton) findViewById(resID);
            // Renumbering to (i + 1) * 1000 keeps the button id equal to the tab tag the listener
            // switches to.
            radio.setId((i + 1) * 1000);
            if (i == 0) {
                radio.setChecked(true);
                Intent intent = new Intent(this, HomeIPosActivityT6.class);//指定的activity
                mHost.addTab(mHost
                        .newTabSpec("" + (i + 1) * 1000)//
                        .setIndicator("" + (i + 1) * 1000).setContent(intent));//这个tab的aty显示
            } else if (i == 1) {
                Intent intent = new Intent(this, AccountManageActivity.class);

                mHost.addTab(mHost
                        .newTabSpec("" + (i + 1) * 1000)
                        .setIndicator("" + (i + 1) * 1000).setContent(intent));
            } else {
                Intent intent = new Intent(this, MoreActivity.class);
                mHost.addTab(mHost
                        .newTabSpec("" + (i + 1) * 1000)
                        .setIndicator("" + (i + 1) * 1000).setContent(intent));
            }
        }
    }

    /**
     * Four tabs: home, discover, store and personal. Every button also reports taps to onClick.
     */
    public void createTemplate_t10() {
        setContentView(R.layout.main_ipos_frame_t10);
        initViews();
        for (int i = 0; i < 4; i++) {//4表示4个页面
            String id = "radioButton" + Integer.toString(i + 1);
            int resID =
                    getResources().getIdentifier(id, "id", getPackageName());
            RadioButton radio = (RadioButton) findViewById(resID);
            radio.setId((i + 1) * 1000);
            // The click listener fires on every tap, including a tap on the tab that is already
            // selected, so onClick can send its refresh broadcast each time.
            radio.setOnClickListener(this);
            if (i == 0) {
                radio.setChecked(true);
                Intent intent = new Intent(this, HomeIPosActivity.class);
                mHost.addTab(mHost
                                .newTabSpec("" + (i + 1) * 1000)
                                .setIndicator("" + (i + 1) * 1000).setContent(
                                        intent));
            } else if (i == 1) {
                // The discover address comes from the OEM configuration. When it is empty, a
                // built-in address chosen by Constants.DEBUG is used and shown in
                // GuideWeiChatNewsActivity.
                String url = OemConfigure.getOemConfigure(this).discoverAddr;
                Intent intent = new Intent();
                if (TextUtils.isEmpty(url)) {
                    if (Constants.DEBUG) {
                        url = "http://wx2.payment.example/bianminginformation/queryAllInformation.do?userinfo.shopCode=S00002&resource=app";
                    } else {
                        url =
                                "http://wx.payment.example/bianminginformation/queryAllInformation.do?userinfo.shopCode=S00012&resource=app";
                    }
                    intent.setClass(this, GuideWeiChatNewsActivity.class);
                } else {
                    // A configured address containing either fixed prefix also opens in
                    // GuideWeiChatNewsActivity; any other address opens in LicaitongActivity.
                    if (url.contains("http://wx.payment.example/")
                            || url.contains("http://203.0.113.21/")) {
                        intent.setClass(this, GuideWeiChatNewsActivity.class);
                    } else {
                        intent.setClass(this, LicaitongActivity.class);
                    }
                }
                // Whichever activity was chosen, it receives the resolved address under the "url"
                // extra.
                intent.putExtra("url", url);
                mHost.addTab(mHost
                        .newTabSpec("" + (i + 1) * 1000)
                        .setIndicator("" + (i + 1) * 1000).setContent(intent));
            } else if (i == 2) {
                // The store tab passes the store address, the store origin name and isExit true to
                // the web view activity.
                Intent intent = new Intent(this, BusinessWebViewActivity.class);
                String url = OemConfigure.getOemConfigure(this).storeAddr;
                intent.putExtra("From", BusinessWebViewActivity.From.store
                        .toString());
                intent.putExtra("url", url);
                intent.putExtra("isExit", true);
                mHost.addTab(mHost
                        .newTabSpec("" + (i + 1) * 1000)
                        .setIndicator("" + (i + 1) * 1000).setContent(intent));
            } else if (i == 3) {
                // The fourth button only exists in this layout's loop because i runs to 3.
                Intent intent = new Intent(this, PersonalActivity_t10.class);
                mHost.addTab(mHost
                        .newTabSpec("" + (i + 1) * 1000)
                        .setIndicator("" + (i + 1) * 1000).setContent(intent));
            }
        }
    }

    /**
     * Reuses the t10 layout and renumbers and click-enables all four buttons, but only i == 0 adds
     * a tab. Hiding the bar afterwards leaves the home tab as the only reachable screen.
     */
    public void createTemplate_t12() {
        setContentView(R.layout.main_ipos_frame_t10);
        initViews();
        for (int i = 0; i < 4; i++) {
            String id = "radioButton" + Integer.toString(i + 1);
            int resID =
                    getResources().getIdentifier(id, "id", getPackageName());
            RadioButton radio = (RadioButton) findViewById(resID);
            radio.setId((i + 1) * 1000);
            radio.setOnClickListener(this);
            if (i == 0) {
                radio.setChecked(true);
                Intent intent = new Intent(this, HomeIPosActivity.class);
                mHost.addTab(mHost
                                .newTabSpec("" + (i + 1) * 1000)
                                .setIndicator("" + (i + 1) * 1000).setContent(
                                        intent));
            }
        }
        // Hidden after the loop, so the first button has already been checked and the home tab
        // added.
        radioGroup.setVisibility(View.GONE);
    }

    /**
     * Four tabs: home, store web view, notices and personal, added with one addTab call after the
     * branch.
     */
    public void createTemplate_t11() {
        setContentView(R.layout.main_ipos_frame_t11);
        initViews();
        // Shared across iterations and reassigned on every pass, because i only takes the values
        // 0–3 and each value has a branch.
        Intent intent = null;
        for (int i = 0; i < 4; i++) {
            String id = "radioButton" + Integer.toString(i + 1);
            int resID =
                    getResources().getIdentifier(id, "id", getPackageName());
            RadioButton radio = (RadioButton) findViewById(resID);
            radio.setId((i + 1) * 1000);
            radio.setOnClickListener(this);
            if (i == 0) {
                radio.setChecked(true);
                intent = new Intent(this, HomeIPosActivity.class);
            } else if (i == 1) {
                intent = new Intent(this, BusinessWebViewActivity.class);
                String url = OemConfigure.getOemConfigure(this).storeAddr;
                intent.putExtra("From", BusinessWebViewActivity.From.store
                        .toString());
                intent.putExtra("url", url);
                intent.putExtra("isExit", true);
            } else if (i == 2) {
                // isExit true is passed to the notices tab as it is to the store tab.
                intent = new Intent(this, NoticeManageActivity.class);
                intent.putExtra("isExit", true);
            } else if (i == 3) {
                intent = new Intent(this, PersonalActivity_t10.class);
            }
            // A single addTab serves all four branches, with tags "1000" to "4000".
            mHost.addTab(mHost.newTabSpec("" + (i + 1) * 1000)
                    .setIndicator("" + (i + 1) * 1000).setContent(intent));
        }
    }

    /**
     * 动态设置tab文字颜色
     *
     * @param xmlColor
     */
    private void setTabBottomButtonColor(int xmlColor) {
        // One state list is shared by all four buttons, so checked and unchecked colors come from
        // the resource's states. It needs the fields from initViews.
        ColorStateList csl = this.getResources().getColorStateList(xmlColor);
        radioButton1.setTextColor(csl);
        radioButton2.setTextColor(csl);
        radioButton3.setTextColor(csl);
        radioButton4.setTextColor(csl);

    }

    /**
     * Replaces the top icon of each of the four buttons with the variant drawables.
     */
    private void setTabBottomButtonImage() {
        // 首页
        Drawable drawableTop =
                this.getResources().getDrawable(R.drawable.tab_t_qsb_bot1);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to the
        // minimum size first; without them the icon would not appear at its size.
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop
                .getMinimumHeight());
        radioButton1.setCompoundDrawables(null, drawableTop, null, null);

        drawableTop =
                this.getResources().getDrawable(R.drawable.tab_t_qsb_bot2);
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop
                .getMinimumHeight());
        radioButton2.setCompoundDrawables(null, drawableTop, null, null);

        drawableTop =
                this.getResources().getDrawable(R.drawable.tab_t_qsb_bot3);
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop
                .getMinimumHeight());
        radioButton3.setCompoundDrawables(null, drawableTop, null, null);

        drawableTop =
                this.getResources().getDrawable(R.drawable.tab_t_qsb_bot4);
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop
                .getMinimumHeight());
        radioButton4.setCompoundDrawables(null, drawableTop, null, null);
    }

    /**
     * Four tabs: home, two web pages and account management. For APPUSER "qsb" the labels,
     * visibility, colors and icons of the bar are changed before the tabs are built.
     */
    public void createTemplate_t_qsb(int layoutResID) {
        setContentView(layoutResID);
        initViews();
        if (Constants.APPUSER.equals("qsb")) {
            radioButton2.setText(R.string.culture_innovate_center);
            radioButton3.setText(R.string.work_platform);
            radioButton4.setText(R.string.person_center);
            // The fourth button is explicitly made visible for "qsb"; other users keep whatever
            // visibility the layout gives it.
            radioButton4.setVisibility(View.VISIBLE);
            setTabBottomButtonColor(R.color.text_bg_qsb);
            setTabBottomButtonImage();
        }

        for (int i = 0; i < 4; i++) {
            String id = "radioButton" + Integer.toString(i + 1);
            int resID =
                    getResources().getIdentifier(id, "id", getPackageName());
            RadioButton radio = (RadioButton) findViewById(resID);
            radio.setId((i + 1) * 1000);
            if (i == 0) {
                radio.setChecked(true);
                // This template always uses HomeIPosKsbActivity for home, whatever APPUSER is.
                Intent intent = new Intent(this, HomeIPosKsbActivity.class);
                mHost.addTab(mHost
                                .newTabSpec("" + (i + 1) * 1000)
                                .setIndicator("" + (i + 1) * 1000).setContent(
                                        intent));
            } else if (i == 1) {
                // The second and third tabs load fixed addresses in LicaitongActivity, with titles
                // matching the labels set above for "qsb" and isExit true.
                Intent intent = new Intent(this, LicaitongActivity.class);
                intent.putExtra("title", getString(R.string.culture_innovate_center));
                intent.putExtra("url", "https://ssl.partner.example/r.aspx?action=1");
                intent.putExtra("isExit", true);
                mHost.addTab(mHost
                        .newTabSpec("" + (i + 1) * 1000)
                        .setIndicator("" + (i + 1) * 1000).setContent(intent));
            } else if (i == 2) {
                Intent intent = new Intent(this, LicaitongActivity.class);
                intent.putExtra("title", getString(R.string.work_platform));
                intent.putExtra("url", "https://ssl.partner.example/r.aspx?action=2");
                intent.putExtra("isExit", true);
                mHost.addTab(mHost
                        .newTabSpec("" + (i + 1) * 1000)
                        .setIndicator("" + (i + 1) * 1000).setContent(intent));
            } else {
                // The fourth tab shows account management.
                Intent intent = new Intent(this, AccountManageActivity.class);
                mHost.addTab(mHost
                        .newTabSpec("" + (i + 1) * 1000)
                        .setIndicator("" + (i + 1) * 1000).setContent(intent));
            }
        }
    }

    /**
     * initViews. 初始化布局
     */
    public void initViews() {
        // Stores this activity in a static field of BaseActivity, so other screens can reach it
        // until something else overwrites it.
        BaseActivity.acticityContext = this;
        mHost = getTabHost();
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
        radioButton4 = (RadioButton) findViewById(R.id.radioButton4);
        radioGroup = (RadioGroup) findViewById(R.id.tab_main_radio);
        // The "ksb" label is applied here, so createTemplate_t_qsb's "qsb" labels, set after
        // initViews, are not overwritten by it.
        if (Constants.APPUSER.equals("ksb")) {
            radioButton2.setText("快刷宝中心");
        }
        // Ids 1000–4000 match the renumbering done by the template loops; any other id is ignored.
        radioGroup
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        switch (checkedId) {// 判断状态
                            case 1000:
                                mHost.setCurrentTabByTag("1000");
                                break;
                            case 2000:
                                mHost.setCurrentTabByTag("2000");
                                break;
                            case 3000:
                                // When UIUitls.loginOrRegist returns true, the third tab is not
                                // shown. After 1000 ms the first button is re-checked, which calls
                                // this listener again with 1000, and tab 0 is shown. When it
                                // returns false, tab "3000" is shown at once.
                                if (UIUitls.loginOrRegist(MainMenuIPosActivity.this)) {
                                    // 延迟1秒后执行
                                    Handler handler = new Handler();
                                    // The listener runs on the main thread, so this Handler posts
                                    // the reset back to that thread.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            radioButton1.setChecked(true);
                                            mHost.setCurrentTab(0);
                                        }
                                    }, 1000);
                                } else {
                                    mHost.setCurrentTabByTag("3000");
                                }
                                break;
                            case 4000:
                                mHost.setCurrentTabByTag("4000");
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * addGuidePage.
     *
     * @param guideResourceId
     *            应用菜单栏指导界面
     */
    public void addGuidePage(int guideResourceId) {

        // Overlays a full-screen guide image on the main layout until it is tapped, once per guide
        // resource. Only the last dismissed id is kept under "guideId"; the default is 0.
        View view = findViewById(R.id.layoutMain);
        if (view != null) {
            SharedPreferences preferences =
                    getSharedPreferences("guideId", MODE_PRIVATE);
            int id = preferences.getInt("guideId", 0);
            int uId = guideResourceId;
            // Only one id is remembered, so alternating between two guides shows each of them
            // again. A guide whose id equals the stored one returns at once.
            if (id == uId) {
                return;
            }
            ViewParent parent = view.getParent();
            // The image is only added when layoutMain's parent is a FrameLayout, so it can be
            // stacked over the main content; otherwise nothing happens.
            if (parent instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) parent;
                // A zero or negative resource id shows nothing and records nothing.
                if (guideResourceId > 0) {
                    final ImageView guideImage = new ImageView(this);
                    LayoutParams params =
                            new LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT);
                    guideImage.setLayoutParams(params);
                    guideImage.setScaleType(ScaleType.FIT_XY);
                    guideImage.setImageResource(guideResourceId);
                    guideImage.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Removing the overlay and recording the id happen together, so a
                            // dismissed guide is not shown again on later calls.
                            frameLayout.removeView(guideImage);
                            SharedPreferences preferences =
                                    getSharedPreferences("guideId",
                                            MODE_PRIVATE);
                            // commit writes synchronously on this thread.
                            preferences.edit().putInt("guideId",
                                    guideResourceId).commit();
                        }
                    });
                    // Added as the last child, so it is drawn above layoutMain and takes its
                    // touches.
                    frameLayout.addView(guideImage);
                }
            }
        }
    }

    /**
     * Only buttons given this activity as click listener reach here, which happens in the t10, t12
     * and t11 templates.
     */
    @Override
    public void onClick(View v) {
        // Ids 2000 and 3000 are the second and third buttons after renumbering; other ids do
        // nothing.
        switch (v.getId()) {
            case 2000:
            case 3000:
                /** 应用菜单栏REFRESH或DISCOVER，会发送改广播 **/
                sendBroadcast(new Intent(CORDOVA_REFERSH));
                break;
        }

    }

}
