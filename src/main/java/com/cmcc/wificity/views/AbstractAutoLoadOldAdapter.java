/*
 * Extends ArrayAdapter with paged loading as a list scrolls. startLoadMore starts one
 * LoadMoreManager, which fetches computeUrl(total item count) over HTTP. The response text, or an
 * empty string on failure, goes to LoadMoreTask, which calls the subclass parser loadMoreItem off
 * the UI thread, then appends the items, refreshes and decides from the page size whether more
 * data exists. mIsLoadingMore and mLoadMoreManager keep at most one load running, and an optional
 * ListViewStateListener receives loading, retry and network-state callbacks.
 */
package com.cmcc.wificity.views;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.util.List;

public abstract class AbstractAutoLoadOldAdapter<T> extends ArrayAdapter<T> {
	
    public static final String TAG = AbstractAutoLoadOldAdapter.class.getSimpleName();
    
    /**
     * Mutable shared default copied into each adapter's page size at construction; changing it
     * later does not affect existing adapters.
     */
    public static int APP_COUNT_PER_PAGE = 20;
    
    /**
     * Item count just before the last merge, passed to showRetryView(int) so the listener knows
     * where the new page begins.
     */
    int mcount;
	private int mAppCountPerPage = APP_COUNT_PER_PAGE;
	private boolean mHasMoreData = true;
    
    private ListViewStateListener mListViewStateListener;
    private LoadMoreManager mLoadMoreManager;
    private boolean mIsLoadingMore;
    
	/**
	 * An initial list shorter than one page, e.g. 12 items with 20 per page, marks the end at once
	 * so no load ever starts; a later setAppCountPerPage does not repeat this check.
	 */
	public AbstractAutoLoadOldAdapter(Context context, List<T> list) {
		super(context, 0, list);
		// 小于每页的item个数时，不再自动加载更多
		if (list.size() < getAppCountPerPage())
		{
		    setHasMoreData(false);
		}
	}
	
	public void setHasMoreData(boolean hasMoreData)
	{
	    mHasMoreData = hasMoreData;
	}
	
	public boolean hasMoreData()
	{
	    return mHasMoreData;
	}
	
	public void setListViewStateListener(ListViewStateListener listViewStateListener)
	{
	    mListViewStateListener = listViewStateListener;
	}
	
	/**
	 * Called with the total item count reported by the scroll, used as the skip offset in the next
	 * page's URL.
	 */
	public abstract String computeUrl(int skipCount);
	
	/**
	 * Runs on the AsyncTask background thread with the raw response text, or an empty string after
	 * a failure; returning null is treated as a failed load.
	 */
	public abstract List<T> loadMoreItem(String result);
	
	public int getAppCountPerPage() {
		return mAppCountPerPage;
	}

	public void setAppCountPerPage(int appCountPerPage) {
		mAppCountPerPage = appCountPerPage;
	}

	/**
     * 显示loading View
     */
    private void showLoadingView()
    {
        if (mListViewStateListener != null)
        {
            mListViewStateListener.showLoadingView();
        }
    }
    
    /**
     * 隐藏loading View
     */
    private void hideLoadingView()
    {
        if (mListViewStateListener != null)
        {
            mListViewStateListener.hideLoadingView();
        }
    }
    
    /**
     * 显示重试View
     */
    private void showRetryView()
    {
        if (mListViewStateListener != null)
        {
            mListViewStateListener.showRetryView();
        }
    }
    
    /**
     * 显示重试View
     */
    private void showmRetryView()
    {
        if (mListViewStateListener != null)
        {
            mListViewStateListener.showRetryView(mcount);
        }
    }

    /**
     * 当网络状态发生变化时，应该通知到界面，告知网络状态
     */
    private void notifyNetworkStateChange(boolean isConnected)
    {
        if (mListViewStateListener != null)
        {
            mListViewStateListener.onNetworkStateChange(isConnected);
        }
    }
    
    /**
     * 刷新数据
     */
    private void refreshAdapter()
    {
        notifyDataSetChanged();
    }
    
    /**
     * 从后台获取更多数据
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    public void startLoadMore(int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount)
    {
        // A new load starts only when none is in flight, the end has not been reached and the
        // previous manager was cleared in onPostExecute or onCancelled.
        if (!mIsLoadingMore && hasMoreData() && mLoadMoreManager == null)
        {
            mLoadMoreManager = new LoadMoreManager(firstVisibleItem,
                    visibleItemCount,
                    totalItemCount);
            mLoadMoreManager.execute();
        }
    }
    
    public boolean isLoadingMore()
    {
        return mIsLoadingMore;
    }
    
    /**
     * 负责从后台获取数据
     *
     */
    private class LoadMoreManager
    {
        private final int mFitstVisibleItem;
        private final int mVisibleItemCount;
        private final int mTotalItemCount;
        
        public LoadMoreManager(int firstVisibleItem,
                int visibleItemCount,
                int totalItemCount)
        {
            this.mFitstVisibleItem = firstVisibleItem;
            this.mVisibleItemCount = visibleItemCount;
            this.mTotalItemCount = totalItemCount;
        }
        
        public void execute()
        {
            // Set before the request so scroll events arriving while it is pending are ignored by
            // startLoadMore.
            mIsLoadingMore = true;
            
            //显示正在加载更多view
            showLoadingView();
            FinalHttp    finalHttp = new FinalHttp();
			finalHttp.get(computeUrl(mTotalItemCount), 
					new AjaxCallBack<Object>() {
				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					// A failure with a throwable still runs the task with an empty string, so
					// loadMoreItem decides the outcome and the flags get reset.
					if(null != t)
						new LoadMoreTask().execute(new String[] { "" });
				}
				@Override
                public void onSuccess(Object t) {
					super.onSuccess(t);
					if (null != t) {
						new LoadMoreTask().execute(new String[] { t.toString() });
					} else {
						new LoadMoreTask().execute(new String[] { "" });
					}
                }
			});
        }
    }
    
    private class LoadMoreTask extends AsyncTask<String, Void, List<T>>
    {
        @Override
        protected void onPreExecute()
        {
        }
        
        @Override
		protected List<T> doInBackground(String... params) {
			List<T> list = loadMoreItem(params[0]);
			return list;
		}
        
        @Override
        protected void onCancelled()
        {
            mIsLoadingMore = false;
            mLoadMoreManager = null;
            super.onCancelled();
        }
        
        /**
         * Runs on the UI thread; new items are merged and shown before the end-of-data decision.
         */
        @Override
        protected void onPostExecute(List<T> moreList)
        {
            //隐藏loading视图
            hideLoadingView();
            
            //合并列表数据
            mergeListData(moreList);
            
            //更新adapter里面的数据来自动刷新列表
            refreshAdapter();
			
            //处理更多数据
            if (moreList == null)
            {
                // A null result counts as a failed load: the retry view is shown, network state is
                // reported and loading stops until setHasMoreData(true) is called.
                Log.d(TAG, "*****more list is null******");
                boolean isNetworkAvailable = isNetworkAvailable(getContext());
                
                //显示重试view
                showRetryView();
                
                //通知网络状态发生变化
                notifyNetworkStateChange(isNetworkAvailable);
                
                //没有更多数据
                setHasMoreData(false);
            }
            else if (moreList.size() < getAppCountPerPage())
            {
                // A short page, e.g. 7 items when the page size is 20, is taken as the last one;
                // the retry view still receives the previous count.
                Log.d(TAG, "*****more list size less than " + 10 + "******");
                
                //没有更多数据
                setHasMoreData(false);
                //显示重试view
                showmRetryView();
            }
            else
            {
                // A full page keeps loading enabled for the next scroll.
                showmRetryView();
                //还有更多数据
                setHasMoreData(true);
            }
            
            //设置状态变量
            mIsLoadingMore = false;
            // Clearing the manager is what lets startLoadMore begin the next page.
            mLoadMoreManager = null;
        }
    }
    
    
    private void mergeListData(List<T> moreDataList)
    {
    	
    	// Recorded before adding, so with 20 items shown and 20 loaded mcount is 20, the position
    	// of the first new item.
    	mcount = this.getCount();
        if (null != moreDataList)
        {
        	int moreDataSize = moreDataList.size();
        	for (int i = 0; i < moreDataSize; i++) 
        	{
        		this.add(moreDataList.get(i));
			}
            
        }
    }
    
    public boolean isNetworkAvailable(Context ctx)
    {
        boolean isNetworkAvailable = false;
        ConnectivityManager cm =
            (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm)
        {
            NetworkInfo[] netinfo = cm.getAllNetworkInfo();
            if (netinfo != null)
            {
                for (int i = 0; i < netinfo.length; i++)
                {
                    // Any connected network makes the result true; with no ConnectivityManager or
                    // no network info it stays false.
                    if (netinfo[i].isConnected())
                    {
                        isNetworkAvailable = true;
                    }
                }
            }
            else
            {
                isNetworkAvailable = false;
            }
        }
        return isNetworkAvailable;
    }
}
