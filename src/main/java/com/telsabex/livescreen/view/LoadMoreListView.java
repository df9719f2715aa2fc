/*
 * A ListView that asks its listener for more rows when the last row scrolls into view, and shows a
 * text footer while a load runs. isLoading blocks repeat requests until the caller calls
 * stopLoading. stopLoading removes the footer and sets isStop, so the next scroll event that meets
 * the conditions is ignored once. The view always stays its own scroll listener.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.telsabex.livescreen.utils.ScreenUtil;
import com.telsabex.livescreen.utils.ViewCreater;

public class LoadMoreListView extends ListView implements OnScrollListener {
	/**
	 * This flag and isLoading are the only gates besides the page size check in onScroll.
	 */
	private boolean haveMore = true;// 是否有跟多
	private boolean isLoading = false;// 是否正在加载更多
	/**
	 * Lists shorter than this never ask for more, for example a first page that came back with
	 * fewer rows.
	 */
	private int pageNum = 10;
	private TextView tvLoadingView;
	private String loadMoreText = "正在加载...";
	private OnLoadMoreListener listener;
	private boolean isStop=false;//是否中止一次load more

	public LoadMoreListView(Context context) {
		super(context);
		tvLoadingView = ViewCreater.createTextView(context, loadMoreText, 16,
				Color.GRAY);
		int padding = ScreenUtil.getPixelWith720(context, 40);
		tvLoadingView.setPadding(0, padding, 0, padding);
		tvLoadingView.setGravity(Gravity.CENTER);
		tvLoadingView.setBackgroundColor(Color.WHITE);
		super.setOnScrollListener(this);
	}

	public void setLoadmoreText(String html) {
		tvLoadingView.setText(Html.fromHtml(html));
	}

	public void setHaveMore(boolean have) {
		haveMore = have;
	}

	public void setPageNum(int num) {
		pageNum = num;
	}

	public void setNoMore() {
		haveMore = false;
	}

	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * Callers must call this after each load, even a failed one, or isLoading stays true and no
	 * later load starts.
	 */
	public void stopLoading() {
		isStop=true;
		isLoading = false;
		setLoading(false);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last row is visible when total minus first equals the visible count. For example,
		// with 25 rows, first 17 and visible 8, a load is requested if 25 >= pageNum.
		if (totalItemCount >= pageNum
				&& totalItemCount - firstVisibleItem == visibleItemCount
				&& haveMore && !isLoading) {
			if(isStop==true)
			{
				isStop=false;
				return;
			}
			isLoading = true;
			setLoading(true);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private void setLoading(boolean loading) {
		if (loading) {
			addFooterView(tvLoadingView);
		} else {
			removeFooterView(tvLoadingView);
		}
	}

	/**
	 * Ignores the listener passed in and keeps this view as the scroll listener, because onScroll
	 * drives loading.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		super.setOnScrollListener(this);
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
