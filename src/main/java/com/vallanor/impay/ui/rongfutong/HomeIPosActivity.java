/*
 * Runs the home screen: a rotating banner of server pictures, a grid of feature tiles kept in a
 * local database, the user's avatar, balance figures and the latest notice line. onCreate wires
 * the views, loads cached instructions from preferences, sends the instruction request, builds and
 * stores the tile list, registers the headset receiver and fetches the banner pictures, then
 * decides whether to show the notice desk or the reader-type prompt. Server replies reach
 * handleResult, which chains the first balance query after the instruction reply; later balance
 * queries come from onResume and the refresh icon. Tile taps go through moveToView, which maps a
 * tile's name to a screen or a server action, while photo, crop, tile-picker and notice-desk
 * replies all return through onActivityResult. The SETTINGINFOS preferences hold state shared
 * across these steps: bound phone, notices, cached instructions, the reader-check flag and the
 * pending camera file name.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.blueswiper.BlueSwiperActivity;
import com.vallanor.impay.cardassistant.CardAssistantMainActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.database.DataListView;
import com.vallanor.impay.database.DataManageList;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.flight.FlightQueryActivity;
import com.vallanor.impay.game.GamePayActivity;
import com.vallanor.impay.giftbag.GiftBagHomeAcivity;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.hotel.HotelSearchActivity;
import com.vallanor.impay.itron.blue.ItronBlueController;
import com.vallanor.impay.laterpay.GeneralAsyncTask;
import com.vallanor.impay.laterpay.KunRongShoppingActivity;
import com.vallanor.impay.laterpay.MyUtils;
import com.vallanor.impay.laterpay.MyWebView;
import com.vallanor.impay.laterpay.TrafficTicketActivity;
import com.vallanor.impay.liuliang.LiuLiangActivity;
import com.vallanor.impay.oufeipay.OufeiPayActivity;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.publicpay.PublicPayActivity;
import com.vallanor.impay.qb.QbPayActivity;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.train.TrainQueryActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.v50.Tools;
import com.vallanor.impay.widget.CustomGallery;
import com.vallanor.impay.widget.MultiGridView;
import com.vallanor.impay.widget.PageIndicatorView;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.yjwealth.YJWealthActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

public class HomeIPosActivity extends BaseActivity
{
	// ---------请求码定义----------//
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PHOTOGRAPH = 2;
	/**
	 * Crop step that follows a camera shot; its reply carries the cropped bitmap in the "data"
	 * extra.
	 */
	private static final int REQUEST_CROP = 6;

	// 获取描述性位置
	private TextView addressTv;
	/**
	 * Created only by getLocation, which changeOfApp calls for a single app-user value; the
	 * location listener sets it back to null after the first fix.
	 */
	private LocationClient locationClient;

	private String cashAmt;
	private String realName;
	private TextView tvPersonCenter;
	private TextView tv_name;
	private TextView tv_total_money;
	private TextView tv_tixian_money;

	private Button btn_account;
	private Button btn_setting;
	
	private ImageView image_head;
	private ImageView image_refresh;

	/**
	 * Tiles shown in the grid, in order; MyAdapter renders one cell per entry plus a trailing add
	 * cell, and the long-press delete and the tile-picker reply edit this list in place.
	 */
	private ArrayList<DataListView> datalist;// 数据库取的数据
	private MyAdapter adapter1;// grid 适配器
	private MultiGridView gv1;// grid

	// 设置属性
	private SharedPreferences mSettings;
	/**
	 * Choices offered by showHeadView; the chosen index, 0 for camera and 1 for album, picks the
	 * branch there.
	 */
	private final String[] picArr = new String[]
	{ "拍照", "手机相册" };
	/**
	 * Preference key holding the camera file name, so the REQUEST_CAMERA reply can rebuild the
	 * path from preferences rather than from the field.
	 */
	private final String TEMP_IMAGENAME = "temp_image_name1";
	private Bitmap myBitmap = null;
	private String imgTempName = "";
	/**
	 * Edge in pixels of the square crop requested from the album picker; cropPic requests the same
	 * 180 directly.
	 */
	private int crop = 180;

	// 滚动图片adapter
	private ImageAdatper imageAdatper;
	// gallery组件
	private CustomGallery gallery;
	// 图片切换间隔时间
	private int sleepTime = 3000;
	// 图片当前位置
	private int galleryCurrent = 0;
	// 图片列表
	private List<Bitmap> picList;
	/**
	 * Started once after the banner pictures are known and interrupted in onDestroy.
	 */
	private Thread pageThread;
	// 页码指示器
	private PageIndicatorView pIndicatorView;

	private GeneralAsyncTask asyncTask;

	/**
	 * Banner ids in server order; a tapped position maps into this list with pos % picNum.
	 * linkPicMap holds only ids whose linkPic was non-empty, so a picture without a link ignores
	 * taps.
	 */
	private List<String> picIdList;

	private HashMap<String, String> linkPicMap;
	/**
	 * Sent as the "activity" extra when a bank card list reply opens the bank list screen.
	 */
	private int index = 0;

	/**
	 * Usage instructions, taken first from the cached "intro" preference and then merged with the
	 * server reply in handleResult; stays null if neither yields a list.
	 */
	public ArrayList<NoticeInfo> introList = null;
	/**
	 * Total notices from the last updateMessage parse; keeps its old value when the stored string
	 * is blank or fails to parse.
	 */
	private int noticeNum = 0;
	private TextView tv_message;
	private LinearLayout line_message;
	private String phoneNumber = "";
	/**
	 * Number of banner pictures the server listed, set before any image loads; 0 means no banner,
	 * and every modulo on a gallery position is guarded by picNum > 0.
	 */
	private int picNum = 0;
	// 为首次登陆
	private boolean first_entry = true;

	// 耳机插拔广播接收器
	private HeadsetPlugReceiver headsetPlugReceiver;

	/**
	 * Routes every returned activity result. Result codes 128 and 129 are tested first, so they
	 * apply whatever request started the returning screen: 128 closes home and 129 appends the
	 * tile sent back by the tile picker. Only after that are request codes matched: camera, album,
	 * crop and notice desk. Any other reply that carries data refreshes the notice count.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == 128)
		{
			this.finish();
		}
		else if (resultCode == 129)
		{
			// A 129 reply must carry an intent; when it lacks the "datalist" extra nothing is
			// added and the grid stays as it was.
			DataListView datalist1 = (DataListView) data.getSerializableExtra("datalist");
			if (datalist1 != null)
			{
				datalist.add(datalist1);
				adapter1.notifyDataSetChanged();
			}

		}
		else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK)
		{
			if (myBitmap != null && myBitmap.isRecycled() == false)
			{

				myBitmap = null;
			}

			// The name is read from preferences because showHeadView stored it there before
			// launching the camera. The file sits directly under external storage, and its URI
			// goes to cropPic, so the next reply arrives as REQUEST_CROP.
			imgTempName = mSettings.getString(TEMP_IMAGENAME, "");
			LogUtil.printInfo("imgTempName=" + imgTempName);
			File picture = new File(Environment.getExternalStorageDirectory() + imgTempName);
			cropPic(Uri.fromFile(picture));
		}
		else if (requestCode == REQUEST_PHOTOGRAPH && data != null)
		{
			// The notice desk also answers on code 2, with no data: it goes on to the reader check below.
			LogUtil.printInfo("pic back");
			try
			{
				if (data != null)
				{
					Bundle extras = data.getExtras();

					if (myBitmap != null && myBitmap.isRecycled() == false)
					{
						myBitmap.recycle();
					}

					// The album picker returns its cropped picture inline under "data" because
					// return-data was requested; if the extra is absent, compress below throws and
					// the catch prints it, leaving the screen unchanged.
					myBitmap = extras.get("data") == null ? null : (Bitmap) extras.get("data");

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

					image_head.setImageBitmap(myBitmap);

					// Saved as user.jpg so that InitViewPager's loadImage restores the same avatar
					// on the next start.
					savePic(myBitmap, "user.jpg");

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (requestCode == REQUEST_CROP)
		{
			try
			{
				// Same handling as the album branch: the crop tool returns a 180-pixel square in
				// the "data" extra, which replaces the avatar on screen and on disk.
				if (data != null)
				{
					Bundle extras = data.getExtras();

					if (myBitmap != null && myBitmap.isRecycled() == false)
					{
						myBitmap.recycle();
					}

					myBitmap = extras.get("data") == null ? null : (Bitmap) extras.get("data");

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

					image_head.setImageBitmap(myBitmap);

					savePic(myBitmap, "user.jpg");

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		else if (requestCode == REQUEST_PHOTOGRAPH)
		{
			// Reached when the notice desk closes: the reader-type prompt that isGoToNotice held
			// back in favour of the desk is shown now, unless frist_start was already set to 1.
			int frist_start = mSettings.getInt("frist_start", 0);
			if (frist_start == 0)
			{
				pleaseCheckDevice("首次登陆请在(更多-刷卡器自助检测)选择您正确的刷卡器类型");
			}
		}
		else
		{
			// Replies from screens started with other request codes, such as 0 from the
			// balance-query reader screens, end up here.
			if (data != null)
			{
				// 更新消息
				updateMessage();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Recounts the public notices for the bound phone into noticeNum. The key is "notice" plus the
	 * BINDPHONENUM preference; onResume and isGoToNotice build the same kind of key from payInfo's
	 * phone instead. A blank string leaves the count unchanged, and a parse error is printed and
	 * also leaves it unchanged.
	 */
	private void updateMessage()
	{
		String phone = mSettings.getString("BINDPHONENUM", "");
		String noticeStr = mSettings.getString("notice" + phone, "");
		LogUtil.printInfo(noticeStr);

		if (!StringUtils.isBlank(noticeStr))
		{
			NoticeResponse noticeResponse = new NoticeResponse();
			try
			{
				noticeResponse.parseResponse(noticeStr);
				noticeNum = noticeResponse.getList().size();

				int noticeNew = 0;
				for (int i = 0; i < noticeNum; i++)
				{
					if (noticeResponse.getList().get(i).getTag() == 1)
					{
						noticeNew++;
					}
				}

			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		LogUtil.printInfo(Integer.toString(noticeNum));

	}

	/**
	 * Order matters here: mSettings is assigned before InitViewPager reads the phone and before
	 * isGoToNotice reads notices, and InitViewPager needs datalist already loaded. The gallery
	 * listeners registered earlier use mSettings only when events fire later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ipos);

		// The lists are created before the adapter. ImageAdatper's constructor then replaces
		// picList with a fresh list, and setPicList hands that new list to the adapter, so the
		// adapter and the async loader share one list.
		picList = new ArrayList<Bitmap>();
		picIdList = new ArrayList<String>();
		linkPicMap = new HashMap<String, String>();

		tv_message = (TextView) findViewById(R.id.tv_message);
		line_message = (LinearLayout) findViewById(R.id.line_message);

		// 添加Gallery
		gallery = (CustomGallery) findViewById(R.id.gallery);
		pIndicatorView = (PageIndicatorView) findViewById(R.id.pageindView);
		imageAdatper = new ImageAdatper(HomeIPosActivity.this);
		imageAdatper.setPicList(picList);
		gallery.setAdapter(imageAdatper);
		gallery.setOnItemSelectedListener(new cGallerySelectedListener());
		line_message.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent it = new Intent(HomeIPosActivity.this, NoticeManageActivity.class);
				startActivity(it);
			}
		});
		gallery.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{

				if (picNum > 0)
				{
					int index = pos % picNum;
					if (picIdList.size() > 0)
					{
						String picId = picIdList.get(index);
						if (linkPicMap.containsKey(picId))
						{
							String url = linkPicMap.get(picId);
							if(!TextUtils.isEmpty(url)){
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url;
								if(url.startsWith("http://") || url.startsWith("https://")){
									content_url = Uri.parse(url);
								}else{
									content_url = Uri.parse("http://"+url);
								}
								intent.setData(content_url);
								startActivity(intent);
							}

						}
					}

				}

			}
		});

		// 读取缓存的使用说明
		mSettings = getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
		// Instructions cached by the last run are parsed first, so introList has content before
		// the network reply; handleResult later merges into it.
		if (!StringUtils.isBlank(mSettings.getString("intro", "")))
		{
			IntroduceResponse introResponse = new IntroduceResponse();
			try
			{
				introResponse.parseResponse(mSettings.getString("intro", ""));
				introList = introResponse.getList();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}

		// 联网获取使用说明
		initNetwork();
		// The instruction request sends the locally known version, stored as 0.0.0 the first time,
		// and handleResult stores the version the server returns. params is cleared first because
		// AddHashMap only appends.
		payInfo.setDoAction("GetUserInstruction");
		params.clear();
		if (StringUtils.isBlank(mSettings.getString("introduce_code", "")))
		{
			mSettings.edit().putString("introduce_code", "0.0.0").commit();
		}
		AddHashMap("instrVersion", mSettings.getString("introduce_code", ""));
		payInfo.setParam(params);

		// Its reply reaches handleResult under "GetUserInstruction", which also starts the first
		// balance query.
		startAction(getResources().getString(R.string.msg_wait_to_load), true);

		// 首页分类项，Grid列表
		String[] array = getResources().getStringArray(R.array.page1);

		// The resource list only seeds the database when it is empty; once rows exist, later
		// changes to the list don't reach the grid. changeOfApp still runs on every start, and for
		// one app-user value it also starts location.
		array = changeOfApp(array);

		datalist = DataManageList.queryData(HomeIPosActivity.this);
		// 首次加载插入到数据库里
		if (datalist == null || datalist.size() <= 0)
		{
			// 输入到数据库
			DataManageList.insretData(HomeIPosActivity.this, DataManageList.insretListData(Arrays.asList(array)));
			// Queried again so that datalist holds what the database stored, not the raw strings.
			datalist = DataManageList.queryData(HomeIPosActivity.this);
		}

		// Needs datalist set, because the grid adapter it creates reads datalist for its count.
		InitViewPager();

		// 注册耳机插拔广播接收器
		registerHeadsetPlugReceiver();

		// 获取首页滚动图片
		asyncTask = new GeneralAsyncTask(HomeIPosActivity.this, GeneralAsyncTask.TASKTYPE.GET, null,
				Constants.SERVER_URL + "newsManagePlatform/YJShowHomePic2App?appuser=" + Constants.APPUSER, null, new GeneralAsyncTask.ICallback()
				{

					// Expected reply: a top-level "message" holding a JSON string whose resultCode
					// must be "0000", and a "newsPictures" array of objects with "id" and
					// "linkPic". Any parse error is swallowed, leaving the banner empty.
					@Override
					public void onCallback(String result)
					{
						System.out.println("--->picInfo " + result);
						if (result != null)
						{
							try
							{
								JSONObject obj = new JSONObject(result);
								String message = obj.getString("message");
								JSONObject messageObj = new JSONObject(message);

								if ("0000".equals(messageObj.getString("resultCode")))
								{
									JSONArray ary = obj.getJSONArray("newsPictures");
									if (ary.length() > 0)
									{
										// picNum is set before any image arrives; ImageAdatper
										// shows placeholders until picList reaches this size.
										picNum = ary.length();

										for (int i = 0; i < ary.length(); i++)
										{
											JSONObject item = ary.getJSONObject(i);
											String picId = item.getString("id");
											picIdList.add(picId);
											String url = Constants.SERVER_URL + "newsManagePlatform/showHomePic?id=" + picId;
											String linkPic = item.getString("linkPic");
											if (!TextUtils.isEmpty(linkPic))
												linkPicMap.put(picId, linkPic);

											// Each picture URL is the server's showHomePic with
											// the id. The loader may hand back a bitmap at once or
											// later through the callback, and both paths append to
											// picList. The callback's null check on picList covers
											// a load that finishes after onDestroy cleared it.
											Bitmap bmp = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback()
											{

												@Override
												public void imageLoaded(Bitmap imageDrawable, String imageUrl)
												{
													if (imageDrawable != null && picList != null)
													{
														picList.add(imageDrawable);
														imageAdatper.notifyDataSetChanged();
													}
												}
											});
											if (bmp != null)
											{
												picList.add(bmp);
												imageAdatper.notifyDataSetChanged();
											}
										}

										// The indicator and the auto-advance thread start only
										// when at least one picture was listed.
										pIndicatorView.setTotalPage(picNum);
										pIndicatorView.setCurrentPage(0);

										pageThread = new pageCurrentThead();
										pageThread.start();

									}
								}
							}
							catch (Exception e)
							{
							}
						}
					}
				});
		asyncTask.setTaskHideProgressDialog(true);
		asyncTask.execute();

		// Runs last, after the instruction request and the banner fetch are under way.
		isGoToNotice();

	}

	/**
	 * Decides what greets the user after startup. The public and personal notice strings for
	 * payInfo's phone are parsed and merged, and entries tagged 0 are dropped. If any remain, the
	 * notice desk opens with request code 2; otherwise the reader-type prompt shows unless
	 * "frist_start" is already 1. Any exception, including a parse failure, skips both.
	 */
	private void isGoToNotice()
	{
		try
		{
			// 得到小喇叭信息
			String noticePublicStr = mSettings.getString("notice" + payInfo.getPhoneNum(), "");
			String noticeSelfStr = mSettings.getString("noticeSelf" + payInfo.getPhoneNum(), "");

			NoticeResponse response = new NoticeResponse();
			response.parseResponse(noticePublicStr);

			ArrayList<NoticeInfo> noticePublicList = new ArrayList<NoticeInfo>();
			noticePublicList = response.getList();

			// A blank personal string is parsed as an empty object so that this step doesn't fail;
			// the same response object is reused, so the public list is read out before this
			// second parse.
			response.parseResponse(StringUtils.isBlank(noticeSelfStr) ? "{}" : noticeSelfStr);
			ArrayList<NoticeInfo> noticeSelfList = new ArrayList<NoticeInfo>();
			noticeSelfList = response.getList();

			ArrayList<NoticeInfo> noticeInfos = new ArrayList<NoticeInfo>();
			if (noticePublicList != null && noticePublicList.size() != 0)
			{
				noticeInfos.addAll(noticePublicList);
			}
			if (noticeSelfList != null && noticeSelfList.size() != 0)
			{
				noticeInfos.addAll(noticeSelfList);
			}

			// Removing inside a forward loop shifts later entries down, so i steps back to test
			// the entry that moved into slot i. Example: tags [0,0,1] → remove at 0, i returns to
			// 0, remove again, leaving [1].
			for (int i = 0; i < noticeInfos.size(); i++)
			{
				if (noticeInfos.get(i).getTag() == 0)
				{
					noticeInfos.remove(i);
					i--;
				}
			}
			if (noticeInfos.size() != 0)
			{
				// 进入桌面模式
				Intent intent = new Intent(this, NoticeDeskTopActivity.class);
				startActivityForResult(intent, 2);
			}
			else
			{
				int frist_start = mSettings.getInt("frist_start", 0);
				if (frist_start == 0)
				{
					pleaseCheckDevice("首次登陆请在(更多-刷卡器自助检测)选择您正确的刷卡器类型");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 初始化定位
	 */
	public void getLocation()
	{
		// Sets up a location client that asks for a fix every 1000 ms with a place description,
		// and writes the first description received into addressTv. addressTv must already be
		// found and made visible, which changeOfApp does before calling this.
		locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		int span = 1000;
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setPriority(2);
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果
		option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集Crash信息，默认收集
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		locationClient.setLocOption(option);

		locationClient.registerLocationListener(new BDLocationListener()
		{

			@Override
			public void onReceiveLocation(BDLocation location)
			{
				if (location != null)
				{
					addressTv.setText(location.getLocationDescribe());// 位置描述
					// Stopping and nulling the client after the first non-null fix turns the
					// periodic scan into a single update.
					if (locationClient != null)
					{
						if (locationClient.isStarted())
						{
							locationClient.stop();
							locationClient = null;
						}
					}
				}
			}
		});
		locationClient.start();

	}

	/**
	 * Builds the tile list for this build's APPUSER, with entries of the form "name:icon".
	 * removeFunction first drops names listed in an optional resource; then some app-user values
	 * append, move or insert entries at fixed indexes. When no branch matches, the filtered list
	 * from removeFunction is returned as it is.
	 */
	private String[] changeOfApp(String[] array)
	{
		String[] array1 = null;
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length; i++)
		{
			list.add(array[i]);
		}

		// removeFunction edits list in place, so the branches below work on the already filtered
		// list.
		array1 = removeFunction(list);

		if (Constants.APPUSER.equals("songcaibao"))
		{
			list.add("宋财商城:icon_jfpay_2_25");
			array1 = list.toArray(new String[1]);
		}
		else if (Constants.APPUSER.equals("f5apos"))
		{
			list.remove("支付宝直充:icon_jfpay_2_1");
			array1 = list.toArray(new String[1]);
		}
		else if (Constants.APPUSER.equals("fumile"))
		{
			list.add("红包商城:icon_jfpay_2_23");
			list.add("商家导航:icon_jfpay_2_24");
			array1 = list.toArray(new String[1]);
		}
		else if (Constants.APPUSER.equals("anyifu"))
		{
			// Removing and then adding an entry moves it to the end; if it was absent, it is
			// simply appended.
			list.remove("免费礼包:icon_jfpay_1_8");
			list.add("免费礼包:icon_jfpay_1_8");
			array1 = list.toArray(new String[1]);
		}
		else if (Constants.APPUSER.equals("wangxinlicai"))
		{
			list.remove("网信理财:icon_jfpay_2_26");
			// Adding at index 6 needs at least six entries after filtering, otherwise add throws
			// IndexOutOfBoundsException and onCreate fails; the same holds for the other indexed
			// inserts below.
			list.add(6, "网信理财:icon_jfpay_2_26");
			array1 = list.toArray(new String[1]);
		}
		else if (Constants.APPUSER.equals("xinchenghuifu"))
		{
			list.add(6, "网利宝:icon_xinchenghuifu");
			array1 = list.toArray(new String[1]);
		}
		else if (Constants.APPUSER.equals("hyht"))
		{
			list.add(6, "网利宝:icon_xinchenghuifu");
			array1 = list.toArray(new String[1]);
		}
		else if (Constants.APPUSER.equals("runzhifu"))
		{
			// This branch also finds and shows addressTv and starts location, so that side effect
			// depends on the app user.
			addressTv = (TextView) findViewById(R.id.addressTv);
			addressTv.setVisibility(View.VISIBLE);
			getLocation();
			list.remove("免费礼包:icon_jfpay_1_8");
			list.add("免费礼包:icon_jfpay_1_8");
			array1 = list.toArray(new String[1]);
		}
		else if (Constants.APPUSER.equals("muzizhifu"))
		{
			// Each indexed insert shifts earlier inserts down. The four inserts at 9 end up in
			// reverse of their written order: the last one written sits at 9 and the first written
			// sits at 12.
			list.add(5, "兴业银行信用卡:icon_muzizhifu");
			list.add(6, "光大银行信用卡:icon_muzizhifu");
			list.add(9, "平安银行:icon_pingan");
			list.add(9, "交通银行:icon_jiaotong");
			list.add(9, "浦东发展银行:icon_pufa");
			list.add(9, "中信银行:icon_zhongxin");
			array1 = list.toArray(new String[1]);
		}
		else if (Constants.APPUSER.equals("qianfutong"))
		{
			// Same pattern at index 7: the entry added last ends at 7 and the first added ends at
			// 10.
			list.add(7, "平安银行:icon_pingan");
			list.add(7, "交通银行:icon_jiaotong");
			list.add(7, "浦东发展银行:icon_pufa");
			list.add(7, "中信银行:icon_zhongxin");
			array1 = list.toArray(new String[1]);
		}
		// toArray with a one-element array returns that same array when the list is empty, giving
		// one null entry rather than an empty array.
		return array1;
	}

	/**
	 * Looks up an optional "remove_function" string array by name; getIdentifier returns 0 when
	 * the build has none, and the list passes through. For each listed name, the first entry whose
	 * text before ':' equals the trimmed name is removed.
	 */
	public String[] removeFunction(List<String> list1)
	{
		int id_remove = getResources().getIdentifier("remove_function", "array", getPackageName());
		if (id_remove > 0)
		{
			String[] removeArray = getResources().getStringArray(id_remove);
			for (int i = 0; i < removeArray.length; i++)
			{
				for (Iterator<String> iterator = list1.iterator(); iterator.hasNext();)
				{
					String string = (String) iterator.next();
					if (string.split(":")[0].equals(removeArray[i].trim()))
					{
						list1.remove(string);
						// break leaves the iterator right after the list changed through
						// list1.remove, since calling next after that change could throw
						// ConcurrentModificationException. It also means only the first matching
						// entry per name is removed.
						break;
					}
				}
			}
		}
		return list1.toArray(new String[1]);
	}

	/**
	 * Shows a blocking prompt: it can't be cancelled, the search key is swallowed, and only OK
	 * closes it. OK stores frist_start = 1, so neither isGoToNotice nor the notice-desk return
	 * asks again, and then opens the reader self-check.
	 */
	private void pleaseCheckDevice(String msg)
	{
		AlertDialog alear = new AlertDialog.Builder(HomeIPosActivity.this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_failed).setMessage(msg)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						mSettings.edit().putInt("frist_start", 1).commit();
						Intent intent = new Intent(HomeIPosActivity.this, SelfCheckSwiperActivity.class);
						startActivity(intent);
					}

				}).show();
		// These settings are applied after show; they still take effect because they act on the
		// live dialog.
		alear.setCancelable(false);
		alear.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
				{
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * 注册耳机插拔广播接收器
	 */
	private void registerHeadsetPlugReceiver()
	{
		// 注册broadcast receiver，用于监测耳机插拔
		headsetPlugReceiver = new HeadsetPlugReceiver();
		// Listens for ACTION_HEADSET_PLUG; the receiver registered here in onCreate is
		// unregistered in onDestroy, keeping one registration per activity instance.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetPlugReceiver, intentFilter);

	}

	/**
	 * Refreshes the notice line every time the screen returns. The balance query is skipped on the
	 * first resume because handleResult issues it after the instruction reply and sets first_entry
	 * to false there.
	 */
	@Override
	protected void onResume()
	{
		String noticeStr = mSettings.getString("notice" + payInfo.getPhoneNum(), "");
		String noticeSelfStr = mSettings.getString("noticeSelf" + payInfo.getPhoneNum(), "");
		// Cleared first so that a notice removed since the last visit doesn't linger; the personal
		// string is applied after the public one, so a tagged personal notice wins.
		tv_message.setText("");
		uiNoticeView(noticeStr);
		uiNoticeView(noticeSelfStr);

		if (!first_entry)
		{
			// 查询卡内余额
			payInfo.setDoAction("JFPalAcctEnquiry");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			AddHashMap("acctType", "00");
			startAction(getResources().getString(R.string.msg_wait_to_query_balance), true);
		}

		super.onResume();
	}

	/**
	 * Writes "title:content" of tag-1 notices into tv_message. The loop overwrites, so the last
	 * tag-1 entry in the list is the one shown; blank input or no tag-1 entry leaves the text
	 * unchanged.
	 */
	private void uiNoticeView(String noticeStr)
	{
		if (!StringUtils.isBlank(noticeStr))
		{
			NoticeResponse noticeResponse = new NoticeResponse();
			try
			{
				noticeResponse.parseResponse(noticeStr);
				ArrayList<NoticeInfo> noticeInfo = noticeResponse.getList();

				if (noticeInfo != null)
				{
					for (int i = 0; i < noticeInfo.size(); i++)
					{
						if (noticeInfo.get(i).getTag() == 1)
						{
							tv_message.setText(noticeInfo.get(i).getNoticeTitle() + ":" + noticeInfo.get(i).getContent());
						}
					}
				}
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Plays the scale animation on the tapped cell and opens the matching screen only when it
	 * ends, so navigation waits for the animation; datalist is read at pos at that moment.
	 */
	private void setAnimation1(AdapterView<?> parent, final View view, final int pos)
	{
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);
		parent.postInvalidate();
		view.startAnimation(shake);// 启动抖动动画
		shake.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				moveToView(datalist.get(pos).getName());// 跳转界面
			}
		});

	}

	/**
	 * Binds the header views, restores the saved avatar, shows the bound phone and sets up the
	 * tile grid with its click and long-press handlers, plus the refresh, account and settings
	 * handlers.
	 */
	private void InitViewPager()
	{
		tvPersonCenter = (TextView) findViewById(R.id.tvPersonCenter);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_tixian_money = (TextView) findViewById(R.id.tv_tixian_money);
		btn_account = (Button) findViewById(R.id.btn_account);
		btn_setting = (Button) findViewById(R.id.btn_setting);
		image_refresh = (ImageView) findViewById(R.id.image_refresh);

		image_head = (ImageView) findViewById(R.id.image_head);
		// Restores the avatar saved by savePic; the layout's default image stays when no file
		// exists.
		myBitmap = loadImage("user.jpg");

		if (myBitmap != null)
		{
			image_head.setImageBitmap(myBitmap);
		}

		phoneNumber = mSettings.getString("BINDPHONENUM", "");
		tv_name.setText(phoneNumber);

		gv1 = (MultiGridView) findViewById(R.id.vp_menu);
		// 1000 is the page index MyAdapter checks; any other value gives an empty grid.
		adapter1 = new MyAdapter(this, 1000);
		gv1.setAdapter(adapter1);

		btn_setting.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(HomeIPosActivity.this, MoreActivity.class);
				startActivity(intent);
			}
		});

		image_head.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showHeadView();
			}
		});

		gv1.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The extra cell after the last tile is the add cell; it opens the tile picker,
				// whose tile onActivityResult appends when the result code is 129. Other positions
				// animate and then navigate.
				if (datalist.size() == position)
				{
					Intent intent = new Intent();
					intent.setClass(HomeIPosActivity.this, MoreGridviewActivity.class);
					startActivityForResult(intent, 129);
				}
				else
				{
					setAnimation1(parent, view, position);
				}
			}
		});

		// A long-press on a tile asks for confirmation, then marks the tile unselected in the
		// database and removes it from the list; a long-press on the add cell acts like a tap.
		// Returning true keeps a normal click from firing as well.
		gv1.setOnItemLongClickListener(new OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id)
			{
				if (datalist.size() == position)
				{
					Intent intent = new Intent();
					intent.setClass(HomeIPosActivity.this, MoreGridviewActivity.class);
					startActivityForResult(intent, 129);
				}
				else
				{
					new AlertDialog.Builder(HomeIPosActivity.this).setTitle(R.string.app_name).setIcon(R.drawable.icon).setMessage("你确定需要删除该项?")
							.setNegativeButton(R.string.button_cancel, null).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									DataListView dalist = datalist.get(position);
									if (dalist != null)
									{
										dalist.setIsselect("0");

										DataManageList.updateOneDataCancel(HomeIPosActivity.this, dalist);

										datalist.remove(position);

										adapter1.notifyDataSetChanged();
									}
								}
							}).show();
				}
				return true;
			}

		});

		// Manual balance refresh; the reply fills the two money fields in handleResult.
		image_refresh.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				// 查询卡内余额
				payInfo.setDoAction("JFPalAcctEnquiry");
				AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
				AddHashMap("acctType", "00");
				startAction(getResources().getString(R.string.msg_wait_to_query_balance), true);

			}
		});

		btn_account.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(HomeIPosActivity.this, AccountManageActivity.class);
				startActivity(intent);
			}
		});

		tvPersonCenter.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeIPosActivity.this, AccountManageActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 待释放页面
	 */
	public void showWaitingRelease(String titleStr)
	{
		Intent it = new Intent(this, WaitToReleaseActivity.class);
		it.putExtra("title", titleStr);
		startActivity(it);
	}

	/**
	 * Back asks for confirmation; on OK the whole app is torn down, not just this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setIcon(R.drawable.icon).setMessage(R.string.msg_app_quit)
					.setNegativeButton(R.string.button_cancel, null).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							HomeIPosActivity.this.finish();
							// The reader controllers are static fields of other classes. They
							// share one try block, so an exception from one skips those after it;
							// the socket has its own try and is closed either way.
							try
							{
								if (SelfCheckSwiperActivity.m188Controller != null)
								{
									SelfCheckSwiperActivity.m188Controller.stopBTv2();
								}
								if (SelfCheckSwiperActivity.m361Controller != null)
								{
									SelfCheckSwiperActivity.m361Controller.stopBTv2();
								}
								if (SelfCheckSwiperActivity.mposMain != null)
								{
									SelfCheckSwiperActivity.mposMain.releaseDevice();
								}

								if (ItronBlueController.command != null)
								{
									ItronBlueController.command.release();
								}
							}
							catch (Exception ex)
							{
							}

							if (Tools.socket != null)
							{
								try
								{
									Tools.socket.close();
								}
								catch (Exception ex)
								{
								}
							}

							// Ends the process, so nothing after this call runs and all other
							// activities go too.
							System.exit(0);
						}
					}).show();

			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Runs when the screen comes back from a stopped state: recounts notices and reads the bound
	 * phone again for the name label.
	 */
	@Override
	protected void onRestart()
	{
		// 更新消息
		updateMessage();

		phoneNumber = mSettings.getString("BINDPHONENUM", "");
		tv_name.setText(phoneNumber);

		super.onRestart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Teardown that mirrors onCreate: clear the inherited running flag, unregister the headset
	 * receiver, interrupt the banner thread, whose sleep then throws so that run returns, and drop
	 * the picture list so that late image callbacks skip it.
	 */
	@Override
	protected void onDestroy()
	{
		isRunning = false;
		unregisterReceiver(headsetPlugReceiver);
		if (pageThread != null)
		{
			pageThread.interrupt();
		}

		// picList is nulled only when it is non-empty; an empty list stays, so callbacks can still
		// add to it.
		if (picList != null && picList.size() > 0)
		{
			picList.clear();
			picList = null;
		}

		System.gc();
		super.onDestroy();
	}

	/**
	 * Appends one {"key","value"} map to the inherited params list; nothing is replaced, so
	 * calling it twice with one key sends both pairs. onCreate clears params before its request
	 * for this reason.
	 */
	@Override
	public void AddHashMap(String key, String value)
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		map.put("value", value);
		params.add(map);
	}

	/**
	 * Handles replies according to payInfo's current action name. The instruction reply is merged
	 * into introList, written back to preferences and followed by the first balance query; a
	 * balance reply fills the two amount fields; any other action is treated as a bank card list
	 * and opens the bank list screen.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{
		LogUtil.printInfo("action=" + payInfo.getDoAction());
		if ("GetUserInstruction".equals(payInfo.getDoAction()))
		{
			LogUtil.printInfo("action=" + payInfo.getDoAction());
			IntroduceResponse introResponse = new IntroduceResponse();
			try
			{
				LogUtil.printInfo(mEXMLData.getJSONData());
				introResponse.parseResponse(mEXMLData.getJSONData());

				// Version and list are stored only on "0000"; the balance query below runs for any
				// result code, unless parsing threw.
				if (introResponse.getResultCode().equals("0000"))
				{
					if (!StringUtils.isBlank(introResponse.getVersion()))
					{
						LogUtil.printInfo(introResponse.getVersion());

						mSettings.edit().putString("introduce_code", introResponse.getVersion()).commit();
					}
					if (introResponse.getList() != null)
					{
						// Merge by code. Example: cached codes A,B and reply B',C → B's content is
						// replaced and C appended, giving A, B with new content, C. Cached entries
						// absent from the reply are kept.
						if (introList == null)
						{
							introList = introResponse.getList();
						}
						else
						{
							// introNum is fixed before the loop, so entries appended here are not
							// matched again; a code that appears twice in the reply is appended
							// twice.
							int introNum = introList.size();
							for (int i = 0; i < introResponse.getList().size(); i++)
							{
								int j = 0;
								for (; j < introNum; j++)
								{
									if (introResponse.getList().get(i).getCode().equals(introList.get(j).getCode()))
									{
										introList.get(j).setContent(introResponse.getList().get(i).getContent());
										break;
									}
								}

								// 没有匹配的旧说明时追加
								if (j == introNum)
								{
									introList.add(introResponse.getList().get(i));
								}
							}
						}

						// Serialised with instrContent/instrCode items under "resultBean" and a
						// "result" of resultCode 0000, then written under "intro", the key
						// onCreate parses with IntroduceResponse on the next start.
						if (introList != null)
						{
							JSONObject jsonObject = new JSONObject();
							JSONArray array = new JSONArray();
							for (int i = 0; i < introList.size(); i++)
							{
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

				 //查询卡内余额
				payInfo.setDoAction("JFPalAcctEnquiry");
				AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
				AddHashMap("acctType", "00");
				startAction(getResources().getString(R.string.msg_wait_to_query_balance), true); 
				// From here on, onResume also runs balance queries.
				first_entry=false;

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		else if (payInfo.getDoAction().equals("JFPalAcctEnquiry"))
		{
			mSettings.edit().putString("name", realName).commit();
			// MoneyEncoder.decodeFormat turns the reply's raw balance fields into display text:
			// BalanceValue fills the total and BalanceB fills tv_tixian_money.
			tv_total_money.setText(MoneyEncoder.decodeFormat(xmlData.getBalanceValue()));
			tv_tixian_money.setText(MoneyEncoder.decodeFormat(xmlData.getBalanceB()));
		}
		else
		{
			// Reached by GetBankCardList2 from the repayment and transfer tiles; bindType carries
			// the card type those tiles set, 04 or 02.
			Intent it = new Intent(this, RecvBankListActivity.class);
			it.putExtra("bankInfo", xmlData.getJSONData());
			it.putExtra("activity", Integer.toString(index));
			it.putExtra("bindType", payInfo.getCardType());
			startActivity(it);
		}

	}

	/**
	 * Offers camera or album for the avatar. The camera branch needs mounted external storage;
	 * otherwise choosing it does nothing. The album branch asks the picker to crop to a square of
	 * crop pixels and return it inline.
	 */
	private void showHeadView()
	{
		// 弹出选择框
		new AlertDialog.Builder(this).setItems(picArr, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (which == 0)
				{
					// 拍照
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						// 指定调用相机拍照后照片的储存路径
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddhhmmss");
						// The name has the form /temp_<timestamp>.jpg; its leading slash lets
						// onActivityResult append it straight to the storage path.
						imgTempName = "/temp_" + sdf1.format(new Date()) + ".jpg";

						// Stored before launching, because the REQUEST_CAMERA branch reads it back
						// from preferences.
						mSettings.edit().putString(TEMP_IMAGENAME, imgTempName).commit();
						LogUtil.printInfo("imgTempName=" + imgTempName);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imgTempName)));
						startActivityForResult(intent, REQUEST_CAMERA);
					}
				}
				else if (which == 1)
				{

					// 调用手机相册/裁剪工具
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					// Crop extras: 1:1 aspect, output of crop by crop pixels, and return-data so
					// the bitmap arrives in the reply's "data" extra rather than in a file.
					intent.setType("image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);// 裁剪框比例
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", crop);// 输出图片大小
					intent.putExtra("outputY", crop);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, REQUEST_PHOTOGRAPH);
				}
				// dismiss runs for both choices, after the intent is launched.
				dialog.dismiss();
			}
		}).show();

	}

	/**
	 * 储存图片到SD卡或data目录
	 * 
	 * @param bitmap
	 * @param picName
	 */
	public void savePic(Bitmap bitmap, String picName)
	{
		// A null bitmap or an empty name returns without writing. The storage choice matches
		// loadImage, which reads from the folder the same check picks.
		if (bitmap == null)
		{
			return;
		}

		if (picName == null || "".equals(picName))
		{
			return;
		}

		if (avaiableSdcard())
		{
			savePicToSdcard(bitmap, picName);
		}
		else
		{
			saveToDataDir(bitmap, picName);
		}

	}

	/**
	 * 判断SD卡是否可用
	 * 
	 * @return
	 */
	public boolean avaiableSdcard()
	{
		// Mounted external storage counts as available; any other state, including read-only, does
		// not.
		LogUtil.printInfo("avaiableSdcard begin");
		String status = Environment.getExternalStorageState();

		LogUtil.printInfo("avaiableSdcard status = " + status);

		boolean flag = true;

		if (status.equals(Environment.MEDIA_MOUNTED))
		{
			flag = true;
			LogUtil.printInfo("avaiable");
		}
		else
		{
			flag = false;
			LogUtil.printInfo("unavaiable");
		}

		return flag;
	}

	/**
	 * 储存图片到SD卡
	 * 
	 * @param bitmap
	 * @param picName
	 */
	private void savePicToSdcard(Bitmap bitmap, String picName)
	{
		// Any existing file is deleted and recreated, with parent folders made first. Failures are
		// swallowed, so callers can't tell whether the save worked.
		String folderPath = Constants.imageCachePath;

		LogUtil.printInfo(folderPath + picName);

		File file = new File(folderPath + picName);
		if (file.exists())
		{
			file.delete();
		}

		try
		{
			file.getParentFile().mkdirs();
			file.createNewFile();

			FileOutputStream outputStream = new FileOutputStream(file);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 100;

			while (baos.toByteArray().length / 1024 > 100)
			{
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 10;
			}
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			outputStream.write(baos.toByteArray());

			outputStream.flush();
			outputStream.close();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 保存图片到手机目录的方法
	 * 
	 * @param bitmap
	 * @param fileName
	 */
	private void saveToDataDir(Bitmap bitmap, String fileName)
	{
		// Used when external storage isn't mounted; writes PNG straight to the stream and logs any
		// failure.
		String folderPath = Constants.imageCachePath_data;

		LogUtil.printInfo(folderPath + fileName);

		File file = new File(folderPath + fileName);
		if (file.exists())
		{
			file.delete();
		}

		try
		{
			file.getParentFile().mkdirs();
			file.createNewFile();

			FileOutputStream outputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.close();
		}
		catch (Exception E)
		{
			Log.e("", E.toString());
		}

	}

	/**
	 * 读取手机图片
	 * 
	 * @param imageUrl
	 * @return
	 */

	public Bitmap loadImage(String imageUrl)
	{
		// Reads from the external cache folder when storage is mounted, otherwise from the data
		// folder. It returns null when the file is missing, so an avatar saved while the storage
		// state was different isn't found.
		LogUtil.printInfo("loadImage begin");
		Bitmap drawable = null;

		if (avaiableSdcard())
		{
			drawable = getPicByPath(Constants.imageCachePath, imageUrl);

			if (drawable != null)
			{
				LogUtil.printInfo("get bitmap from disk");
			}
		}
		else
		{
			drawable = getPicByPath(Constants.imageCachePath_data, imageUrl);

			if (drawable != null)
			{
				LogUtil.printInfo("get bitmap from disk");
			}
		}

		LogUtil.printInfo("loadImage end");
		return drawable;
	}

	/**
	 * 读取手机图片
	 * 
	 * @param path
	 * @param picName
	 * @return
	 */

	public Bitmap getPicByPath(String path, String picName)
	{
		// Only the part of picName after its last '/' is used: "a/b/user.jpg" gives path +
		// "user.jpg", and a name without '/' is used whole, since lastIndexOf returns -1 and +1
		// gives 0. An empty or null name, or a missing file, returns null.
		LogUtil.printInfo("getPicByPath begin path=" + path + ",picName=" + picName);

		Bitmap bitmap = null;
		if ("".equals(picName) || picName == null)
		{
			LogUtil.printInfo("getPicByPath null");
			return bitmap;
		}

		String logoPath = path + picName.substring(picName.lastIndexOf("/") + 1);

		File file = new File(logoPath);
		if (!file.exists())
		{
			LogUtil.printInfo("getPicByPath null1");
			return bitmap;
		}

		LogUtil.printInfo("getPicByPath decode begin");
		bitmap = BitmapFactory.decodeFile(logoPath);

		LogUtil.printInfo("getPicByPath end");

		return bitmap;
	}

	/**
	 * Sends the captured photo to the system crop action for a 1:1, 180×180 result returned
	 * inline; the reply comes back as REQUEST_CROP.
	 */
	public void cropPic(Uri uri)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * Dispatches a tile by its display name, matched exactly against fixed strings. A name with no
	 * branch does nothing, as does the group marked as not navigating. Most branches start a
	 * screen, some passing the title, a fixed URL or a card id; the balance, repayment and
	 * transfer branches set payInfo first.
	 */
	void moveToView(String title)
	{
		if (title.equals("当面付款"))
		{
			Intent it = new Intent(this, ImToPayActivity.class);
			startActivity(it);
		}
		else if (title.equals("手机号付款"))
		{
			Intent it = new Intent(this, ImToPayMobileActivity.class);
			startActivity(it);
		}
		else if (title.equals("余额查询"))
		{
			// The reader type comes from the base class's static settings, not from the mSettings
			// field declared here, which hides it. 0 means none chosen yet, so the self-check
			// screen runs; each listed code opens its reader screen with payInfo and request code
			// 0; any other code goes to the common confirm screen.
			final int deviceType = BaseActivity.mSettings.getInt("swiper_mode", 0);

			// payInfo is set before the branch so that the reader screens receiving it as an extra
			// see this action, order id and phone.
			payInfo.setDoAction("BankCardBalance");
			payInfo.setOrderId("0000000000000000");
			payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));

			if (deviceType == 0)
			{
				// 未指定刷卡器类型需要自动检测刷卡器类型
				Intent it = new Intent(this, SelfCheckSwiperActivity.class);
				startActivity(it);
			}
			else if (deviceType == 3007)
			{
				// 蓝牙刷卡器
				Intent it = new Intent(this, BlueSwiperActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}
			else if (deviceType == 3006 || deviceType == 3011)
			{
				// 蓝牙搜索刷卡器
				Intent it = new Intent(this, BlueSearchCheckAcivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}
			else if (deviceType == 3010)
			{
				// V50刷卡器
				Intent it = new Intent(this, BlueSwiperActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}
			else if (deviceType == 3009)
			{
				// BBPOSM188刷卡器
				Intent it = new Intent(this, BlueSwiperActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}
			else if (deviceType == 3008)
			{
				// ItronBlueAcivity
				Intent it = new Intent(this, BlueSwiperActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}
			else
			{
				// 其他刷卡器
				Intent it = new Intent(this, CommonPayConfirmActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}
		}
		// 信用卡助手
		else if (title.equals("信用卡助手"))
		{
			Intent it = new Intent(this, CardAssistantMainActivity.class);
			startActivity(it);
		}
		// 免费礼包
		else if (title.equals("免费礼包"))
		{
			Intent it = new Intent(this, GiftBagHomeAcivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 信用卡还款
		else if (title.equals("信用卡还款"))
		{
			// Asks the server for bound cards of type 04; the reply reaches handleResult's last
			// branch, which opens the bank list.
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
		// 转账汇款
		else if (title.equals("转账汇款"))
		{
			// Same request as repayment, differing only in card type 02.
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
		// 大额收款
		else if (title.equals("大额收款"))
		{
			Intent it = new Intent(this, ImReceivePayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 极速转账
		else if (title.equals("极速转账"))
		{
			Intent it = new Intent(this, FastTransferActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// atm机转账
		else if (title.equals("ATM转账"))
		{
			Intent it = new Intent(this, ATMTransferActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 转账
		else if (title.equals("转账"))
		{
			Intent it = new Intent(this, TransferListActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 手机充值
		else if (title.equals("手机充值"))
		{
			Intent it = new Intent(this, MobileRechargeActivity.class);
			startActivity(it);
		}
		// 支付宝充值
		else if (title.equals("支付宝直充"))
		{
			Intent it = new Intent(this, AlipayRechargeActivity.class);
			startActivity(it);
		}
		// 彩票
		else if (title.equals("彩票"))
		{
			// authFlag defaults to "0", so a user with no flag stored gets the toast instead of
			// the screen.
			if (mSettings.getString("authFlag", "0").equals("0"))
			{
				showToastInfo(getApplicationContext(), getResources().getString(R.string.msg_error_fill_userinfo), 0);
			}
			else
			{
				Intent it = new Intent(this, LotteryTicketActivity.class);
				startActivity(it);
			}
		}
		// 公共缴费
		else if (title.equals("公共缴费"))
		{
			Intent it = new Intent(this, PublicPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 电影票
		else if (title.equals("电影票"))
		{
			Intent it = new Intent(this, MoiveActivity.class);
			it.putExtra("url", "https://m.spider.com.cn/movie_home.html?utm_campaign=PRB_AD_linkacn_yjdypwp_20140724&utm_medium=PRB_AD&utm_source=linkacn");
			startActivity(it);
		}
		// 游戏充值
		else if (title.equals("游戏充值"))
		{
			Intent it = new Intent(this, GamePayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// Q币充值
		else if (title.equals("Q币充值"))
		{
			Intent it = new Intent(this, QbPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 交罚办理
		else if (title.equals("交罚办理"))
		{
			Intent it = new Intent(this, TrafficTicketActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 京东
		else if (title.equals("京东"))
		{
			// Four shop tiles share one screen and are told apart only by the title extra.
			Intent it = new Intent(this, QuqiTaobaoPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 天猫
		else if (title.equals("天猫"))
		{
			Intent it = new Intent(this, QuqiTaobaoPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 一号店
		else if (title.equals("一号店"))
		{
			Intent it = new Intent(this, QuqiTaobaoPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 携程
		else if (title.equals("携程"))
		{
			Intent it = new Intent(this, QuqiTaobaoPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 火车票
		else if (title.equals("火车票"))
		{
			Intent it = new Intent(this, TrainQueryActivity.class);
			startActivity(it);
		}
		// 飞机票
		else if (title.equals("飞机票"))
		{
			Intent it = new Intent(this, FlightQueryActivity.class);
			startActivity(it);
		}
		// 酒店预订
		else if (title.equals("酒店预订"))
		{
			Intent it = new Intent(this, HotelSearchActivity.class);
			startActivity(it);
		}
		// 订单支付
		else if (title.equals("订单支付"))
		{
			Intent it = new Intent(this, QueryOrderActivity.class);
			startActivity(it);
		}
		// eshop,个人福店,快乐宝等模块不做跳转
		else if (title.equals("eshop") || title.equals("个人福店") || title.equals("快乐宝充值") || title.equals("快乐宝查询") || title.equals("快乐宝理财")
				|| title.equals("快乐宝使用") || title.equals("城市消费导航") || title.equals("积分商城"))
		{
			// 不处理
		}
		// 红包商城
		else if (title.equals("红包商城"))
		{
			Intent it = new Intent(this, ShoppingActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 商家导航
		else if (title.equals("商家导航"))
		{
			// Hands off to MyUtils.openApk with a package, entry activity and apk file name.
			MyUtils.openApk(this, "com.qunyao", "com.htx.boot.SplashActivity", "QunYao.apk");
		}
		// 宋财商城
		else if (title.equals("宋财商城"))
		{
			Intent it = new Intent(this, KunRongShoppingActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		else if (title.equals("中粮我买卡"))
		{
		
			// The gift-card tiles share OufeiPayActivity and differ by the "cardid" extra; one of
			// them also passes a "type" extra together with card id 0.
			Intent it = new Intent(this, OufeiPayActivity.class);
			it.putExtra("title", title);
			it.putExtra("cardid", "zhongliang");
			startActivity(it);
		
		}
		else if (title.equals("唯品会礼品卡"))
		{
		
			Intent it = new Intent(this, OufeiPayActivity.class);
			it.putExtra("title", title);
			it.putExtra("cardid", "weipinhui");
			startActivity(it);
		
		}
		else if (title.equals("京东E卡"))
		{
		
			Intent it = new Intent(this, OufeiPayActivity.class);
			it.putExtra("title", title);
			it.putExtra("cardid", "6523");
			startActivity(it);
		
		}
		else if (title.equals("苏宁电子礼品卡"))
		{
		
			Intent it = new Intent(this, OufeiPayActivity.class);
			it.putExtra("title", title);
			it.putExtra("cardid", "6522");
			startActivity(it);
		
		}
		else if (title.equals("携程礼品卡"))
		{
		
			Intent it = new Intent(this, OufeiPayActivity.class);
			it.putExtra("title", title);
			it.putExtra("cardid", "0");
			it.putExtra("type", "xiecheng");
			startActivity(it);
		
		}
		else if (title.equals("国美礼品卡"))
		{
		
			Intent it = new Intent(this, OufeiPayActivity.class);
			it.putExtra("title", title);
			it.putExtra("cardid", "6505");
			startActivity(it);
		
		}
		else if (title.equals("1号店礼品卡"))
		{
			Intent it = new Intent(this, OufeiPayActivity.class);
			it.putExtra("title", title);
			it.putExtra("cardid", "6503");
			startActivity(it);
		}
		else if (title.equals("赚点钱"))
		{
			// Any running instance of this screen is finished first, so only one stays in the
			// stack.
			AppManager.getAppManager().finishActivity(YJWealthActivity.class);
			Intent it = new Intent(this, YJWealthActivity.class);
			it.putExtra("url", "http://wealth.example/productList1");
			startActivity(it);
		}
		else if (title.equals("我要办卡"))
		{
			Intent it = new Intent(this, LicaitongActivity.class);
			it.putExtra("url", "http://resplatform.example:7005/newsManagePlatform/new_card");
			startActivity(it);
		}
		else if (title.equals("流量充值"))
		{
			Intent it = new Intent(this, LiuLiangActivity.class);
			startActivity(it);
		}
		else if (title.equals("网信理财"))
		{
			Intent it = new Intent(this, MyWebView.class);
			startActivity(it);
		}
		else if (title.equals("网利宝"))
		{
			Intent it = new Intent(this, YJWealthActivity.class);
			it.putExtra("url", "https://www.wanglibao.com/weixin/regist/?promo_token=hyht");
			startActivity(it);
		}
		else if (title.equals("兴业银行信用卡"))
		{
			Intent it = new Intent(this, YJWealthActivity.class);
			it.putExtra("url", "http://creditcard.cib.com.cn/minisite/applyCard/index.html");
			startActivity(it);
		}
		else if (title.equals("光大银行信用卡"))
		{
			Intent it = new Intent(this, YJWealthActivity.class);
			it.putExtra("url", "https://xyk.cebbank.com/home/ps/card-apply-sim-ssd.htm?req_card_id=163&pro_code=ZHTG03MHWZPC02");
			startActivity(it);
		}
		else if (title.equals("交通银行"))
		{
			Intent it = new Intent(this, LicaitongActivity.class);
			it.putExtra("url", "https://creditcardapp.bankcomm.com/applynew/front/apply/new/identity.html");
			startActivity(it);
		}
		else if (title.equals("平安银行"))
		{
			Intent it = new Intent(this, LicaitongActivity.class);
			it.putExtra("url", "https://c.pingan.com/apply/newpublic/new_apply/index.html#index");
			startActivity(it);
		}
		else if (title.equals("浦东发展银行"))
		{
			Intent it = new Intent(this, LicaitongActivity.class);
			it.putExtra("url", "https://onlineapp.spdbccc.com.cn/ccoa/newccoapage/home.jsp?customerType=1&pid=website001&cid=website001");
			startActivity(it);
		}
		else if (title.equals("中信银行"))
		{
			Intent it = new Intent(this, LicaitongActivity.class);
			it.putExtra("url", "http://cards.ecitic.com/shenqing/index.shtml");
			startActivity(it);
		}
	}

	/* 页码线程 */
	class pageCurrentThead extends Thread
	{

		/**
		 * Posts a tick to sleepHandler every sleepTime milliseconds, 3000 by default; an interrupt
		 * from onDestroy breaks the sleep and ends the thread. The Handler was created with the
		 * activity on the main thread, so each tick runs there.
		 */
		public void run()
		{
			while (true)
			{
				try
				{
					sleep(sleepTime);
					sleepHandler.sendEmptyMessage(0);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}
	};

	/* gallery图片切换 */
	Handler sleepHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Wraps to position 0 after the last picture and otherwise steps one on; with picNum 3
			// the sequence is 0→1→2→0, so auto-advance never uses positions past picNum.
			if (gallery.getSelectedItemPosition() == picNum - 1)
			{
				gallery.setSelection(0);
			}
			else
			{
				gallery.setSelection(gallery.getSelectedItemPosition() + 1);
			}
		}
	};

	/* gallery图片选择事件 */
	class cGallerySelectedListener implements OnItemSelectedListener
	{
		/**
		 * Keeps the page indicator on the picture shown by reducing the position modulo picNum;
		 * ImageAdatper.getView also writes galleryCurrent.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			if (picNum > 0)
			{
				galleryCurrent = position % picNum;
			}
			// 图片坐标处理
			pIndicatorView.setCurrentPage(galleryCurrent);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	}

	/* gallery适配器 */
	class ImageAdatper extends BaseAdapter
	{
		private Context mContext;
		private List<Bitmap> bmpList;

		public ImageAdatper(Context context)
		{
			mContext = context;
			// Replaces the activity's picList; onCreate calls setPicList afterwards, so the
			// adapter reads this replacement list.
			picList = new ArrayList<Bitmap>();
		}

		public void setPicList(List<Bitmap> picList)
		{
			this.bmpList = picList;
		}

		@Override
		public int getCount()
		{
			// The endless count lets swipes go on past the last picture; getView and the click
			// handler fold positions back with modulo picNum.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_item_ad, null);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// getView writes the shared galleryCurrent and then uses it as the picture index.
			if (picNum > 0)
			{
				galleryCurrent = position % picNum;
			}

			Bitmap bitmap = null;
			// Pictures show only once all picNum have loaded; until then, or when none were
			// listed, each cell gets the loading background.
			if (bmpList != null && bmpList.size() > 0 && bmpList.size() == picNum)
			{
				bitmap = bmpList.get(galleryCurrent);
			}

			if (bitmap == null)
			{
				viewHolder.img.setBackgroundResource(R.drawable.pic_loading);
			}
			else
			{
				viewHolder.img.setImageBitmap(bitmap);
			}

			return convertView;
		}

		class ViewHolder
		{
			ImageView img;
		}

	}

	/**
	 * 首页分类底部列表
	 * */

	class MyAdapter extends BaseAdapter
	{
		private Context context;
		/**
		 * 1000 is the only value for which cells are produced.
		 */
		private int pageIndex = 0;

		public MyAdapter(Context context, int index)
		{
			this.context = context;
			this.pageIndex = index;
		}

		@Override
		public int getCount()
		{
			// One cell per tile plus the add cell: 3 tiles give 4 cells.
			int totalSize = 0;
			if (pageIndex == 1000)
				totalSize = datalist.size() + 1;
			return totalSize;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				// 使用viewHolder样式更新UI
				viewHolder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.menu_item, null);

				// Square cells sized so that four fit across with three 1dp gaps: on a
				// 1080-pixel-wide screen at 3 pixels per dp, (1080 − 9) / 4 = 267 pixels after
				// integer division.
				int height = (MyUtils.getScreenWidth((Activity) context) - MyUtils.Dp2Px(context, 1) * 3) / 4;
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(height, height);
				convertView.setLayoutParams(param);

				viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.title = (TextView) convertView.findViewById(R.id.textView1);

				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (pageIndex == 1000)
			{
				// The cell past the last tile is the add cell with its own icon; the click
				// handlers test the same position.
				if (position == datalist.size())
				{
					viewHolder.title.setText("添加更多");
					viewHolder.icon.setBackgroundResource(R.drawable.icon_add);
				}
				else
				{
					viewHolder.title.setText(datalist.get(position).getName());
					// The icon is looked up by its stored drawable name; getIdentifier returns 0
					// for an unknown name.
					int id = getResources().getIdentifier(datalist.get(position).getImage_name(), "drawable", getPackageName());
					viewHolder.icon.setBackgroundResource(id);
				}
			}

			return convertView;
		}

		class ViewHolder
		{
			ImageView icon;
			TextView title;
		}
	}

	/**
	 * A plain pager adapter over a fixed list of views: instantiateItem adds the view for a
	 * position and returns it as the key, isViewFromObject compares by identity, and destroyItem
	 * removes the view again.
	 */
	public class MyPagerAdapter extends PagerAdapter
	{
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews)
		{
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public int getCount()
		{
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
		}
	}

}
