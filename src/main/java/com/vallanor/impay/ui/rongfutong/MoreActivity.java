/*
 * Shows the app's "more" screen: onCreate picks one of several layouts from the "template" string
 * resource. initViews or initViews_t10 then attaches every row and label to one shared
 * OnViewClickListener. Its onClick branches on the clicked view id to open other screens, dial
 * numbers, share a download link, show the update prompt or start a logout request. The logout
 * request goes through the inherited startAction, and handleResult handles the reply by clearing
 * the stored session and returning to MainMenuIPosActivity. A click also starts device
 * auto-configuration with a horizontal ProgressDialog, which the swiper callbacks
 * onAutoConfigProgressUpdate, onAutoConfigCompleted, onAutoConfigError and onError advance or
 * dismiss. The progressDialog field and the static MyBaseEmvswipeLister.emvSwipeController are the
 * state shared between that click and those callbacks.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 更多界面
 */
public class MoreActivity extends BaseActivity implements CMySwiperStateListener {
    /**
     * Log tag, the fully qualified class name, used by handleResult and by the auto-config file
     * write.
     */
    private static final String TAG = MoreActivity.class.getName();
    private LinearLayout layoutAutoConfig;
    private LinearLayout layoutVersionCheck;
    private LinearLayout layoutHotline;
    private LinearLayout layoutShare;
    private LinearLayout layoutSuggestion;
    private LinearLayout layoutVersionInfo;
    private LinearLayout layoutSelfCheck;
    private LinearLayout layoutFeedback;
    private LinearLayout layoutContact;
    private LinearLayout llswiper;
    private TextView tv_check;
    private TextView tv_suggestion;// 意见建议
    private TextView tv_version;// 版本信息
    private TextView tv_contact_us; // 联系我们
    private TextView tv_share;// 分享给好友
    private TextView tv_follow_us;// 关注我们
    private TextView tv_swiper_setting;
    private TextView tvFeedback;
    private TextView textView09;
    private TextView tvVersionCheck;
    private View dividerHotline;
    /**
     * Single click handler shared by all rows. It is created inside initViews or initViews_t10, so
     * it stays null until one of them has run.
     */
    private OnViewClickListener view_listener = null;
    /**
     * Number offered by the hotline row. It is filled only by initViews; an empty value keeps the
     * row hidden and makes its click do nothing.
     */
    private String merchantHotline = "";
    private TextView tv_call;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNetwork();
        // The template resource is read again for each comparison. Each branch sets one layout and
        // runs the init method that matches its ids. Any value not listed falls to the plain more
        // layout with initViews.
        if ("9".equals(Utils.getResourcesString(this, "template"))) {
            setContentView(R.layout.more_t9);
            initViews();
        } else if ("t10".equals(Utils.getResourcesString(this, "template"))) {
            setContentView(R.layout.more_t10);
            initViews_t10();
            // view_listener is assigned inside initViews_t10, so these two lines must follow it or
            // they would attach null. Only the t10 and t11 branches wire btn_quit and my_swiper.
            findViewById(R.id.btn_quit).setOnClickListener(view_listener);
            findViewById(R.id.my_swiper).setOnClickListener(view_listener);
        } else if ("t11".equals(Utils.getResourcesString(this, "template"))) {
            // t11 reuses the t10 layout and init, and additionally hides the version info row.
            setContentView(R.layout.more_t10);
            initViews_t10();
            findViewById(R.id.layoutVersionInfo).setVisibility(View.GONE);
            findViewById(R.id.btn_quit).setOnClickListener(view_listener);
            findViewById(R.id.my_swiper).setOnClickListener(view_listener);
        } else if ("t_qsb".equals(Utils.getResourcesString(this, "template"))) {
            // t_qsb reuses the default layout and initViews. It then hides five rows after they
            // were wired, so their listeners exist but the user cannot reach them.
            setContentView(R.layout.more);
            initViews();
            findViewById(R.id.ll_shareGift).setVisibility(View.GONE);
            findViewById(R.id.ll_coffers).setVisibility(View.GONE);
            findViewById(R.id.layoutSelfCheck).setVisibility(View.GONE);
            findViewById(R.id.layoutAutoConfig).setVisibility(View.GONE);
            findViewById(R.id.layoutVersionCheck).setVisibility(View.GONE);
        } else {
            setContentView(R.layout.more);
            initViews();
        }
        // This runs after every branch, so the self-check row and its divider are hidden in every
        // template. Each layout chosen above must contain both ids, because findViewById would
        // return null and this call would throw.
        findViewById(R.id.layoutSelfCheck).setVisibility(View.GONE);
        findViewById(R.id.dividerSelfCheck).setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Templates t10, t11, t6 and t_qsb keep the default key handling. Every other template
        // intercepts only the back key and asks before exiting the whole app. t6 has no branch in
        // onCreate, so it gets the default layout but still skips this dialog.
        if ("t10".equals(Utils.getResourcesString(this, "template"))
                || "t11".equals(Utils.getResourcesString(this, "template"))
                || "t6".equals(Utils.getResourcesString(this, "template"))
                || "t_qsb".equals(Utils.getResourcesString(this, "template"))) {
            return super.onKeyDown(keyCode, event);
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setIcon(R.drawable.icon)
                        .setMessage(R.string.msg_app_quit)
                        .setNegativeButton(R.string.button_cancel, null)
                        .setPositiveButton(R.string.button_ok,
                                new DialogInterface.OnClickListener() {

                                    // On confirm the steps run in order: finish this screen, tell
                                    // the analytics SDK the process is ending, then let AppManager
                                    // exit the app.
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        finish();
                                        MobclickAgent.onKillProcess(MoreActivity.this);
                                        AppManager.getAppManager().AppExit(MoreActivity.this);
                                    }
                                }).show();
                // Returning true consumes the back key, so the activity stays open until the user
                // answers the dialog.
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    /**
     * Sets up the default, t9 and t_qsb layouts. Each row and its text label get the same
     * listener. The merchant hotline row is shown only when a hotline is found, and the static
     * service telephone constants are refreshed from OemConfigure. Every id looked up here is used
     * without a null check, so each must exist in those layouts.
     */
    public void initViews() {
        initTitle(R.string.button_more);
        view_listener = new OnViewClickListener();
        layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
        layoutSuggestion = (LinearLayout) findViewById(R.id.layoutSuggestion);
        layoutVersionInfo = (LinearLayout) findViewById(R.id.layoutVersionInfo);
        layoutSelfCheck = (LinearLayout) findViewById(R.id.layoutSelfCheck);
        layoutFeedback = (LinearLayout) findViewById(R.id.layoutFeedback);
        layoutContact = (LinearLayout) findViewById(R.id.layoutContact);
        layoutAutoConfig = (LinearLayout) findViewById(R.id.layoutAutoConfig);
        layoutVersionCheck = (LinearLayout) findViewById(R.id.layoutVersionCheck);
        layoutHotline = (LinearLayout) findViewById(R.id.layoutHotline);
        dividerHotline = findViewById(R.id.dividerHotline);
        try {
            // The hotline comes first from the OEM configuration. When that is empty, it falls
            // back to a string resource named after Constants.APPUSER. getIdentifier returns 0
            // when no such string exists, and getString(0) then throws; the catch turns that into
            // an empty hotline.
            merchantHotline = OemConfigure.getOemConfigure(this).business_hotline;
            if (TextUtils.isEmpty(merchantHotline)) {
                int id = getResources().getIdentifier(Constants.APPUSER,
                        "string", getPackageName());
                merchantHotline = getString(id);
            }
        } catch (Exception e) {
            merchantHotline = "";
        }
        // The row is only ever made visible here, never hidden, so its starting visibility comes
        // from the layout. One APPUSER value never shows it, even when a hotline exists.
        if (!TextUtils.isEmpty(merchantHotline) && !"qsb".equals(Constants.APPUSER)) {
            layoutHotline.setVisibility(View.VISIBLE);
            dividerHotline.setVisibility(View.VISIBLE);
        }
        layoutShare.setOnClickListener(view_listener);
        layoutSuggestion.setOnClickListener(view_listener);
        layoutVersionInfo.setOnClickListener(view_listener);
        layoutSelfCheck.setOnClickListener(view_listener);
        layoutFeedback.setOnClickListener(view_listener);
        layoutContact.setOnClickListener(view_listener);
        layoutAutoConfig.setOnClickListener(view_listener);
        layoutVersionCheck.setOnClickListener(view_listener);
        layoutHotline.setOnClickListener(view_listener);

        tv_call = (TextView) findViewById(R.id.tv_auto_detect);
        // The label is formatted with Constants.SERVICE_TEL as it stands at this point; the same
        // method overwrites that constant from OemConfigure further down.
        tv_call.setText(MessageFormat.format(getResources().getString(
                R.string.text_more_server_tele), Constants.SERVICE_TEL));
        tv_suggestion = (TextView) findViewById(R.id.TextView02);
        tv_share = (TextView) findViewById(R.id.tv_device_type);
        tv_version = (TextView) findViewById(R.id.TextView04);
        tv_contact_us = (TextView) findViewById(R.id.TextView07);
        tv_follow_us = (TextView) findViewById(R.id.TextView05);
        tv_swiper_setting = (TextView) findViewById(R.id.tv_swiper_setting);
        tv_check = (TextView) findViewById(R.id.TextView08);
        tvFeedback = (TextView) findViewById(R.id.tvFeedback);
        textView09 = (TextView) findViewById(R.id.TextView09);
        tvVersionCheck = (TextView) findViewById(R.id.tvVersionCheck);
        tv_call.setOnClickListener(view_listener);
        tv_suggestion.setOnClickListener(view_listener);
        tv_share.setOnClickListener(view_listener);
        tv_version.setOnClickListener(view_listener);
        tv_contact_us.setOnClickListener(view_listener);
        tv_swiper_setting.setOnClickListener(view_listener);

        tv_follow_us.setOnClickListener(view_listener);
        tv_check.setOnClickListener(view_listener);
        textView09.setOnClickListener(view_listener);
        tvFeedback.setOnClickListener(view_listener);
        tvVersionCheck.setOnClickListener(view_listener);

        // Both statics are refreshed from the OEM hotLine. SERVICE_TEL is text for display.
        // CONTACT_TEL is the URI dialed when tv_auto_detect is clicked; for example, a hotLine of
        // 12345 gives tel:12345.
        Constants.SERVICE_TEL = OemConfigure.getOemConfigure(this).hotLine;
        Constants.CONTACT_TEL = "tel:"
                + OemConfigure.getOemConfigure(this).hotLine;
        LinearLayout ll_shareGift = (LinearLayout) findViewById(R.id.ll_shareGift);
        ll_shareGift.setOnClickListener(view_listener);
        LinearLayout ll_coffers = (LinearLayout) findViewById(R.id.ll_coffers);
        ll_coffers.setOnClickListener(view_listener);
        // One APPUSER value reveals and wires the attention row, which opens AttentionActivity.
        // Another hides the share-gift and coffers rows. All other app users keep the layout's
        // defaults.
        if ("yjqb".equals(Constants.APPUSER)) {
            LinearLayout attentionWeixinLayout = (LinearLayout) findViewById(R.id.attentionWeixinLayout);
            attentionWeixinLayout.setVisibility(View.VISIBLE);
            attentionWeixinLayout.setOnClickListener(view_listener);
        } else if ("sdbl".equals(Constants.APPUSER)) {
            ll_shareGift.setVisibility(View.GONE);
            ll_coffers.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the t10 and t11 layout, which has fewer rows. The suggestion row, the contact row
     * and the text label fields are not assigned here, so they stay null, and the listener
     * branches for those ids never fire. This method also decides whether the account-logout row
     * is shown.
     */
    public void initViews_t10() {
        initTitle(R.string.button_more);
        view_listener = new OnViewClickListener();
        layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
        layoutVersionInfo = (LinearLayout) findViewById(R.id.layoutVersionInfo);
        layoutSelfCheck = (LinearLayout) findViewById(R.id.layoutSelfCheck);
        layoutFeedback = (LinearLayout) findViewById(R.id.layoutFeedback);
        layoutAutoConfig = (LinearLayout) findViewById(R.id.layoutAutoConfig);
        layoutVersionCheck = (LinearLayout) findViewById(R.id.layoutVersionCheck);
        layoutHotline = (LinearLayout) findViewById(R.id.layoutHotline);
        dividerHotline = findViewById(R.id.dividerHotline);
        LinearLayout layoutAccountLogout = (LinearLayout) findViewById(R.id.layoutAccountLogout);
        layoutShare.setOnClickListener(view_listener);
        layoutVersionInfo.setOnClickListener(view_listener);
        layoutSelfCheck.setOnClickListener(view_listener);
        layoutFeedback.setOnClickListener(view_listener);
        layoutAutoConfig.setOnClickListener(view_listener);
        layoutVersionCheck.setOnClickListener(view_listener);
        layoutHotline.setOnClickListener(view_listener);
        layoutAccountLogout.setOnClickListener(view_listener);
        // For the four listed app users the logout row appears only when Constants.DEBUG is set.
        // Every other app user sees it unless the optional remove_function array hides it.
        if ("jinqianbao".equals(Constants.APPUSER) || "yinqianbao".equals(Constants.APPUSER) || "yjqbsht".equals(Constants.APPUSER) || "flinmen".equals(Constants.APPUSER)) {
            if (Constants.DEBUG) {
                layoutAccountLogout.setVisibility(View.VISIBLE);
            } else {
                layoutAccountLogout.setVisibility(View.GONE);
            }
        } else {
            layoutAccountLogout.setVisibility(View.VISIBLE);
            // getIdentifier returns 0 when the array is not defined, and the array is skipped.
            // Entries are trimmed before they are compared, so an item with surrounding spaces
            // still hides the account-cancellation row.
            int id_remove = getResources().getIdentifier("remove_function", "array", getPackageName());
            if (id_remove > 0) {
                String[] removeArray = getResources().getStringArray(id_remove);
                for (int i = 0; i < removeArray.length; i++) {
                    if (removeArray[i].trim().equals("账户注销")) {
                        layoutAccountLogout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * 显示成功提示toast
     */
    @Override
    public void showToastSuccess(String text) {
        // Puts a success icon in front of the toast text by inserting an ImageView at index 0 of
        // the toast's own view. This relies on that view being a LinearLayout; otherwise the cast
        // throws.
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(getApplicationContext());
        imageCodeProject.setImageResource(R.drawable.icon_success);
        toastView.addView(imageCodeProject, 0);
        toast.show();
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // Only the UserLoginOut action is handled, and the btn_quit click sets it on the inherited
        // payInfo. Replies for any other action are ignored here.
        if (payInfo.getDoAction().equals("UserLoginOut")) {
            // The session is cleared in three separate commits. The token is overwritten with 0000
            // rather than removed, the bound phone is blanked and isLogin becomes false.
            mSettings.edit().putString(Constants.USER_TOKEN, "0000").commit();//退出登录时清空token
            mSettings.edit().putString("BINDPHONENUM", "").commit();
            mSettings.edit().putBoolean("isLogin", false).commit();
            // Passing null clears the user info held by the Unicorn SDK; its boolean result is
            // only logged.
            boolean user = Unicorn.setUserInfo(null);
            Log.e(TAG, "setUserInfo: " + user);
            showToastSuccess("安全退出成功!");

            // After the toast, it opens MainMenuIPosActivity and finishes this screen, so the back
            // key cannot return to the logged-out page.
            Intent it = new Intent();
            it.setClass(this, MainMenuIPosActivity.class);
            startActivity(it);
            finish();
        }
    }

    /**
     * Holds the latest auto-config dialog, shared by the click and the swiper callbacks. It is
     * null before the first run and keeps the old dialog after dismissal, so later callbacks may
     * dismiss or update a dialog that is already closed.
     */
    private ProgressDialog progressDialog;

    /**
     * Creates a new dialog for each auto-config run. Back can cancel it but a touch outside
     * cannot. Horizontal style with indeterminate off lets onAutoConfigProgressUpdate show a value
     * on the default 0 to 100 scale.
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("设备自动配置中...");
        progressDialog.setIndeterminate(false);
        progressDialog.show();
    }

    /**
     * Plug events are not used here; the auto-config click checks
     * HeadsetPlugReceiver.isCheckDevice instead.
     */
    @Override
    public void onDevicePlugged() {
    }

    @Override
    public void onDeviceUnplugged() {
    }

    @Override
    public void onError(EmvSwipeController.Error errorState, String errorMessage) {
        // Any swiper error ends the auto-config UI. The shared controller is torn down in order:
        // stop audio, reset, then null the static field. Later users must set the field again
        // first, as the auto-config click does through getInstallEmvseipe.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (MyBaseEmvswipeLister.emvSwipeController != null) {
            MyBaseEmvswipeLister.emvSwipeController.stopAudio();
            MyBaseEmvswipeLister.emvSwipeController.resetEmvSwipeController();
            MyBaseEmvswipeLister.emvSwipeController = null;
        }
    }

    /**
     * This screen uses the swiper only for auto-configuration. The display, card, transaction,
     * PIN, CAPK, ICC, NFC and terminal-setting callbacks from here on are left empty.
     */
    @Override
    public void onRequestDisplayText(EmvSwipeController.DisplayText displayText) {

    }

    @Override
    public void onRequestFinalConfirm() {

    }

    @Override
    public void onRequestOnlineProcess(String tlv) {

    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> appList) {

    }

    @Override
    public void onRequestSetAmount() {

    }

    @Override
    public void onRequestTerminalTime() {

    }

    @Override
    public void onReturnKsn(Hashtable<String, String> decodeData) {
    }

    @Override
    public void onReturnTransactionResult(EmvSwipeController.TransactionResult tResult) {

    }

    @Override
    public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult mCheckCardResult, Hashtable<String, String> decodeData) {

    }

    public void onWaitingForCard() {

    }

    /**
     * Saves or removes the auto-config result as settings.txt in a fixed folder on external
     * storage. On a successful save it records the configured state in preferences and shows a
     * toast.
     */
    @Override
    public void onAutoConfigCompleted(boolean isDefaultSettings, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        String folderPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Android/data/com.bbpos.emvswipe/";
        String fileName = "settings.txt";

        // isDefaultSettings means the default profile was loaded, so any saved profile is deleted.
        // File.delete just returns false when the file is absent. This path changes no preference
        // and shows no toast.
        if (isDefaultSettings) {
            // default settings is loaded
            File file = new File(folderPath + fileName);
            file.delete();
        } else {
            // autoconfig settings is loaded
            FileOutputStream fos = null;
            try {
                // The folder is created only when it is missing, and the mkdirs result is not
                // checked. A failure to create it shows up as the FileOutputStream exception
                // below, which lands in the catch.
                File file = new File(folderPath);
                if (!file.isDirectory()) {
                    file.mkdirs();
                }
                // Append is false, so the file is truncated and each run replaces the previous
                // profile. getBytes uses the platform default charset.
                fos = new FileOutputStream(folderPath
                        + fileName, false);
                fos.write(message.getBytes());
                fos.flush();
                fos.close();
                // EMV_CONFIG is set to 1 only after the write, flush and close all succeed. Any
                // exception before that skips it and shows the failure toast instead.
                mSettings.edit().putInt("EMV_CONFIG", 1).commit();// 1:已配置
                showToastInfo(this, "自动配置成功", Toast.LENGTH_SHORT);
            } catch (Exception e) {
                Log.e(TAG, "onAutoConfigCompleted", e);
                showToastInfo(this, "自动配置失败", Toast.LENGTH_SHORT);
            } finally {
                // This covers the case where an exception skipped the earlier close. After a
                // normal close, closing the FileOutputStream again has no effect.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void onReturnEmvCardNumber(String cardNumber) {

    }

    /**
     * The cast truncates, so 42.9 shows as 42. When the field is null, the update is dropped.
     */
    @Override
    public void onAutoConfigProgressUpdate(double percentage) {
        if (progressDialog != null) {
            progressDialog.setProgress((int) percentage);
        }
    }

    @Override
    public void onRequestPinEntry() {

    }

    @Override
    public void onWaitingForCard(EmvSwipeController.CheckCardMode checkCardMode) {

    }

    @Override
    public void onBatchDataDetected() {

    }

    @Override
    public void onOnlineProcessDataDetected() {

    }

    @Override
    public void onReversalDataDetected() {

    }

    @Override
    public void onReturnCancelCheckCardResult(boolean isSuccess) {

    }

    @Override
    public void onReturnEncryptPinResult(Hashtable<String, String> result) {

    }

    @Override
    public void onReturnEncryptDataResult(boolean isSuccess,
                                          Hashtable<String, String> result) {

    }

    @Override
    public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult result, String ksn) {

    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> decodeData) {

    }

    @Override
    public void onReturnCAPKList(List<CAPK> capkList) {

    }

    @Override
    public void onReturnCAPKDetail(CAPK capk) {

    }

    @Override
    public void onReturnCAPKLocation(String info) {

    }

    @Override
    public void onReturnUpdateCAPKResult(boolean isSuccess) {

    }

    @Override
    public void onReturnEmvReportList(Hashtable<String, String> result) {

    }

    @Override
    public void onReturnEmvReport(String emvCardDataSessionLog) {

    }

    @Override
    public void onReturnTransactionResult(EmvSwipeController.TransactionResult tResult,
                                          Hashtable<String, String> decodeData) {

    }

    @Override
    public void onReturnBatchData(String tlv) {

    }

    @Override
    public void onReturnTransactionLog(String tlv) {

    }

    @Override
    public void onReturnReversalData(String tlv) {

    }

    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess, String ksn,
                                         String atr, int atrLength) {

    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {

    }

    @Override
    public void onReturnApduResult(boolean isSuccess, String apduResult,
                                   int apduResultLength) {

    }

    @Override
    public void onReturnApduResultWithPkcs7Padding(boolean isSuccess,
                                                   String apduResult) {

    }

    @Override
    public void onReturnViposExchangeApduResult(String result) {

    }

    @Override
    public void onReturnViposBatchExchangeApduResult(
            Hashtable<Integer, String> resultTable) {

    }

    @Override
    public void onReturnEmvCardBalance(boolean isSuccess, String result) {

    }

    @Override
    public void onReturnEmvCardDataResult(boolean isSuccess, String result) {

    }

    @Override
    public void onReturnEmvTransactionLog(String[] logEntries) {

    }

    @Override
    public void onReturnEmvLoadLog(String[] logEntries) {

    }

    @Override
    public void onReturnPowerOnNfcResult(boolean isSuccess, String atr,
                                         int atrLength) {

    }

    @Override
    public void onReturnPowerOffNfcResult(boolean isSuccess) {

    }

    @Override
    public void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus status,
                                      String dataExchanged, int dataExchangedLength) {

    }

    @Override
    public void onReturnUpdateTerminalSettingResult(
            EmvSwipeController.TerminalSettingStatus status) {

    }

    @Override
    public void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status,
                                                  String value) {

    }

    @Override
    public void onRequestVerifyID(String reason) {

    }

    @Override
    public void onRequestCheckServerConnectivity() {

    }

    @Override
    public void onRequestClearDisplay() {

    }

    @Override
    public void onRequestReferProcess(String respTag8A) {

    }

    @Override
    public void onRequestAdviceProcess(String respTag8A) {

    }

    /**
     * Ends the run with a toast saying the phone model is not supported. Unlike onError, it leaves
     * the shared controller in place.
     */
    @Override
    public void onAutoConfigError(EmvSwipeController.AutoConfigError error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        showToastInfo(this, "自动适配错误：不支持手机型号", Toast.LENGTH_SHORT);
    }

    @Override
    public void onBatteryLow(EmvSwipeController.BatteryStatus status) {

    }

    @Override
    public void onNoDeviceDetected() {

    }

    @Override
    public void onDeviceHere(boolean isHere) {

    }

    @Override
    public void onPowerDown() {

    }

    /**
     * One handler for every clickable view in both layouts. It compares view.getId against each
     * known id in turn and acts on the first match. Ids that are absent from the current layout
     * simply never match.
     */
    class OnViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Dials Constants.CONTACT_TEL, which initViews refreshed. ACTION_CALL starts the call
            // without a dial screen and needs the CALL_PHONE permission.
            if (view.getId() == R.id.tv_auto_detect) {
                Intent intent = new Intent("android.intent.action.CALL",
                        Uri.parse(Constants.CONTACT_TEL));
                startActivity(intent);
            } else if (view.getId() == R.id.TextView02 || view.getId() == R.id.layoutSuggestion || view.getId() == R.id.layoutFeedback) {
                Intent intent = new Intent(MoreActivity.this, LicaitongActivity.class);
                intent.putExtra("url", "http://portal.example:10083/infopages/userAdvise.action");
                MoreActivity.this.startActivity(intent);
            } else if (view.getId() == R.id.tv_device_type || view.getId() == R.id.layoutShare) {
                try {
                    // Plain-text share through the system chooser. The text fills {0} with
                    // app_name and {1} with the OEM download address. Any exception while building
                    // or starting the share shows the msg_error_not_support_email toast.
                    Intent it = new Intent(Intent.ACTION_SEND);
                    it.setType("text/*");
                    it.putExtra(Intent.EXTRA_SUBJECT, "Share");
                    it.putExtra(Intent.EXTRA_TEXT, MessageFormat.format(
                            "{0}移动支付--体验未来生活。刷卡/支付/缴费/还款，随时随地随心，您的随身银行。下载地址{1}", getResources().getString(R.string.app_name),
                            OemConfigure.getOemConfigure(MoreActivity.this).dwnAddr));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(it, getTitle()));
                } catch (Exception e) {
                    showToastInfo(MoreActivity.this, getResources().getString(
                            R.string.msg_error_not_support_email), Toast.LENGTH_SHORT);
                }
            } else if (view.getId() == R.id.TextView04 || view.getId() == R.id.layoutVersionInfo) {

                Intent it = new Intent(MoreActivity.this, VersionActivity.class);
                MoreActivity.this.startActivity(it);
            } else if (view.getId() == R.id.TextView08 || view.getId() == R.id.layoutSelfCheck) {
                Intent it = new Intent(MoreActivity.this, SelfCheckSwiperActivity.class);
                MoreActivity.this.startActivity(it);
            } else if (view.getId() == R.id.TextView06) {

            } else if (view.getId() == R.id.TextView07 || view.getId() == R.id.layoutContact) {
                // Two APPUSER values get a contact dialog with an extra complaint line, then a
                // second dialog to pick one of three numbers. All other app users get one dialog
                // that dials the OEM hotline.
                if (Constants.APPUSER.equals("tyb") || Constants.APPUSER.equals("tiankunbao")) {
                    final String hotline_phone = getResources().getString(R.string.hotline_phone);
                    // MessageFormat fills {0} with webAddr, {1} with SERVICE_TEL and {2} with
                    // hotline_phone. The {2} placeholder is in the appended complaint line, not in
                    // the resource text.
                    new AlertDialog.Builder(MoreActivity.this)
                            .setTitle(R.string.app_name)
                            .setIcon(R.drawable.icon)
                            .setMessage(
                                    MessageFormat
                                            .format(getResources()
                                                            .getString(R.string.text_more_contact_info)
                                                            + "\n投诉热线：{2},13000000000",
                                                    OemConfigure
                                                            .getOemConfigure(
                                                                    MoreActivity.this).webAddr,
                                                    Constants.SERVICE_TEL, hotline_phone))
                            .setNegativeButton(R.string.button_cancel, null)
                            .setPositiveButton(R.string.button_call,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            new android.support.v7.app.AlertDialog.Builder(MoreActivity.this)
                                                    .setTitle("请选择拨打的电话")
                                                    .setIcon(R.drawable.icon)
                                                    .setItems(new String[]{
                                                            Constants.SERVICE_TEL, hotline_phone, "13000000000"}, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The picked index follows the list order. Index 0
                                                            // dials the OEM hotLine, which matches the
                                                            // SERVICE_TEL shown once initViews has copied it
                                                            // over. Index 1 dials hotline_phone. Any other index
                                                            // dials the fixed third number.
                                                            if (which == 0) {
                                                                Intent intent = new Intent(
                                                                        "android.intent.action.CALL",
                                                                        Uri.parse("tel:"
                                                                                + OemConfigure
                                                                                .getOemConfigure(
                                                                                        MoreActivity.this).hotLine));
                                                                MoreActivity.this.startActivity(intent);
                                                            } else if (which == 1) {
                                                                Intent intent = new Intent(
                                                                        "android.intent.action.CALL",
                                                                        Uri.parse("tel://" + hotline_phone));
                                                                MoreActivity.this.startActivity(intent);
                                                            } else {
                                                                Intent intent = new Intent(
                                                                        "android.intent.action.CALL",
                                                                        Uri.parse("tel://13000000000"));
                                                                MoreActivity.this.startActivity(intent);
                                                            }
                                                        }
                                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).show();
                                        }
                                    }).show();
                } else {

                    // The message fills {0} with the web address and {1} with the OEM hotline. One
                    // APPUSER value swaps in its own template with the same two arguments.
                    String message = MessageFormat.format(
                            getResources().getString(R.string.text_more_contact_info),
                            OemConfigure.getOemConfigure(MoreActivity.this).webAddr, OemConfigure
                                    .getOemConfigure(MoreActivity.this).hotLine);

                    if (Constants.APPUSER.equals("tongxingtianxia")) {
                        message = MessageFormat.format(
                                getResources().getString(R.string.text_more_contact_info_tongxingtianxia),
                                OemConfigure.getOemConfigure(MoreActivity.this).webAddr, OemConfigure
                                        .getOemConfigure(MoreActivity.this).hotLine);
                    }

                    new AlertDialog.Builder(MoreActivity.this)
                            .setTitle(R.string.app_name)
                            .setIcon(R.drawable.icon)
                            .setMessage(message)
                            .setNegativeButton(R.string.button_cancel, null)
                            .setPositiveButton(R.string.button_call,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            // A failure to dial is only printed to standard
                                            // output; the dialog has already closed and the user
                                            // sees nothing.
                                            try {
                                                Intent intent = new Intent(
                                                        "android.intent.action.CALL",
                                                        Uri.parse("tel:"
                                                                + OemConfigure
                                                                .getOemConfigure(
                                                                        MoreActivity.this).hotLine));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                System.out.println(e);
                                            }

                                        }
                                    }).show();
                }
            } else if (view.getId() == R.id.tv_swiper_setting) {
                Intent it = new Intent(MoreActivity.this, SwiperSettingActivity.class);
                startActivity(it);
            } else if (view.getId() == R.id.TextView05) {
                Intent it = new Intent(MoreActivity.this, MoreFollowUsActivity.class);
                startActivity(it);
            } else if (view.getId() == R.id.TextView09 || view.getId() == R.id.layoutAutoConfig) {
                // Auto-config runs only when HeadsetPlugReceiver reports a device; otherwise a
                // toast asks the user to insert the chip reader. The dialog is created first, so
                // progress and completion callbacks can find it. Then the shared controller is set
                // up with this activity as its listener, and startAutoConfig is called on it. The
                // controller must be non-null after getInstallEmvseipe, or the next line throws.
                if (HeadsetPlugReceiver.isCheckDevice) {
                    setProgressDialog();
                    MyBaseEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(), MoreActivity.this);
                    MyBaseEmvswipeLister.emvSwipeController.startAutoConfig();
                } else {
                    showToastInfo(MoreActivity.this, "请插入IC芯片刷卡器", Toast.LENGTH_SHORT);
                }
            } else if (view.getId() == R.id.layoutHotline) {
                if (!TextUtils.isEmpty(merchantHotline)) {

                    new AlertDialog.Builder(MoreActivity.this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_success)
                            .setMessage(merchantHotline).setNegativeButton(R.string.button_cancel, null).setPositiveButton("拨打", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent("android.intent.action.CALL",
                                        Uri.parse("tel://" + merchantHotline));
                                startActivity(intent);
                            } catch (Exception e) {
                                System.out.println(e);
                            }
                        }
                    }).show();
                }
            } else if (view.getId() == R.id.tvVersionCheck || view.getId() == R.id.layoutVersionCheck) {
                // Update info comes from the static JfpalApplication.update. When it is null, the
                // screen shows the already-latest toast.
                UpdateInfo info = JfpalApplication.update;
                if (info != null) {
                    String contentStr = "更新的内容";
                    // Items are appended as index:text with no separators between them. For
                    // example, items A and B produce 更新的内容1:A2:B.
                    if (info != null && info.getUpdateContent() != null && info.getUpdateContent().size() > 0) {
                        for (int i = 0; i < info.getUpdateContent().size(); i++) {
                            contentStr += (i + 1) + ":" + info.getUpdateContent().get(i);
                        }
                    }
                    // An update with a blank URL also counts as already up to date.
                    if (info != null && !StringUtils.isBlank(info.getUpdateUrl())) {
                        // 如果应用下载URL存在并且不为空,那么就进行提示是否更新
                        {// 强制更新时不可取消
                            final String strUrl = info.getUpdateUrl();
                            // When getMustUpdate is true, the dialog cannot be cancelled, and the
                            // negative button text is null, so no cancel button appears.
                            new AlertDialog.Builder(MoreActivity.this).setTitle("提示信息").setMessage(getResources().getString(R.string.hint_query_must_update) + "(" + contentStr + ")").setCancelable(!info.getMustUpdate())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirming opens the URL in a browser, then finishes
                                            // this screen and exits the whole app, whether the
                                            // update is mandatory or not.
                                            Uri uri = Uri.parse(strUrl);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);// 链接浏览器进行下载
                                            finish();
                                            AppManager.getAppManager().AppExit(MoreActivity.this);
                                        }
                                    }).setNegativeButton(info.getMustUpdate() ? null : "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 不更新啥也不做
                                }
                            }).show();
                        }
                    } else {
                        showToastInfo(MoreActivity.this, "当前版本为最新版本", Toast.LENGTH_SHORT);
                    }
                } else {
                    showToastInfo(MoreActivity.this, "当前版本为最新版本", Toast.LENGTH_SHORT);
                }
            } else if (view.getId() == R.id.attentionWeixinLayout) {
                Intent intent = new Intent(MoreActivity.this, AttentionActivity.class);
                startActivity(intent);
            } else if (view.getId() == R.id.btn_quit) {
                // Starts the logout request. The action name and two parameters go into the
                // inherited request, and startAction sends it with a wait message. The reply
                // arrives in handleResult. The phone value is read here before handleResult blanks
                // it.
                payInfo.setDoAction("UserLoginOut");
                AddHashMap("appuser", Constants.APPUSER);
                AddHashMap("phone", mSettings.getString("BINDPHONENUM", ""));
                startAction(getResources().getString(R.string.msg_please_wait), false);
            } else if (view.getId() == R.id.my_swiper) {
                Intent it = new Intent(MoreActivity.this, MyswiperListActivity.class);
                startActivity(it);
            } else if (view.getId() == R.id.layoutAccountLogout) {
                // Opens account cancellation through startActivityForResult with request code 0
                // and the account_logout title as an extra.
                Intent it = new Intent(MoreActivity.this, AccountLogoutActivity.class);
                it.putExtra("title", getString(R.string.account_logout));
                startActivityForResult(it, 0);
            } else if (view.getId() == R.id.ll_shareGift) {
                Intent intent = new Intent(MoreActivity.this, ShareAndEarnActivity.class);
                startActivity(intent);
            } else if (view.getId() == R.id.ll_coffers) {
                // The coffers page opens in LicaitongActivity, with the phone number from payInfo
                // appended as the cellphone query parameter.
                Intent intent = new Intent(MoreActivity.this, LicaitongActivity.class);
                if (Constants.DEBUG) {
                    intent.putExtra("url", "https://portal.example:10083/infopages/myCoffers.action?cellphone=" + payInfo.getPhoneNum());
                } else {
                    intent.putExtra("url", "https://portal.example:10083/infopages/myCoffers.action?cellphone=" + payInfo.getPhoneNum());
                }
                startActivity(intent);
            }
        }
    }
}
