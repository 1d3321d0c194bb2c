/*
 * Builds adapter rows by calling getView directly, then changes the beans the adapters were built
 * from and builds the rows again. Each check therefore shows an adapter reading its data when it
 * binds, not a copy taken at construction. The last test follows a click on a row to the screen it
 * starts.
 */
package com.cmcc.wificity.smartbus.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.bean.ArraivlBusBean;
import com.cmcc.wificity.smartbus.bean.ArraivlTimeBean;
import com.cmcc.wificity.smartbus.bean.BusLocation;
import com.cmcc.wificity.smartbus.bean.BusStation;
import com.cmcc.wificity.smartbus.bean.SmartBusBean;
import com.cmcc.wificity.smartbus.bean.SmartBusLineBean;
import com.cmcc.wificity.smartbus.bean.SmartBusStation;
import com.cmcc.wificity.smartbus.bean.SmartBusStationDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The list adapters' rows follow their data as the screens change it, and a line's come half opens its own line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdaptersTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own created, started and
	 * resumed activity.
	 */
	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
	private final ListView parent = new ListView(screen);

	private View row(BaseAdapter adapter, int position) {
		// A null convertView makes every call inflate a fresh row, so a second call after a data
		// change shows new binding rather than a recycled view.
		return adapter.getView(position, null, parent);
	}

	private static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsAreBoundAgainAfterTheirDataChanges() {
		ArraivlTimeBean time = new ArraivlTimeBean();
		time.setArrivle_time(0.1);
		List<ArraivlTimeBean> times = Arrays.asList(time);
		LineTimeStationAdapter minutes = new LineTimeStationAdapter(screen, times, 0);
		// An arrival time of 0.1 must render as "6"; setting the same bean to 0 must switch the
		// row to the in-and-out text.
		assertEquals("6", text(row(minutes, 0), R.id.tv_line_station_item));
		time.setArrivle_time(0);
		minutes.notifyDataSetChanged();
		assertEquals("正在进出站", text(row(minutes, 0), R.id.tv_line_station_item));

		ArraivlBusBean line = new ArraivlBusBean();
		List<BusStation> stops = new ArrayList<BusStation>();
		for (String name : new String[] { "A", "B", "C" }) {
			BusStation stop = new BusStation();
			stop.setStationName(name);
			stops.add(stop);
		}
		line.setArriveBuses(stops);
		// Stops A, B and C, with the current stop at index 2; the single bus starts at index 0,
		// stop A.
		line.setCurrStationPosition(2);
		BusLocation bus = new BusLocation();
		bus.setStartPosition(0);
		bus.setEndPosition(0);
		bus.setCount(1);
		bus.setState("已到站");
		line.setBusLocations(Arrays.asList(bus));
		LineStationBusNewAdapter diagram = new LineStationBusNewAdapter(screen, line);
		LineStationBusAdapter stations = new LineStationBusAdapter(screen, line);
		// With the bus at A, the diagram's row for C hides its time text and the station list's
		// row for B hides its bus image.
		assertEquals(View.GONE, shown(row(diagram, 2), R.id.tv_line_station_time_pd));
		assertEquals(View.GONE, shown(row(stations, 1), R.id.iv_bus_station_item_bus_center));
		bus.setStartPosition(1); // the bus moves on to B
		bus.setEndPosition(1);
		diagram.notifyDataSetChanged();
		stations.notifyDataSetChanged();
		// Once the bus is at B, the diagram shows the bus's state on C's row and the list shows
		// the bus image on B's row.
		assertEquals("已到站", text(row(diagram, 2), R.id.tv_line_station_time_pd));
		assertEquals(View.VISIBLE, shown(row(stations, 1), R.id.iv_bus_station_item_bus_center));
	}

	@Test
	public void aFormerLastStopShowsOnlyItsNumberWhenTheLineGrows() {
		SmartBusLineBean line = new SmartBusLineBean();
		List<SmartBusStationDetail> stops = new ArrayList<SmartBusStationDetail>();
		for (int i = 0; i < 3; i++) {
			stops.add(new SmartBusStationDetail());
		}
		// A separate two-stop copy is set first. Swapping in the full list later changes the
		// adapter's bean without any notify call, so row 1 must follow the current list.
		line.setListStations(new ArrayList<SmartBusStationDetail>(stops.subList(0, 2)));
		StationNewAdapter adapter = new StationNewAdapter(screen, line);
		assertEquals(View.VISIBLE, shown(row(adapter, 1), R.id.rl_line_station_item_end));
		line.setListStations(stops);
		View second = row(adapter, 1);
		assertEquals(View.GONE, shown(second, R.id.rl_line_station_item_end));
		// Row 1 is numbered position plus one, "2", once it is no longer the last stop.
		assertEquals("2", text(second, R.id.tv_line_station_item_center));
	}

	@Test
	public void aLineWithOnlyItsComeHalfOpensThatHalf() {
		SmartBusStation come = new SmartBusStation();
		come.setLineName("9路");
		come.setStartingStation("A");
		come.setEndStation("B");
		SmartBusBean line = new SmartBusBean();
		line.setStationCome(come);
		// Only the come half is set, so a click on its area must start a screen carrying that
		// half's line name.
		row(new LineSearchAdapter(screen, Arrays.asList(line)), 0).findViewById(R.id.rl_smart_bus_come).performClick();
		assertEquals("9路", shadowOf(screen).getNextStartedActivity().getStringExtra("lineName"));
	}
}
