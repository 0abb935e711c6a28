/*
 * Runs a three-level province, city and district picker. A ViewPager holds one
 * LocationItemFragment per level, and LocationPagerAdapter stores those pages in the fields below.
 * When a page is selected and empty, it asks back through selectItem. selectItem sends a request
 * for that level, keyed by the code of the item checked on the previous level. currentTab
 * remembers which level the request was for, so onResponse and onErrorResponse route the result to
 * that page. Default selections and names come from the host activity through
 * LocationFragmentCallback.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.homework.yscom.R;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.net.ResponseListener;
import com.jalrevex.math.widget.HeaderSearchView;
import com.viewpagerindicator.UnderlinePageIndicator;
import com.zyt.common.BaseFragment;
import com.zyt.common.NamedRunnable;
import com.zyt.common.util.Lists;
import com.zyt.common.util.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationFragment extends BaseFragment implements ViewPager.OnPageChangeListener, 
		View.OnClickListener, ResponseListener, LocationItemFragmentCallback {
	/**
	 * Set in onAttach. It supplies the default province, city and district names used by
	 * initDefaultItems.
	 */
	LocationFragmentCallback callback;
	
	/**
	 * These are assigned by LocationPagerAdapter.getItem when the pager creates each page. They
	 * stay null until then, which is why onPageSelected checks them.
	 */
	LocationItemFragment provinceFragment;
	LocationItemFragment cityFragment;
	LocationItemFragment districtFragment;
	
	private CheckedTextView provinceView;
	private CheckedTextView cityView;
	private CheckedTextView districtView;
	private ViewPager pager;
	private HeaderSearchView headerView;
	UnderlinePageIndicator indicator;
	
	/**
	 * Built in initDefaultItems and passed to setItems as the entry to check when that level's
	 * list arrives.
	 */
	LocationItem provinceItem;
	LocationItem cityItem;
	LocationItem districtItem;
	
	/**
	 * This is the level of the most recent request; responses and errors are shown on the page
	 * with this index.
	 */
	private int currentTab;
	/**
	 * Non-null while a request is in flight. It is cleared in onResponse and onErrorResponse,
	 * which lets the same tab request again after a result.
	 */
	private Request pendingRequest;
	/**
	 * Holds the last posted task. scheduleShowLocation removes it before posting a new one, so at
	 * most one stays queued.
	 */
	NamedRunnable showLocationTask;
	
	public static LocationFragment newInstance() {
		return new LocationFragment();
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// no-op.
	}

	/**
	 * A page that already has items only shows its content and is not reloaded. An empty page
	 * loads instead: provinces need nothing, while cities and districts need the item checked on
	 * the previous page.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			if (provinceFragment == null) {
				return;
			}
			if (provinceFragment.getItemCount() <= 0) {
				// For provinces the item argument is unused. This shows the loading state and
				// calls back into selectItem(0, null).
				provinceFragment.onItemSelected(position, null);
			} else {
				provinceFragment.showContent();
			}				
		} else if (position == 1) {				
			if (cityFragment == null) {
				return;
			}
			if (cityFragment.getItemCount() <= 0) {
				LocationItem item = null;
				if (provinceFragment != null) {
					item = provinceFragment.getSelectedItem();
				}
				// With no province checked (none loaded, or nothing tapped yet), there is no code
				// to request cities with, so the page shows its empty state.
				if (item == null) {
					cityFragment.clearItems();
				} else {
					cityFragment.onItemSelected(position, item);
				}
			} else {
				cityFragment.showContent();
			}
		} else if (position == 2){
			if (districtFragment == null) {
				return;
			}
			if (districtFragment.getItemCount() <= 0) {
				LocationItem item = null;
				if (cityFragment != null) {
					item = cityFragment.getSelectedItem();
				}
				if (item == null) {
					districtFragment.clearItems();
				} else {
					districtFragment.onItemSelected(position, item);
				}
			} else {
				districtFragment.showContent();
			}
		}
		updateHeaderHint();
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void selectItem(int tabIndex, LocationItem item) {
		// Repeat calls for the tab in currentTab return early while its request is pending. A call
		// for another tab replaces pendingRequest.
		if (currentTab == tabIndex && pendingRequest != null) {
			return;
		}
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
		// Tabs 1 and 2 read item.code. onPageSelected passes only a non-null item for these tabs,
		// and tab 0 never dereferences it.
		if (tabIndex == 0) {
			currentTab = 0;
			pendingRequest = RequestManager.getInstance().requestProvinces(this);
		} else if (tabIndex == 1) {
			currentTab = 1;
			pendingRequest = RequestManager.getInstance().requestCities(item.code, this);
		} else if (tabIndex == 2) {
			currentTab = 2;
			pendingRequest = RequestManager.getInstance().requestDistricts(item.code, this);
		} else {
			// By this point any earlier pending request has already been cancelled.
			throw new IllegalArgumentException("Unsupported Operation.");			
		}
		// The request built by RequestManager is only sent once it is added to the queue.
		RequestManager.getInstance().getRequestQueue().add(pendingRequest);
	}
	
	@Override
	public void scheduleShowLocation(int tabIndex, boolean appendDelay) {
		if (showLocationTask != null) {
			MainThreadPoster.remove(showLocationTask);
		}
		showLocationTask = new ShowLocationTask(this, "Show Location", this, tabIndex);
		MainThreadPoster.postDelayed(showLocationTask, appendDelay ? 300L : 0L);
	}
	
	/**
	 * Expects a "data" array of objects with id, code and name. A missing array is handled like a
	 * network error, and the page shows its error state. Null entries are skipped, and absent
	 * fields get the opt defaults of 0 and "". For example, an array of three objects with one
	 * null entry yields two items.
	 */
	public void parseLocations(JSONObject response) {
		JSONArray dataNode = response.optJSONArray("data");
		if (dataNode == null) {
			onErrorResponse(null);			
		}else {
			final int length = dataNode.length();
			List<LocationItem> items = Lists.newArrayList(length);
			for (int i = 0; i < length; ++i) {
				JSONObject locationNode = dataNode.optJSONObject(i);
				if (locationNode != null) {
					int locId = locationNode.optInt("id");
					String locCode = locationNode.optString("code");
					String locName = locationNode.optString("name");
					items.add(new LocationItem(locId, locCode, locName));
				}
			}
			if (currentTab == 0) {
				provinceFragment.setItems(items, provinceItem);
			} else if (currentTab == 1){
				cityFragment.setItems(items, cityItem);
			} else if (currentTab == 2) {
				districtFragment.setItems(items, districtItem);
			}
		}
	}

	/**
	 * Negative ids and codes (-1, -2, -3) keep these defaults apart from each other. This needs
	 * callback (set in onAttach) and the title views (found in onViewCreated), so it runs at the
	 * end of onViewCreated.
	 */
	public void initDefaultItems() {
		provinceItem = new LocationItem(-1, String.valueOf(-1), callback.getProvinceName());
		cityItem = new LocationItem(-2, String.valueOf(-2), callback.getCityName());
		districtItem = new LocationItem(-3, String.valueOf(-3), callback.getDistrictName());
					
		updateTitles();
	}
	
	/**
	 * A missing item or an empty name falls back to the generic level label.
	 */
	public void updateTitles() {
		if (provinceItem == null || StringUtils.isEmpty(provinceItem.name)) {
			provinceView.setText(R.string.province);
		} else {
			provinceView.setText(provinceItem.name);
		}
		if (cityItem == null || StringUtils.isEmpty(cityItem.name)) {
			cityView.setText(R.string.city);
		} else {
			cityView.setText(cityItem.name);
		}
		if (districtItem == null || StringUtils.isEmpty(districtItem.name)) {
			districtView.setText(R.string.district);
		} else {
			districtView.setText(districtItem.name);
		}
		updateHeaderHint();
	}
	
	/**
	 * The title follows the pager's current page. Any index beyond 2 leaves the title unchanged.
	 */
	public void updateHeaderHint() {
		int index = pager.getCurrentItem();
		if (index == 0) {
			headerView.setTitleRes(R.string.select_loc_province);		
		} else if (index == 1) {
			headerView.setTitleRes(R.string.select_loc_city);
		} else if (index == 2) {
			headerView.setTitleRes(R.string.select_loc_district);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity that does not implement the callback fails at once, instead of
		// failing on the first callback use.
		if (!(activity instanceof LocationFragmentCallback)) {
			throw new IllegalArgumentException("The activity that contains LocationFragment " +
					"should implements LocationFragment#Callback.");
		}
		callback = (LocationFragmentCallback) activity;
	}

	/**
	 * Moving the pager through the indicator triggers onPageSelected, because the indicator is the
	 * registered page listener.
	 */
	@Override
	public void onClick(View v) {
		if (v == provinceView) {
			indicator.setCurrentItem(0);
		} else if (v == cityView) {
			indicator.setCurrentItem(1);
		} else if (v == districtView) {
			indicator.setCurrentItem(2);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_location, container, false);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// Clearing this lets the user retry on the same tab. Otherwise the early return in
		// selectItem would block the retry.
		pendingRequest = null;
		if (currentTab == 0) {
			provinceFragment.showError();
		} else if (currentTab == 1) {
			cityFragment.showError();
		} else if (currentTab == 2) {
			districtFragment.showError();
		}
	}

	@Override
	public void onResponse(Object response) {
		pendingRequest = null;
		// The response is cast to JSONObject; any other type throws ClassCastException here.
		parseLocations((JSONObject) response);		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		provinceView = findView(R.id.province);
		cityView = findView(R.id.city);
		districtView = findView(R.id.district);
		provinceView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		districtView.setOnClickListener(this);
		
		headerView = findView(R.id.header);	
		headerView.setSearchListener(new LocationSearchListener(this));
		
		pager = findView(R.id.pager);
		// With three pages, a limit of 2 keeps all of them alive, so lists and checked rows
		// survive swiping between levels.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new LocationPagerAdapter(this, 
				getChildFragmentManager(), getActivityContext()));
		
		indicator = findView(R.id.indicator);
		indicator.setFades(false);
		indicator.setOnPageChangeListener(this);
		// Page changes reach this fragment through the indicator's listener set just above,
		// starting at page 0.
		indicator.setViewPager(pager, 0);
		
		// This runs last because it needs the title views, the header and the pager found above.
		initDefaultItems();
	}
	
}
