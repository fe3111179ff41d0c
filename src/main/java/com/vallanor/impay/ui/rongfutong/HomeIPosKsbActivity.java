/*
 * Runs the home screen: a top banner gallery of server-supplied pictures, two tab buttons, and a
 * one-page ViewPager that holds a grid of menu items read from string arrays. onCreate lays out
 * the screen, sends a "GetUserInstruction" request through the base class and asks the
 * picture-info endpoint for banner ids. It then checks the cached notices to decide between a
 * notice screen and a first-start prompt. A tapped grid cell plays an animation and then
 * moveToView routes by the item title: it opens another screen, swaps the pager to a sub-menu, or
 * sets payInfo and params and calls startAction. handleResult then acts on the server reply
 * according to payInfo's current action. Banner images collect in bmpMap as they load, a
 * background thread advances the gallery through sleepHandler, and onDestroy tears down the
 * receiver, the thread and the bitmaps.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.blueswiper.BlueSwiperActivity;
import com.vallanor.impay.cardassistant.CardAssistantMainActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.flight.FlightQueryActivity;
import com.vallanor.impay.game.GamePayActivity;
import com.vallanor.impay.giftbag.GiftAdvertiseActivity;
import com.vallanor.impay.giftbag.GiftBagHomeAcivity;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.hotel.HotelSearchActivity;
import com.vallanor.impay.laterpay.GeneralAsyncTask;
import com.vallanor.impay.laterpay.MyUtils;
import com.vallanor.impay.laterpay.TerminalRegisterActivity;
import com.vallanor.impay.laterpay.TrafficTicketActivity;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.publicpay.PublicPayActivity;
import com.vallanor.impay.qb.QbPayActivity;
import com.vallanor.impay.rapidcollection.RapidChannelActivity;
import com.vallanor.impay.rapidcollection.RapidCollectionActivity;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.train.TrainQueryActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.widget.CustomGallery;
import com.vallanor.impay.widget.PageIndicatorView;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 首页，公告详情，查询
 */
public class HomeIPosKsbActivity extends BaseActivity {
	private HeadsetPlugReceiver headsetPlugReceiver;
	/**
	 * Each entry has the form "title:drawableName". The part before the colon is the label shown
	 * and the key that moveToView matches; the part after it is looked up as a drawable resource
	 * name. All seven arrays are loaded in onCreate before InitViewPager, because
	 * MyAdapter.getCount reads them as soon as a grid gets its adapter.
	 */
	private String[] itemArr1;
	private String[] itemArr2;
	private String[] itemArr3;
	private String[] itemArr5;
	private String[] itemArr6;
	private String[] itemArr7;
	private String[] itemArr8;
	/**
	 * One adapter per grid page. Each is created fresh by its getView* builder and tagged with the
	 * page index that picks its array.
	 */
	private MyAdapter adapter1;
	private MyAdapter adapter2;
	private MyAdapter adapter3;
	private MyAdapter adapter5;
	private MyAdapter adapter6;
	private MyAdapter adapter7;
	private MyAdapter adapter8;
	private View include;
	private SharedPreferences mSettings;
	private LayoutInflater mInflater;
	private ViewPager mPager;
	private List<View> listViews;
	/**
	 * Static, and only ever set to true, in onCreate. Once true it stays true for the life of the
	 * process, and it picks the alternate header, tab backgrounds and grid page.
	 */
	private static boolean isQianshuabao = false; // 是否为钱刷宝

	private LinearLayout layoutTab1;
	private LinearLayout layoutTab2;
	private ImageView ivTab1;
	private ImageView ivTab2;
	private TextView tvTab1;
	private TextView tvTab2;

	/**
	 * Milliseconds that pageCurrentThead sleeps between two banner advances.
	 */
	private int sleepTime = 3000;
	/**
	 * Banner position reduced modulo picNum. Both ImageAdatper.getView and the selection listener
	 * write it, and the indicator and bitmap lookup read it.
	 */
	private int galleryCurrent = 0;
	/**
	 * Sent as the "activity" extra in handleResult's fallback branch. This class never changes it,
	 * so it stays 0 here.
	 */
	private int index = 0;

	private CustomGallery gallery;
	private PageIndicatorView pIndicatorView;

	private ImageAdatper imageAdatper;
	/**
	 * Filled from bmpMap by getBmpList and shown by ImageAdatper, which holds this same list
	 * object.
	 */
	private List<Bitmap> picList;
	/**
	 * Banner ids in the order the server listed them. The gallery click handler indexes it by
	 * position modulo picNum.
	 */
	private List<String> picIdList;
	/**
	 * Picture id to link target, only for pictures whose "linkPic" was non-empty; a click on any
	 * other picture does nothing.
	 */
	private HashMap<String, String> linkPicMap;
	/**
	 * Loaded bitmaps keyed by picture id. Because it is a TreeMap, iteration follows string order
	 * of the ids, not arrival order.
	 */
	private TreeMap<String, Bitmap> bmpMap;
	/**
	 * Auto-scroll thread started once the picture list arrives; onDestroy interrupts it to end its
	 * loop.
	 */
	private Thread pageThread;

	/**
	 * Instruction entries parsed from the "intro" preference in onCreate and then merged with
	 * server entries in handleResult.
	 */
	public ArrayList<NoticeInfo> introList = null;// 最新公告记录
	/**
	 * Size of the cached notice list, refreshed by updateMessage; a blank or unparsable cache
	 * leaves the previous value.
	 */
	private int noticeNum = 0;// 本地最新公告个数
	/**
	 * Number of banner pictures from the last successful response; stays 0 until then. Every
	 * modulo on gallery positions is guarded by picNum > 0 so that no division by zero occurs.
	 */
	private int picNum = 0;

	private String price = "";
	private String branchremark = "";
	String agent = "";

	private RelativeLayout layout_banner;
	private GeneralAsyncTask asyncTask;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 128 finishes this screen whatever the request was. Request 2 comes back from
		// NoticeDeskTopActivity, opened by isGoToNotice, so the first-start prompt is shown only
		// after the notices are closed. Any other request that returns data, such as the balance
		// swipe started with request 0, re-reads the notice cache.
		if (resultCode == 128) {
			finish();
		} else if (requestCode == 2) {
			// 首次登陆判断
			int frist_start = mSettings.getInt("frist_start", 0);
			if (frist_start == 0) {
				pleaseCheckDevice("首次登陆请在(更多-刷卡器自助检测)选择您正确的刷卡器类型");
			}
		} else if (requestCode == 2) {
			// 登录返回2
			int frist_start = mSettings.getInt("frist_start", 0);
			if (frist_start == 0) {
				pleaseCheckDevice("首次登陆请在(更多-刷卡器自助检测)选择您正确的刷卡器类型");
			}
		} else if (data != null) {
			updateMessage();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the notice JSON cached under "notice" plus the bound phone number and stores its entry
	 * count in noticeNum. noticeNew counts entries with tag 1 but only lives inside this call. A
	 * parse failure is printed and noticeNum keeps its old value.
	 */
	private void updateMessage() {
		int noticeNew = 0;
		String phone = mSettings.getString("BINDPHONENUM", "");
		String noticeStr = mSettings.getString("notice" + phone, "");
		LogUtil.printInfo(noticeStr);
		if (!StringUtils.isBlank(noticeStr)) {
			NoticeResponse noticeResponse = new NoticeResponse();
			try {
				noticeResponse.parseResponse(noticeStr);
				noticeNum = noticeResponse.getList().size();
				for (int i = 0; i < noticeNum; i++) {
					if (noticeResponse.getList().get(i).getTag() == 1)
						noticeNew++;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		LogUtil.printInfo(Integer.toString(noticeNum));
	}


	/**
	 * Listens for headset plug broadcasts; onDestroy unregisters this same receiver, so the two
	 * calls must stay paired.
	 */
	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetPlugReceiver, intentFilter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ipos_ksb);
		// The flag must be settled before the tab setup below and before InitViewPager, because
		// both branch on it.
		if (Constants.APPUSER.equals("qsb") || "t_qsb".equals(Utils.getResourcesString(this, "template"))) {
			isQianshuabao = true;
		}
		picList = new ArrayList<Bitmap>();
		picIdList = new ArrayList<String>();
		linkPicMap = new HashMap<String, String>();
		bmpMap = new TreeMap<String, Bitmap>();

		layout_banner = (RelativeLayout) findViewById(R.id.layout_banner);
		RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) layout_banner.getLayoutParams();
		// Integer division runs before the multiply. With a 1080 px wide screen, 1080 / 16 = 67
		// and 67 * 7 = 469 px of banner height.
		int adHeight = MyUtils.getScreenWidth(this) / 16 * 7;
		adParams.height = adHeight;
		layout_banner.setLayoutParams(adParams);

		layoutTab1 = (LinearLayout) findViewById(R.id.layoutTab1);
		layoutTab2 = (LinearLayout) findViewById(R.id.layoutTab2);
		ivTab1 = (ImageView) findViewById(R.id.ivTab1);
		ivTab2 = (ImageView) findViewById(R.id.ivTab2);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);

		// 钱刷宝
		if (isQianshuabao) {
			ImageView ivHead = (ImageView) findViewById(R.id.ivHead);
			ivHead.setImageResource(R.drawable.qsb_head);
			ivTab1.setVisibility(View.GONE);
			ivTab2.setVisibility(View.GONE);
			layoutTab1.setBackgroundResource(R.drawable.qsb_tab1);
			layoutTab2.setBackgroundResource(R.drawable.qsb_tab2);
			tvTab1.setText("创新金融");
			tvTab2.setText("互动促销");
		}

		// The tab's current label acts as its state. The viewPager* methods rewrite the labels, so
		// a tab whose label has been changed to a sub-menu title matches neither string and a
		// click does nothing until a reset restores the label.
		layoutTab1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (tvTab1.getText().toString().equals("快刷宝便民通道")) {
					viewPagerHmAll5();
				} else if (tvTab1.getText().toString().equals("创新金融")) {
					viewPageResetQsb();
				}
			}
		});

		layoutTab2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (tvTab2.getText().toString().equals("快乐宝惠民通道")) {
					viewPagerHmAll5();
				} else if (tvTab2.getText().toString().equals("互动促销")) {
					viewPageResetQsb();
				}
			}
		});

		gallery = (CustomGallery) findViewById(R.id.gallery);
		pIndicatorView = (PageIndicatorView) findViewById(R.id.pageindView);

		// 注册广播
		registerHeadsetPlugReceiver();
		// 图片的资源
		imageAdatper = new ImageAdatper(this);
		imageAdatper.setPicList(picList);
		gallery.setAdapter(imageAdatper);

		gallery.setOnItemSelectedListener(new cGallerySelectedListener());
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				// The gallery reports positions up to Integer.MAX_VALUE, so the position is
				// reduced to a picture index. With picNum 3, position 7 gives index 1, which is
				// looked up in picIdList and then in linkPicMap.
				int index = 0;
				if (picNum > 0) {
					index = pos % picNum;
					if (picIdList.size() > 0) {
						String picId = picIdList.get(index);
						if (linkPicMap.containsKey(picId)) {
							String url = linkPicMap.get(picId);
							if (!TextUtils.isEmpty(url)) {
								Intent intent = new Intent(HomeIPosKsbActivity.this, GiftAdvertiseActivity.class);
								intent.putExtra("ad_url", url);
								startActivity(intent);
							}
						}
					}
				}
			}
		});

		// The preferences are opened here, before the instruction cache is read and before any
		// request or notice check uses them.
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		// 最新说明
		if (!StringUtils.isBlank(mSettings.getString("intro", ""))) {
			IntroduceResponse introResponse = new IntroduceResponse();
			try {
				introResponse.parseResponse(mSettings.getString("intro", ""));
				introList = introResponse.getList();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// 初始化变量
		initNetwork();
		// The request is set up on the base class's shared payInfo and params. The stored
		// instruction version, "0.0.0" on first run, is sent so the server can compare versions;
		// the reply is handled in the first branch of handleResult.
		payInfo.setDoAction("GetUserInstruction");
		include = findViewById(R.id.include);
		params.clear();
		if (StringUtils.isBlank(mSettings.getString("introduce_code", ""))) {
			mSettings.edit().putString("introduce_code", "0.0.0").commit();
		}
		AddHashMap("instrVersion", mSettings.getString("introduce_code", ""));
		payInfo.setParam(params);
		startAction(this.getResources().getString(R.string.msg_wait_to_load), true);

		// The arrays are loaded before InitViewPager, whose builders attach adapters that read
		// them at once.
		itemArr1 = getResources().getStringArray(R.array.page_1);
		itemArr2 = getResources().getStringArray(R.array.page_2);
		itemArr3 = getResources().getStringArray(R.array.page_3);

		itemArr5 = getResources().getStringArray(R.array.page_5);
		itemArr6 = getResources().getStringArray(R.array.page_6);
		itemArr7 = getResources().getStringArray(R.array.page_7);
		itemArr8 = getResources().getStringArray(R.array.page_8);

		InitViewPager();

		// The first endpoint returns the list of banner ids; the second serves one picture per
		// "?id=" query.
		String base_home_pic_info_url = Constants.SERVER_URL + "infointrfc/YJShowHomePic2App.action?appuser=";
		String base_home_pic_url = Constants.SERVER_URL + "infointrfc/showHomePic.action";
		
		final String picUrl = base_home_pic_url; 
		// The reply's "message" field is itself a JSON string holding the resultCode, so it is
		// parsed a second time. Only "0000" with a non-empty "newsPictures" array goes on. picNum
		// is set before any image loads, so bmpMap counts toward it as images arrive. Any
		// exception in this callback is silently dropped, and the banner then keeps its loading
		// placeholder.
		asyncTask = new GeneralAsyncTask(HomeIPosKsbActivity.this, GeneralAsyncTask.TASKTYPE.GET, null, base_home_pic_info_url+Constants.APPUSER, null,
				new GeneralAsyncTask.ICallback() {

					@Override
					public void onCallback(String result) {
						if (result != null) {
							try {
								JSONObject obj = new JSONObject(result);
								String message = obj.getString("message");
								JSONObject json = new JSONObject(message);
								String resultCode = json.getString("resultCode");
								if ("0000".equals(resultCode)) {
									JSONArray ary = obj.getJSONArray("newsPictures");
									if (ary.length() > 0) {
										picNum = ary.length();
										for(int i=0;i<ary.length();i++){
											JSONObject item = ary.getJSONObject(i);
											String picId = item.getString("id");
											picIdList.add(picId);
											String url = picUrl+"?id="+picId;
											String linkPic = item.getString("linkPic");
											if(!TextUtils.isEmpty(linkPic)){
												linkPicMap.put(picId, linkPic);
											}
											AsyncImageLoader.loadDrawable1(url,new AsyncImageLoader.ImageCallback() {
												
												@Override
												public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
													if(imageDrawable != null && bmpMap != null){
														// The key is everything after the last '='. For
														// example, "...showHomePic.action?id=12" gives "12",
														// which matches the id stored in picIdList.
														String key = imageUrl.substring(imageUrl.lastIndexOf("=")+1, imageUrl.length());
														bmpMap.put(key, imageDrawable);
													}
												}
											});
										}
										
										// The indicator and the scroll thread are started only
										// after at least one picture id has arrived.
										pIndicatorView.setTotalPage(picNum);
										pIndicatorView.setCurrentPage(0);
										
										pageThread = new pageCurrentThead();
										pageThread.start();
									}
								}
							} catch (Exception e) {
							}
						}
					}
				});
		// The picture request runs without a progress dialog; the instruction request started
		// above shows its own.
		asyncTask.setTaskHideProgressDialog(true);
		asyncTask.execute();
		
		
		// Runs last, after the network calls have been started.
		isGoToNotice();
	}

	/**
	 * Joins the public notices and the personal ones, then keeps only entries whose tag is not 0.
	 * A blank personal string is parsed as "{}". Removing by index and then stepping i back keeps
	 * neighbouring entries from being skipped: for tags [0,0,1], index 0 is removed twice and [1]
	 * remains. If any entry is left, the notice screen opens with request 2 and the first-start
	 * prompt waits for onActivityResult; otherwise the prompt may show now. Any exception skips
	 * both.
	 */
	private void isGoToNotice() {
		try {
			String noticePublicStr = mSettings.getString("notice" + payInfo.getPhoneNum(), "");
			String noticeSelfStr = mSettings.getString("noticeSelf" + payInfo.getPhoneNum(), "");
			NoticeResponse response = new NoticeResponse();
			// 解析公告列表
			response.parseResponse(noticePublicStr);
			ArrayList<NoticeInfo> noticePublicList = new ArrayList<NoticeInfo>();
			noticePublicList = response.getList();

			// 解析信息列表
			response.parseResponse(StringUtils.isBlank(noticeSelfStr) ? "{}" : noticeSelfStr);
			ArrayList<NoticeInfo> noticeSelfList = new ArrayList<NoticeInfo>();
			noticeSelfList = response.getList();

			ArrayList<NoticeInfo> noticeInfos = new ArrayList<NoticeInfo>();

			if (noticePublicList != null && !(noticePublicList.size() == 0)) {
				noticeInfos.addAll(noticePublicList);
			}

			if (noticeSelfList != null && !(noticeSelfList.size() == 0)) {
				noticeInfos.addAll(noticeSelfList);
			}

			// 移除已读
			for (int i = 0; i < noticeInfos.size(); i++) {
				NoticeInfo noticeInfo = noticeInfos.get(i);
				if (noticeInfo.getTag() == 0) {
					noticeInfos.remove(i);
					i--;
				}
			}

			// 如果有未读信息 则弹出公告
			if (!(noticeInfos.size() == 0)) {
				Intent intent = new Intent(HomeIPosKsbActivity.this, NoticeDeskTopActivity.class);
				startActivityForResult(intent, 2);
			} else {
				// 首次登陆判断
				int frist_start = mSettings.getInt("frist_start", 0);
				if (frist_start == 0) {
					pleaseCheckDevice("首次登陆请在(更多-刷卡器自助检测)选择您正确的刷卡器类型");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog cannot be cancelled, and the search key is consumed. Only the OK button stores
	 * frist_start = 1 and opens the swiper self-check, so the prompt comes back on later checks
	 * until OK is pressed.
	 */
	private void pleaseCheckDevice(String msg) {
		AlertDialog alear = new AlertDialog.Builder(HomeIPosKsbActivity.this).setTitle(R.string.hint_info)
				.setIcon(R.drawable.icon_failed).setMessage(msg).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSettings.edit().putInt("frist_start", 1).commit();
						Intent it = new Intent(HomeIPosKsbActivity.this, SelfCheckSwiperActivity.class);
						startActivity(it);
					}
				}).show();
		alear.setCancelable(false);
		alear.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					// 捕获搜索键按下动作
					return true;
				} else {
					return false;

				}
			}
		});

	}

	/**
	 * 动感效果
	 */
	private void setAnimation1(AdapterView<?> adapterView, View view, final String[] ary, final int pos) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);
		adapterView.postInvalidate();
		view.startAnimation(shake);
		shake.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moveToView(ary[pos].split(":")[0]);
			}
		});
	}

	/**
	 * Each builder inflates a new grid with a new adapter whose index tag matches its array. Pages
	 * 6000, 7000 and 8000 use the alternate layout and get double-width cells in
	 * MyAdapter.getView. The builders need mInflater, which InitViewPager assigns first.
	 */
	private View getViewBmjr1() {
		View v1 = mInflater.inflate(R.layout.main_ipos_menu, null);
		GridView gv1 = (GridView) v1.findViewById(R.id.gridView1);
		adapter1 = new MyAdapter(this, 1000);
		gv1.setAdapter(adapter1);
		gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view, final int pos, long id) {
				setAnimation1(adapterView, view, itemArr1, pos);
			}
		});
		return v1;
	}

	private View getViewBmsh2() {
		View v2 = mInflater.inflate(R.layout.main_ipos_menu, null);
		GridView gv2 = (GridView) v2.findViewById(R.id.gridView1);
		adapter2 = new MyAdapter(this, 2000);
		gv2.setAdapter(adapter2);
		gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view, final int pos, long id) {
				setAnimation1(adapterView, view, itemArr2, pos);
			}
		});
		return v2;
	}

	private View getViewBmsl3() {
		View v3 = mInflater.inflate(R.layout.main_ipos_menu, null);
		GridView gv3 = (GridView) v3.findViewById(R.id.gridView1);
		adapter3 = new MyAdapter(this, 3000);
		gv3.setAdapter(adapter3);
		gv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view, final int pos, long id) {
				setAnimation1(adapterView, view, itemArr3, pos);
			}
		});
		return v3;
	}

	private View getViewHmGl4() {
		View v5 = mInflater.inflate(R.layout.main_ipos_menu, null);
		GridView gv5 = (GridView) v5.findViewById(R.id.gridView1);
		adapter5 = new MyAdapter(this, 5000);
		gv5.setAdapter(adapter5);
		gv5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view, final int pos, long id) {
				setAnimation1(adapterView, view, itemArr5, pos);
			}
		});
		return v5;
	}

	private View getViewHmAll5() {
		View v6 = mInflater.inflate(R.layout.main_ipos_menu_ksb, null);
		GridView gv6 = (GridView) v6.findViewById(R.id.gridView1);
		adapter6 = new MyAdapter(this, 6000);
		gv6.setAdapter(adapter6);
		gv6.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view, final int pos, long id) {
				setAnimation1(adapterView, view, itemArr6, pos);
			}
		});
		return v6;
	}

	private View getViewsForQsb() {
		View v7 = mInflater.inflate(R.layout.main_ipos_menu_ksb, null);
		GridView gv7 = (GridView) v7.findViewById(R.id.gridView1);
		adapter7 = new MyAdapter(this, 7000);
		gv7.setAdapter(adapter7);
		gv7.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view, final int pos, long id) {
				setAnimation1(adapterView, view, itemArr7, pos);
			}
		});
		return v7;
	}

	private View getViewWjfgl() {
		View v8 = mInflater.inflate(R.layout.main_ipos_menu_ksb, null);
		GridView gv8 = (GridView) v8.findViewById(R.id.gridView1);
		adapter8 = new MyAdapter(this, 8000);
		gv8.setAdapter(adapter8);
		gv8.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view, final int pos, long id) {
				setAnimation1(adapterView, view, itemArr8, pos);
			}
		});
		return v8;
	}

	/**
	 * 初始化界面pager
	 */
	private void InitViewPager() {
		listViews = new ArrayList<View>();
		mPager = (ViewPager) findViewById(R.id.vp_menu);
		mInflater = getLayoutInflater();

		if (isQianshuabao) {
			listViews.add(getViewsForQsb());
		} else {
			listViews.add(getViewHmAll5());
		}

		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
	}

	/**
	 * Clearing listViews also empties the list that the current adapter holds. A new
	 * MyPagerAdapter is then installed so the pager rebuilds from the single new page. The second
	 * tab takes the sub-menu title and icon.
	 */
	private void viewPagerBmjr1(String title) {
		listViews.clear();
		listViews.add(getViewBmjr1());
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		tvTab2.setText(title);

		layoutTab2.setBackgroundResource(R.drawable.image_ksb_change);
		ivTab2.setImageResource(R.drawable.icon_yjzf_bmjr);
	}

	private void viewPagerBmsh2(String title) {
		listViews.clear();
		listViews.add(getViewBmsh2());
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		tvTab2.setText(title);

		layoutTab2.setBackgroundResource(R.drawable.image_ksb_change);
		ivTab2.setImageResource(R.drawable.icon_yjzf_bmsh);
	}

	private void viewPagerBmsl3(String title) {
		listViews.clear();
		listViews.add(getViewBmsl3());
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		tvTab2.setText(title);

		layoutTab2.setBackgroundResource(R.drawable.image_ksb_change);
		ivTab2.setImageResource(R.drawable.icon_yjzf_bmsl);
	}

	/**
	 * Unlike the other sub-menu switches, this one changes only the first tab's label and leaves
	 * its background and icon as they were.
	 */
	private void viewPagerWjfgl(String title) {
		listViews.clear();
		listViews.add(getViewWjfgl());
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		tvTab1.setText(title);
	}

	/**
	 * Restores both labels to the exact strings the tab click handlers compare against, so either
	 * tab can trigger this reset again.
	 */
	private void viewPagerHmAll5() {
		listViews.clear();
		listViews.add(getViewHmAll5());
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		tvTab1.setText("快刷宝便民通道");
		tvTab2.setText("快乐宝惠民通道");

		layoutTab1.setBackgroundResource(R.drawable.line_ksb_bg);
		layoutTab2.setBackgroundResource(R.drawable.line_yjzf_bg);
		ivTab1.setImageResource(R.drawable.image_ksb_bg);
		ivTab2.setImageResource(R.drawable.image_yjzf_bg);
	}

	/**
	 * Restores the labels and backgrounds matched by the tab handlers for the alternate build. The
	 * tab icons stay hidden as set in onCreate.
	 */
	private void viewPageResetQsb() {
		listViews.clear();
		listViews.add(getViewsForQsb());
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		tvTab1.setText("创新金融");
		tvTab2.setText("互动促销");
		layoutTab1.setBackgroundResource(R.drawable.qsb_tab1);
		layoutTab2.setBackgroundResource(R.drawable.qsb_tab2);
	}

	/**
	 * mInflater is fetched again before building, although InitViewPager has already assigned it.
	 */
	private void viewPagerHmGl4(String title) {
		listViews.clear();
		mInflater = getLayoutInflater();
		listViews.add(getViewHmGl4());
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		tvTab1.setText(title);

		layoutTab1.setBackgroundResource(R.drawable.image_ksb_change);
		ivTab1.setImageResource(R.drawable.icon_ksb_jfgl);
	}

	/**
	 * pager切换
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Opens a placeholder screen carrying the given title.
	 */
	public void showWaitingRelease(String titleStr) {
		Intent it = new Intent(HomeIPosKsbActivity.this, WaitToReleaseActivity.class);
		it.putExtra("title", titleStr);
		startActivity(it);
	}

	/**
	 * Back always shows a confirmation and returns true, so the system's default back action never
	 * runs on this screen. Only OK finishes this activity and then calls AppExit; Cancel just
	 * closes the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 系统退出确认对话框
			new AlertDialog.Builder(HomeIPosKsbActivity.this).setTitle(R.string.app_name).setIcon(R.drawable.icon)
					.setMessage(R.string.msg_app_quit).setNegativeButton(R.string.button_cancel, null)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							HomeIPosKsbActivity.this.finish();
							AppManager.getAppManager().AppExit(HomeIPosKsbActivity.this);
						}
					}).show();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onRestart() {
		// Re-reads the notice cache each time the screen comes back from being stopped.
		updateMessage();
		super.onRestart();
	};

	@Override
	protected void onPause() {
		System.gc();
		super.onPause();
	}

	/**
	 * The thread is interrupted so its sleep throws and the loop returns. After bmpMap is set to
	 * null, the image callback's null check makes late-arriving bitmaps be dropped. The lists are
	 * nulled only when they are non-empty.
	 */
	@Override
	protected void onDestroy() {
		isRunning = false;
		unregisterReceiver(headsetPlugReceiver);
		if (pageThread != null) {
			pageThread.interrupt();
		}
		if (picList != null && picList.size() > 0) {
			picList.clear();
			picList = null;
		}
		if (bmpMap != null && bmpMap.size() > 0) {
			bmpMap.clear();
			bmpMap = null;
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * 待发送参数
	 */
	@Override
	public void AddHashMap(String key, String value) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		map.put("value", value);
		params.add(map);
	}

	/**
	 * Branches on payInfo's current action, which is whatever was set before the last startAction,
	 * not on the contents of the reply.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// 获取服务端返回信息
		if ("GetUserInstruction".equals(payInfo.getDoAction())) {
			/* 获取最新说明并保存 */
			LogUtil.printInfo("action=" + payInfo.getDoAction());
			IntroduceResponse introResponse = new IntroduceResponse();
			try {
				LogUtil.printInfo(mEXMLData.getJSONData());
				introResponse.parseResponse(mEXMLData.getJSONData());
				if (introResponse.getResultCode().equals("0000")) {
					if (!StringUtils.isBlank(introResponse.getVersion())) {
						LogUtil.printInfo(introResponse.getVersion());
						mSettings.edit().putString("introduce_code", introResponse.getVersion()).commit();
					}
					if (introResponse.getList() != null) {
						// Merge by code: a matching local entry gets the new content and the inner
						// loop stops; an entry with no match is appended when the scan reaches the
						// last local index. The list is then serialized as "resultBean" under a
						// synthetic "0000" result, the same shape onCreate parses from the "intro"
						// preference on the next launch.
						if (introList == null)
							introList = introResponse.getList();
						else {
							int introNum = introList.size();
							for (int i = 0; i < introResponse.getList().size(); i++) {
								for (int j = 0; j < introNum; j++) {
									if (introResponse.getList().get(i).getCode().equals(introList.get(j).getCode())) {
										introList.get(j).setContent(introResponse.getList().get(i).getContent());
										break;
									} else if (j == introNum - 1) {
										// 本地没有该说明则追加
										introList.add(introResponse.getList().get(i));
									}
								}
							}
						}
						if (introList != null) {
							JSONObject jsonObject = new JSONObject();
							JSONArray array = new JSONArray();
							for (int i = 0; i < introList.size(); i++) {
								NoticeInfo info = introList.get(i);
								LogUtil.printInfo(info.getCode());
								JSONObject noticeObject = new JSONObject();
								noticeObject.put("instrContent", info.getContent());
								noticeObject.put("instrCode", info.getCode());
								array.put(noticeObject);
							}
							jsonObject.put("resultBean", array);
							JSONObject resultObject = new JSONObject();
							resultObject.put("resultCode", "0000");
							resultObject.put("message", "success");
							jsonObject.put("result", resultObject);
							mSettings.edit().putString("intro", jsonObject.toString()).commit();
							LogUtil.printInfo(jsonObject.toString());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("YJGetPsamStatus".equals(payInfo.getDoAction())) {
			try {
				JSONObject json = new JSONObject(xmlData.getJSONData());
				String flag = json.getString("flag");
				// Flags "0" and "2" only show the server's description. Any other flag opens
				// terminal registration with the device type, psamid, branch name, branch remark
				// and the flag itself.
				if (flag.equals("0") || flag.equals("2")) {
					showToast(json.getString("describe"));
				} else {
					Intent it = new Intent(this, TerminalRegisterActivity.class);
					it.putExtra("price", json.getString("termDevType2"));
					it.putExtra("psamid", json.getString("psamid"));
					it.putExtra("agent", json.getString("branchname"));
					it.putExtra("branchremark", json.getString("branchremark"));
					it.putExtra("flag", flag);
					startActivity(it);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any other action lands here, for example "GetBankCardList2" from the credit-card and
			// transfer items. The reply JSON and the card type set in moveToView are passed on to
			// the bank list screen.
			Intent it = new Intent(HomeIPosKsbActivity.this, RecvBankListActivity.class);
			it.putExtra("bankInfo", xmlData.getJSONData());
			it.putExtra("activity", Integer.toString(index));
			it.putExtra("bindType", payInfo.getCardType());
			startActivity(it);
		}
	}

	/**
	 * pageIndex picks one of the seven arrays. A value that matches none gives a count of 0 and no
	 * bound cells. getItem and getItemId return placeholders; binding uses position directly.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private int pageIndex = 0;

		public MyAdapter(Context context, int index) {
			this.context = context;
			this.pageIndex = index;
		}

		@Override
		public int getCount() {
			int totalSize = 0;
			if (pageIndex == 1000) {
				totalSize = itemArr1.length;
			} else if (pageIndex == 2000) {
				totalSize = itemArr2.length;
			} else if (pageIndex == 3000) {
				totalSize = itemArr3.length;
			} else if (pageIndex == 5000) {
				totalSize = itemArr5.length;
			} else if (pageIndex == 6000) {
				totalSize = itemArr6.length;
			} else if (pageIndex == 7000) {
				totalSize = itemArr7.length;
			} else if (pageIndex == 8000) {
				totalSize = itemArr8.length;
			}
			return totalSize;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.menu_item, null);

				// Four cells share the screen width after three 1 dp gaps. For a 1080 px screen at
				// 3 px per dp: (1080 - 9) / 4 = 267 px square, or 534 x 267 on the wide pages.
				int height = (MyUtils.getScreenWidth((Activity) context) - MyUtils.Dp2Px(context, 1.0f) * 3) / 4;
				System.out.println("--->height:" + height);
				if (pageIndex == 6000 || pageIndex == 7000 || pageIndex == 8000) {
					AbsListView.LayoutParams param = new AbsListView.LayoutParams(height * 2, height);
					convertView.setLayoutParams(param);
				} else {
					AbsListView.LayoutParams param = new AbsListView.LayoutParams(height, height);
					convertView.setLayoutParams(param);
				}

				viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.title = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The label is the text before the colon. The icon is the resource named after the
			// colon; Resources.getIdentifier returns 0 for an unknown name, and that clears the
			// background.
			if (pageIndex == 1000) {
				viewHolder.title.setText(itemArr1[position].split(":")[0]);
				int id = getResources().getIdentifier(itemArr1[position].split(":")[1], "drawable", getPackageName());
				viewHolder.icon.setBackgroundResource(id);
			} else if (pageIndex == 2000) {
				viewHolder.title.setText(itemArr2[position].split(":")[0]);
				int id = getResources().getIdentifier(itemArr2[position].split(":")[1], "drawable", getPackageName());
				viewHolder.icon.setBackgroundResource(id);
			} else if (pageIndex == 3000) {
				viewHolder.title.setText(itemArr3[position].split(":")[0]);
				int id = getResources().getIdentifier(itemArr3[position].split(":")[1], "drawable", getPackageName());
				viewHolder.icon.setBackgroundResource(id);
			} else if (pageIndex == 5000) {
				viewHolder.title.setText(itemArr5[position].split(":")[0]);
				int id = getResources().getIdentifier(itemArr5[position].split(":")[1], "drawable", getPackageName());
				viewHolder.icon.setBackgroundResource(id);
			} else if (pageIndex == 6000) {
				viewHolder.title.setText(itemArr6[position].split(":")[0]);
				int id = getResources().getIdentifier(itemArr6[position].split(":")[1], "drawable", getPackageName());
				viewHolder.icon.setBackgroundResource(id);
			} else if (pageIndex == 7000) {
				viewHolder.title.setText(itemArr7[position].split(":")[0]);
				int id = getResources().getIdentifier(itemArr7[position].split(":")[1], "drawable", getPackageName());
				viewHolder.icon.setBackgroundResource(id);
			} else if (pageIndex == 8000) {
				viewHolder.title.setText(itemArr8[position].split(":")[0]);
				int id = getResources().getIdentifier(itemArr8[position].split(":")[1], "drawable", getPackageName());
				viewHolder.icon.setBackgroundResource(id);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			RelativeLayout relativeLayout1;
			TextView title;
			Button btnIcon;
		}
	}

	/**
	 * Rebuilds picList in the TreeMap's key order, which compares ids as strings. Ids "9" and "10"
	 * come out as "10" then "9", so the bitmap order can differ from picIdList's server order.
	 */
	private void getBmpList() {
		Set<String> keySet = bmpMap.keySet();
		picList.clear();
		for (Iterator<String> iter = keySet.iterator(); iter.hasNext();) {
			String key = iter.next();
			picList.add(bmpMap.get(key));
		}
	}

	/**
	 * Exact-match dispatch on the menu title; a title that matches no branch does nothing. Most
	 * branches start a screen, some pass the title or a fixed web address, and a few switch the
	 * pager to a sub-menu. Others set payInfo and params and call startAction, so the reply goes
	 * to handleResult.
	 */
	private void moveToView(String title) {
		if (title.equals("当面付款")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, ImToPayActivity.class);
			startActivity(it);
		} else if (title.equals("手机号付款")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, ImToPayMobileActivity.class);
			startActivity(it);
		} else if (title.equals("余额查询")) {
			BaseActivity.mSettings.getInt("swiper_mode", 0);
			// The balance query does not call startAction. It fills payInfo with this action, a
			// fixed order id and the bound phone number and hands it to the swiper screen with
			// request 0; a returned result with data triggers updateMessage.
			payInfo.setDoAction("BankCardBalance");
			payInfo.setOrderId("0000000000000000");
			payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
			Intent it = new Intent(HomeIPosKsbActivity.this, BlueSwiperActivity.class);
			it.putExtra("payInfo", payInfo);
			startActivityForResult(it, 0);
		} else if (title.equals("信用卡助手")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, CardAssistantMainActivity.class);
			startActivity(it);
		} else if (title.equals("信用卡还款")) {
			// The two card-list items differ only in card type, "04" or "02". That type is set
			// both on payInfo, which handleResult forwards as bindType, and in the request params.
			payInfo.setDoAction("GetBankCardList2");
			payInfo.setCardType("04");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			AddHashMap("bindType", "04");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			startAction(this.getResources().getString(R.string.msg_wait_to_query), true);
		} else if (title.equals("转账汇款")) {
			payInfo.setDoAction("GetBankCardList2");
			payInfo.setCardType("02");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			AddHashMap("bindType", "02");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			startAction(this.getResources().getString(R.string.msg_wait_to_query), true);
		} else if (title.equals("大额收款")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, ImReceivePayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("极速转账")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, FastTransferActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("ATM转账")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, ATMTransferActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("转账")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, TransferListActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("手机充值")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, MobileRechargeActivity.class);
			startActivity(it);
		} else if (title.equals("支付宝直充")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, AlipayRechargeActivity.class);
			startActivity(it);
		} else if (title.equals("彩票")) {
			// authFlag "0", the default when the preference is absent, blocks lottery access and
			// shows a prompt to complete user information.
			if (mSettings.getString("authFlag", "0").equals("0")) {
				showToastInfo(getApplicationContext(), getResources().getString(R.string.msg_error_fill_userinfo), 0);
			} else {
				Intent it = new Intent(HomeIPosKsbActivity.this, LotteryTicketActivity.class);
				startActivity(it);
			}
		} else if (title.equals("公共缴费")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, PublicPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("电影票")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, MoiveActivity.class);
			it.putExtra("url", "https://m.spider.com.cn/movie_home.html?utm_campaign=PRB_AD_linkacn_yjdypwp_20140724&utm_medium=PRB_AD&utm_source=linkacn");
			startActivity(it);
		} else if (title.equals("游戏充值")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, GamePayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("Q币充值")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, QbPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("交罚办理")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, TrafficTicketActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("京东")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, QuqiTaobaoPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("天猫")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, QuqiTaobaoPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("一号店")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, QuqiTaobaoPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("携程")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, QuqiTaobaoPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("火车票")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, TrainQueryActivity.class);
			startActivity(it);
		} else if (title.equals("飞机票")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, FlightQueryActivity.class);
			startActivity(it);
		} else if (title.equals("酒店预订")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, HotelSearchActivity.class);
			startActivity(it);
		} else if (title.equals("订单支付")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, QueryOrderActivity.class);
			startActivity(it);
		} else if (title.equals("快乐宝充值") || title.equals("积分充值")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, KsbRechargeInfoActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("快乐宝查询") || title.equals("积分查询")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, KsbUserInfoActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("快乐宝理财")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			it.putExtra("title", title);
			it.putExtra("url", "https://ssl.rewards-nav.example/r.aspx?action=6");
			startActivity(it);
		} else if (title.equals("快乐宝使用")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			it.putExtra("title", title);
			it.putExtra("url", "http://passport.rewards-member.example:1000/Login.aspx/");
			startActivity(it);
		} else if (title.equals("城市消费导航")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			it.putExtra("title", title);
			it.putExtra("url", "https://ssl.rewards-nav.example/r.aspx?action=8");
			startActivity(it);
		} else if (title.equals("积分商城")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			it.putExtra("title", title);
			it.putExtra("url", "https://ssl.rewards-nav.example/r.aspx?action=9");
			startActivity(it);
		} else if (title.equals("积分提现")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			it.putExtra("title", title);
			it.putExtra("url", "https://ssl.rewards-nav.example/r.aspx?action=7");
			startActivity(it);
		} else if (title.equals("最新消息")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			it.putExtra("title", title);
			it.putExtra("url", "https://ssl.rewards-nav.example/r.aspx?action=10");
			startActivity(it);
		} else if (title.equals("IFCC导航平台登录")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			it.putExtra("title", title);
			it.putExtra("url", "https://ssl.rewards-nav.example/r.aspx?action=12");
			startActivity(it);
		} else if (title.equals("服不服")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			it.putExtra("title", title);
			it.putExtra("url", "https://ssl.rewards-nav.example/r.aspx?action=14");
			startActivity(it);
		} else if (title.equals("飞码导购")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			it.putExtra("title", title);
			it.putExtra("url", "https://ssl.rewards-nav.example/r.aspx?action=11");
			startActivity(it);
		} else if (title.equals("福建车友惠")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			it.putExtra("title", title);
			it.putExtra("url", "https://ssl.rewards-nav.example/r.aspx?action=13");
			startActivity(it);
		} else if (title.equals("民间借贷中心")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			it.putExtra("title", title);
			it.putExtra("url", "https://ssl.rewards-nav.example/r.aspx?action=15");
			startActivity(it);
		} else if (title.equals("文创淘宝")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			it.putExtra("title", title);
			it.putExtra("url", "https://ssl.rewards-nav.example/r.aspx?action=4");
			startActivity(it);
		} else if (title.equals("文创精品")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			it.putExtra("title", title);
			it.putExtra("url", "https://ssl.rewards-nav.example/r.aspx?action=5");
			startActivity(it);
		} else if (title.equals("微积分管理")) {
			viewPagerWjfgl(title);
		} else if (title.equals("免费礼包")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, GiftBagHomeAcivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("红包商城")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, ShoppingActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("闪银")) {
			String shanyin_url = "http://wecash-resources.oss-cn-hangzhou.aliyuncs.com/apk/activity/Wecash_60601a.apk";
			Uri uri = Uri.parse(shanyin_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if (title.equals("个人贷款")) {
			showWaitingRelease("个人贷款");
		} else if (title.equals("企业贷款")) {
			showWaitingRelease("企业贷款");
		} else if (title.equals("商家导航")) {
			MyUtils.openApk(HomeIPosKsbActivity.this, "com.qunyao", "com.htx.boot.SplashActivity", "QunYao.apk");
		} else if (title.equals("在线办卡")) {
			showWaitingRelease("在线办卡");
		} else if (title.equals("宜人贷借款")) {
			String yirendai_url = "http://static.app.yirendai.com/app/yirendai_182_408.apk";
			Uri uri = Uri.parse(yirendai_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if (title.equals("终端收款")) {
			// Without a device KSN from the self-check, the user is sent to self-check with type
			// 1; otherwise the PSAM status is queried.
			if (SelfCheckSwiperActivity.device_ksn == null || SelfCheckSwiperActivity.device_ksn.equals("")) {
				Intent intent = new Intent(HomeIPosKsbActivity.this, SelfCheckSwiperActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			} else {
				queryIsLaterPay();
			}
		} else if (title.equals("手机贷")) {
			goToLink("http://dd.myapp.com/16891/50232189A48619F510208DF15D1FFFF0.apk?mkey=54b5e6bc9ad4d22b&f=a10e&fsname=com%2Eshcc%2Emicrocredit%5F2%2E4%2E0%5F14.apk&p=.apk");
		} else if (title.equals("亲亲小贷")) {
			goToLink("http://dd.myapp.com/16891/665DF432513485B27BBD3EC857812144.apk?mkey=54abae6fd2d7d22b&f=a00e&fsname=com%2Eandroid%2Eqqxd%2Eloan%5F1%2E3%2E8%5F18.apk&asr=8eff&p=.apk");
		} else if (title.equals("便民金融")) {
			viewPagerBmjr1(title);
		} else if (title.equals("积分管理")) {
			viewPagerHmGl4(title);
		} else if (title.equals("便民生活")) {
			viewPagerBmsh2(title);
		} else if (title.equals("便民商旅")) {
			viewPagerBmsl3(title);
		}else if (title.equals("极速收款") || title.equals("极速付款")) {
			String auth_flag = mSettings.getString("authFlag", "0");
			// Blocked when authFlag is "0", the default, or "4"; any other value opens the
			// collection screen.
			if("0".equals(auth_flag) || "4".equals(auth_flag)){
				showToast("请先完善身份信息!");
			}else{
				Intent it = new Intent(HomeIPosKsbActivity.this, RapidCollectionActivity.class);
				startActivity(it);
			}
		} else if (title.equals("一键启动") || title.equals("一键开通")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, RapidChannelActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		} else if (title.equals("新手引导")) {
			Intent it = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
			// The guide address depends on the debug flag and the app user. Debug builds use the
			// configured server, other builds a fixed host, and each has its own page per user
			// group.
			if (Constants.DEBUG) {
				if ("zjsswb".equals(Constants.APPUSER)) {
					it.putExtra("url", Constants.SERVER_URL + "infopages/guide.action");
				} else if ("yjqb".equals(Constants.APPUSER)) {
					it.putExtra("url", Constants.SERVER_URL + "infopages/new_guide_yjqb.action");
				} else {
					it.putExtra("url", Constants.SERVER_URL + "infopages/directionJssk.action");
				}
			} else {
				if ("zjsswb".equals(Constants.APPUSER) || "kafubao".equals(Constants.APPUSER) || "qianbaozhifu".equals(Constants.APPUSER)
						|| "tianxingjinrong".equals(Constants.APPUSER)||"aiyirong".equals(Constants.APPUSER)) {
					it.putExtra("url", "http://infosys.payinfo.example:10083/infopages/guide.action");
				} else if ("yjqb".equals(Constants.APPUSER)) {
					it.putExtra("url", "http://infosys.payinfo.example:10083/infopages/new_guide_yjqb.action");
				} else {
					it.putExtra("url", "http://infosys.payinfo.example:10083/infopages/directionJssk.action");
				}

			}
			startActivity(it);
		} else if (title.equals("店铺收款")) {
			String auth_flag = mSettings.getString("authFlag", "");
			// Only authFlag "3" opens the store page; any other value, including the absent
			// default "", shows the verification prompt.
			if("3".equals(auth_flag)){
				Intent intent = new Intent(HomeIPosKsbActivity.this, LicaitongActivity.class);
				if (Constants.DEBUG) {
					intent.putExtra("url", Constants.SERVER_URL + "infopages/toStoreMainPage.action");
				} else {
					intent.putExtra("url", "http://infosys.payinfo.example:10083/infopages/toStoreMainPage.action");
				}
				intent.putExtra("title", title);
				startActivity(intent);
			}else{
				showToast("您未实名认证,请先实名认证");
			}
		}else if("二维码支付".equals(title)){
			Intent intent = new Intent(HomeIPosKsbActivity.this, QRPayActivity.class);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

	/**
	 * Hands the address to any app that handles ACTION_VIEW for it.
	 */
	private void goToLink(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Sends the last 16 characters of the device KSN as "psamid", so the KSN must be at least 16
	 * characters long. A 20-character KSN uses substring(4, 20). The reply is handled in
	 * handleResult's "YJGetPsamStatus" branch.
	 */
	private void queryIsLaterPay() {
		if (!TextUtils.isEmpty(SelfCheckSwiperActivity.device_ksn)) {
			payInfo.setDoAction("YJGetPsamStatus");
			String psamid = SelfCheckSwiperActivity.device_ksn.substring(SelfCheckSwiperActivity.device_ksn.length() - 16, SelfCheckSwiperActivity.device_ksn.length());
			AddHashMap("psamid", psamid);
			startAction(this.getResources().getString(R.string.msg_wait_to_query), true);
		}
	}

	/**
	 * 根据banner图片自动滚动
	 * 
	 */
	Handler sleepHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (gallery.getSelectedItemPosition() == picNum - 1) {
				gallery.setSelection(0);
			} else {
				gallery.setSelection(gallery.getSelectedItemPosition() + 1);
			}
		}
	};

	/**
	 * Loops forever, posting one advance every sleepTime milliseconds. Only an interrupt during
	 * sleep ends it, which onDestroy provides.
	 */
	class pageCurrentThead extends Thread {
		@Override
		public void run() {
			while (true) {
				try {
					sleep(HomeIPosKsbActivity.this.sleepTime);
					sleepHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * 图片adpter
	 * 
	 */
	class ImageAdatper extends BaseAdapter {
		private Context mContext;
		private List<Bitmap> bmpList;

		public ImageAdatper(Context context) {
			this.mContext = context;
			picList = new ArrayList<Bitmap>();
		}

		public void setPicList(List<Bitmap> bmpList) {
			this.bmpList = bmpList;
		}

		/**
		 * Reads the outer picList, the same object as bmpList.
		 */
		public Bitmap getBmpPos(int pos) {
			return picList.get(pos);
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_item_ad, null);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// This write to the shared position also feeds the bitmap lookup just below.
			if (picNum > 0)
				galleryCurrent = position % picNum;

			Bitmap bitmap = null;
			if (bmpList != null && bmpMap.size() > 0 && (bmpMap.size() == picNum)) {
				getBmpList();
				bitmap = bmpList.get(galleryCurrent);
			}

			if (bitmap == null) {
				viewHolder.img.setBackgroundResource(R.drawable.pic_loading);
			} else {
				viewHolder.img.setImageBitmap(bitmap);
			}
			// The image-load callback never notifies this adapter. This call on every bind,
			// together with the timer's selection changes, causes the rebinds that replace
			// placeholders once all bitmaps are in.
			notifyDataSetChanged();
			return convertView;
		}

		class ViewHolder {
			ImageView img;
		}
	}

	/**
	 * gallery选中事件
	 * 
	 */
	class cGallerySelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// 获取新的选中位置
			if (picNum > 0)
				galleryCurrent = position % picNum;
			pIndicatorView.setCurrentPage(galleryCurrent);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	

}
