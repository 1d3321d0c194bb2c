package com.cmcc.wificity.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.cmcc.wificity.AppTestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page that fails to load shows the retry footer, whose retry tells a caller's network watcher; each adapter keeps
 * its own page size; a list taken off its screen lets go of its adapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoLoadOldListViewTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** An adapter of that many rows whose next page can't be read. */
	private AbstractAutoLoadOldAdapter<String> adapter(int rows) {
		// The local test server answers here, but loadMoreItem turns every reply into null, so
		// each next page fails.
		final String url = "http://127.0.0.1:" + AppTestSupport.server().getPort() + "/index.php?c=bus&m=none";
		return new AbstractAutoLoadOldAdapter<String>(ctx, new ArrayList<String>(Collections.nCopies(rows, "row"))) {
			@Override
			public String computeUrl(int skipCount) {
				return url;
			}

			@Override
			public List<String> loadMoreItem(String result) {
				return null; // the page could not be read
			}
		};
	}

	@Test
	public void failedPageShowsRetryAndRetryTellsTheWatcher() {
		final AbstractAutoLoadOldAdapter<String> adapter = adapter(20); // a full first page
		final AutoLoadOldListView list = new AutoLoadOldListView(ctx);
		list.setAdapter(adapter);
		adapter.startLoadMore(0, 0, 0);
		// Loading runs off the main thread, so footers are counted only once the flag clears.
		AppTestSupport.settleUntil(() -> !adapter.isLoadingMore());
		// The one footer is the retry footer.
		assertEquals(1, list.getFooterViewsCount());

		final List<Boolean> told = new ArrayList<Boolean>();
		// A watcher set after the failure must still hear the retry.
		list.setNetworkStateWatcher(told::add);
		list.findViewById(0x110).performClick(); // 重试
		AppTestSupport.settleUntil(() -> !adapter.isLoadingMore());
		// One retry tells the watcher exactly once.
		assertEquals(1, told.size());
	}

	@Test
	public void aPageSizeIsTheAdaptersOwn() {
		// Setting 5 on one adapter must leave another at its 20.
		adapter(20).setAppCountPerPage(5);
		assertFalse(adapter(10).hasMoreData()); // 10 rows are less than its page of 20
	}

	@Test
	public void aListTakenOffItsScreenStopsWatchingItsAdapter() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		AutoLoadOldListView list = new AutoLoadOldListView(screen);
		AbstractAutoLoadOldAdapter<String> adapter = adapter(0);
		list.setAdapter(adapter);
		// Attached and laid out once, the list asks for layout when its adapter changes.
		screen.setContentView(list);
		list.layout(0, 0, 10, 10);
		adapter.notifyDataSetChanged();
		assertTrue(list.isLayoutRequested());
		((ViewGroup) list.getParent()).removeView(list);
		// Once removed, a change that still requested layout would show the list still observing
		// its adapter.
		list.layout(0, 0, 10, 10);
		adapter.notifyDataSetChanged();
		assertFalse(list.isLayoutRequested());
	}
}
