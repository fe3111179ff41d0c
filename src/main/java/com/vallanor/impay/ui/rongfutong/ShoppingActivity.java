/*
 * Runs a web shop inside a WebView and bridges it to the native payment flow. The page reaches
 * native code through the "yjpay" JavaScript object. Its getUserInfo call receives a JSON snapshot
 * of city, bound phone number and network type, built once in onCreate. Its makeOrder call stores
 * the order id and fills the base-class payInfo. It then starts CommonPayMethodActivity. A String
 * status posted to the static handler is sent back to the page's makeOrderBack with the stored
 * order id. The static webView_movie and orderId fields link that static handler to the current
 * activity. Bridge calls arrive off the main thread and are posted to mHandler before touching the
 * WebView.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.view.MyWebView;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingActivity extends BaseActivity {

    /**
     * Static so that the static handler can reach the live page; it is set in onCreate and cleared
     * in onDestroy.
     */
    public static WebView webView_movie;
    /**
     * Last order id received from makeOrder, kept static so the handler can return it with the
     * payment status.
     */
    private static String orderId = "";
    /**
     * msg.obj must be a String; for example, obj "00" with orderId "A1" loads
     * javascript:makeOrderBack('{"status":"00","orderId":"A1"}'). Any exception, including a null
     * webView_movie, is caught and printed.
     */
    public static Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                String code = (String) msg.obj;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", code);
                jsonObject.put("orderId", orderId);
                webView_movie.loadUrl("javascript:makeOrderBack('"+jsonObject.toString()+"')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    /**
     * Created while the activity is constructed on the main thread, so the runnables posted from
     * bridge calls run where the WebView may be used.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
    }

    ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_layout);
        initNetwork();

        String title = getIntent().getStringExtra("title");
        webView_movie = (WebView) findViewById(R.id.webView_movie);
        TextView textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setText(title);

        WebSettings webSettings = webView_movie.getSettings();
        // JavaScript is required by the bridge, and LOAD_NO_CACHE makes every page load go to the
        // network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView_movie.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView_movie.getSettings().setDomStorageEnabled(true);
        // The app cache limit is 1024 * 1024 * 8 = 8,388,608 bytes, stored in the app's cache
        // directory.
        webView_movie.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView_movie.getSettings().setAppCachePath(appCachePath);
        webView_movie.getSettings().setAllowFileAccess(true);
        webView_movie.getSettings().setAppCacheEnabled(true);

        // The network type is read once here, so the user info JSON does not change if the
        // connection changes later.
        netWorkType = getNetWorkType();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("location", Constants.CITY_NAME);
            jsonObject.put("userName", mSettings.getString("BINDPHONENUM", ""));
            // Codes 2, 3 and 4 map to "2G", "3G" and "WIFI"; 0 (no connection) and 1 (proxy) both
            // fall through to "3G".
            if (netWorkType == 2) {
                jsonObject.put("netWorkState", "2G");
            } else if (netWorkType == 3) {
                jsonObject.put("netWorkState", "3G");
            } else if (netWorkType == 4) {
                jsonObject.put("netWorkState", "WIFI");
            } else {
                jsonObject.put("netWorkState", "3G");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The bridge is registered before loadUrl, so the first page already sees window.yjpay.
        webView_movie.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void getUserInfo() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        System.out.println(jsonObject.toString());
                        // The JSON is wrapped in single quotes inside the script, so the page's
                        // getUserInfoBack receives it as a string argument.
                        webView_movie.loadUrl("javascript:getUserInfoBack('" + jsonObject.toString() + "')");
                    }
                });
            }

            @JavascriptInterface
            public void goHome() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // goHome only shows a short "gohome" toast.
                        showToastInfo(ShoppingActivity.this, "gohome", 0);
                    }
                });

            }

            @JavascriptInterface
            public void makeOrder(final String order) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (order != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(order);
                                String amt = jsonObject.getString("amt");
                                // orderId is stored before payment starts so the handler can later
                                // pair the status with this order.
                                orderId = jsonObject.getString("orderid");
                                addOrderInfo(amt, orderId);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(ShoppingActivity.this, "订单信息有误",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });

            }

        }, "yjpay");
        webView_movie.loadUrl("https://www.shop.example/?Visitor=APP");
        webView_movie.setWebViewClient(new MyWebViewClient());

        webView_movie.setWebChromeClient(new WebChromeClient() {

            // Returning false after the toast leaves confirm dialogs to the WebView's default
            // handling.
            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, JsResult result) {
                Toast.makeText(ShoppingActivity.this, "onJsConfirm",
                        Toast.LENGTH_LONG).show();
                return false;
            }

            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {

                try {
                    new AlertDialog.Builder(ShoppingActivity.this)
                            .setTitle("温馨提示")
                            .setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                    dialog.dismiss();
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning true tells the WebView that the app handles the alert, and the page
                // waits until result.confirm runs from the dialog's button.
                return true;
            }
        });
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs that MyWebView.openOutside does not take are loaded in this same WebView, and
            // returning true stops the WebView from loading them a second time.
            if (!MyWebView.openOutside(view, url)) {
                webView_movie.loadUrl(url);
            }
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still points at this activity's view, so a newer
        // instance's WebView stays set.
        if (webView_movie != null && webView_movie == findViewById(R.id.webView_movie)) {
            webView_movie = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        // Back steps through page history while there is one; the repeat-count check makes a held
        // key step back only once.
        if (webView_movie.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            webView_movie.goBack();
            onKeyDown = true;
            return onKeyDown;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    /**
     * These values match the codes compared in onCreate when the netWorkState text is built.
     */
    public int NETWORKTYPE_INVALID = 0;
    public int NETWORKTYPE_WAP = 1;
    public int NETWORKTYPE_2G = 2;
    public int NETWORKTYPE_3G = 3;
    public int NETWORKTYPE_WIFI = 4;

    private int netWorkType = 3;

    /**
     * With no connected network the result is 0, with WIFI 4, and with MOBILE 1 when a default
     * proxy host is set, else 3 or 2. Any other connected type keeps the initial 3.
     */
    public int getNetWorkType() {
        int mNetWorkType = 3;
        ConnectivityManager manager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                if (!StringUtils.isBlank(proxyHost)) {
                    mNetWorkType = NETWORKTYPE_WAP;
                } else {
                    if (isFastMobileNetwork(this)) {
                        mNetWorkType = NETWORKTYPE_3G;
                    } else {
                        mNetWorkType = NETWORKTYPE_2G;
                    }
                }
            }
        } else {
            mNetWorkType = NETWORKTYPE_INVALID;
        }
        return mNetWorkType;
    }

    /**
     * The 1xRTT, CDMA, EDGE and GPRS types, unknown types and any type not listed count as slow,
     * and the listed EVDO, HSPA-family, UMTS, LTE and eHRPD types count as fast.
     */
    private static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return false;
        }
    }

    private void addOrderInfo(String amt, String orderId) {
        // Pops the whole page history so the shop starts from its first page when the user comes
        // back.
        while (webView_movie.canGoBack()) {
            webView_movie.goBack();
        }

        payInfo.setDoAction("SubmitOrder");
        payInfo.setProductType("eshop");
        // MoneyEncoder formats the page's amount string for payInfo; the merchant and product ids
        // are fixed, and the order id travels as the order description.
        payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(amt));
        payInfo.setMerchantId("0008000001");
        payInfo.setProductId("0000000000");
        payInfo.setOrderDesc(orderId);
        Intent intent = new Intent();
        intent.setClass(ShoppingActivity.this, CommonPayMethodActivity.class);
        intent.putExtra("payInfo", payInfo);
        // The filled payInfo is passed in the intent with request code 0.
        startActivityForResult(intent, 0);

    }
}
