/*
 * Shows exchange rates for one of three rate sources, picked by three tab-like text views, in a
 * list below a fixed header row. Each tab click, and the refresh button, stores the source's bank
 * name in payInfo and starts a JSON request through the inherited startActionForJson. The reply
 * comes back in handleResult, which parses it into rateList and hands it to setUi. The adapter
 * keeps a reference to that same list, so each new reply refills the list in place and the adapter
 * is then told to redraw. The first query runs from onCreate with the first tab selected.
 */
package com.vallanor.impay.rate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.RateInfo;
import com.vallanor.impay.protocol.RateQueryResponseMessage;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

public class QueryExchangeRateActivity extends BaseActivity {
	// 三个按钮
	private TextView mBtnQueryTh,mBtnQueryBoc,mBtnQueryIcbc;
	// 刷新按钮
	private Button mBtnRefresh;
	// 显示汇率信息的列表
	private ListView mLvRate;
	/**
	 * Starts at 0 to match the bank name set in onCreate; a click on the tab that is already
	 * selected returns early and sends no request.
	 */
	private int lastIndex = 0; // 记锁住得哪个按钮，0：通汇，1：中行，2：工行
	private ButtonOnClickListener listener_btn = null;
	private RateQueryResponseMessage rateQueryResponse = null;
	/**
	 * The adapter wraps this exact list object, so it must be refilled in place, never reassigned,
	 * or the list view would keep drawing the old one.
	 */
	private ArrayList<RateInfo> rateList = new ArrayList<RateInfo>();
	MyAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_exchange_rate);
		initTitle(R.string.title_exchange_rate);
		initNetwork();
		// 定义按钮点击监听器
		listener_btn = new ButtonOnClickListener();
		// 设置请求的接口
		payInfo.setDoAction("MallgetExchangeRate");
		// The first query always uses the first tab's source, which matches lastIndex 0.
		payInfo.getRateEx().setBankName("通汇货币");
		// 通汇按钮
		mBtnQueryTh = (TextView) findViewById(R.id.btn_tonghui);
		mBtnQueryTh.setOnClickListener(listener_btn);
		// 中行按钮
		mBtnQueryBoc = (TextView) findViewById(R.id.btn_boc);
		mBtnQueryBoc.setOnClickListener(listener_btn);
		// 工行按钮
		mBtnQueryIcbc = (TextView) findViewById(R.id.btn_icbc);
		mBtnQueryIcbc.setOnClickListener(listener_btn);
		// 刷新按钮
		mBtnRefresh = (Button) findViewById(R.id.btn_add);
		// 设置按钮文字
		mBtnRefresh.setText(R.string.button_refresh);
		mBtnRefresh.setOnClickListener(listener_btn);
		// 显示汇率信息列表
		mLvRate = (ListView) findViewById(R.id.list_rate);
		// The header row is added before setUi first attaches an adapter, so it sits above every
		// rate row.
		mLvRate.addHeaderView(LayoutInflater.from(this).inflate(R.layout.list_rate_header, null));
		// Runs last, once every view and listener exists; the reply is handled in handleResult.
		startActionForJson(getResources().getString(R.string.msg_wait_to_load),true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always returns result code 128 to the caller and consumes the key, so the
			// default back handling never runs.
			this.setResult(128);
			finish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * The first call creates the adapter around the given list; later calls only notify it, and
	 * toTop also scrolls to row 0. An empty list still shows a toast and refreshes, so old rows
	 * vanish.
	 */
	private void setUi(List<RateInfo> arrayList, boolean toTop) {
		if(arrayList.size()==0){
			Toast.makeText(this, "没有符合条件的汇率信息，请重新进行查询", Toast.LENGTH_SHORT).show();
		}
		if (adapter == null) {
			adapter = new MyAdapter(QueryExchangeRateActivity.this, arrayList);
			mLvRate.setAdapter(adapter);
		} else {
			if (toTop) {
				if (!"".equals(adapter) && adapter != null) {
					adapter.notifyDataSetChanged();
					mLvRate.setSelection(0);
				}
			} else {
				if (!"".equals(adapter) && adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
		
		LogUtil.printInfo("list_Total的大小是"+arrayList.size());
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		String resultStr = xmlData.getJSONData();
		rateQueryResponse = new RateQueryResponseMessage();
		// A blank reply hides the list and shows the no-response message instead of parsing.
		if(StringUtils.isBlank(resultStr)){
			mLvRate.setVisibility(View.GONE);
			Toast.makeText(this, getResources().getString(R.string.msg_error_net_no_response), Toast.LENGTH_SHORT).show();
		}else{
			try {
				rateQueryResponse.parseResponse(resultStr);
				// Only result code "0000" fills the list; for any other code nothing changes here,
				// so after a tab click the list stays hidden.
				if ("0000".equals(rateQueryResponse.getResultCode())) {
					if(rateQueryResponse.getRatesList() == null){
						mLvRate.setVisibility(View.GONE);
					}else{
						if(rateList != null){
							// Clearing first makes each reply replace the rows rather than append:
							// 10 old rows plus a reply of 8 leaves 8.
							rateList.clear();
						}
						rateList.addAll(rateQueryResponse.getRatesList());
						LogUtil.printInfo("rateList的大小是"+rateList.size());
						setUi(rateList, false);
						mLvRate.setVisibility(View.VISIBLE);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
				mLvRate.setVisibility(View.GONE);
				Toast.makeText(this, getResources().getString(R.string.msg_error_net_no_response), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class MyAdapter extends BaseAdapter{
		private Context context;
		private List<RateInfo> arrayList;
		public MyAdapter(Context context,List<RateInfo> arrayList){
			this.context=context;
			this.arrayList=arrayList;
		}
		@Override
		public int getCount() {
			LogUtil.printInfo("this.arrayList的大小是"+arrayList.size());
			// Gives 0 for an empty list, so the view shows only the header.
			return (arrayList!=null&&arrayList.size()>0)?arrayList.size():0;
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
			ViewHolder viewHolder=null;
			// A new row view is inflated only when none is recycled; its child views are cached in
			// a ViewHolder tag so reused rows skip findViewById.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=((Activity) context).getLayoutInflater().inflate(R.layout.list_rate, null);
				viewHolder.icon=(ImageView) convertView.findViewById(R.id.iv_icon);
				viewHolder.name=(TextView) convertView.findViewById(R.id.tv_unit);
				viewHolder.buy=(TextView) convertView.findViewById(R.id.tv_buy);
				viewHolder.sell=(TextView) convertView.findViewById(R.id.tv_sell);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// Even positions drop their background; odd positions keep whatever background the row
			// layout or a recycled view has.
			if(position%2==0){
				convertView.setBackgroundDrawable(null);
			}
			RateInfo rate=arrayList.get(position);
			viewHolder.name.setText(rate.getName()+rate.getCode());
			viewHolder.buy.setText(rate.getBuyRate());
			viewHolder.sell.setText(rate.getSellPrice());
			// 按币种代码查找对应的图标资源
			int id=context.getResources().getIdentifier(rate.getCode().toLowerCase(), "drawable", context.getPackageName());
			viewHolder.icon.setImageResource(id);
			return convertView;
		}
		class ViewHolder{
			ImageView icon;
			TextView name;
			TextView buy;
			TextView sell;
		}
		
	}

	// listener/////////////////////////////////////////////////////////////
	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks are ignored while the inherited isRunning flag is set.
			if(isRunning){
				return;
			}
			if (v.getId() == R.id.btn_tonghui) {
				if (lastIndex == 0) {
					return;
				}
				// The chosen tab gets brown text and the tab_single background; the other two get
				// white text and no background.
				mBtnQueryTh.setTextColor(getResources().getColor(R.color.FONT_BROWN));
				mBtnQueryBoc.setTextColor(getResources().getColor(R.color.WHITE));
				mBtnQueryIcbc.setTextColor(getResources().getColor(R.color.WHITE));
				mBtnQueryTh.setBackgroundResource(R.drawable.tab_single);
				mBtnQueryBoc.setBackgroundDrawable(null);
				mBtnQueryIcbc.setBackgroundDrawable(null);
				lastIndex = 0;
				payInfo.getRateEx().setBankName("通汇货币");
			} else if (v.getId() == R.id.btn_boc) {
				if (lastIndex == 1) {
					return;
				}
				mBtnQueryTh.setTextColor(getResources().getColor(R.color.WHITE));
				mBtnQueryBoc.setTextColor(getResources().getColor(R.color.FONT_BROWN));
				mBtnQueryIcbc.setTextColor(getResources().getColor(R.color.WHITE));
				mBtnQueryTh.setBackgroundDrawable(null);
				mBtnQueryBoc.setBackgroundResource(R.drawable.tab_single);
				mBtnQueryIcbc.setBackgroundDrawable(null);
				lastIndex = 1;
				payInfo.getRateEx().setBankName("中国银行");
			} else if (v.getId() == R.id.btn_icbc) {
				if (lastIndex == 2) {
					return;
				}
				mBtnQueryTh.setTextColor(getResources().getColor(R.color.WHITE));
				mBtnQueryBoc.setTextColor(getResources().getColor(R.color.WHITE));
				mBtnQueryIcbc.setTextColor(getResources().getColor(R.color.FONT_BROWN));
				mBtnQueryTh.setBackgroundDrawable(null);
				mBtnQueryBoc.setBackgroundDrawable(null);
				mBtnQueryIcbc.setBackgroundResource(R.drawable.tab_single);
				lastIndex = 2;
				payInfo.getRateEx().setBankName("工商银行");
			}
			// The refresh button matches none of the three ids, so it re-runs the query with the
			// bank name already stored; every path reaching here hides the list until the reply
			// arrives.
			mLvRate.setVisibility(View.GONE);
			startActionForJson(getResources().getString(R.string.msg_wait_to_load),true);
		}

	}

}
