package com.vallanor.impay.ui.rongfutong;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.bbpos.emvswipe.EmvSwipeController;
import com.bbpos.wisepad.WisePadController;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.laterpay.TerminalRegisterActivity;
import com.vallanor.impay.myblue.MposListener;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.swiper.CBbposSwiperStateListener;
import com.vallanor.impay.swiper.CF2fSwiperStateListener;
import com.vallanor.impay.swiper.CFskSwiperStateListener;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.CRiyuSwiperStateListener;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.swiper.MyBbposEmvswipeLister;
import com.vallanor.impay.swiper.MyF2fEmvswipeLister;
import com.vallanor.impay.swiper.MyFskEmvswipeLister;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.swiper.MyRiyuEmvswipeLister;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.v50.other.PairStateChangeReceiver;
import com.vallanor.impay.v50.other.ScanBluetoothReceiver;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.itron.cswiper4.DecodeResult;
import com.riyu.vipos.Swiper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity implements the listener of every reader family so that whichever reader responds
 * can report its KSN. Results go to the handler as codes: 1000 for failure, 6, 5 and 10 for
 * success from different readers.
 */
public class SelfCheckSwiperActivity extends BaseActivity implements CMySwiperStateListener,
        CRiyuSwiperStateListener, CF2fSwiperStateListener,CBbposSwiperStateListener ,CFskSwiperStateListener,RadioGroup.OnCheckedChangeListener,
        CMbosSwiperStateListener,MposListener{

    /**
     * This field is static, so the last KSN read by any reader path stays visible after the
     * activity is gone.
     */
    public static String device_ksn = "";
    private List<Map<String, Object>> list;

    private ProgressDialog progressDialog;

    private LinearLayout rg_line;
    private LinearLayout buletooth_show_line;
    private LinearLayout buletooth_mpos_line;

    private TextView tvM188State;
    private TextView tvM361State;
    private TextView tvItronBlueState;
    private TextView tvV50State;
    private TextView tv_360_state;
    private TextView tvZF200State;
    private TextView tvP27State;

    /**
     * These static connection flags are shared across instances; this class only reads them.
     */
    public static boolean isV50BlueConcented=false;
    public static boolean isM188connected=false;
    public static boolean isItronBlueConcented=false;
    public static boolean isZF200Concented=false;
    public static boolean isP27Connected=false;

    private Dialog dialog;

    private String price = "";
    private String branchremark = "";
    String agent = "";

    private Swiper swiperCtrl;
    private SimpleAdapter adapter = null;
    private int type = 0;
    private PairStateChangeReceiver mPairStateChangeReceiver = null;
    private ScanBluetoothReceiver mScanBluetoothReceiver = null;

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // Only a "0000" result for the YJGetPsamStatus action is handled; every other response is
        // ignored here.
        if (xmlData.getResultValue().equals("0000") && payInfo.getDoAction().equals("YJGetPsamStatus")) {
            try {
                String jsonObject = xmlData.getJSONData();
                if (jsonObject != null && !jsonObject.equals("")) {
                    JSONObject json = new JSONObject(jsonObject);
                    price = json.getString("termDevType2");
                    String flag = json.getString("flag");
                    String describe = json.getString("describe");
                    agent = json.getString("branchname");
                    branchremark = json.getString("branchremark");

                    // Flag 0 or 2 only shows the server's description. Any other flag opens
                    // terminal registration with the returned price, psamid, agent and remark. A
                    // missing JSON key throws inside getString, and the catch below swallows it,
                    // so nothing is shown.
                    if (flag.equals("0") || flag.equals("2")) {
                        Toast.makeText(this, describe, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent it = new Intent(this, TerminalRegisterActivity.class);
                        it.putExtra("price", price);
                        it.putExtra("psamid", json.getString("psamid"));
                        it.putExtra("agent", agent); //合作商名称
                        it.putExtra("branchremark", branchremark);
                        it.putExtra("flag", flag);
                        startActivity(it);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDevicePlugged() {
        // Plugging in the EMV reader starts a KSN read straight away.
        emvGetKsn();
    }

    @Override
    public void onDeviceUnplugged() {

        // Unplugging the reader ends the self-check screen.
        finish();
    }

    @Override
    public void onError(EmvSwipeController.Error errorState, String errorMessage) {
        // The progress dialog is closed before failure is reported so that it does not stay on
        // screen.
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        setFaileShow();

    }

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
    public void onReturnKsn(Hashtable<String, String> ksnTable) {
        // A missing emvKsn becomes "", which is reported as failure. Any non-empty value is stored
        // and reported as code 6.
        String cf2fKsn = ksnTable.get("emvKsn") == null ? "" : ksnTable
                .get("emvKsn");
        System.out.println("芯片ksn："+cf2fKsn);

		if (cf2fKsn != null && !cf2fKsn.equals("")) {
			device_ksn = cf2fKsn;
			setSuccessShow(6);
		} else {
			setFaileShow();
		}
    }


    // 检查交易状态
    @Override
    public void onReturnTransactionResult(EmvSwipeController.TransactionResult result) {

    }

    @Override
    public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {

    }

    @Override
    public void onWaitingForCard() {

    }

    @Override
    public void onAutoConfigCompleted(boolean isSuccess, String settings) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (isSuccess) {
            setSuccessShow(6);
            try {
                if (!settings.equals("")) {
                    // EMV_CONFIG is saved before the file is written, so it stays 1 even if the
                    // write below fails. An empty settings string saves neither, but success is
                    // still reported above.
                    mSettings.edit().putInt("EMV_CONFIG", 1).commit();

                    String filename = "settings.txt";
                    String outputDirectory = Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/Android/data/com.bbpos.emvswipe/";
                    File directory = new File(outputDirectory);
                    if (!directory.isDirectory()) {
                        directory.mkdirs();
                    }
                    // append is false, so each successful auto-config replaces the previous
                    // settings.txt.
                    FileOutputStream fos = new FileOutputStream(outputDirectory
                            + filename, false);
                    fos.write(settings.getBytes());
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
            }
        } else {
           setFaileShow();
        }

    }

    @Override
    public void onReturnEmvCardNumber(String cardNumber) {

    }

    /**
     * @param isEmvisper 是否是emv刷卡
     */
    private void setProgressDialog(boolean isEmvisper) {

        progressDialog = new ProgressDialog(this);
        // Back can cancel the dialog, but a touch outside it does not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("设备检测中..."); // 设置Title的内容
        progressDialog.setIndeterminate(false);
    }



    /**
     * 获取ksn信息
     */
    private void emvGetKsn() {
        try {
            // The result arrives later through onReturnKsn. Without a controller, failure is
            // reported at once.
            if(MyBaseEmvswipeLister.emvSwipeController!=null){
                System.out.println("获取ksn信息");
                MyBaseEmvswipeLister.emvSwipeController.getKsn();
            }else{
                setFaileShow();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }



    @Override
    public void onAutoConfigProgressUpdate(double percentage) {
        if (progressDialog != null) {
            // The percentage is truncated, not rounded; 42.9 becomes 42.
            progressDialog.setProgress((int) percentage);
        }
    }

    private void setFaileShow() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // 1000 is the single failure code every device path sends to the handler.
        handler.sendEmptyMessage(1000);
    }

    private void setSuccessShow(int swiper_type) {
        // Only codes 6, 5, 0, 10 and 11 reach the handler; any other code is dropped without a
        // message.
        if(swiper_type==6){
            handler.sendEmptyMessage(swiper_type);
        }else if(swiper_type==5){
            handler.sendEmptyMessage(swiper_type);
        }else if(swiper_type==0){
            handler.sendEmptyMessage(swiper_type);
        }else if(swiper_type==10){
            handler.sendEmptyMessage(swiper_type);
        }else if(swiper_type==11){
            handler.sendEmptyMessage(swiper_type);
        }
    }

    public void showFailLongToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        // The icon is inserted at index 0, so it appears before the toast text. This assumes the
        // toast's view is a LinearLayout.
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(getApplicationContext());
        imageCodeProject.setImageResource(R.drawable.icon_failed);
        toastView.addView(imageCodeProject, 0);
        toast.show();
    }



    private void queryIsLaterPay() {
        // The status query is sent only when type is 1 and a KSN has been stored; otherwise
        // nothing is sent and nothing is shown.
        if (type == 1 && !TextUtils.isEmpty(device_ksn)) {
            payInfo.setDoAction("YJGetPsamStatus");

            // The PSAM id is the last 16 characters of the KSN; a 20-character KSN yields
            // characters 4 to 19. A KSN shorter than 16 characters makes substring throw.
            String psamid = device_ksn.substring(device_ksn.length() - 16,
                    device_ksn.length());
            AddHashMap("psamid", psamid);
            startAction(getResources().getString(R.string.msg_wait_to_query),
                    true);
        }
    }

    /************* Riyu 刷卡器********/
    @Override
    public void onRiyuDetectedComplete(int status, String ksn, String extTag) {
        if (MyRiyuEmvswipeLister.swiperCtrl != null) {
            MyRiyuEmvswipeLister.swiperCtrl = null;
        }
        if (MyRiyuEmvswipeLister.swiperCtrl != null) {
            MyRiyuEmvswipeLister.swiperCtrl.release();
        }

        // Status 0 counts as detection success. The KSN is read from this activity's swiperCtrl,
        // not the static one, and reported as code 5.
        if (status == 0) {
            progressDialog.dismiss();
            device_ksn = swiperCtrl.getKsn();
            setSuccessShow(5);
        } else {
        setFaileShow();
        }

    }

    @Override
    public void onRiyuGetTrackInfoComplete(int status, String maskedPAN, String encTracks) {

    }

    @Override
    public void onRiyuPlugged() {
        swiperCtrl.startConn();
    }

    @Override
    public void onStatusChange(Swiper.SwiperState status) {

    }

    @Override
    public void onRiyuTimeout() {

    }

    @Override
    public void onRiyuUnPlugged() {

        finish();
    }

    @Override
    public void onRiyuUpdateAP(int updateState, int current, int total) {

    }


    /************* f2f ********/
    @Override
    public void onF2fDecodeCompleted(String formatID, String ksn,
                                     String encTracks, int track1Length, int track2Length,
                                     int track3Length, String randomNumber, String maskedPAN,
                                     String expiryDate, String cardHolderName, String cardMAC) {

    }

    @Override
    public void onF2fDecodeError(DecodeResult decodeResult) {

    }

    @Override
    public void onF2fDevicePlugged() {

    }

    @Override
    public void onF2fDeviceUnplugged() {

        if (MyF2fEmvswipeLister.cSwiperController != null) {
            MyF2fEmvswipeLister.cSwiperController.resetCSwiper();
            // The static reference is cleared after reset so onDestroy does not delete this
            // controller again.
            MyF2fEmvswipeLister.cSwiperController = null;
        }
        finish();
    }

    @Override
    public void onF2fError(int errCode, String errMeString) {

    }

    @Override
    public void onF2fNoDeviceDetected() {

    }

    @Override
    public void onF2fTimeout() {

    }

    @Override
    public void onF2fWaitingForCardSwipe() {

    }

    @Override
    public void onF2fWaitingForDevice() {

    }



    @Override
    public void onBbposDecodeCompleted(String formatID, String ksn,
                                       String encTracks, int track1Length, int track2Length,
                                       int track3Length, String randomNumber, String maskedPAN,
                                       String expiryDate, String cardHolderName, String cardMAC) {

    }

    @Override
    public void onBbposDecodeError() {
        System.out.println("释放onBbposDecodeError");
        // The reader is stopped before it is released, and then failure is reported. The same
        // order is used for no-device and timeout.
        MyBbposEmvswipeLister.adapter.stopCSwiper();
        MyBbposEmvswipeLister.adapter.releaseCSwiper();
        setFaileShow();
    }

    @Override
    public void onBbposNoDeviceDetected() {
        System.out.println("释放onBbposNoDeviceDetected");

        MyBbposEmvswipeLister.adapter.stopCSwiper();
        MyBbposEmvswipeLister.adapter.releaseCSwiper();
        setFaileShow();

    }

    @Override
    public void onBbposTimeout() {
        System.out.println("释放onBbposTimeout");
        MyBbposEmvswipeLister.adapter.stopCSwiper();
        MyBbposEmvswipeLister.adapter.releaseCSwiper();
        setFaileShow();
    }

    @Override
    public void onBbposWaitingForCardSwipe() {

    }

    @Override
    public void onBbposWaitingForDevice() {
    }

    @Override
    public void onBbposDevicePlugged() {
    }

    @Override
    public void onBbposInterrupted() {
        finish();
    }

    @Override
    public void onBbposDeviceUnplugged() {
        finish();
    }

    @Override
    public void onGetKsnCompleted(String ksn) {

        // The KSN is stored without an emptiness check and reported as code 10.
        device_ksn = ksn;
        setSuccessShow(10);
    }

    @Override
    public void onFskGetCardNo(String cardNo) {
    }

    @Override
    public void OnFskDevicePlug() {

    }

    @Override
    public void onFskGetKsn(String ksn) {

    }

    @Override
    public void OnFskDeviceUnPlug() {
        if (MyFskEmvswipeLister.commandtest != null) {
            MyFskEmvswipeLister.commandtest.fskexit();
            // Cleared after exit so onDestroy does not call fskexit a second time.
            MyFskEmvswipeLister.commandtest = null;
        }
        finish();
    }

    @Override
    public void OnFskTimeout() {

    }

    @Override
    public void OnFskWaitingPin() {

    }

    @Override
    public void OnFskWaitingcard() {

    }

    @Override
    public void onRiyuCheck() {
        progressDialog.show();
        try {
            String riyuKsn = swiperCtrl.getKsn();
            // A null or empty KSN from the Riyu reader is reported as failure.
            if (riyuKsn != null && !riyuKsn.equals("")) {
                device_ksn = riyuKsn;
                setSuccessShow(5);
            } else {
                setFaileShow();
            }

        } catch (Exception e) {
            setSuccessShow(5);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        closeConnectDialog();
        try{
            Log.e("onDestroy:","unregisterReceiver");
            // All three unregister calls share one try block. If an earlier call throws, the later
            // receivers are not unregistered.
            unregisterReceiver(mReceiver);
            unregisterReceiver(mScanBluetoothReceiver);
            unregisterReceiver(mPairStateChangeReceiver);

        }catch (Exception e){
        }

        // Readers held in static fields outlive this activity, so they are shut down here. The F2f
        // and Fsk unplug handlers null their references first, which makes these checks skip them.
        if (MyF2fEmvswipeLister.cSwiperController != null) {
            MyF2fEmvswipeLister.cSwiperController.deleteCSwiper();
        }
        if (MyRiyuEmvswipeLister.swiperCtrl != null) {
            MyRiyuEmvswipeLister.swiperCtrl.stopSwipe();
        }
        if (MyFskEmvswipeLister.commandtest != null) {

            MyFskEmvswipeLister.commandtest.fskexit();
        }
    }

    @Override
    public void onRequestPinEntry() {

    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        setFaileShow();

    }



    /**
     * Returns true when no swipe device has been detected, after showing a prompt to insert one.
     */
    private boolean NoDeviceInfo() {
        boolean dis = false;
        if (!HeadsetPlugReceiver.isCheckDevice) {
            showToastInfo(this, "请插入刷卡设备", 1);
            dis = true;
        }
        return dis;
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int groupId) {
         // The switch reads the group's checked id, not the groupId argument.
         switch (radioGroup.getCheckedRadioButtonId()) {
                        case R.id.rb_yinpin:
                            rg_line.setBackgroundResource(R.drawable.tab_blog1);
                            buletooth_show_line.setVisibility(View.VISIBLE);
                            buletooth_mpos_line.setVisibility(View.GONE);
                            mSettings.getInt("swiper_mode", 00);
                            // The list is cleared before it is refilled so that entries from the
                            // other tab do not remain.
                            list.clear();
                            // 0 matches the 00 branch in addDataType, because 00 is the int
                            // literal zero.
                            addDataType(0);
                            adapter.notifyDataSetChanged();

                            break;
                        case R.id.rb_bule:
                            rg_line.setBackgroundResource(R.drawable.tab_blog2);
                            buletooth_show_line.setVisibility(View.GONE);
                            buletooth_mpos_line.setVisibility(View.VISIBLE);

                            // Only the label of the saved reader mode is refreshed. A mode not
                            // listed below leaves every label unchanged.
                            int MPOSCastType = mSettings.getInt("swiper_mode", 00);

                            if (MPOSCastType == 3006) {
                                // Modes 3006 and 3011 both read the shared MyMposEmvswipeLister
                                // connection flag. The other modes use this class's static flags.
                                if (MyMposEmvswipeLister.isConntectedBlue) {
                                    showBlueTextViewConnected(BLUE_TYPE.M360);
                                } else {
                                    tv_360_state.setText("");
                                }
                            } else if (MPOSCastType == 3011) {
                                if (MyMposEmvswipeLister.isConntectedBlue) {
                                    showBlueTextViewConnected(BLUE_TYPE.M361);
                                } else {
                                    tvM361State.setText("");
                                }
                            } else if (MPOSCastType == 3009) {
                                if (isM188connected) {
                                    showBlueTextViewConnected(BLUE_TYPE.M188);
                                } else {
                                    tvM188State.setText("");
                                }
                            } else if (MPOSCastType == 3008) {
                                if (isItronBlueConcented) {
                                    showBlueTextViewConnected(BLUE_TYPE.ITRON_BLUE);
                                } else {
                                    tvItronBlueState.setText("");
                                }
                            } else if (MPOSCastType == 3010) {
                                if (isV50BlueConcented) {
                                    showBlueTextViewConnected(BLUE_TYPE.V50);
                                } else {
                                    tvV50State.setText("");
                                }

                            } else if (MPOSCastType == 3007) {
                                if (isZF200Concented) {
                                    showBlueTextViewConnected(BLUE_TYPE.ZF200);
                                } else {
                                    tvZF200State.setText("");
                                }

                            }else if (MPOSCastType == 3012) {
                                if (isP27Connected) {
                                    showBlueTextViewConnected(BLUE_TYPE.P27);
                                } else {
                                    tvP27State.setText("");
                                }

                            }

                            break;
                    }
    }


    enum BLUE_TYPE {
        M361,
        M360,
        M188,
        ITRON_BLUE,
        V50,
        ZF200,
        P27;
    }

    /**
     * Exactly one label shows "已连接" and all the others are cleared, so at most one reader appears
     * connected.
     */
    private void showBlueTextViewConnected(BLUE_TYPE type){

        if(type==BLUE_TYPE.M360){
            tv_360_state.setText("已连接");
            tvM361State.setText("");
            tvM188State.setText("");
            tvItronBlueState.setText("");
            tvV50State.setText("");
            tvZF200State.setText("");
            tvP27State.setText("");
        }else if(type==BLUE_TYPE.M188){
            tv_360_state.setText("");
            tvM361State.setText("");
            tvM188State.setText("已连接");
            tvItronBlueState.setText("");
            tvV50State.setText("");
            tvZF200State.setText("");
            tvP27State.setText("");
        }else if(type==BLUE_TYPE.ITRON_BLUE){
            tv_360_state.setText("");
            tvM361State.setText("");
            tvM188State.setText("");
            tvItronBlueState.setText("已连接");
            tvV50State.setText("");
            tvZF200State.setText("");
            tvP27State.setText("");
        } else if(type==BLUE_TYPE.V50){
            tv_360_state.setText("");
            tvM361State.setText("");
            tvM188State.setText("");
            tvItronBlueState.setText("");
            tvV50State.setText("已连接");
            tvZF200State.setText("");
            tvP27State.setText("");
        } else if(type==BLUE_TYPE.ZF200){
            tv_360_state.setText("");
            tvM361State.setText("");
            tvM188State.setText("");
            tvItronBlueState.setText("");
            tvV50State.setText("");
            tvZF200State.setText("已连接");
            tvP27State.setText("");
        } else if(type==BLUE_TYPE.M361){
            tv_360_state.setText("");
            tvM361State.setText("已连接");
            tvM188State.setText("");
            tvItronBlueState.setText("");
            tvV50State.setText("");
            tvZF200State.setText("");
            tvP27State.setText("");
        }else if(type==BLUE_TYPE.P27){

            tv_360_state.setText("");
            tvM361State.setText("");
            tvM188State.setText("");
            tvItronBlueState.setText("");
            tvV50State.setText("");
            tvZF200State.setText("");
            tvP27State.setText("已连接");
        }
    }

    private void addDataType(int MPOSCastType) {
        // With no device detected, addData(12) is always used. Among detected devices, an unlisted
        // mode adds nothing.
        if (HeadsetPlugReceiver.isCheckDevice) {
            if (MPOSCastType == 3006) {
               addData(12);
            } else if (MPOSCastType == 3001) {
                addData(3);

            } else if (MPOSCastType == 3003) {
                addData(10);

            } else if (MPOSCastType==00){
                addData(12);
            }else if(MPOSCastType==3002) {
               addData(11);
            } else if (MPOSCastType == 3004) {
               addData(4);
            } else if (MPOSCastType == 3005) {
               addData(0);
            }
        } else {
            addData(12);

        }
    }


    /**
     * 创建刷卡器
     */
    private void creatWiseController() {
        // This activity is passed as the listener for the MPOS reader created through the
        // singleton.
        MyMposEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(),this);
    }

    @Override
    public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {

    }

    @Override
    public void onError(WisePadController.Error error) {

    }

    @Override
    public void onRequestDisplayText(WisePadController.DisplayText displayText) {

    }

    @Override
    public void onRequestInsertCard() {

    }

    @Override
    public void onReturnAmount(Hashtable<String, String> hashtable) {

    }

    @Override
    public void onReturnAmount(String amount, String currencyCode) {

    }

    /**
     * 获取设备信息
     *
     * @param deviceInfoData
     */
    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
        System.out.println("返回设备信息");
        // Only a non-empty emvKsn starts the status query. An empty one ends silently, with no
        // failure shown.
        String deKSN = deviceInfoData.get("emvKsn");
        if (deKSN != null && !deKSN.equals("")) {
            device_ksn = deKSN;
            queryIsLaterPay();
        }
    }

    @Override
    public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult, String cardNumber) {

    }

    @Override
    public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult, Hashtable<String, String> hashtable) {

    }

    @Override
    public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {

    }


    @Override
    public void onReturnCancelCheckCardResult(boolean isSuccess) {

    }

    @Override
    public void onReturnAmountConfirmResult(boolean isSuccess) {

    }

    @Override
    public void onWaitingReprintOrPrintNext() {

    }

    @Override
    public void onReturnPrintResult(WisePadController.PrintResult printResult) {

    }


    /**
     * 关闭弹出框
     */
    public void dismissDialog() {
        if (dialog != null) {
            // The field is cleared so that repeated calls do nothing.
            dialog.dismiss();
            dialog = null;
        }
    }
}
