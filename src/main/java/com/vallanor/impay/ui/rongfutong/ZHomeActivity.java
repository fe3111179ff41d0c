/*
 * Home menu screen, hosted inside MainActivityGroup, that lays out a grid of feature icons. The
 * icon list is read as JSON from a raw resource, parsed into IconBean and sorted by idx before the
 * adapter reads it. Tapping an icon stores its position in index. A logged-out user is sent to
 * LoginActivity first, and onActivityResult then enters the stored item. enterItem branches on
 * each item's flag: it opens a registered activity, sends a card-list query whose reply reaches
 * handleResult, or opens one of the other screens. The back key closes the side menu or asks
 * before quitting the app.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.IconBean;
import com.vallanor.impay.tourism.CarRentalQueryActivity;
import com.vallanor.impay.tourism.CommonSrvQueryActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.IntentHepler;
import com.vallanor.impay.utils.jsonadapter.HttpJsonAdapter;
import com.vallanor.impay.widget.MenuHorizontalScrollView;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

/**
 * <pre>
 * 1. 整体说明:首页;
 * </pre>
 */
public class ZHomeActivity extends BaseActivity {
	/**
	 * The grid always reports 8 cells, and getView reads miconmsglist by position, so the parsed
	 * list must hold at least 8 entries.
	 */
	private int TOTAL_SIZE = 8;
	/**
	 * The last tapped grid position is shared by the click listener, onActivityResult and
	 * handleResult, which forwards it as the "activity" extra.
	 */
	private int index = 0;
	private ArrayList<String> lstDate = new ArrayList<String>();
	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
	private ArrayList<IconBean.IconMsgBean> miconmsglist = new ArrayList<IconBean.IconMsgBean>();

	private String result;
	private IconBean miconlist;
	private String flag;
	private ImageView menu;
	private Shader shader;

	private GridView gridView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result carrying isLogin=true enters the remembered item; a cancelled login (null
		// data or false) does nothing. The request code is not checked.
		if(data!=null && data.getBooleanExtra("isLogin", false)) {
			this.enterItem(index);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_page);
		this.setIsCheckStatus(false);
		shader = new LinearGradient(0, 0, 0, 20, Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP);
		initNetwork();
		// initData must run before the adapter is set, because getView reads miconmsglist.
		initData();
		gridView = (GridView) findViewById(R.id.gridView1);
		MyAdapter saImageItems = new MyAdapter(this);

		gridView.setAdapter(saImageItems);

		// 添加消息处理
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				index = position;
				boolean isLogin = mSettings.getBoolean("isLogin", false);
				// An open side menu is closed through the parent's scroll view; the cast assumes
				// this activity is hosted by MainActivityGroup.
				if(MenuHorizontalScrollView.menuOut) ((MainActivityGroup)getParent()).getScrollView().clickMenuBtn();
				if (!isLogin) {
					Intent it = new Intent(ZHomeActivity.this, LoginActivity.class);
					startActivityForResult(it, 0);
				} else {
					enterItem(position);
				}
			}
		});
		menu = (ImageView) findViewById(R.id.menu);
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivityGroup)getParent()).getScrollView().clickMenuBtn();
			}
		});
	}

	// java回调的键盘监听事件 处理按钮的点击事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it either closes the menu or shows the quit dialog. All other
		// keys go to the superclass.
		boolean retvalue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(MenuHorizontalScrollView.menuOut) ((MainActivityGroup)getParent()).getScrollView().clickMenuBtn();
			else {
				new AlertDialog.Builder(this).setTitle(R.string.app_name).setIcon(R.drawable.icon).setMessage(R.string.msg_app_quit)
				.setNegativeButton(R.string.button_cancel, null).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					// Cancel only dismisses the dialog; OK finishes this screen and then exits the
					// whole app through AppManager.
					public void onClick(DialogInterface dialog, int whichButton) {
						// 返回
						finish();
						// 退出APP
						AppManager.getAppManager().AppExit(ZHomeActivity.this);
					}
				}).show();
			}
		} else {
			retvalue = super.onKeyDown(keyCode, event);
		}
		return retvalue;

	}

	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		class ViewHolder {
			ImageView icon;
			TextView title;
		}

		public int getCount() {
			return TOTAL_SIZE;
		}

		/**
		 * Clicks use the position directly, so the null item and zero id are never read here.
		 */
		public Object getItem(int item) {
			return null;
		}

		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// ViewHolder caches the two child views on a recycled row, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.menu_item, null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.title = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.title.setText(miconmsglist.get(position).getName());
			// The item's res string is looked up as a drawable name. A missing name yields 0, and
			// setBackgroundResource(0) clears the background.
			int id = getResources().getIdentifier(miconmsglist.get(position).getRes(), "drawable", getPackageName());
			viewHolder.icon.setBackgroundResource(id);
			return convertView;
		}

	}

	private void initData() {
		result = getFromRaw();
		// The raw JSON must parse; handleInputStream returns null on any error, and getGetIconList
		// would then fail.
		miconlist = handleInputStream(result);
		miconmsglist = (ArrayList<IconBean.IconMsgBean>) miconlist.getGetIconList();
		// Sorts the icons ascending by getIdx using that type's own compareTo. Collections.sort is
		// stable, so equal idx values keep their file order.
		Comparator comp = new Comparator() {
			public int compare(Object o1, Object o2) {
				IconBean.IconMsgBean imb1 = (IconBean.IconMsgBean) o1;
				IconBean.IconMsgBean imb2 = (IconBean.IconMsgBean) o2;

				return imb1.getIdx().compareTo(imb2.getIdx());
			}
		};
		Collections.sort(miconmsglist, comp);
	}

	private void enterItem(int position) {
		Bundle bundle = new Bundle();
		// The flag string picks the action; a flag that matches no branch makes the tap do
		// nothing.
		flag = miconmsglist.get(position).getFlag();
		// 按注册的Activity名跳转
		if ("0".equals(flag)) {
			// An empty or unregistered activity name makes intentToActivity throw, and the
			// exception is only printed, so the tap has no visible effect.
			try {
				intentToActivity(miconmsglist.get(position).getId());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		else if ("1".equals(flag)) {
			// Flags 1, 2 and 3 send the same GetBankCardList2 request and differ only in card/bind
			// type (04, 02, 03). startAction sends it, and the reply arrives in handleResult.
			payInfo.setDoAction("GetBankCardList2");
			payInfo.setCardType("04");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			AddHashMap("bindType", "04");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			startAction(getResources().getString(R.string.msg_wait_to_query), true);
		}
		else if ("2".equals(flag)) {
			payInfo.setDoAction("GetBankCardList2");
			payInfo.setCardType("02");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			AddHashMap("bindType", "02");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			startAction(getResources().getString(R.string.msg_wait_to_query), true);
		}
		else if ("3".equals(flag)) {
			payInfo.setDoAction("GetBankCardList2");
			payInfo.setCardType("03");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			AddHashMap("bindType", "03");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			startAction(getResources().getString(R.string.msg_wait_to_query), true);
		}
		// 余额查询
		else if ("4".equals(flag)) {
			// The balance query does not go through startAction. It fills payInfo with a fixed
			// all-zero order id and the bound phone number, then hands it to the confirm screen.
			payInfo.setDoAction("BankCardBalance");
			payInfo.setOrderId("0000000000000000");
			payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
			Intent it = new Intent(this, CommonPayConfirmActivity.class);
			it.putExtra("payInfo", payInfo);
			startActivity(it);
			// 智能售彩
		}
		else if ("5".equals(flag)) {
			// An authFlag of "0", also the default when unset, blocks entry and shows the
			// fill-user-info message.
			if (mSettings.getString("authFlag", "0").equals("0")) {
				showToastInfo(getApplicationContext(), this.getResources().getString(R.string.msg_error_fill_userinfo), 0);
			} else {
				Intent it = new Intent(this, LotteryTicketActivity.class);
				startActivity(it);
			}

		}
		// HTML5 演示界面
		else if ("55".equals(flag)) {
			if (mSettings.getString("authFlag", "0").equals("0")) {
				showToastInfo(getApplicationContext(), this.getResources().getString(R.string.msg_error_fill_userinfo), 0);
			} else {
				Intent it = new Intent(this, Html5DemoActivity.class);
				startActivity(it);
			}
			// 租车
		}
		else if ("6".equals(flag)) {
			// Flags 6 to 10 pass a business type in the bundle: 6 opens the car rental query, and
			// 7 to 10 open the common service query with different types.
			Intent it = new Intent(this, CarRentalQueryActivity.class);
			bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_CAR_HIRE);
			it.putExtras(bundle);
			startActivity(it);
			// 高尔夫
		}
		else if ("7".equals(flag)) {
			Intent it = new Intent(this, CommonSrvQueryActivity.class);
			bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_GLOF);
			it.putExtras(bundle);
			startActivity(it);
			// 游艇
		}
		else if ("8".equals(flag)) {
			Intent it = new Intent(this, CommonSrvQueryActivity.class);
			bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_YACHT);
			it.putExtras(bundle);
			startActivity(it);
			// 商务飞机
		}
		else if ("9".equals(flag)) {
			Intent it = new Intent(this, CommonSrvQueryActivity.class);
			bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_BUSINESS_FLIGHT);
			it.putExtras(bundle);
			startActivity(it);
			// 直升机
		}
		else if ("10".equals(flag)) {
			Intent it = new Intent(this, CommonSrvQueryActivity.class);
			bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_HELICOPTER);
			it.putExtras(bundle);
			startActivity(it);
			// Q币开发中
		}
		else if ("11".equals(flag)) {
			showToastInfo(ZHomeActivity.this, "Q币功能开发中", 0);
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Every reply except getUserInstruction, in practice the card-list queries, opens
		// RecvBankListActivity with the JSON data, the tapped index as a string and the card type
		// that was sent.
		if (!"getUserInstruction".equals(payInfo.getDoAction())) {
			Intent it = new Intent(this, RecvBankListActivity.class);
			it.putExtra("bankInfo", xmlData.getJSONData());
			it.putExtra("activity", Integer.toString(index));
			it.putExtra("bindType", payInfo.getCardType());
			startActivity(it);
		}
	}

	// 从raw文件中读出相关json文件的内容
	public String getFromRaw() {
		String result = "";
		InputStream in = null;
		try {
			in = getResources().openRawResource(R.raw.iconlist);
			// The buffer is sized from available() and filled by one read, then decoded as UTF-8.
			// Any exception leaves the result as an empty string.
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released even when reading fails; errors
			// on close are only printed.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	// 用json解析数据包
	public IconBean handleInputStream(String inputString) {
		IconBean mInfojson = null;
		try {
			// HttpJsonAdapter maps the JSON text onto IconBean; any parse error is caught, and
			// null is returned.
			mInfojson = HttpJsonAdapter.getInstance().get(inputString, IconBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInfojson;
	}

	/*
	 * <pre> 1. 整体说明: 界面跳转， 使用Activity的全类名， 必须已经注册到{@link IntentHepler}中后才能保证跳转成功。
	 * </pre>
	 * 
	 * @param actlogName
	 */
	protected void intentToActivity(String actlogName) throws Exception {
		// Rejects a null or empty name, then any name not registered in IntentHepler, before
		// resolving the registered class and starting it.
		if (actlogName == null || "".equals(actlogName))
			throw new Exception("参数为空");
		if (!IntentHepler.getInstance().contains(actlogName))
			throw new Exception("尚未注册此Activity");
		Intent intent = new Intent(this, IntentHepler.getInstance().getActivityClass(actlogName));
		this.startActivity(intent);
	}
}
