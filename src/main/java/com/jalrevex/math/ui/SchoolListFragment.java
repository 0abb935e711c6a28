/*
 * Handles one school-type page. onFragmentResume requests the schools for the host's area code and
 * this page number, then onResponse fills the list. showSchools rebuilds the adapter from that
 * list, applying the current filter and checking the host's selected school. Clicks go back to the
 * host with the page number. host is taken from the parent fragment in onAttach, so every method
 * that uses it needs that attach first.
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

import com.android.volley.VolleyError;
import com.homework.yscom.R;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.net.ResponseListener;
import com.jalrevex.math.widget.ContentView;
import com.zyt.common.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of SchoolFragment: the server's schools of the page's type in the host's area,
 * filtered by the search text, with the host's school checked. The parent fragment must implement
 * SchoolListHost.
 */
public class SchoolListFragment extends BaseFragment implements AdapterView.OnItemClickListener, ResponseListener {

	/**
	 * The parent fragment cast in onAttach; a parent that is not a SchoolListHost throws there.
	 */
	private SchoolListHost host;
	private ContentView contentView;
	private ListView listView;
	private ArrayAdapter<SchoolItem> adapter;
	private final List<SchoolItem> schools = new ArrayList<SchoolItem>();
	private String query = "";
	/**
	 * Set before the request goes out, so a second resume during loading does not queue another
	 * request.
	 */
	private boolean loaded;

	public static SchoolListFragment newInstance(int page) {
		SchoolListFragment fragment = new SchoolListFragment();
		Bundle args = new Bundle();
		args.putInt("args-page", page);
		fragment.setArguments(args);
		return fragment;
	}

	private int getPage() {
		return getArguments().getInt("args-page");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		host = (SchoolListHost) getParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_location_item, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		contentView = findView(R.id.content_container);
		listView = findView(R.id.content);
		adapter = new ArrayAdapter<SchoolItem>(getActivityContext(), R.layout.simple_list_item_1, android.R.id.text1);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		// Runs with an empty list before any load, so the page starts in the empty state.
		showSchools();
		// The page of the user's school type is the one shown first.
		if (getPage() == host.getDefaultPage()) {
			host.switchToPage(this, getPage());
		}
	}

	/** Loads the list once for the host's area; reload() makes the next call load again. */
	@Override
	public void onFragmentResume() {
		// contentView comes from the view, so without a view there is nothing to show loading in
		// yet.
		if (loaded || getView() == null) {
			return;
		}
		loaded = true;
		contentView.showLoading();
		RequestManager.getInstance().getRequestQueue().add(
				RequestManager.getInstance().requestSchools(host.getAreaCode(), getPage(), this));
	}

	public void reload() {
		// Only clears the flag; the new request waits for the next onFragmentResume.
		loaded = false;
	}

	public void filter(String query) {
		this.query = query;
		showSchools();
	}

	private void showSchools() {
		adapter.clear();
		for (SchoolItem school : schools) {
			// A case-sensitive substring match; an empty query matches every school.
			if (school.name.contains(query)) {
				adapter.add(school);
			}
		}
		// Choices are cleared first because positions change with the filter and an old check
		// would land on another school.
		listView.clearChoices();
		// Matched by name through SchoolItem.equals, giving -1 when the selected school is not in
		// the filtered rows.
		int checked = adapter.getPosition(host.getSelectedSchool());
		if (checked != -1) {
			listView.setItemChecked(checked, true);
		}
		if (adapter.getCount() == 0) {
			contentView.showEmpty();
		} else {
			contentView.showContent();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The host's parameter is named position but receives this page's number.
		host.onSchoolSelected(getPage(), adapter.getItem(position));
	}

	@Override
	public void onResponse(Object response) {
		JSONArray data = ((JSONObject) response).optJSONArray("data");
		// Replaces the earlier list, and showSchools reapplies the current filter to the new rows.
		schools.clear();
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject school = data.optJSONObject(i);
			schools.add(new SchoolItem(school.optString("name"), school.optString("code")));
		}
		showSchools();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// loaded stays true, so the page does not retry on resume until reload() is called.
		contentView.showError();
	}
}
