/*
 * Shows the user's hotel order history as a list that loads one page at a time. onCreate sets up
 * the list and row clicks, then sends the first "YJHotelOrderList" request. The reply arrives in
 * handleResult, which takes the page counters from the reply, parses one page of orders and passes
 * them to setUi. setUi appends them to list_Total, which backs the adapter, and shows or hides the
 * "next page" footer. Tapping the footer calls seachListResqone again with the updated pageNum,
 * and tapping a row opens HotelOrderActivity for that order.
 */
package com.vallanor.impay.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelhistoryActivity extends BaseActivity {
    private ListView lv_history_hotel;//listView
  
    private MyAdapter adapter;
    private View footView;
    /**
     * Holds the rows parsed from the latest reply only. It is cleared before each parse, so setUi
     * receives just the new page.
     */
    ArrayList<HotelHistory> page=new ArrayList<HotelHistory>();
 
    /**
     * Every row loaded so far, in load order. The adapter is built on this same list, so rows
     * appended here show after notifyDataSetChanged.
     */
    public ArrayList<HotelHistory> list_Total = new ArrayList<HotelHistory>();
    /**
     * Starts at 0, so the first request asks for page "0". Each reply then sets it to the server's
     * page + 1.
     */
    public Integer pageNum = 0;
    public Integer totalPageNum = 0;
    private boolean isClickMore = false;    
  //点击事件
  	private ViewOnClickListener listener_v = null;
    /**
     * The request goes out before initFootView inflates the footer, and setUi is the first code
     * that adds the footer to the list.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_guarantee);
        acticityContext=HotelhistoryActivity.this;
        initTitle("历史订单");
        initNetwork();
        listener_v = new ViewOnClickListener();
        lv_history_hotel=(ListView) findViewById(R.id.lv_history_hotel);
        lv_history_hotel.setFastScrollEnabled(true);
		lv_history_hotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Rows map one-to-one onto list_Total; the footer sits after the last row.
            	if (position >= list_Total.size()) {
            		return;
            	}
            	HotelHistory hotelHistory = list_Total.get(position);
                Intent intent=new Intent(HotelhistoryActivity.this,HotelOrderActivity.class);
                // putExtra only accepts this object if HotelHistory is Serializable or Parcelable.
                intent.putExtra("hotel", hotelHistory);
                startActivityForResult(intent, 0);
            }
        });
		seachListResqone();
        initFootView();
    }
    
    /**
	 * 初始化foot
	 */
	private void initFootView() {
		// It is inflated with no parent and is attached to the list only inside setUi.
		footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
		View next_page = (View) footView.findViewById(R.id.next_page);
		next_page.setOnClickListener(listener_v);
	}
   
    //加载列表数据
 	private void seachListResqone() {
 		// handleResult checks this same action name to tell this reply apart from others on the
 		// shared payInfo.
 		payInfo.setDoAction("YJHotelOrderList");
 		// Uses the stored bound phone number, or an empty string if none was ever saved.
 		AddHashMap("cmobile", mSettings.getString("BINDPHONENUM", ""));
 		// Sent as text. It is the next page, which handleResult derived from the server's
 		// page.
 		AddHashMap("page", pageNum + "");
 		startAction(getResources().getString(R.string.msg_wait_to_query), true);
 	}

    @Override protected void onResume()
    {
        acticityContext=HotelhistoryActivity.this;
        super.onResume();
    }
    
//    返回数据
  	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
  		// Replies for any other action are ignored here.
  		if (payInfo.getDoAction().equals("YJHotelOrderList")) {
  			if(xmlData.getJSONData()!=null){
                try {
                    JSONObject result=new JSONObject(xmlData.getJSONData());
                    
                    // The counters are read before RESULT is checked, so a "no more data" reply
                    // still moves pageNum and totalPageNum.
                    JSONObject resultbean=result.getJSONObject("resultBean");
                    totalPageNum = Integer.valueOf(resultbean.getString("total"));
                    // Example: a reply with page "2" and total "5" gives pageNum 3 and
                    // totalPageNum 5, so the next request asks for page 3.
                    pageNum = Integer.valueOf(resultbean.getString("page")) + 1;
                    
                    String RESULT=resultbean.getString("RESULT");
                    // Only RESULT "0" carries rows. Any other value shows the "no more data" toast
                    // and adds nothing.
                    if(RESULT.equals("0")){
                    	JSONArray array=resultbean.getJSONArray("orderList");
                    	page.clear();
                    	if(array!=null && array.length()>0){
                    		for(int i=0;i<array.length();i++){
                    			HotelHistory bean=new HotelHistory();
                    			// getString throws if a field is missing. That drops the whole
                    			// page, because the exception skips setUi.
                    			bean.setRoomcount(array.getJSONObject(i).getString("roomcount"));
                    			bean.setArrivedate(array.getJSONObject(i).getString("arrivedate"));
                    			bean.setHotelid(array.getJSONObject(i).getString("hotelid"));
                    			bean.setHotelname(array.getJSONObject(i).getString("hotelname"));
                    			bean.setLeavedate(array.getJSONObject(i).getString("leavedate"));
                    			bean.setRoomtypeid(array.getJSONObject(i).getString("roomtypeid"));
                    			bean.setRoomtypename(array.getJSONObject(i).getString("roomtypename"));
                    			bean.setTotalprice(array.getJSONObject(i).getString("totalprice"));
                    			
                    			bean.setOrderid(array.getJSONObject(i).getString("orderid"));
                    			bean.setOrderdate(array.getJSONObject(i).getString("orderdate"));
                    			bean.setOrdertime(array.getJSONObject(i).getString("ordertime"));
                    			
                    			page.add(bean);
 							}
 						}

                    	// An empty orderList leaves the list and the footer exactly as they were.
                    	if(page!=null&&page.size()>0){
                    		setUi(page);
                    	}

                    }else {
                    	showToastInfo(HotelhistoryActivity.this, "没有更多数据", Toast.LENGTH_SHORT);
					}
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
  		}

    }

    //加载更多需要
    private void setUi(List<HotelHistory> arrayList) {
		// Appends rather than replaces, so earlier pages stay on screen.
		list_Total.addAll(arrayList);
		if (adapter == null) {
			// The footer is added before the first setAdapter, which older ListView versions
			// require for footers.
			if (lv_history_hotel.getFooterViewsCount() == 0) {
				lv_history_hotel.addFooterView(footView);
			}
			adapter = new MyAdapter(this, list_Total);
			lv_history_hotel.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Example: pageNum 5 with total 5 removes the footer, while pageNum 3 with total 5 keeps
		// it or adds it back.
		if (pageNum >= totalPageNum) {
			lv_history_hotel.removeFooterView(footView);
		} else {
			if (lv_history_hotel.getFooterViewsCount() == 0) {
				lv_history_hotel.addFooterView(footView);
			}
		}
	}

//    加载数据
    class MyAdapter extends BaseAdapter{
		private Context context;
        private List<HotelHistory> arrayList;

        public MyAdapter(Context context,List<HotelHistory> arrayList) {
            this.context=context;
            this.arrayList=arrayList;
        }
		
		@Override
		public int getCount() {
			// A null or empty list counts as zero rows, so getView is not asked for any row.
			if(arrayList!=null&&arrayList.size()>0){
				return arrayList.size();
			}else{
				return 0;
			}
			
		}

		@Override
		public Object getItem(int location) {
			return arrayList.get(location);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so the row click handler relies on position instead.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder viewholder;
            // A recycled row reuses the text views stored in its tag, which avoids repeated
            // findViewById calls.
            if(view==null){
                viewholder=new ViewHolder();
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.hotel_history_item, null);
                viewholder.title=(TextView) view.findViewById(R.id.title);
                viewholder.tv_date=(TextView) view.findViewById(R.id.tv_date);
                viewholder.roomtypename=(TextView) view.findViewById(R.id.roomtypename);
                viewholder.price=(TextView) view.findViewById(R.id.price);
                view.setTag(viewholder);
            }else{
                viewholder=(ViewHolder) view.getTag();
            }
            HotelHistory bean = new HotelHistory();
            bean=arrayList.get(i);

            viewholder.title.setText(bean.getHotelname());
            // Shows the stay as arrival date, "至", then leave date.
            viewholder.tv_date.setText(bean.getArrivedate()+"至"+bean.getLeavedate());
            viewholder.roomtypename.setText(bean.getRoomtypename());
            viewholder.price.setText("￥"+bean.getTotalprice());

            return view;
		}
		class ViewHolder{
            TextView title;
            TextView tv_date;
            TextView roomtypename;
            TextView price;
        }

		
	}
    
//    点击事件
  	class ViewOnClickListener implements View.OnClickListener {
  		@Override
  		public void onClick(View v) {
  			if (v.getId() == R.id.next_page) {// 查看更多
  				isClickMore = true;
  				// pageNum already holds the next page to ask for. A new request is sent only while
  				// pageNum has not passed totalPageNum.
  				if (pageNum <= totalPageNum) {
  					seachListResqone();
  				}
  			}
  		}
  	}
}
