package com.vallanor.impay.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that pages its data: pulling down from the top asks for a refresh, and the footer (tapped,
 * or reached by scrolling) asks for the next page until the list holds totalDataCount rows.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Asked for the first page again, or for the next page. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How far (px) the list must be pulled down from its top to refresh. */
	private static final int PULL_DISTANCE = 120;

	private final TextView headerView;
	private final TextView footerView;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean loading = false;
	private int totalDataCount = 0;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = addBar(context, true);
		headerView.setText("正在刷新...");
		headerView.setVisibility(View.GONE);
		footerView = addBar(context, false);
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(this);
	}

	private TextView addBar(Context context, boolean header) {
		LinearLayout bar = new LinearLayout(context);
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 24, 0, 24);
		bar.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (header) {
			addHeaderView(bar, null, false);
		} else {
			addFooterView(bar, null, false);
		}
		return text;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** The number of rows there are in all; below it the footer offers the next page. */
	public void setTotalDataCount(int totalDataCount) {
		this.totalDataCount = totalDataCount;
	}

	/** Shows the refresh header and asks the listener for the first page. */
	public void startPullRefresh() {
		loading = true;
		headerView.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	/** Ends a refresh or a load and tells in the footer whether more rows can be had. */
	public void notifyFootViewTextChange() {
		loading = false;
		headerView.setVisibility(View.GONE);
		int count = getDataCount();
		footerView.setText(count == 0 ? "暂无数据" : count >= totalDataCount ? "已全部加载" : "点击加载更多");
	}

	private int getDataCount() {
		return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	private void loadMore() {
		if (pullLoadEnable && !loading && listener != null && getDataCount() < totalDataCount) {
			loading = true;
			footerView.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && pullRefreshEnable && !loading && getFirstVisiblePosition() == 0
				&& ev.getY() - downY > PULL_DISTANCE) {
			startPullRefresh();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && getDataCount() > 0
				&& getDataCount() < totalDataCount) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
