package com.cmcc.wificity.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.cmcc.wificity.AppTestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A page that fails to load shows the retry footer; its retry tells a caller's network watcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoLoadOldListViewTest {

	@Test
	public void failedPageShowsRetryAndRetryTellsTheWatcher() {
		Context ctx = RuntimeEnvironment.getApplication();
		final String url = "http://127.0.0.1:" + AppTestSupport.server().getPort() + "/index.php?c=bus&m=none";
		final AbstractAutoLoadOldAdapter<String> adapter = new AbstractAutoLoadOldAdapter<String>(ctx,
				new ArrayList<String>(Collections.nCopies(20, "row"))) { // a full first page
			@Override
			public String computeUrl(int skipCount) {
				return url;
			}

			@Override
			public List<String> loadMoreItem(String result) {
				return null; // the page could not be read
			}
		};
		final AutoLoadOldListView list = new AutoLoadOldListView(ctx);
		list.setAdapter(adapter);
		adapter.startLoadMore(0, 0, 0);
		AppTestSupport.settleUntil(() -> !adapter.isLoadingMore());
		assertEquals(1, list.getFooterViewsCount());

		final List<Boolean> told = new ArrayList<Boolean>();
		list.setNetworkStateWatcher(told::add);
		list.findViewById(0x110).performClick(); // 重试
		AppTestSupport.settleUntil(() -> !adapter.isLoadingMore());
		assertEquals(1, told.size());
	}
}
