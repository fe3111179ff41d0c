package com.vallanor.impay.ui.rongfutong;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zenrebex.anf01.lib.inter.CAFSwiperController;
import com.bbpos.wisepad.WisePadController;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.vallanor.impay.adapter.SwiperGridViewAdapter;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.myblue.MposListener;
import com.vallanor.impay.myblue.MposMain;
import com.vallanor.impay.newland.yinjia.def.BlueToothHelper;
import com.vallanor.impay.newland.yinjia.def.Controller;
import com.vallanor.impay.newland.yinjia.def.NewLandController;
import com.vallanor.impay.swiper.CBbposSwiperStateListener;
import com.vallanor.impay.swiper.CF2fSwiperStateListener;
import com.vallanor.impay.swiper.CFskSwiperStateListener;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.CRiyuSwiperStateListener;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.view.GifView2;
import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.jhl.jhlemv.JHLEmv;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelfCheckSwiperActivity extends BaseActivity implements CMySwiperStateListener,CRiyuSwiperStateListener,CF2fSwiperStateListener,CBbposSwiperStateListener,
CFskSwiperStateListener,RadioGroup.OnCheckedChangeListener,CMbosSwiperStateListener,MposListener {
	/**
	 * Device families the screen can connect to. P27/P84, ANF01/G30, M188/M198, A80/M60, ME30/ME15
	 * and TY633/TY711 share a controller and a scan.
	 */
	public enum BLUE_DEV_TYPES {
		DYNAMIC_P27,DYNAMIC_P84, ANF01,G30, M188,M198, M360,M361,ZF200, ITRON,V50, A80,M60,ME30,ME15,MF60,TY633,TY711
	};
	
	/**
	 * Controllers and connected flags are static, so they outlive this activity and are shared by
	 * every instance.
	 */
	public static Controller newLandPos=null;//新大陆刷卡器
	public static BLUE_DEV_TYPES checkedDevType = null;//选中的蓝牙设备类型
	/**
	 * -1 means no grid item is checked.
	 */
	private static int bluePos=-1;
	/**
	 * 是否连接蓝牙刷卡器
	 */
	public static boolean isM361Connected=false,isM360Connected=false;
	public static WisePadController m361Controller = null,m360Controller = null;
	public static boolean isM188connected=false,isM198connected=false;
	public static WisePadController m188Controller = null;
	public static boolean isZF200Concented=false;
	public static MposMain mposMain = null;
	public static boolean isTY633Connected=false,isTY711Connected=false;
	public static boolean isMF60Connected=false;
	public static com.mf.mpos.yj.MposMain mf60Controller=null;
	public static boolean isMe30Connected=false,isMe15Connected=false;
	public static boolean isA80Connected=false,isM60Connected=false;
	public static JHLEmv a80Conntoller=null;
	
	
	public static boolean isP27Connected=false,isP84Connected=false;
	public static boolean isAnf01Connected=false,isG30Connected=false;
	
	/**
	 * P27/P84刷卡头控制器
	 */
	public static CDCSwiperController p27Controller = null;
	public static CAFSwiperController anf01Controller=null;
	/** 刷卡器连接设备GridView适配器 */
	private SwiperGridViewAdapter adapterBlue;
	// 刷卡器连接状态
	private TextView tvM188State,tvM361State,tv_360_state;
	BlueConnectDeviceAdater adaterConnect;
    GifView2 gifView;
    TextView tvHint;
    private List<Map<String, Object>> list;
    Dialog dialogConnect=null;
    
    //弹出对话框，搜索新设备
		private void showConnectDialog(final BLUE_DEV_TYPES type) {
			// A fresh adapter with an empty list is built on every call, so devices from an
			// earlier search never show. The dialog is created once and reused, and its listeners
			// are set again each time so they capture the current type.
			adaterConnect=new BlueConnectDeviceAdater(this,type,new ArrayList<Object>());
	    	if(dialogConnect==null){
	        	dialogConnect=new Dialog(this, R.style.Dialog_Fullscreen);
		        dialogConnect.setContentView(R.layout.bluetooth_connect_dialog);
		        dialogConnect.setCancelable(true);
	        }
	    	RelativeLayout layoutTitle = (RelativeLayout) dialogConnect.findViewById(R.id.relativeLayout1);
	    	// Only templates t10 and t11 recolour the title bar, and both use template_10. Others
	    	// keep the layout's colour.
	    	if("t10".equals(Utils.getResourcesString(SelfCheckSwiperActivity.this, "template"))) {
        		layoutTitle.setBackgroundColor(getResources().getColor(R.color.template_10));
        	} else if("t11".equals(Utils.getResourcesString(SelfCheckSwiperActivity.this, "template"))) {
        		layoutTitle.setBackgroundColor(getResources().getColor(R.color.template_10));
        	}
			gifView = (GifView2) dialogConnect.findViewById(R.id.gifView);
			gifView.setBackgroundResource(0);
			gifView.setMovieResource(R.drawable.gif_blue);
			gifView.setPaused(false);
	        ListView lv = (ListView) dialogConnect.findViewById(R.id.devList);
	        lv.setAdapter(adaterConnect);
	        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View view,int pos, long l) {
					// Failures while showing the animation are only logged, so the hint and the
					// connect still run.
					try {
						gifView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					tvHint = (TextView) dialogConnect.findViewById(R.id.tvHint);
					tvHint.setVisibility(View.VISIBLE);
	            	connectBlueDev(type, pos);
	            }
	        });
	        ((TextView) dialogConnect.findViewById(R.id.tv_title)).setText("请选择");
	        dialogConnect.findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					stopBlueSearch(type);
					closeConnectDialog();
				}
			});
	        dialogConnect.show();
	        // The search starts only after the dialog is shown, so results always have a visible
	        // list to fill.
	        startBlueSearchDevice(type);
		}

		
		/**
		 * 连接列表中选中的蓝牙设备
		 * @param type
		 * @param pos
		 */

		private void connectBlueDev(final BLUE_DEV_TYPES type ,int pos){
			// Paired types share one controller and one branch. The item is cast to that
			// controller's device class, so the adapter must hold the objects its scan produced.
			// The static controller for the type has to exist before a connect, because all of
			// them start as null.
			if (type.equals(BLUE_DEV_TYPES.TY633) || type.equals(BLUE_DEV_TYPES.TY711)) {
				BluetoothDevice d= (BluetoothDevice) adaterConnect.getItem(pos);
				// TY633/TY711 do not connect here; message 1 carrying the device goes to
				// ty633Handler.
				ty633Handler.obtainMessage(1,d).sendToTarget();
				
			}else if (type.equals(BLUE_DEV_TYPES.ME30)||type.equals(BLUE_DEV_TYPES.ME15)) {
				try {
					// For ME30/ME15 any exception from the lookup or the connect is caught and
					// dropped. The dialog then stays open and no flag changes.
					BlueToothHelper.BluetoothDeviceContext dev = (BlueToothHelper.BluetoothDeviceContext) adaterConnect.getItem(pos);
					newLandPos = NewLandController.getInstance(getApplicationContext(),dev.address);
					newLandPos.setResultListener(new ME30Listener());
					newLandPos.connect();
				} catch (Exception e) {
				}
			}else if(type.equals(BLUE_DEV_TYPES.MF60)){
				BluetoothDevice d= (BluetoothDevice) adaterConnect.getItem(pos);
				mf60Controller.conectionDevice(d, true);
			}else if(type.equals(BLUE_DEV_TYPES.A80)||type.equals(BLUE_DEV_TYPES.M60)){
				BluetoothIBridgeDevice d= (BluetoothIBridgeDevice) adaterConnect.getItem(pos);
				a80Conntoller.connectBT(d.mDevice,20);
			}else if(type.equals(BLUE_DEV_TYPES.DYNAMIC_P27) || type.equals(BLUE_DEV_TYPES.DYNAMIC_P84)) {
				DcBleDevice d= (DcBleDevice) adaterConnect.getItem(pos);
				p27Controller.connectDevice(d.getAddress(), 10L);
			}else if(type.equals(BLUE_DEV_TYPES.ANF01) || type.equals(BLUE_DEV_TYPES.G30)){
				AFBleDevice d=(AFBleDevice) adaterConnect.getItem(pos);
				anf01Controller.connectDevice(d.getAddress(), 10L);
			}else if(type.equals(BLUE_DEV_TYPES.M188) || type.equals(BLUE_DEV_TYPES.M198)){
				BluetoothDevice d= (BluetoothDevice) adaterConnect.getItem(pos);
				m188Controller.connect(d);
			}else if(type.equals(BLUE_DEV_TYPES.M360)){
				BluetoothDevice d= (BluetoothDevice) adaterConnect.getItem(pos);
				m360Controller.connect(d);
			}else if(type.equals(BLUE_DEV_TYPES.M361)){
				BluetoothDevice d= (BluetoothDevice) adaterConnect.getItem(pos);
				m361Controller.connect(d);
			}else if(type.equals(BLUE_DEV_TYPES.ZF200)){
				BluetoothDevice d= (BluetoothDevice) adaterConnect.getItem(pos);
				mposMain.conectionDevice(d, true);
			}
		}
		
		//设备连接成功
		private void devConnected(BLUE_DEV_TYPES type){
			if (type.equals(BLUE_DEV_TYPES.TY711)) {
				isTY711Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if (type.equals(BLUE_DEV_TYPES.TY633)) {
				isTY633Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.ME15)){
				isMe15Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.ME30)){
				isMe30Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.MF60)){
				isMF60Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if (type.equals(BLUE_DEV_TYPES.M60)) {
				isM60Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if (type.equals(BLUE_DEV_TYPES.A80)) {
				isA80Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.DYNAMIC_P27)){
				isP27Connected = true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.DYNAMIC_P84)){
				isP84Connected = true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.ANF01)){
				isAnf01Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.G30)){
				isG30Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.M188)){
				isM188connected = true;
				mSettings.edit().putInt("swiper_mode", 3009).commit();
				// Only M188, M361 and M360 update a state label, so those TextViews must be bound
				// before a connect callback.
				tvM188State.setText("已连接");
			}else if(type.equals(BLUE_DEV_TYPES.M198)){
				isM198connected = true;
				mSettings.edit().putInt("swiper_mode", 3009).commit();
			}else if(type.equals(BLUE_DEV_TYPES.M361)){
				isM361Connected = true;
				mSettings.edit().putInt("swiper_mode", 3011).commit();
				tvM361State.setText("已连接");
			}else if(type.equals(BLUE_DEV_TYPES.M360)){
				// M360 also keeps MyMposEmvswipeLister.isConntectedBlue, and devDisconnected
				// clears it in step. Change both together.
				MyMposEmvswipeLister.isConntectedBlue=true;
				isM360Connected = true;
				mSettings.edit().putInt("swiper_mode", 3006).commit();
				tv_360_state.setText("已连接");
			}else if(type.equals(BLUE_DEV_TYPES.ZF200)){
				isZF200Concented=true;
				mSettings.edit().putInt("swiper_mode", 3007).commit();
			}
			// The grid check mark follows bluePos. It is set only after the flag and mode are
			// stored.
			adapterBlue.setCheckedPos(bluePos);
			closeConnectDialog();
		}
		
		//设备断开
		private void devDisconnected(BLUE_DEV_TYPES type){
			if (type.equals(BLUE_DEV_TYPES.TY711)) {
				isTY711Connected=false;
			}else if (type.equals(BLUE_DEV_TYPES.TY633)) {
				isTY633Connected=false;
			}else if(type.equals(BLUE_DEV_TYPES.ME15)){
				isMe15Connected=false;
			}else if(type.equals(BLUE_DEV_TYPES.ME30)){
				isMe30Connected=false;
			}else if(type.equals(BLUE_DEV_TYPES.MF60)){
				isMF60Connected=false;
			}else if (type.equals(BLUE_DEV_TYPES.M60)) {
				isM60Connected=false;
			}else if (type.equals(BLUE_DEV_TYPES.A80)) {
				isA80Connected=false;
			}else if(type.equals(BLUE_DEV_TYPES.DYNAMIC_P27)){
				isP27Connected = false;
			}else if(type.equals(BLUE_DEV_TYPES.DYNAMIC_P84)){
				isP84Connected = false;
			}else if(type.equals(BLUE_DEV_TYPES.ANF01)){
				isAnf01Connected=false;
			}else if(type.equals(BLUE_DEV_TYPES.G30)){
				isG30Connected=false;
			}else if(type.equals(BLUE_DEV_TYPES.M188)){
				isM188connected = false;
			}else if(type.equals(BLUE_DEV_TYPES.M198)){
				isM198connected = false;
			}else if(type.equals(BLUE_DEV_TYPES.M361)){
				isM361Connected = false;
			}else if(type.equals(BLUE_DEV_TYPES.M360)){
				MyMposEmvswipeLister.isConntectedBlue=false;
				isM360Connected = false;
			}else if(type.equals(BLUE_DEV_TYPES.ZF200)){
				isZF200Concented=false;
			}
			// Any disconnect clears the grid check mark, whatever the type.
			adapterBlue.setCheckedPos(-1);
		}
		
		@SuppressWarnings("unchecked")
		private void devBlueListRefresh(List<? extends Object> list){
			if(adaterConnect != null && list!=null){
		        // checkedDevType must be set before scan results arrive, because equals is called
		        // on it and a null value throws NullPointerException. Each element is cast to the
		        // SDK device class of the selected type, so the list must come from that type's
		        // scan.
		        if(checkedDevType.equals(BLUE_DEV_TYPES.DYNAMIC_P27) || checkedDevType.equals(BLUE_DEV_TYPES.DYNAMIC_P84) || checkedDevType.equals(BLUE_DEV_TYPES.ANF01) || checkedDevType.equals(BLUE_DEV_TYPES.G30)){
		        	// 按设备名前缀筛选出当前类型的设备
		        	List<Object> mList=new ArrayList<Object>();
		        	if(list != null && list.size()>0) {
		    			for(int i=0;i<list.size();i++) {
		    				if(checkedDevType.equals(BLUE_DEV_TYPES.DYNAMIC_P27)){
		    					DcBleDevice d=(DcBleDevice) list.get(i);
		    					// The BLE scans for P27/P84 and ANF01/G30 return every nearby
		    					// device, so only names with the type's prefix are kept. P27
		    					// accepts "YJ" or "P27", P84 "P8", ANF01 "AF" and G30 "G30".
		    					if(d.getDeviceName().startsWith("YJ") || d.getDeviceName().startsWith("P27")) {
		    						mList.add(d);
		    					}
		    				}else if(checkedDevType.equals(BLUE_DEV_TYPES.DYNAMIC_P84)){
		    					DcBleDevice d=(DcBleDevice) list.get(i);
		    					if(d.getDeviceName().startsWith("P8")) {
		    						mList.add(d);
		    					}
		    				}else if(checkedDevType.equals(BLUE_DEV_TYPES.ANF01)){
		    					AFBleDevice d=(AFBleDevice) list.get(i);
		    					if(d.getDeviceName().startsWith("AF")) {
		    						mList.add(d);
		    					}
		    				}else if(checkedDevType.equals(BLUE_DEV_TYPES.G30)){
		    					AFBleDevice d=(AFBleDevice) list.get(i);
		    					if (d.getDeviceName().startsWith("G30")) {
		    						mList.add(d);
								}
		    				}
		    			}
		    		}
		        	adaterConnect.setList(mList);
		        }else {
					// Other types pass their scan list through unfiltered, which replaces the
					// adapter's list.
					adaterConnect.setList((List<Object>) list);
		        }
		        adaterConnect.notifyDataSetChanged();
			}
		}
		
		/**
		 * 扫描过程中点击关闭按钮，停止扫描
		 * @param type 刷卡设备类型
		 */
		private void stopBlueSearch(BLUE_DEV_TYPES type){
			// TY633/TY711 and MF60 have no stop call here. ZF200 matches no branch, so closing the
			// dialog leaves its search running.
			if (type.equals(BLUE_DEV_TYPES.TY633) || type.equals(BLUE_DEV_TYPES.TY711)) {
				
			}else if (type.equals(BLUE_DEV_TYPES.ME30)||type.equals(BLUE_DEV_TYPES.ME15)) {
				me30StopSearch();
			}else if (type.equals(BLUE_DEV_TYPES.MF60)) {
				
			}else if(type.equals(BLUE_DEV_TYPES.A80)||type.equals(BLUE_DEV_TYPES.M60)){
				a80Conntoller.stopScanBT();
			}else if(type.equals(BLUE_DEV_TYPES.DYNAMIC_P27) || type.equals(BLUE_DEV_TYPES.DYNAMIC_P84)) {
				 p27Controller.stopScan();
			}else if(type.equals(BLUE_DEV_TYPES.ANF01)|| type.equals(BLUE_DEV_TYPES.G30)){
				anf01Controller.stopScan();
			}else if(type.equals(BLUE_DEV_TYPES.M188) || type.equals(BLUE_DEV_TYPES.M198)){
				m188Controller.stopScan();
			}else if(type.equals(BLUE_DEV_TYPES.M360)){
				m360Controller.stopScan();
			}else if(type.equals(BLUE_DEV_TYPES.M361)){
				m361Controller.stopScan();
			}
		}
	    
}
