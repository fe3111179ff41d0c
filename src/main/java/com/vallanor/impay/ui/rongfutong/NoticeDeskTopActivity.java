/*
 * Shows the notices cached in preferences for the current phone number, hiding those already read,
 * and marks each notice as read once it is opened. createList parses the stored "noticeSelf" and
 * "notice" strings into two source lists and merges their unread entries into noticeInfos, which
 * backs the adapter. Tapping a row opens a dialog that steps through noticeInfos with prev/next
 * buttons. Each shown notice gets tag 0 in its source list and is removed from noticeInfos. onStop
 * writes both source lists back as JSON, so read state survives the next createList.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDeskTopActivity extends BaseActivity {

	/**
	 * Public notices parsed from the "notice" preference; an entry set to tag 0 here is saved as
	 * read by onStop.
	 */
	private List<NoticeInfo> noticePublicList = null;
	private List<NoticeInfo> noticeSelfList = null;
	/**
	 * Adapter data: self notices first, then public ones, holding only entries whose tag is not 0,
	 * as the same objects as in the two source lists.
	 */
	private List<NoticeInfo> noticeInfos = null;
	private ListView notice_listView;
	private TextView cancel;
	private NoticePublicAdapter noticePublicAdapter;
	private String noticePublicStr;
	private String noticeSelfStr;
	private TextView notice_info;
	/**
	 * Cursor into noticeInfos for the dialog, shared by the item-click, prev and next handlers.
	 */
	private int index;
	private String flag;// 对当前游标的数字进行的位置标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initUI calls setContentView so the window opens fullscreen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// initUI must run first because initData uses notice_listView and noticePublicAdapter.
		initNetwork();
		initUI();
		initData();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

	public void initUI() {
		setContentView(R.layout.notice_desk_top);
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 2 goes back to the caller, the same as the back key sends.
				setResult(2);
				finish();
			}
		});
		notice_info = (TextView) findViewById(R.id.notice_info);
		notice_listView = (ListView) findViewById(R.id.notice_listView);
		noticePublicAdapter = new NoticePublicAdapter();
	}

	public void initData() {
		// The lists must exist before createList, which clears them and may replace the two source
		// lists with parsed ones.
		noticePublicList = new ArrayList<NoticeInfo>();
		noticeSelfList = new ArrayList<NoticeInfo>();
		noticeInfos = new ArrayList<NoticeInfo>();

		createList();

		notice_listView.setAdapter(noticePublicAdapter);
		// Inflated once; the single dialog below reuses this view for every click.
		final View myView = getLayoutInflater().inflate(
				R.layout.notice_desktop_detail, null);
		// 公告item监听
		notice_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Created once with the listener, so every click reuses the same dialog and buttons.
			Dialog dialog = new Dialog(NoticeDeskTopActivity.this,
					R.style.dialog);
			final TextView notice_content = (TextView) myView
					.findViewById(R.id.notice_content);
			final Button prev = (Button) myView.findViewById(R.id.prev);
			final Button next = (Button) myView.findViewById(R.id.next);

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//当前点击公告的游标
				index = position;
				if (position == 0) {
					flag = "top";
				} else if (position == noticeInfos.size()) {
					flag = "bottom";
				} else {
					flag = "between";
				}
				// Both buttons are re-enabled here because updateListData greys them out at either
				// end of the list.
				prev.setEnabled(true);
				next.setEnabled(true);
				Log.e("onItemClick", index + "");
				// 上一个
				prev.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cursor steps back but not below 0, so pressing prev at index 0 shows
						// the notice now at index 0.
						index--;
						if (index < 0) {
							index = 0;
						}
						NoticeInfo previnfo = noticeInfos.get(index);
						updateListData(previnfo);
						noticePublicAdapter.notifyDataSetChanged();
						Log.e("onItemClick", index + "");
					}

				});
				//下一个
				next.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// updateListData removes each shown notice, so the entry now at index is
						// the one that followed it; for "between" the cursor stays put and that
						// entry is shown.
						if (flag.equals("bottom")) {
							index--;
							if (index <= 0) {
								index = 0;
							}
						} else if (flag.equals("between")) {
							if (index >= noticeInfos.size()) {
								index = noticeInfos.size();
							}
						}

						NoticeInfo nextinfo = noticeInfos.get(index);
						updateListData(nextinfo);
						noticePublicAdapter.notifyDataSetChanged();
						Log.e("onItemClick", index + "");
					}

				});
				//更新显示公告 
				NoticeInfo info = noticeInfos.get(position);
				updateListData(info);

				// The adapter reads noticeInfos directly, so it must be told about the removal.
				noticePublicAdapter.notifyDataSetChanged();

				dialog.setContentView(myView);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}

			/**
			 * 更新显示公告数据
			 */
			public void updateListData(NoticeInfo info) {
				// The end checks use index before the removal below, and the identity match finds
				// the source-list entry to tag so onStop saves it as read.
				try {
					// index游标从0开始,所以第一个的时候prev灰,list.size-1的时候next灰.
					if (index == 0) {
						prev.setEnabled(false);
					}
					if (index == noticeInfos.size() - 1) {
						next.setEnabled(false);
					}
					notice_content.setText(info.getContent());
					if (noticePublicList == null
							|| noticePublicList.size() == 0) {
					} else {
						for (int i = 0; i < noticePublicList.size(); i++) {
							// Reference comparison works because noticeInfos holds the very
							// objects taken from these lists.
							if (info == noticePublicList.get(i)) {
								noticePublicList.get(i).setTag(0);
							}
						}
					}

					if (noticeSelfList == null || noticeSelfList.size() == 0) {
					} else {
						for (int i = 0; i < noticeSelfList.size(); i++) {
							if (info == noticeSelfList.get(i)) {
								noticeSelfList.get(i).setTag(0);
							}
						}
					}
					//当前游标List更新
					noticeInfos.remove(info);
					// Once the last unread notice is removed, the list is hidden and the
					// notice_info text is shown instead.
					if (noticeInfos == null || noticeInfos.size() == 0) {
						notice_info.setVisibility(View.VISIBLE);
						notice_listView.setVisibility(View.GONE);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Empty lists are skipped, so a stored string is left as it was rather than overwritten
		// with an empty array.
		if (noticePublicList == null || noticePublicList.size() == 0) {

		} else {
			// true selects the "notice" key; false below selects "noticeSelf".
			changeList(noticePublicList, true);
		}

		if (noticeSelfList == null || noticeSelfList.size() == 0) {

		} else {
			changeList(noticeSelfList, false);
		}
	}

	/**
	 * 刷新缓存中存放的公告数据,将已经读过的公告从缓存中移除等信息
	 */
	public void createList() {
		// Both keys end with the phone number; a missing key yields "", which means nothing is
		// cached.
		try {
			noticePublicList.clear();
			noticeSelfList.clear();
			noticeInfos.clear();
			noticePublicStr = mSettings.getString("notice" + payInfo.getPhoneNum(), "");
			noticeSelfStr = mSettings.getString("noticeSelf" + payInfo.getPhoneNum(), "");
			Log.e("noticeStr-->", noticePublicStr);
			Log.e("noticeSelf-->", noticeSelfStr);
			NoticeResponse resp = new NoticeResponse();
			if (noticePublicStr != null && !noticePublicStr.equals("")) {
				resp.parseResponse(noticePublicStr);
				// This replaces the list created in initData, so later reference matches use the
				// parsed objects.
				noticePublicList = resp.getList();
			}
			if (noticeSelfStr != null && !noticeSelfStr.equals("")) {
				NoticeResponse resp1 = new NoticeResponse();
				resp1.parseResponse(noticeSelfStr);
				noticeSelfList = resp1.getList();
			}
			if (noticeSelfList == null || noticeSelfList.size() == 0) {

			} else {
				// Self notices are added before public ones, so they appear first in the list.
				noticeInfos.addAll(noticeSelfList);
			}
			if (noticePublicList == null || noticePublicList.size() == 0) {

			} else {
				noticeInfos.addAll(noticePublicList);
			}
			// After a removal the next element shifts into slot i, so i-- makes it get checked
			// too; for tags [0,0,1] both zeros go and one entry remains.
			for (int i = 0; i < noticeInfos.size(); i++) {
				NoticeInfo info = noticeInfos.get(i);
				if (info.getTag() == 0) {
					noticeInfos.remove(info);
					i--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 变换公告列表
	 */
	public void changeList(List<NoticeInfo> noticeInfos, boolean flag) {
		// Wraps the entries in a "resultBean" array plus a fixed "result" object, and stores the
		// text under the key that createList later passes to NoticeResponse.parseResponse.
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray array = new JSONArray();
			for (int i = 0; i < noticeInfos.size(); i++) {
				NoticeInfo info = noticeInfos.get(i);
				JSONObject noticeObject = new JSONObject();
				noticeObject.put("noticeContent", info.getContent());
				noticeObject.put("noticeCode", info.getCode());
				noticeObject.put("noticeTitle", info.getNoticeTitle());
				// effectTime is left out when null; the other fields are always written, and the
				// tag is written as a string.
				if (info.getEffectTime() != null) {
					noticeObject.put("effectTime", info.getEffectTime());
				}
				noticeObject.put("noticeTag",
						Integer.toString(info.getTag()));
				array.put(noticeObject);
			}
			jsonObject.put("resultBean", array);
			JSONObject resultObject = new JSONObject();
			resultObject.put("resultCode", "0000");
			resultObject.put("message", "success");
			jsonObject.put("result", resultObject);
			if (flag) {
				mSettings.edit().putString("notice" + payInfo.getPhoneNum(),
						jsonObject.toString()).commit();
			} else {
				mSettings.edit().putString("noticeSelf" + payInfo.getPhoneNum(),
						jsonObject.toString()).commit();
			}
			LogUtil.printInfo(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also returns result 2 and is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(2);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads noticeInfos directly, so any change to it needs notifyDataSetChanged.
	 */
	private class NoticePublicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return noticeInfos.size(); // 公告总个数
		}

		@Override
		public Object getItem(int position) {
			return noticeInfos.get(position);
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
				// A row view is inflated only when none can be recycled; its holder travels in the
				// view tag.
				convertView = getLayoutInflater().inflate(R.layout.notice_list_item, null);
				viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.container);
				viewHolder.notice_title = (TextView) convertView.findViewById(R.id.notice_title);
				viewHolder.root = (RelativeLayout) convertView.findViewById(R.id.root);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			NoticeInfo info = noticeInfos.get(position);
			// Only rows with tag 1 get their title set and the icon shown.
			if (info.getTag() == 1) {
				if (noticeInfos.get(position).getTag() == 1) {
					viewHolder.img.setVisibility(View.VISIBLE);
					viewHolder.notice_title.setText(noticeInfos.get(position)
							.getNoticeTitle()); // 公告标题
				}

			}
			return convertView;
		}

	}

	/**
	 * View Holder
	 *
	 */
	class ViewHolder {
		LinearLayout ll;
		TextView notice_title;
		RelativeLayout root;
		ImageView img;
	}
}
