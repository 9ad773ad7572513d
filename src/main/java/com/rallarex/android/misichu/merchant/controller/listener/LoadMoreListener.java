package com.rallarex.android.misichu.merchant.controller.listener;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rallarex.android.misichu.merchant.R;

/**
 * Shows the footer and, 2000 ms after scrolling stops at the last row, asks the callback for the
 * next page.
 */
public class LoadMoreListener implements AbsListView.OnScrollListener {
	private boolean isLastRow = false;
	private boolean isMore = true;
	private View footerView;
	private LoadMoreCallBack callBack;

	public LoadMoreListener(ListView listview, LayoutInflater inflater,
			LoadMoreCallBack callBack) {
		View view = inflater.inflate(R.layout.view_footer_view, null);
		footerView = view.findViewById(R.id.footer_view);
		listview.addFooterView(view);
		this.callBack = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// While isMore is false, onScroll keeps isLastRow false, so one idle stop schedules
			// only one load.
			isMore = false;
			footerView.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isMore = true;
					callBack.loadMore(footerView);
				}
			}, 2000);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The footer row counts in totalItemCount, so this holds once the footer is visible.
		isLastRow = (isMore && firstVisibleItem + visibleItemCount == totalItemCount);
	}

	public interface LoadMoreCallBack {
		void loadMore(View footerView);
	}

	public View getFooterView() {
		return footerView;
	}

}
