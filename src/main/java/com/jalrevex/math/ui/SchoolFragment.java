/*
 * Lets the user pick a school from paged lists in a ViewPager, with tabs, a search box and a
 * location row that opens a location screen. The pager adapter creates the SchoolListFragment
 * pages and stores the first three in this fragment's fields, which stay null until then, so each
 * use checks for null. Location and area code come from the SchoolFragmentCallback the host must
 * implement, and onFragmentResume reloads the lists only when the area code changes. The change
 * flag from newInstance decides whether picking a school, or going back, returns to the profile or
 * goes on to the grade screen.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.widget.ConfirmDialog;
import com.jalrevex.math.widget.DialogType;
import com.jalrevex.math.widget.HeaderSearchView;
import com.jalrevex.math.widget.OnSearchListener;
import com.viewpagerindicator.UnderlinePageIndicator;
import com.zyt.common.BaseFragment;
import com.zyt.common.util.TextHelper;

public class SchoolFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener, SchoolListHost, OnSearchListener {

	/**
	 * The flag travels in the arguments bundle so it survives recreation; isChangeFlag reads it
	 * back, so instances must come from this factory or getArguments returns null.
	 */
	public static SchoolFragment newInstance(boolean isChange) {
		SchoolFragment fragment = new SchoolFragment();
		Bundle args = new Bundle();
		args.putBoolean("args-change-flag", isChange);
		fragment.setArguments(args);
		return fragment;
	}

	private SchoolPagerAdapter adapter;

	private View primaryTab;
	private View juniorTab;
	private View seniorTab;
	SchoolFragmentCallback callback;

	private ViewPager pager;
	/**
	 * Filled in by SchoolPagerAdapter.getItem when the pager creates pages 0, 1 and 2.
	 */
	SchoolListFragment primaryFragment;
	SchoolListFragment juniorFragment;
	SchoolListFragment seniorFragment;

	private HeaderSearchView headerView;
	private TextView locationView;

	/**
	 * The area code the lists were last loaded for; it stays null until the first resume, and
	 * getAreaCode hands it to the lists.
	 */
	private String areaCode;

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public boolean isChangeFlag() {
		return getArguments().getBoolean("args-change-flag");
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Resumes the list for the page just selected; a page that has not been created yet is
		// skipped.
		if (position == 0) {
			if (primaryFragment != null)
				primaryFragment.onFragmentResume();
		} else if (position == 1) {
			if (juniorFragment != null)
				juniorFragment.onFragmentResume();
		} else if (position == 2) {
			if (seniorFragment != null)
				seniorFragment.onFragmentResume();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof SchoolFragmentCallback))
			throw new IllegalArgumentException("The activity that " +
					"contains SchoolFragment should implements " +
					"SchoolFragment#Callback.");
		callback = (SchoolFragmentCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_school, parent, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pager = findView(R.id.pager);
		// With a limit of 2, the pages on either side of the current one stay alive, so all three
		// lists are kept when the pager has three pages.
		pager.setOffscreenPageLimit(2);
		UnderlinePageIndicator indicator = findView(R.id.indicator);
		indicator.setFades(false);

		// Set adapter, view pager and page indicator.
		adapter = new SchoolPagerAdapter
				(this, getChildFragmentManager(), getActivityContext());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(this);
		headerView = findView(R.id.header);
		headerView.setSearchListener(new SchoolHeaderListener(this));
		HeaderSearchView searchView = findView(R.id.header_search);
		searchView.setOnSearchListener(this);
		// Clearing the search box's focus and handing focus to the tab area keeps the search field
		// from starting focused.
		searchView.clearFocus();
		findView(R.id.tab_content).requestFocus();

		primaryTab = findView(R.id.primary);
		juniorTab = findView(R.id.junior);
		seniorTab = findView(R.id.senior);
		primaryTab.setOnClickListener(this);
		juniorTab.setOnClickListener(this);
		seniorTab.setOnClickListener(this);

		// Init location
		locationView = findView(R.id.location);
		locationView.setOnClickListener(this);
		// Calling this here fills the location text and records the area code as soon as the view
		// exists.
		onFragmentResume();
	}

	@Override
	public void onFragmentResume() {
		// When the city equals R.string.city_area or R.string.town, the province is shown in its
		// place.
		String city = callback.getCity();
		if (getString(R.string.city_area).equals(city)
				|| getString(R.string.town).equals(city))
			locationView.setText(callback.getProvince() + " " + callback.getDistrict());
		else
			locationView.setText(callback.getCity() + " " + callback.getDistrict());
		// A null cache or a changed code reloads every list created so far, but only the list on
		// the current page is also resumed. For example, if the code changes while page 1 shows,
		// all three lists reload and only juniorFragment resumes. If the callback returns null,
		// the cache stays null and every resume reloads.
		if (areaCode == null || !areaCode.equals(callback.getAreaCode())) {
			areaCode = callback.getAreaCode();
			int currentItem = pager.getCurrentItem();
			if (primaryFragment != null) {
				primaryFragment.reload();
				if (currentItem == 0)
					primaryFragment.onFragmentResume();
			}
			if (juniorFragment != null) {
				juniorFragment.reload();
				if (currentItem == 1)
					juniorFragment.onFragmentResume();
			}
			if (seniorFragment != null) {
				seniorFragment.reload();
				if (currentItem == 2)
					seniorFragment.onFragmentResume();
			}
		}
	}

	@Override
	public boolean onFragmentBackPressed() {
		// Always consumes back after closing search. With no school stored it asks through a
		// dialog; otherwise it opens the grade screen when the change flag is off, or falls back
		// to the activity's back handling when it is on.
		headerView.setSearching(false);
		if (TextHelper.isEmpty(callback.getSchool())) {
				ConfirmDialog confirmDialog = new ConfirmDialog(
						getActivityContext(), DialogType.CANCEL_OK,
						getString(R.string.tips),
						getString(R.string.please_choose_school),
						new ChooseSchoolConfirmListener(this));
				confirmDialog.setCancelText(R.string.choose_next_time);
				confirmDialog.setOkText(R.string.sure);
				confirmDialog.show();
			} else if (!isChangeFlag()) {
				callback.showGradeFragment(true, false);
			} else
				onActivityBackPressed();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == primaryTab)
			pager.setCurrentItem(0);
		else if (v == juniorTab)
			pager.setCurrentItem(1);
		else if (v == seniorTab)
			pager.setCurrentItem(2);
		else if (v == locationView) {
			callback.showLocationFragment(true);
		}
	}

	@Override
	public void onSearch(String query) {
		// The same query goes to every list created so far, so switching tabs shows results that
		// are already filtered.
		if (primaryFragment != null)
			primaryFragment.filter(query);
		if (juniorFragment != null)
			juniorFragment.filter(query);
		if (seniorFragment != null)
			seniorFragment.filter(query);
	}

	@Override
	public boolean switchToPage(SchoolListFragment fragment, int page) {
		boolean handled = true;
		if (page != pager.getCurrentItem()) {
			if (page == 0)
				primaryTab.performClick();
			else if (page == 1)
				juniorTab.performClick();
			else if (page == 2)
				seniorTab.performClick();

		} else {
			fragment.onFragmentResume();
			handled = false;
		}
		return handled;
	}

	@Override
	public void onSchoolSelected(int position, SchoolItem school) {
		// position is the page index, so the page title, an entry of R.array.schools, becomes the
		// stored school type.
		String type = (String) adapter.getPageTitle(position);
		callback.setSchool(school.name, type);
		if (isChangeFlag())
			callback.backToProfile(true);
		else
			callback.showGradeFragment(true, false);
	}

	@Override
	public SchoolItem getSelectedSchool() {
		// Only the name is carried and the second SchoolItem field is left empty; it returns null
		// when no school is stored.
		return !TextHelper.isEmpty(callback.getSchool())
				? new SchoolItem(callback.getSchool(), "")
				: null;
	}

	@Override
	public int getDefaultPage() {
		// An unknown or null type falls back to page 1, as returned by indexOf.
		String schoolType = callback.getSchoolType();
		return adapter.indexOf(schoolType);
	}

	@Override
	public String getAreaCode() {
		// Returns the code cached at the last resume, which can differ from the callback's value
		// until onFragmentResume runs again.
		return areaCode;
	}

}
