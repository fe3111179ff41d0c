/*
 * Shows two notice lists, public and push, in one XListView. Each list is cached as a JSON string
 * in mSettings under a key that ends with the user's phone number. The two tab buttons set `flag`
 * and rebuild the list from its cache. The title button sends a GetPublicNotice request with a
 * content type and the last saved noticeCode. handleResult merges the reply with the cached list,
 * rewrites the cache and the saved code, and redraws. In both adapters, tapping a row marks it
 * read and re-saves the whole list before opening a detail screen, and a confirmed long press
 * deletes the row and re-saves.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.view.xlistview.XListView;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

public class NoticeManageActivity extends BaseActivity {
	private TextView btn_notice;
	private TextView btn_push;
	private XListView lv_notice;
	/**
	 * Public notice rows parsed from the "notice"+phone cache. refreshSys replaces this reference
	 * on each successful parse, and the current MyAdapter holds the same list object.
	 */
	private ArrayList<NoticeInfo> noticeInfo = new ArrayList<NoticeInfo>();
	private MyAdapter adapter;
	/**
	 * Push notice rows parsed from the "noticeSelf"+phone cache. MyPushAdapter is built on this
	 * same list object, so its removals change this list too.
	 */
	private ArrayList<NoticeInfo>pushlist=new ArrayList<NoticeInfo>();
	private MyPushAdapter pushadapter;
	/**
	 * Position of the row last tapped or long-pressed in either adapter, read from the title
	 * view's tag. The delete dialog reads it when OK is pressed, not when the long press happened.
	 */
	private int index=0;
	private View publicView;
	private View personView;
	private Button btn_add;
	/**
	 * Either "notice" or "push", set by the tab buttons. It starts as "notice" to match the list
	 * shown on entry. The refresh button and handleResult both branch on it, so it decides which
	 * cache and code keys a response is written to.
	 */
	private String flag="notice";
	/**
	 * Only set from the intent extra under template "t11"; in every other case it stays false, and
	 * back keeps its default behaviour.
	 */
	private boolean isExit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three branches inflate the same layout and call the same initializer. Only the "t11"
		// branch also reads the isExit extra.
		if("t10".equals(Utils.getResourcesString(this, "template"))){
			setContentView(R.layout.notice_manage_t10);
			initViews_t10();
		} else if ("t11".equals(Utils.getResourcesString(this, "template"))) {
			setContentView(R.layout.notice_manage_t10);
			isExit = getIntent().getBooleanExtra("isExit", false);
			initViews_t10();
		}else{
			setContentView(R.layout.notice_manage_t10);
			initViews_t10();
		}
	}
	/**
	 * Must run after setContentView, because it looks up every view by id. It shows the cached
	 * public notices first, then wires the tabs and the refresh button.
	 */
	public void initViews_t10(){
		initTitle(R.string.title_notice);
		publicView=findViewById(R.id.publicView);
		personView=findViewById(R.id.personView);
		btn_notice=(TextView)findViewById(R.id.btn_notice);
		btn_push=(TextView)findViewById(R.id.btn_push);
		lv_notice=(XListView)findViewById(R.id.lv_notice);
		// Pull-to-refresh is off. Load-more is on, but its handler only updates the footer text,
		// so new data comes only from the title button.
		lv_notice.setPullRefreshEnable(false);
		lv_notice.setPullLoadEnable(true);
		lv_notice.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
				
			}
			
			@Override
			public void onLoadMore() {
				lv_notice.notifyFootViewTextChange();					
				
			}
		});
		btn_add=(Button)findViewById(R.id.btn_info);
		btn_add.setBackgroundResource(R.drawable.btn_title_refresh);
		initNetwork();
		//刷新
		String noticeStr=mSettings.getString("notice"+ payInfo.getPhoneNum(), "");
		// If the cache is blank, or the parse throws, adapter stays null and noticeInfo stays the
		// empty list set at construction. The view then gets a null adapter and a count of 0.
		if(!StringUtils.isBlank(noticeStr)){
			NoticeResponse resData=new NoticeResponse();
			try {
				resData.parseResponse(noticeStr);
				noticeInfo=resData.getList();
				adapter=new MyAdapter(this, noticeInfo);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		lv_notice.setAdapter(adapter);
		lv_notice.setTotalDataCount(noticeInfo.size());
		lv_notice.notifyFootViewTextChange();
		btn_notice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag="notice";
					publicView.setVisibility(View.VISIBLE);
					personView.setVisibility(View.INVISIBLE);
				refreshSys();
			}
		});
		btn_push.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag="push";
					publicView.setVisibility(View.INVISIBLE);
					personView.setVisibility(View.VISIBLE);
					refresh();
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Public notices are requested with content_type "1" and push notices with "2".
				// Each sends the code saved by handleResult for that list, or "0" when none is
				// stored yet.
				if (flag.equals("notice")) {
					// Both branches reset isRunning to false before building the request for
					// startActionForJson.
					isRunning=false;
					payInfo.setDoAction("GetPublicNotice");
					AddHashMap("content_type", "1");
					if (mSettings.getString("notice_code"+ payInfo.getPhoneNum(), "").equals("")) {
						AddHashMap("noticeCode", "0");
					}else{
						AddHashMap("noticeCode", mSettings.getString("notice_code"+ payInfo.getPhoneNum(), ""));
					}
					startActionForJson(getResources().getString(
							R.string.msg_wait_to_load), false);
				} else {
					isRunning=false;
					payInfo.setDoAction("GetPublicNotice");
					AddHashMap("content_type", "2");
					if (mSettings.getString("notice_self_code"+ payInfo.getPhoneNum(), "").equals("")) {
						AddHashMap("noticeCode", "0");
					}else{
						AddHashMap("noticeCode", mSettings.getString("notice_self_code"+ payInfo.getPhoneNum(), ""));
					}
					startActionForJson(getResources().getString(
							R.string.msg_wait_to_load), false);
				}
			}
		});
	}
	/**
	 * 刷新推送公告
	 */
	private void refresh(){
		String noticeStr=mSettings.getString("noticeSelf"+ payInfo.getPhoneNum(), "");
		if(!StringUtils.isBlank(noticeStr)){
			NoticeResponse resData=new NoticeResponse();
			try {
				resData.parseResponse(noticeStr);
				pushlist=resData.getList();
				pushadapter=new MyPushAdapter(this, pushlist);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		lv_notice.setAdapter(pushadapter);
		lv_notice.setTotalDataCount(pushlist.size());
		lv_notice.notifyFootViewTextChange();
	}
	/**
	 * 刷新系统公告
	 */
	private void refreshSys(){
		String noticeStr=mSettings.getString("notice"+ payInfo.getPhoneNum(), "");
		if(!StringUtils.isBlank(noticeStr)){
			NoticeResponse resData=new NoticeResponse();
			try {
				resData.parseResponse(noticeStr);
				noticeInfo=resData.getList();
				adapter=new MyAdapter(this, noticeInfo);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		lv_notice.setAdapter(adapter);
		lv_notice.setTotalDataCount(noticeInfo.size());
		lv_notice.notifyFootViewTextChange();
	}
	
	//行数据的适配器
		class MyPushAdapter extends BaseAdapter {

			private Context context;
			private ArrayList<NoticeInfo> arrayList;
			public MyPushAdapter(Context context, ArrayList<NoticeInfo> arrayList) {
				this.context = context;
				this.arrayList = arrayList;
			}
			@Override
			public int getCount() {
				// A null list and an empty list both report 0 rows.
				if (null != arrayList && arrayList.size() > 0)
					return arrayList.size();
				else
					return 0;
			}
			@Override
			public Object getItem(int position) {
				return arrayList.get(position);
			}
			@Override
			public long getItemId(int position) {
				// Every row reports id 0.
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				// Rows are recycled. A row is inflated, and its child views are cached in a
				// ViewHolder on the row's tag, only when no convertView is offered.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = ((Activity) context).getLayoutInflater()
							.inflate(R.layout.list_item_notice, null);
					viewHolder.icon = (ImageView) convertView
							.findViewById(R.id.icon);
					viewHolder.title = (TextView) convertView
							.findViewById(R.id.tv_notice);
					viewHolder.icon_tv=(TextView)convertView.findViewById(R.id.icon_tv);
					viewHolder.icon_time=(TextView)convertView.findViewById(R.id.icon_time);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// The bound position is stored on the title view. The listeners, created anew on
				// each bind, then read the row's current position from the view rather than from a
				// captured variable.
				viewHolder.title.setTag(position);
				NoticeInfo notice = new NoticeInfo();
				notice = arrayList.get(position);
				viewHolder.title.setText(notice.getContent());
				viewHolder.icon_tv.setText(notice.getNoticeTitle());
				// Only 14-character effectTime values are shown, e.g. "ABCDEFGHIJKLMN" displays as
				// "EF/GH   IJ:KL". For any other length icon_time is cleared.
				if(notice.getEffectTime()!=null && notice.getEffectTime().length()==14){
	
					viewHolder.icon_time.setText(notice.getEffectTime().substring(4,6)+"/"+notice.getEffectTime().substring(6, 8)+"   "+notice.getEffectTime().substring(8, 10)+":"+notice.getEffectTime().substring(10,12));
				}else{
					viewHolder.icon_time.setText("");
				}

				// On tap, the row's tag is set to 0 (read) before saving. This is why the read
				// icon survives the next reload from cache.
				viewHolder.title.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						index = (Integer) v.getTag();
						arrayList.get(index).setTag(0);
						lv_notice.setAdapter(pushadapter);
						pushadapter.notifyDataSetChanged();
						if (arrayList != null) {
							try {
								// The JSON rebuilt here mirrors the cache format that refresh()
								// parses: a "resultBean" array of notices plus a "result" object
								// holding resultCode "0000" and message "success".
								JSONObject mainObject = new JSONObject();
								JSONArray array = new JSONArray();
								for (int i = 0; i < arrayList.size(); i++) {
									NoticeInfo notice2 = arrayList.get(i);
									JSONObject object = new JSONObject();
									object.put("noticeContent", notice2.getContent());
									object.put("noticeCode", notice2.getCode());
									object.put("noticeTitle", notice2.getNoticeTitle());
									// effectTime is written only when present. noticeTag is stored
									// as a string, for example tag 1 becomes "1".
									if(notice2.getEffectTime()!=null){
									
									object.put("effectTime", notice2.getEffectTime());
									}
									object.put("noticeTag",Integer.toString( notice2.getTag()));
									
									array.put(object);
								}
								mainObject.put("resultBean", array);
								JSONObject resultBean = new JSONObject();
								resultBean.put("resultCode", "0000");
								resultBean.put("message", "success");
								mainObject.put("result", resultBean);
								mSettings.edit().putString("noticeSelf"+payInfo.getPhoneNum(), mainObject.toString()).commit();
								LogUtil.printInfo(mainObject.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The detail screen receives the tapped NoticeInfo as a Serializable
						// extra. The cache has already been committed by then.
						Intent it=new Intent(NoticeManageActivity.this,NoticePushAnnounceActivity.class);
						it.putExtra("notice", (Serializable) arrayList.get(index));
						startActivity(it);	
						
					}
				});
				viewHolder.title.setOnLongClickListener(new View.OnLongClickListener() {
					
					
					@Override
					public boolean onLongClick(View v) {
						index = (Integer) v.getTag();
						// Nothing is removed until OK is pressed. Cancel just closes the dialog.
						new AlertDialog.Builder(NoticeManageActivity.this).setTitle(R.string.hint_info)
						.setMessage(R.string.hint_delete)
						.setNegativeButton(R.string.button_cancel, null)
						.setPositiveButton(R.string.button_ok,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// Removes the row at the shared index. Because arrayList is the
								// same object as pushlist, the activity's push list shrinks too,
								// and the save below persists the shorter list.
								arrayList.remove(index);
								lv_notice.setAdapter(pushadapter);
								pushadapter.notifyDataSetChanged();
								if (arrayList != null) {
									try {
										JSONObject mainObject = new JSONObject();
										JSONArray array = new JSONArray();
										for (int i = 0; i < arrayList.size(); i++) {
											NoticeInfo notice2 = arrayList.get(i);
											JSONObject object = new JSONObject();
											object.put("noticeContent", notice2.getContent());
											object.put("noticeCode", notice2.getCode());
											object.put("noticeTitle", notice2.getNoticeTitle());
											if(notice2.getEffectTime()!=null){
											
											object.put("effectTime", notice2.getEffectTime());
											}
											object.put("noticeTag",Integer.toString( notice2.getTag()));
											
											array.put(object);
										}
										mainObject.put("resultBean", array);
										JSONObject resultBean = new JSONObject();
										resultBean.put("resultCode", "0000");
										resultBean.put("message", "success");
										mainObject.put("result", resultBean);
										mSettings.edit().putString("noticeSelf"+payInfo.getPhoneNum(), mainObject.toString()).commit();
										LogUtil.printInfo(mainObject.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
						}
						}).show();
						// Returning true consumes the long press, so the title's click listener
						// does not also run on release.
						return true;
					}
				});

				// Tag 1 shows the new-notice icon. Any other value, including the 0 set on tap or
				// merge, shows the read icon.
				if (notice.getTag()==1)
					viewHolder.icon.setImageResource(R.drawable.new_notice);
				else {
					viewHolder.icon.setImageResource(R.drawable.read_notice);
				}
				return convertView;
			}
			/**
			 * Caches the four child views of one inflated row, so recycled rows skip findViewById.
			 */
			class ViewHolder {
				ImageView icon;
				TextView title;
				TextView icon_time;
				TextView icon_tv;
			}
		}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// When isExit is set, back asks whether to quit the app. On OK it clears the Unicorn user
		// info, tells MobclickAgent the process is ending, and exits through AppManager. Otherwise
		// back behaves normally.
		if(isExit){
			new AlertDialog.Builder(this).setTitle(R.string.app_name)
					.setIcon(R.drawable.icon).setMessage(R.string.msg_app_quit)
					.setNegativeButton(R.string.button_cancel, null)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int whichButton) {
									Unicorn.setUserInfo(null);
									MobclickAgent.onKillProcess(NoticeManageActivity.this);
									AppManager.getAppManager().AppExit(NoticeManageActivity.this);
								}
							}).show();
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * Handles the GetPublicNotice reply. It reads the activity fields mEXMLData and strException
	 * rather than its xmlData argument, and branches on flag. Each branch runs only when there is
	 * data, no exception text, and result value "0000".
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if(flag.equals("notice")){
			if (mEXMLData != null && strException.equals("")) {
				if (mEXMLData.getResultValue() != null
						&& mEXMLData.getResultValue().equals("0000")) {
					// The old cache is read before the new reply is parsed, so the merge below can
					// append it.
					String old_notice=mSettings.getString("notice"+ payInfo.getPhoneNum(), "");
					NoticeResponse resData=new NoticeResponse();
					try {
						resData.parseResponse(mEXMLData.getJSONData());
						ArrayList<NoticeInfo> array=resData.getList();
						// Newly fetched notices come first, followed by the previously cached
						// ones, which are forced to tag 0 and drawn with the read icon. If the old
						// cache parses to a null list, only the new notices are kept.
						if(!StringUtils.isBlank(old_notice)){
							resData.parseResponse(old_notice);
							if(resData.getList()!=null){
								for(int i=0;i<resData.getList().size();i++){
									resData.getList().get(i).setTag(0);
								}
								array.addAll(resData.getList());
							}else if(array==null){
								array=resData.getList();
							}
						}
						// After the loop, code holds the greatest noticeCode by String.compareTo
						// across both new and old notices. The comparison is character by
						// character: codes "12", "9" and "100" give "9".
						String code="";
						if(array!=null){
						JSONObject mainObject = new JSONObject();
						JSONArray arrayNotice = new JSONArray();
							for (int i = 0; i < array.size(); i++) {
								NoticeInfo notice = array.get(i);
								JSONObject object = new JSONObject();
								object.put("noticeContent", notice.getContent());
								object.put("noticeCode", notice.getCode());
								object.put("noticeTitle", notice.getNoticeTitle());
								if(notice.getEffectTime()!=null){
								
									object.put("effectTime", notice.getEffectTime());
								}
								object.put("noticeTag",Integer.toString( notice.getTag()));
								
								arrayNotice.put(object);
								LogUtil.printError(code);
								if(i==0){
									code=notice.getCode();
								}else {
									if(notice.getCode().compareTo(code)>0){
										code=notice.getCode();
									}
								}
							}
							// This saved code is what the title button sends as noticeCode on the
							// next public-notice request.
							mSettings.edit().putString("notice_code"+ payInfo.getPhoneNum(), code).commit();
							mainObject.put("resultBean", arrayNotice);
							JSONObject resultBean = new JSONObject();
							resultBean.put("resultCode", "0000");
							resultBean.put("message", "success");
							mainObject.put("result", resultBean);
							// The merged list replaces the whole "notice"+phone cache, in the same
							// format the adapters write.
							mSettings.edit().putString("notice"+payInfo.getPhoneNum(), mainObject.toString()).commit();
							LogUtil.printInfo(mainObject.toString());
						}
					} catch (Exception e) {
						// Any exception from parsing or JSON building is only printed. The
						// refreshSys call below still redraws from whatever is cached.
						e.printStackTrace();
					}
				} 
			}
			refreshSys();
		}else if(flag.equals("push")){
			// A blank or "1.0.0" push code is replaced with "0" before the reply is examined. This
			// happens even when the request failed.
			if(StringUtils.isBlank(mSettings.getString("notice_self_code"+ payInfo.getPhoneNum(), ""))
					|| "1.0.0".equals(mSettings.getString("notice_self_code"+ payInfo.getPhoneNum(), ""))){
				mSettings.edit().putString("notice_self_code"+ payInfo.getPhoneNum(), "0").commit();
			}
			if (mEXMLData != null && strException.equals("")) {
				if (mEXMLData.getResultValue() != null
						&& mEXMLData.getResultValue().equals("0000")) {
					// Same merge as the public branch, but it reads and writes the
					// "noticeSelf"+phone cache and the "notice_self_code"+phone code.
					String old_notice=mSettings.getString("noticeSelf"+ payInfo.getPhoneNum(), "");
					NoticeResponse resData=new NoticeResponse();
					try {
						resData.parseResponse(mEXMLData.getJSONData());
						ArrayList<NoticeInfo> array=resData.getList();
						if(!StringUtils.isBlank(old_notice)){
							resData.parseResponse(old_notice);
							if(resData.getList()!=null){
								for(int i=0;i<resData.getList().size();i++){
									resData.getList().get(i).setTag(0);
								}
								array.addAll(resData.getList());
							}else if(array==null){
								array=resData.getList();
							}
						}
						String code="";
						if(array!=null){
						JSONObject mainObject = new JSONObject();
						JSONArray arrayNotice = new JSONArray();
							for (int i = 0; i < array.size(); i++) {
								NoticeInfo notice = array.get(i);
								JSONObject object = new JSONObject();
								object.put("noticeContent", notice.getContent());
								object.put("noticeCode", notice.getCode());
								object.put("noticeTitle", notice.getNoticeTitle());
								if(notice.getEffectTime()!=null){
								
								object.put("effectTime", notice.getEffectTime());
								}
								object.put("noticeTag",Integer.toString( notice.getTag()));
								
								arrayNotice.put(object);
								LogUtil.printError(code);
								if(i==0){
									code=notice.getCode();
								}else {
									if(notice.getCode().compareTo(code)>0){
										code=notice.getCode();
									}
								}
							}
							// The greatest code, computed the same character-wise way as the
							// public branch, is sent as noticeCode on the next push request.
							mSettings.edit().putString("notice_self_code"+ payInfo.getPhoneNum(), code).commit();
							mainObject.put("resultBean", arrayNotice);
							JSONObject resultBean = new JSONObject();
							resultBean.put("resultCode", "0000");
							resultBean.put("message", "success");
							mainObject.put("result", resultBean);
							mSettings.edit().putString("noticeSelf"+payInfo.getPhoneNum(), mainObject.toString()).commit();
							LogUtil.printInfo(mainObject.toString());
							// Unlike the public branch, the push list is redrawn only when the
							// merge produced a list and nothing threw. Otherwise the old adapter
							// stays on screen.
							refresh();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
			}
	}
	}
	/**
	 * Public-notice counterpart of MyPushAdapter, with the same row layout, binding and icon
	 * rules. Clicks and deletions save to "notice"+phone, and clicks open NoticeAnnounceActivity.
	 */
	class MyAdapter extends BaseAdapter {

		private Context context;
		private List<NoticeInfo> arrayList;
		public MyAdapter(Context context, List<NoticeInfo> arrayList) {
			this.context = context;
			this.arrayList = arrayList;
		}
		@Override
		public int getCount() {
			// A null list and an empty list both count as 0 rows.
			if (null != arrayList && arrayList.size() > 0)
				return arrayList.size();
			else
				return 0;
		}
		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater()
						.inflate(R.layout.list_item_notice, null);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.tv_notice);
				viewHolder.icon_tv=(TextView)convertView.findViewById(R.id.icon_tv);
				viewHolder.icon_time=(TextView)convertView.findViewById(R.id.icon_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// As in the push adapter, the position travels on the title view's tag and is read
			// back by the listeners.
			viewHolder.title.setTag(position);
			NoticeInfo notice = new NoticeInfo();
			notice = arrayList.get(position);
			viewHolder.title.setText(notice.getContent());
			viewHolder.icon_tv.setText(notice.getNoticeTitle());
			// Same 14-character rule as the push list: "ABCDEFGHIJKLMN" displays as "EF/GH
			// IJ:KL", and other lengths clear the time.
			if(notice.getEffectTime()!=null && notice.getEffectTime().length()==14){

				viewHolder.icon_time.setText(notice.getEffectTime().substring(4,6)+"/"+notice.getEffectTime().substring(6, 8)+"   "+notice.getEffectTime().substring(8, 10)+":"+notice.getEffectTime().substring(10,12));
			}else{
				viewHolder.icon_time.setText("");
			}

			viewHolder.title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					index = (Integer) v.getTag();
					// Marks the tapped notice read before the list is re-serialised, so the new
					// state is persisted.
					arrayList.get(index).setTag(0);
					lv_notice.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					if (arrayList != null) {
						try {
							JSONObject mainObject = new JSONObject();
							JSONArray array = new JSONArray();
							for (int i = 0; i < arrayList.size(); i++) {
								NoticeInfo notice = arrayList.get(i);
								JSONObject object = new JSONObject();
								object.put("noticeContent", notice.getContent());
								object.put("noticeCode", notice.getCode());
								object.put("noticeTitle", notice.getNoticeTitle());
								if(notice.getEffectTime()!=null){
								
								object.put("effectTime", notice.getEffectTime());
								}
								object.put("noticeTag",Integer.toString( notice.getTag()));
								
								array.put(object);
							}
							mainObject.put("resultBean", array);
							JSONObject resultBean = new JSONObject();
							resultBean.put("resultCode", "0000");
							resultBean.put("message", "success");
							mainObject.put("result", resultBean);
							// Overwrites the public cache that refreshSys and handleResult read,
							// so the read state persists across reloads.
							mSettings.edit().putString("notice"+payInfo.getPhoneNum(), mainObject.toString()).commit();
							LogUtil.printInfo(mainObject.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Intent it=new Intent(NoticeManageActivity.this,NoticeAnnounceActivity.class);
					it.putExtra("notice", (Serializable) arrayList.get(index));
					startActivity(it);	
					
				}
			});
			viewHolder.title.setOnLongClickListener(new View.OnLongClickListener() {
				
				
				@Override
				public boolean onLongClick(View v) {
					index = (Integer) v.getTag();
					new AlertDialog.Builder(NoticeManageActivity.this).setTitle(R.string.hint_info)
					.setMessage(R.string.hint_delete)
					.setNegativeButton(R.string.button_cancel, null)
					.setPositiveButton(R.string.button_ok,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Removes the row at the shared index from the list this adapter was
							// built on, which is noticeInfo when refreshSys created it.
							arrayList.remove(index);
							lv_notice.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							if (arrayList != null) {
								try {
									JSONObject mainObject = new JSONObject();
									JSONArray array = new JSONArray();
									for (int i = 0; i < arrayList.size(); i++) {
										NoticeInfo notice = arrayList.get(i);
										JSONObject object = new JSONObject();
										object.put("noticeContent", notice.getContent());
										object.put("noticeCode", notice.getCode());
										object.put("noticeTitle", notice.getNoticeTitle());
										if(notice.getEffectTime()!=null){
										
										object.put("effectTime", notice.getEffectTime());
										}
										object.put("noticeTag",Integer.toString( notice.getTag()));
										
										array.put(object);
									}
									mainObject.put("resultBean", array);
									JSONObject resultBean = new JSONObject();
									resultBean.put("resultCode", "0000");
									resultBean.put("message", "success");
									mainObject.put("result", resultBean);
									// The shortened list replaces the public cache. A later merge
									// in handleResult then appends only the remaining notices.
									mSettings.edit().putString("notice"+payInfo.getPhoneNum(), mainObject.toString()).commit();
									LogUtil.printInfo(mainObject.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
					}
					}).show();
					// Returning true consumes the long press, so the click listener does not
					// also run on release.
					return true;
				}
			});

			// Tag 1 gets the new-notice icon. Every other value gets the read icon.
			if (notice.getTag()==1)
				viewHolder.icon.setImageResource(R.drawable.new_notice);
			else {
				viewHolder.icon.setImageResource(R.drawable.read_notice);
			}
			return convertView;
		}
		/**
		 * Caches the four child views of one inflated public-notice row.
		 */
		class ViewHolder {
			ImageView icon;
			TextView title;
			TextView icon_time;
			TextView icon_tv;
		}
	}
}
