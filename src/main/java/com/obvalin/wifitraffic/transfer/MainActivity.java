/*
 * Transfer home screen with three pages in a ViewPager, kept in step with a RadioGroup of tabs.
 * Selecting a tab moves the pager; swiping checks the matching tab. The pager is also handed to
 * WicityApplication.
 */
package com.obvalin.wifitraffic.transfer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.cmcc.wificity.WicityApplication;
import com.cmcc.wificity.smartbus.R;

/**
 * 换乘首页：换乘、线路、站点三个标签页
 * 
 */
public class MainActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/** 标签页对应的单选按钮，顺序与页面一致 */
	private static final int[] TAB_IDS = { R.id.rbTabTransfer_main,
			R.id.rbTabTroute_main, R.id.rbTabStation_main };

	private RadioGroup mRgTab;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffictransfer_main);
		findViewById(R.id.btnLeft_common_top).setOnClickListener(this);
		mRgTab = (RadioGroup) findViewById(R.id.rgTab_main);
		mRgTab.setOnCheckedChangeListener(this);
		mViewPager = (ViewPager) findViewById(R.id.vpContent_main);
		// Positions 0 and 1 map to the transfer and route pages, and every other position gives
		// the station page; adding a tab means changing both this and TAB_IDS.
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					return new TransferFragment();
				} else if (position == 1) {
					return new TrouteFragment();
				}
				return new StationFragment();
			}

			@Override
			public int getCount() {
				// Page count comes from TAB_IDS, so both must list the same tabs in the same
				// order.
				return TAB_IDS.length;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking the tab calls onCheckedChanged, which asks for the page already shown,
				// so the two listeners do not bounce back and forth.
				mRgTab.check(TAB_IDS[position]);
			}
		});
		WicityApplication.getInstance().setViewPager(mViewPager);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unknown ids match no entry and leave the page unchanged.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				mViewPager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLeft_common_top) {
			finish();
		}
	}
}
