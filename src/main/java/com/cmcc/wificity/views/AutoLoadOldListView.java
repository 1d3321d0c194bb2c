/*
 * A ListView that asks its adapter for the next page when the user reaches the end, and shows a
 * loading or a retry row as its footer. onScroll caches the first visible position, the visible
 * count and the total count. When scrolling stops at the bottom, when the last row is selected, or
 * when retry is tapped, those cached values go to the adapter's startLoadMore. setAdapter only
 * accepts an AbstractAutoLoadOldAdapter and registers this view with it as its
 * ListViewStateListener, so the adapter can show and hide the footers. At most one footer is
 * present at a time, because both show methods add a footer only when none exists.
 */
package com.cmcc.wificity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.wicity.core.TYUiHelper;

/**
 * @Description:可以实现自动下一页数据加载的listview
 */
public class AutoLoadOldListView extends ListView implements AbsListView.OnScrollListener,
        AdapterView.OnItemSelectedListener, ListViewStateListener, NetworkStateWatcher {

    /**
     * Set only through setAdapter and null until then; the scroll-idle and retry paths check it
     * before loading.
     */
    private AbstractAutoLoadOldAdapter<?> mAdapter;

    /**
     * These hold the last values from onScroll, so the idle, selection and retry paths all pass
     * the same window to startLoadMore.
     */
    private int mFitstVisibleItem;
    private int mTotalItemCount;
    private int mVisibleItemCount;
    /**
     * Optional; network changes reported to this view are forwarded to it when it is set.
     */
    private NetworkStateWatcher mNetworkStateWatcher;

    public AutoLoadOldListView(Context context) {
        this(context, null);
    }

    public AutoLoadOldListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadOldListView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called from every constructor after the field initializers have run, so
     * mRetryOnClickListener already exists when the retry button is wired. The loading and retry
     * views are only stored here; they become footers in showLoadingView and showRetryView.
     */
    private void init(Context context) {
        // 设置滚动监听
        setOnScrollListener(this);
        setOnItemSelectedListener(this);
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(true);
        // 添加加载提示和重试视图
        addLoadingView(new LoadingView(context));
        RetryView view = new RetryView(context);
        addRetryView(view, view.getRetryBtnId());
    }

    public void setNetworkStateWatcher(NetworkStateWatcher networkStateWatcher) {
        this.mNetworkStateWatcher = networkStateWatcher;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load is requested only once scrolling has settled, not on every onScroll frame, so a
        // fling past the end triggers it when it stops.
        if (mAdapter != null && (scrollState == OnScrollListener.SCROLL_STATE_IDLE)) {
            if (isScrollToBottom()) {
                // 自动加载
                mAdapter.startLoadMore(mFitstVisibleItem, mVisibleItemCount, mTotalItemCount);
            }
        }

    }

    /**
     * 是否已滚动到最后一页
     *
     * @return true已经滚动到最后一页
     */
    private boolean isScrollToBottom() {
        // getCount includes any footer. With 20 rows and no footer, first 15 plus visible 5 gives
        // 20 and counts as the bottom; first 14 gives 19 and does not.
        return mFitstVisibleItem + mVisibleItemCount == getCount();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        mFitstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        mTotalItemCount = totalItemCount;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        AbstractAutoLoadOldAdapter<?> adapter = mAdapter;
        // Selecting the last row, for example with keys, also asks for the next page.
        if (position == getCount() - 1) {
            adapter.startLoadMore(mFitstVisibleItem, mVisibleItemCount, mTotalItemCount);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter must not be null");
        }
        // Only the auto-load adapter type is accepted, because startLoadMore and
        // setListViewStateListener are needed from it.
        if (!(adapter instanceof AbstractAutoLoadOldAdapter)) {
            throw new IllegalArgumentException(
                    "This adapter must be AutoLoadAdapter or the subclass of AutoLoadAdapter");
        }
        AbstractAutoLoadOldAdapter<?> oldAdapter = (AbstractAutoLoadOldAdapter<?>) adapter;
        // When a loading view is present, showLoadingView adds it as the footer, and showRetryView
        // then adds nothing because a footer already exists. After super.setAdapter,
        // hideLoadingView removes that footer and hideRetryView finds none. The list ends up
        // wrapped for footers but showing none.
        showLoadingView();
        showRetryView();

        // ListView的addFooterView必须在setAdapter()之前完成，这里先添加footer，再setAdapter（），然后移除footer
        super.setAdapter(oldAdapter);
        hideLoadingView();
        hideRetryView();
        // From here the adapter drives the footers through the ListViewStateListener calls.
        oldAdapter.setListViewStateListener(this);
        mAdapter = oldAdapter;
    }

    /**
     * 添加加载提示视图
     */
    public void addLoadingView(int layoutId) {
        View loadingView = LayoutInflater.from(getContext()).inflate(layoutId,
                null);
        addLoadingView(loadingView);

    }

    /**
     * 同addLoadingView(int)
     */
    public void addRetryView(int layoutId, int retryId) {
        View retryView = LayoutInflater.from(getContext()).inflate(layoutId,
                null);
        addRetryView(retryView, retryId);
    }

    /**
     * Only stores the view; it is attached when showLoadingView runs while no footer is present.
     */
    public void addLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    /**
     * 同addLoadingView(View)
     *
     * @param retryView
     * @param reTryBtnId
     */
    public void addRetryView(View retryView, int reTryBtnId) {
        // A null retry view is stored as null, which turns showRetryView and hideRetryView into
        // no-ops. A button id that is not found just leaves the view without a click handler.
        if (retryView != null) {
            View retryBtn = retryView.findViewById(reTryBtnId);
            if (retryBtn != null) {
                retryBtn.setOnClickListener(mRetryOnClickListener);
            }
        }
        mRetryView = retryView;
    }

    /**
     * Single-argument calls are dropped, so footers come only from the loading and retry views
     * through the three-argument overload. This keeps the one-footer rule of the show methods.
     */
    @Override
    public void addFooterView(View v) {
    }

    private View mLoadingView;
    private View mRetryView;

    private final OnClickListener mRetryOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Marks more data as available again, removes the retry footer, and repeats the load
            // with the positions cached by onScroll.
            AbstractAutoLoadOldAdapter<?> adapter = mAdapter;
            if (adapter != null) {
                adapter.setHasMoreData(true);
                hideRetryView();
                adapter.startLoadMore(mFitstVisibleItem, mVisibleItemCount, mTotalItemCount);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void hideLoadingView() {
        View loadingView = mLoadingView;
        if (loadingView != null) {
            // removeFooterView leaves the list unchanged when the view is not the current footer,
            // so calling this while the retry view is shown changes nothing.
            if (getFooterViewsCount() > 0) {
                removeFooterView(loadingView);
            }
        }
    }

    @Override
    public void showLoadingView() {
        View loadingView = mLoadingView;
        if (loadingView != null) {
            // A footer is added only when none exists, so the loading and retry views never appear
            // together. The loading footer is unselectable and disabled, and selecting the last
            // position scrolls it into view.
            if (getFooterViewsCount() == 0) {
                addFooterView(loadingView, null, false);
                loadingView.setEnabled(false);
                loadingView.setClickable(false);
                setSelection(getCount() - 1);
            }
        }
    }

    @Override
    public void hideRetryView() {
        View retryView = mRetryView;
        if (retryView != null) {
            if (getFooterViewsCount() > 0) {
                removeFooterView(retryView);
            }
        }
    }

    @Override
    public void showRetryView() {
        View retryView = mRetryView;
        if (retryView != null) {
            // Follows the same one-footer rule as showLoadingView; the retry footer is left
            // enabled so its button can be clicked.
            if (getFooterViewsCount() == 0) {
                addFooterView(retryView, null, false);
                setSelection(getCount() - 1);
            }
        }
    }

    @Override
    public void showRetryView(int count) {
        // Adds no footer. When none is present it only moves the selection to position count - 1;
        // for example, count 30 selects row 29.
        View retryView = mRetryView;
        if (retryView != null) {
            if (getFooterViewsCount() == 0) {
                setSelection(count - 1);
            }
        }
    }

    @Override
    public void onNetworkStateChange(boolean isAvailable) {
        // Forwarded only when a watcher has been set; otherwise the change is ignored.
        if (this.mNetworkStateWatcher != null) {
            this.mNetworkStateWatcher.onNetworkStateChange(isAvailable);
        }
    }

    /**
     * Built-in loading footer: a small progress spinner above a centred text, stacked vertically.
     */
    class LoadingView extends LinearLayout {

        public LoadingView(Context context) {
            this(context, null);
        }

        public LoadingView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(progressBar, parms);

            TextView tipText = new TextView(context);
            TYUiHelper.styleText(tipText, "14sp");
            tipText.setGravity(Gravity.CENTER);
            tipText.setText("正在加载...");
            tipText.setTextColor(getResources().getColor(android.R.color.black));
            addView(tipText);
        }

    }

    /**
     * Built-in retry footer: the text has weight 1 and takes the spare width, which pushes the
     * button to the right end.
     */
    class RetryView extends LinearLayout {
        private Button retryBtn;

        public RetryView(Context context) {
            this(context, null);
        }

        public RetryView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(LinearLayout.HORIZONTAL);

            TextView content = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            content.setLayoutParams(params);
            content.setText("连接失败");
            content.setTextColor(getResources().getColor(android.R.color.black));
            addView(content);

            retryBtn = new Button(context);
            // init reads this id back through getRetryBtnId to find the button and attach the
            // retry listener.
            retryBtn.setId(0x110);
            retryBtn.setText("重试");
            retryBtn.setTextColor(getResources().getColor(android.R.color.black));
            addView(retryBtn);
        }

        public int getRetryBtnId() {
            return retryBtn.getId();
        }
    }
}
