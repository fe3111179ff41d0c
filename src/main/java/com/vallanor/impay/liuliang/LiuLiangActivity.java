/*
 * Runs a mobile data top-up screen in one of two modes, chosen in onCreate from the "template"
 * resource string. In "t10" mode a full-screen WebView loads a remote page and exposes a
 * JavaScript bridge named "yjpay". In any other mode a native layout offers two entries that open
 * the category list and the record list. Bridge methods post their work to mHandler, and results
 * go back to the page by loading "javascript:" URLs that call named callback functions. Picking a
 * contact is a round trip: getMobileNoPRO starts the picker, and onActivityResult reads the number
 * and calls getMobileNoPROBack.
 */
package com.vallanor.impay.liuliang;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.view.MyWebView;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

public class LiuLiangActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the contact picker started from the bridge; onActivityResult only acts on
     * results carrying this code.
     */
    private final static int GET_CONTENT_RESULT = 10;

    private WebView mWebView;
    private LinearLayout categoryLayout;
    private LinearLayout recordLayout;

    private YjpalJSInterface yjpal;

    /**
     * Created on the main thread with the activity, so runnables posted from bridge calls run on
     * the UI thread, where WebView and Activity calls are made.
     */
    private Handler mHandler = new Handler();

    private String username;
    /**
     * Number of the last picked contact after cleaning, or null when the contact has none; it is
     * reset on each pick.
     */
    private String usernumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The WebView is created in both modes, even though the native layout never shows it, so
        // onResume, onPause and onDestroy can call it without a null check.
        mWebView = new WebView(this);

        if ("t10".equals(Utils.getResourcesString(LiuLiangActivity.this, "template"))) {
            setContentView(mWebView);
            //初始化网络层
            initNetwork();
            initNotice(Constants.INTRO_CODE_LIULIANG);
            initViews_t10();
        } else {
            setContentView(R.layout.activity_liuliang);
            initTitle("流量充值");
            initNetwork();
            initNotice(Constants.INTRO_CODE_LIULIANG);
            initViews();
        }
    }

    public void initViews_t10() {

        WebSettings webSettings = mWebView.getSettings();

        // 开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);

        // LOAD_NO_CACHE makes each load fetch from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        yjpal = new YjpalJSInterface();
        // The page reaches this object as window.yjpay; only its @JavascriptInterface methods are
        // callable from script.
        mWebView.addJavascriptInterface(yjpal, "yjpay");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs that MyWebView.openOutside does not claim are loaded in this same WebView;
                // returning true in every case tells the WebView that the app handled the
                // navigation.
                if (!MyWebView.openOutside(view, url)) {
                    view.loadUrl(url);
                }
                return true;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        // Constants.DEBUG picks between a test host and the production host for the same page
        // path.
        if (Constants.DEBUG) {
            mWebView.loadUrl("http://203.0.113.10:7003/infopages/flow.action");
        } else {
            mWebView.loadUrl("https://info.flowpay.example:10083/infopages/flow.action");
        }

    }

    /**
     * 初始化View
     */
    public void initViews() {
        categoryLayout = (LinearLayout) findViewById(R.id.categoryLayout);
        recordLayout = (LinearLayout) findViewById(R.id.recordLayout);

        categoryLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The field is nulled after destroy, so a repeated call does nothing, and teardown happens
        // before the superclass finishes destruction.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        Intent intent;

        // These ids come from the native layout; in "t10" mode no click listener is set on them,
        // so this method is not reached.
        switch (view.getId()) {

            case R.id.categoryLayout:
                intent = new Intent(LiuLiangActivity.this, LiuLiangCategoryActivity.class);
                startActivity(intent);
                break;

            case R.id.recordLayout:
                intent = new Intent(LiuLiangActivity.this, LiuLiangRecordActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /*
     * (non-Javadoc)
     * @see com.vallanor.impay.base.BaseActivity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick with GET_CONTENT_RESULT is handled; a cancelled picker returns
        // another result code and is ignored.
        if (requestCode == GET_CONTENT_RESULT && resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();

            username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // Phone rows are selected by the contact id read from the picked contact.
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

            usernumber = null;
            // Each number is cleaned with cleanPrefix and then toPhoneNumber, and the loop keeps
            // the last one, so for a contact with two numbers only the second is sent to the page.
            while (phone.moveToNext()) {
                usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                usernumber = FormatUtils.cleanPrefix(usernumber);
                usernumber = FormatUtils.toPhoneNumber(usernumber);
            }
            phone.close();

            JSONObject jsonObject = new JSONObject();
            // When the contact has no number, the page callback is not called at all.
            if (usernumber != null && !usernumber.equals("")) {
                try {
                    jsonObject.put("mobile", usernumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The JSON is wrapped in single quotes, so the page function receives it as a
                // string, for example '{"mobile":"..."}', which it must parse itself.
                mWebView.loadUrl("javascript:getMobileNoPROBack('" + jsonObject.toString() + "')");
            }
        }

    }

    /**
     * Bridge exposed to the page. Its methods run on a WebView background thread, so each one
     * hands its work to mHandler instead of touching views directly.
     */
    private class YjpalJSInterface {
        // 首页返回
        @JavascriptInterface
        public void goHome() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void getUserInfo() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject2 = new JSONObject();
                    try {
                        // Sends the bound phone number stored in mSettings under the key
                        // "userName", or an empty string when nothing is stored.
                        jsonObject2.put("userName", mSettings.getString("BINDPHONENUM", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mWebView.loadUrl("javascript:getUserInfoBack('" + jsonObject2.toString() + "')");
                }
            });

        }

        @JavascriptInterface
        public void getAppuser() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject2 = new JSONObject();
                    try {
                        jsonObject2.put("appuser", Constants.APPUSER);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mWebView.loadUrl("javascript:getAppuserBack('" + jsonObject2.toString() + "')");
                }
            });

        }

        @JavascriptInterface
        public void getMobileNoPRO() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Opens the system contact picker; the chosen contact arrives in
                    // onActivityResult with GET_CONTENT_RESULT.
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, GET_CONTENT_RESULT);
                }
            });

        }

        // array json sub流量
        @JavascriptInterface
        public void subFlow(final String subFlowJson) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null or empty payload is ignored without any message to the user.
                        if (subFlowJson == null || subFlowJson.equals(""))
                            return;

                        String string = FormatUtils.removeQuotationMark(subFlowJson);

                        // After quotation marks are removed, the payload is read as
                        // comma-separated fields: field 0 is the recipient number, fields 0 and 1
                        // together become the blesstype, and field 2 holds the amount.
                        String[] sms = string.split(",");

                        // The amount runs from just after the full-width colon to one character
                        // before the end, so a field such as "x：10y" yields "10"; without a colon,
                        // indexOf gives -1 and the whole field minus its last character is taken.
                        String money = sms[2].substring(sms[2].indexOf("：") + 1, sms[2].length() - 1);
                        // Both bounds together require exactly 11 characters; digits are not
                        // checked here.
                        if (sms[0].length() <= 11 && sms[0].length() >= 11) {

                            // Fills the shared payInfo the same way as
                            // LiuLiangConfirmActivity.next, and also sets the product type, before
                            // handing it to the common payment screen.
                            payInfo.setDoAction("SubmitOrder");
                            payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(money));
                            payInfo.setProductId("0000000000");
                            payInfo.setMerchantId("0003000015");
                            payInfo.setBlesstype(sms[0] + "," + sms[1]);
                            payInfo.setProductType("流量充值");
                            payInfo.setOrderDesc("00");
                            Intent intent = new Intent();
                            intent.setClass(LiuLiangActivity.this, CommonPayMethodActivity.class);
                            intent.putExtra("payInfo", payInfo);
                            // Request code 0 is not matched in this class's onActivityResult.
                            LiuLiangActivity.this.startActivityForResult(intent, 0);
                        } else {
                            Toast.makeText(LiuLiangActivity.this, "请确保手机号码格式正确", Toast.LENGTH_LONG).show();
                            return;
                        }

                    } catch (Exception e) {
                        // Catches, among other errors, the index error from a payload with fewer
                        // than three fields; it is only logged, and the page gets no reply.
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    /**
     * Left empty; nothing in this class reacts to network results.
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

    }

}
