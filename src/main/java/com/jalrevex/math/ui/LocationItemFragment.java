/*
 * Shows one level of the location picker as a single-choice list inside a ContentView. The view
 * switches between loading, content, error and empty states. The parent LocationFragment fills the
 * list through setItems or clearItems and reads the checked row with getSelectedItem. A tap checks
 * a row and asks the parent to schedule showing that level.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.homework.yscom.R;
import com.jalrevex.math.widget.ContentView;
import com.zyt.common.BaseFragment;

import java.util.List;

public class LocationItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {	
	
	private ListView listView;
	private ArrayAdapter<LocationItem> adapter;
	private ContentView contentView;
	private LocationItemFragmentCallback callback;
	
	/**
	 * The tab index is kept in the arguments so it survives when the fragment manager recreates
	 * the fragment.
	 */
	public static LocationItemFragment newInstance(int tabIndex) {
		LocationItemFragment fragment = new LocationItemFragment();
		Bundle args = new Bundle();
		args.putInt("args-tab-index", tabIndex);
		fragment.setArguments(args);
		return fragment;
	}
		
	public int getTabIndex() {
		return getArguments().getInt("args-tab-index");
	}
	
	/**
	 * tabIndex is the level to load and item is the parent-level entry, which is null for
	 * provinces. The loading state is shown before the parent starts the request.
	 */
	public void onItemSelected(int tabIndex, LocationItem item) {
		contentView.showLoading();
		callback.selectItem(tabIndex, item);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The parent fragment, not the activity, must implement the callback.
		if (!(getParentFragment() instanceof LocationItemFragmentCallback)) {
			throw new IllegalArgumentException("The fragment that contains LocationItemFragment " +
					"should implements LocationItemFragment#Callback.");
		}
		callback = (LocationItemFragmentCallback) getParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_location_item, container, false);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The tapped row is checked first, so a later getSelectedItem returns it.
		listView.setItemChecked(position, true);
		callback.scheduleShowLocation(getTabIndex(), true);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		contentView = findView(R.id.content_container);
		listView = findView(R.id.content);
		adapter = new ArrayAdapter<LocationItem>(getActivityContext(), R.layout.simple_list_item_1, android.R.id.text1);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		// Only the province page loads on creation. The city and district pages wait until
		// LocationFragment.onPageSelected asks for them.
		if (getTabIndex() == 0) {
			onItemSelected(0, null);
		}
	}

	/**
	 * Replaces the whole list. The row to check is found with List.indexOf, so it relies on
	 * LocationItem.equals. A null or absent selectedItem clears any checked row. For example, with
	 * three items and selectedItem at index 2, row 2 is checked.
	 */
	public void setItems(List<LocationItem> items, LocationItem selectedItem) {
		adapter.clear();
		adapter.addAll(items);
		final int selectedIndex = items.indexOf(selectedItem);
		if (selectedIndex != -1) {
			listView.setItemChecked(selectedIndex, true);
		} else {
			listView.clearChoices();
		}
		showContent();
	}

	public void clearItems() {
		// Clearing is skipped when already empty; the empty state is shown either way.
		if (adapter.getCount() != 0) {
			adapter.clear();
		}
		contentView.showEmpty();
	}

	/**
	 * Returns null when nothing is checked, or when the checked position is not below the current
	 * item count.
	 */
	public LocationItem getSelectedItem() {
		int selectedPosition = listView.getCheckedItemPosition();
		if (selectedPosition == ListView.INVALID_POSITION 
				|| selectedPosition < 0 || selectedPosition >= adapter.getCount()) {
			return null;
		} else {
			return adapter.getItem(selectedPosition);
		}
	}

	public void showError() {
		contentView.showError();
	}

	public void showContent() {
		contentView.showContent();
	}

	public int getItemCount() {
		return adapter.getCount();
	}
}
