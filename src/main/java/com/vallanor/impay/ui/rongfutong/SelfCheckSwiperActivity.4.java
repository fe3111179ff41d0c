package com.vallanor.impay.ui.rongfutong;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.vallanor.impay.adapter.SwiperGridViewAdapter;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.myblue.MposListener;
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
import com.vallanor.impay.swiper.MyRiyuEmvswipeLister;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.v50.V50DeviceAdater;
import com.vallanor.impay.v50.other.BluetoothConnectionBluetoothTask;
import com.vallanor.impay.v50.other.PairStateChangeReceiver;
import com.riyu.vipos.Swiper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One activity implements every reader listener, so callbacks from all of the audio and Bluetooth
 * drivers arrive here.
 */
public class SelfCheckSwiperActivity extends BaseActivity implements CMySwiperStateListener, CRiyuSwiperStateListener,
        CF2fSwiperStateListener, CBbposSwiperStateListener, CFskSwiperStateListener, RadioGroup.OnCheckedChangeListener, CMbosSwiperStateListener,MposListener {

    public static String device_ksn = "";
    private ProgressDialog progressDialog;
    private RadioGroup select_radio;
    private RadioButton rb_yinpin, rb_bule;
    private List<Map<String, Object>> list;
    private LinearLayout rg_line;
    private LinearLayout buletooth_mpos_line, buletooth_show_line;
    private ListView lv_check;
    private SimpleAdapter adapter = null;
    private int type = 0;
    private boolean isBule4 = true;
    private TextView tv_360_state, tv_blue;
    private Swiper swiperCtrl;
    private SwiperGridViewAdapter adapterBlue;

    private ProgressDialog pdV50 = null;
    V50DeviceAdater v50DeviceAdater = null;
    Dialog dialogV50 = null;
    private BluetoothAdapter v50BlueAdapter = null;//蓝牙适配器
    private PairStateChangeReceiver mPairStateChangeReceiver = null;
    private ProgressDialog waitDialog = null;
    LinearLayout layoutM360;
    private LinearLayout layoutZF200;
    private LinearLayout layoutItronBlue;
    private LinearLayout layoutM188;
    private LinearLayout layoutV50;
    private LinearLayout layoutM361;
    private LinearLayout layoutP27;
    private LinearLayout layoutP84;
    private LinearLayout layoutAnf01;
    private TextView tvZF200, tvZF200State, tvItronBlueState, tvM188State, tvV50State, tvM361State, tvP27State, tvP84State, tvAnf01State;

    /**
     * -1 means no Bluetooth reader row is highlighted, and it is the value passed to setCheckedPos
     * when nothing is connected.
     */
    private static int bluePos = -1;
    public static boolean isV50BlueConcented = false;
    public static boolean isM361Connected = false;
    public static boolean isM188connected = false;
    public static boolean isM198connected = false;
    public static boolean isItronBlueConcented = false;
    public static boolean isZF200Concented = false;
    public static boolean isMF60Connected = false;
    public static boolean isMe30Connected = false;
    public static boolean isMe15Connected = false;
    public static boolean isA80Connected = false;
    public static boolean isP27Connected = false;
    public static boolean isP84Connected = false;
    public static boolean isAnf01Connected = false;
    public static boolean isG30Connected = false;

    /**
     * layoutM360 sets this to false and layoutM361 sets it to true before both call
     * promptForConnection, so that shared method tells the two readers apart only by this flag.
     */
    public static boolean isM361 = false;
    //蓝牙刷卡器类型
    public enum BLUE_DEV_TYPES {
        DYNAMIC_P27, DYNAMIC_P84, ANF01, G30, M188, M198, M360, M361, ZF200, ITRON, V50, A80, M60, ME30, ME15, MF60, TY633, TY711
    }

    /**
     * isP84 and checkedDevType are set in the click handlers before the matching prompt runs, so
     * they must be assigned first.
     */
    public static boolean isP84 = false;//判断是P84
    public static BLUE_DEV_TYPES checkedDevType = null;//标记点击设备类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_swipe_layout1);
        initNewSwiperLayout();
        initTitle("自助检测");
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
        }
        list = new ArrayList<Map<String, Object>>();
        // The saved swiper_mode decides which rows addDataType puts in the list, and the V50 paths
        // write 3010 into this same key.
        int deviceType = mSettings.getInt("swiper_mode", 0);
        addDataType(deviceType);

        initNetwork();

        initBlueViews();

        rg_line = (LinearLayout) findViewById(R.id.rg_line);
        lv_check = (ListView) findViewById(R.id.lv_check);
        buletooth_mpos_line = (LinearLayout) findViewById(R.id.buletooth_mpos_line);
        buletooth_show_line = (LinearLayout) findViewById(R.id.buletooth_show_line);
        rb_yinpin = (RadioButton) findViewById(R.id.rb_yinpin);
        rb_bule = (RadioButton) findViewById(R.id.rb_bule);
        select_radio = (RadioGroup) findViewById(R.id.select_radio);
        tv_360_state = (TextView) findViewById(R.id.tv_360_state);
        tv_blue = (TextView) findViewById(R.id.tv_blue);
        // Without Bluetooth LE, the first pairing needs the POS Bluetooth button held down, so the
        // hint text is replaced.
        isBule4 = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        if (!isBule4) {
            tv_blue.setText("温馨提示:您的手机(首次)蓝牙连接需要先长按POS机蓝牙按钮,设备提示（蓝牙匹配中）方可连接蓝牙");
        }
        // Every map in list must supply the keys "name", "icon" and "state", which bind by
        // position to the name, icon and state views.
        adapter = new SimpleAdapter(this, list, R.layout.check_ewiper_list_item, new String[]{"name",
                "icon", "state"}, new int[]{R.id.tv_swiper_name, R.id.icon_swiper, R.id.tv_swiper_state});
        lv_check.setAdapter(adapter);
        select_radio.setOnCheckedChangeListener(this);
        layoutM360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isM361 = false;
                promptForConnection();//调用蓝牙
            }
        });

        lv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
                // Row positions are fixed here, so the row order that addDataType builds must stay
                // in step with these branches. Rows 1 and 2 run the same BBPOS path, and rows 5
                // and 6 run the same FSK path. Nothing happens when NoDeviceInfo() returns true.
                if (!NoDeviceInfo()) {
                    // Cleared before every check so a KSN left by an earlier reader does not carry
                    // over into this one.
                    device_ksn = "";
                    if (postion == 0) {
                        // The progress dialog is rebuilt before every show. Row 0 starts its
                        // driver before showing the dialog, while the other rows show it first.
                        setProgressDialog(false);
                        MyBaseEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(),SelfCheckSwiperActivity.this);
                        progressDialog.show();
                    } else if (postion == 1) {
                        setProgressDialog(false);//BBPOS
                        progressDialog.show();
                        MyBbposEmvswipeLister.getInstall().getInstallbBbposSwiper(SelfCheckSwiperActivity.this,
                                SelfCheckSwiperActivity.this);
                        startThread startThread1 = new startThread(10);
                        startThread1.start();
                    }
                    else if (postion == 2) {
                        setProgressDialog(false);
                        progressDialog.show();
                        MyBbposEmvswipeLister.getInstall().getInstallbBbposSwiper(SelfCheckSwiperActivity.this,
                                SelfCheckSwiperActivity.this);
                        startThread startThread1 = new startThread(10);
                        startThread1.start();
                    } else if (postion == 3) {
                        setProgressDialog(false);
                        progressDialog.show();
                        MyF2fEmvswipeLister.getInstall().getInstallF2fswiper(SelfCheckSwiperActivity.this,
                                SelfCheckSwiperActivity.this);
                        startThread startThread2 = new startThread(0);
                        startThread2.start();
                    } else if (postion == 4) {
                        setProgressDialog(false);
                        // The shared static controller is reset to null before a new one is
                        // requested, and the returned controller is kept in swiperCtrl.
                        if(MyRiyuEmvswipeLister.swiperCtrl != null)
                            MyRiyuEmvswipeLister.swiperCtrl =null;
                        swiperCtrl = MyRiyuEmvswipeLister.getInstall().getInstallRiyuswiper(SelfCheckSwiperActivity.this,
                                SelfCheckSwiperActivity.this);
                        progressDialog.show();
                    }
                    else if(postion == 5){//FSK
                        setProgressDialog(false);
                        progressDialog.show();
                        MyFskEmvswipeLister.getInstall().getInstallFskswiper(SelfCheckSwiperActivity.this,
                                SelfCheckSwiperActivity.this);
                        startThread startThread1 = new startThread(11);
                        startThread1.start();
                    }
                    else if (postion == 6) {
                        setProgressDialog(false);
                        progressDialog.show();
                        MyFskEmvswipeLister.getInstall().getInstallFskswiper(SelfCheckSwiperActivity.this,
                                SelfCheckSwiperActivity.this);
                        startThread startThread1 = new startThread(11);
                        startThread1.start();
                    }
                }
            }
        });

        initZF200ProgressDialog();
        layoutZF200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                promptForZF200Connection();
            }
        });

        initItronProgressDialog();
        layoutItronBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptForItronBlueConnection();
            }
        });
        initM188ProgressDialog();
        layoutM188.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptForM188BlueConnection();
            }
        });
        initM361ProgressDialog();
        layoutM361.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isM361 = true;
                promptForConnection();
            }
        });
        initV50ProgressDialog();
        // The ACL disconnect receiver is registered once per onCreate, before any V50 connection
        // can be made from this screen.
        checkBlueDisconnected();
        layoutV50.setOnClickListener(new View.OnClickListener()//总layoutV50的点击事件
        {
            @Override
            public void onClick(View v) {
                promptForV50BlueConnection();
            }
        });
        initP27ProgressDialog();
        layoutP27.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isP84 = false;
                checkedDevType = BLUE_DEV_TYPES.DYNAMIC_P27;
                promptForP27Connection();
            }
        });
        initP84ProgressDialog();

        layoutP84.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isP84 = true;
                checkedDevType = BLUE_DEV_TYPES.DYNAMIC_P84;
                promptForP84Connection();
            }
        });
        initAnf01ProgressDialog();

        layoutAnf01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkedDevType = BLUE_DEV_TYPES.ANF01;
                promptForAnf01Connection();
            }
        });

    }

    private void initBlueViews() {
        layoutM360 = (LinearLayout) findViewById(R.id.layoutM360);
        layoutZF200 = (LinearLayout) findViewById(R.id.layoutZF200);
        layoutItronBlue = (LinearLayout) findViewById(R.id.layoutItronBlue);
        layoutM188 = (LinearLayout) findViewById(R.id.layoutM188);
        layoutV50 = (LinearLayout) findViewById(R.id.layoutV50);
        layoutM361 = (LinearLayout) findViewById(R.id.layoutM361);
        layoutP27 = (LinearLayout) findViewById(R.id.layoutP27);
        layoutP84 = (LinearLayout) findViewById(R.id.layoutP84);
        layoutAnf01 = (LinearLayout) findViewById(R.id.layoutAnf01);
        tvZF200 = (TextView) findViewById(R.id.tvZF200);
        tvZF200State = (TextView) findViewById(R.id.tvZF200State);
        tvItronBlueState = (TextView) findViewById(R.id.tvItronBlueState);
        tvM188State = (TextView) findViewById(R.id.tvM188State);
        tvV50State = (TextView) findViewById(R.id.tvV50State);
        tvM361State = (TextView) findViewById(R.id.tvM361State);
        tvP27State = (TextView) findViewById(R.id.tvP27State);
        tvP84State = (TextView) findViewById(R.id.tvP84State);
        tvAnf01State = (TextView) findViewById(R.id.tvAnf01State);
    }

    /**
     * Each static flag is mapped to "已连接" or an empty label. The flags are static, so they outlive
     * this activity instance and keep their values for the whole process.
     */
    private void setConnectedState() {
        if (isZF200Concented) {
            tvZF200State.setText("已连接");
        } else {
            tvZF200State.setText("");
        }
        if (isItronBlueConcented) {
            tvItronBlueState.setText("已连接");
        } else {
            tvItronBlueState.setText("");
        }
        if (isV50BlueConcented) {
            tvV50State.setText("已连接");
        } else {
            tvV50State.setText("");
        }
        if (isM188connected) {
            tvM188State.setText("已连接");
        } else {
            tvM188State.setText("");
        }
        if (isP27Connected) {
            tvP27State.setText("已连接");
        } else {
            tvP27State.setText("");
        }
        if (isP84Connected) {
            tvP84State.setText("已连接");
        } else {
            tvP84State.setText("");
        }

        // If any reader flag is set, the remembered bluePos is highlighted; otherwise -1 clears
        // the highlight. Readers without a label above, such as ME30 or G30, only affect this
        // highlight.
        if (isMF60Connected || isMe15Connected || isMe30Connected || isA80Connected || isG30Connected || isP84Connected
                || isAnf01Connected || isItronBlueConcented || isV50BlueConcented
                || isM188connected || isM198connected
                || isM361Connected || isP27Connected || isP84Connected || isZF200Concented) {
            adapterBlue.setCheckedPos(bluePos);
        } else {
            adapterBlue.setCheckedPos(-1);
        }
    }


    @Override
    protected void onResume() {
        // The labels are refreshed on every resume, so a connection that changed while another
        // screen was in front shows correctly on return.
        setConnectedState();
        super.onResume();
    }

    private void dismissV50ProgressDialog() {
        if (pdV50 != null) {
            pdV50.dismiss();
        }
    }

    private void initV50ProgressDialog() {
        pdV50 = new ProgressDialog(this);
        pdV50.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither back nor an outside touch can dismiss the dialog, so it stays up for the whole
        // connection attempt.
        pdV50.setCancelable(false);
        pdV50.setCanceledOnTouchOutside(false);
        pdV50.setTitle("提示");
    }

    private void checkBlueDisconnected() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiver, filter);
    }

    /**
     * Called by the pairing receiver after the selected device finishes bonding.
     */
    public interface IV50ConectSuccess {
        void callBackSuccess();
    }

    /**
     * Called by the pairing receiver when bonding does not succeed.
     */
    public interface IV50ConectFail {
        void callBackFail();
    }

    /**
     * When V50 is already connected, no dialog opens and only the mode and label are stored again.
     * The adapter and the dialog are created once and reused. The item listener is attached again
     * on each call, replacing the previous one.
     */
    private void promptForV50BlueConnection() {
        if (!isV50BlueConcented) {
            if (v50DeviceAdater == null) {
                v50DeviceAdater = new V50DeviceAdater(this, new ArrayList<BluetoothDevice>());
            }
            if (dialogV50 == null) {
                dialogV50 = new Dialog(this);
                dialogV50.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
                // Cancelable, so the user can back out of the device list while a search is
                // running.
                dialogV50.setTitle("蓝牙装置");
                dialogV50.setCancelable(true);
            }
            ListView lv = (ListView) dialogV50.findViewById(R.id.deviceList);
            lv.setAdapter(v50DeviceAdater);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BluetoothDevice d = v50DeviceAdater.getItem(position);
                    // Discovery is cancelled before bonding or connecting because an active scan
                    // slows Bluetooth connections.
                    v50BlueAdapter.cancelDiscovery();//搜索取消
                    v50DeviceAdater.clickPos = position;
                    v50DeviceAdater.notifyDataSetChanged();

                    // An unbonded device starts pairing and waits for BOND_STATE_CHANGED. A device
                    // that is already bonded skips pairing and connects through the task.
                    if (d.getBondState() != BluetoothDevice.BOND_BONDED) {//未配对
                        try {
                            showLongToast("正在配对...");
                            d.createBond();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The pairing receiver is created and registered only once. Later taps
                        // only swap its device, so a single registration stays active however many
                        // devices are tried.
                        if (mPairStateChangeReceiver == null) {
                            mPairStateChangeReceiver = new PairStateChangeReceiver(SelfCheckSwiperActivity.this, d, new IV50ConectSuccess() {
                                @Override
                                public void callBackSuccess() {

                                    closeV50Dialog();
                                    // This success step writes swiper_mode 3010, sets the static
                                    // flag and updates the label. The task callback and the
                                    // already-connected branch repeat it, so all three must change
                                    // together.
                                    mSettings.edit().putInt(("swiper_mode"), 3010).commit();
                                    SelfCheckSwiperActivity.isV50BlueConcented = true;
                                    tvV50State.setText("已连接");
                                }
                            }, new IV50ConectFail() {
                                @Override
                                public void callBackFail() {
                                    // On failure clickPos goes back to -1, which drops the
                                    // highlighted row so the user can pick again.
                                    v50DeviceAdater.clickPos = -1;
                                    v50DeviceAdater.notifyDataSetChanged();
                                }
                            });
                            // Registered with the raw BOND_STATE_CHANGED action string, so the
                            // receiver sees every bond change and not only changes for the
                            // selected device.
                            IntentFilter  oIntentFilter = new IntentFilter();
                            oIntentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
                            registerReceiver(mPairStateChangeReceiver, oIntentFilter);
                        } else {
                            mPairStateChangeReceiver.setDevice(d);
                        }

                    } else {
                        BluetoothConnectionBluetoothTask bluetoothTask = new BluetoothConnectionBluetoothTask(d, SelfCheckSwiperActivity.this, waitDialog, new BluetoothConnectionBluetoothTask.ICallBackSuccess() {
                            @Override
                            public void onSuccessBack() {
                                closeV50Dialog();
                                mSettings.edit().putInt(("swiper_mode"), 3010).commit();
                                SelfCheckSwiperActivity.isV50BlueConcented = true;
                                tvV50State.setText("已连接");
                            }
                        }, new BluetoothConnectionBluetoothTask.ICallBackFail() {

                            @Override
                            public void onFailBack() {
                                v50DeviceAdater.clickPos = -1;
                                v50DeviceAdater.notifyDataSetChanged();
                            }
                        });
                        bluetoothTask.execute();
                    }
                }
            });

            dialogV50.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeV50Dialog();
                }
            });

            dialogV50.show();
            startV50SearchDevice();//搜索蓝牙设备
        }
        else//己连接
        {
            mSettings.edit().putInt(("swiper_mode"), 3010).commit();
            tvV50State.setText("已连接");
        }
    }

    private void closeV50Dialog() {
        // The isShowing check lets this be called from the cancel button and from both success
        // callbacks even after the dialog has already closed.
        if (dialogV50 != null && dialogV50.isShowing()) {
            dialogV50.dismiss();
        }
    }

}
