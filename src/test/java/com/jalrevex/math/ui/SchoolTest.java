/*
 * UI tests of the school picker, run under Robolectric: each opens a profile from the XIAOMING
 * fixture, clicks the school entry, then drives the location tabs, the search box or the back
 * dialog. Lists fill asynchronously, so list checks come after waitUntil or later, and stored
 * values are polled.
 */
package com.jalrevex.math.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.homework.yscom.R;
import com.jalrevex.math.widget.PreferenceItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SchoolTest extends AccountTestBase {

	/**
	 * Rows of a tab live in its view with id content; getView() is null until the fragment's view
	 * exists, so callers wait for rows first.
	 */
	private static ListView list(android.support.v4.app.Fragment page) {
		return (ListView) page.getView().findViewById(R.id.content);
	}

	/**
	 * Text of the checked row, through the row object's toString, showing which entry the screen
	 * preselected.
	 */
	private static String checked(ListView list) {
		return String.valueOf(list.getItemAtPosition(list.getCheckedItemPosition()));
	}

	/**
	 * Waits for rows before clicking; later(300) then gives the click's follow-up, such as the
	 * next tab loading, time to run.
	 */
	private void pick(LocationItemFragment tab, String name) throws Exception {
		waitUntil(() -> tab.getItemCount() > 0);
		clickRow(list(tab), name);
		later(300);
	}

	@Test
	public void chosenAreaIsStoredAndReloadsTheSchools() throws Exception {
		open(XIAOMING);
		click(R.id.school);
		assertEquals("北京市 海淀区", ((TextView) view(R.id.location)).getText().toString());
		click(R.id.location);
		LocationFragment location = (LocationFragment) current();
		waitUntil(() -> location.provinceFragment.getItemCount() > 0);
		assertEquals("北京市", checked(list(location.provinceFragment)));

		pick(location.provinceFragment, "北京市");
		pick(location.cityFragment, "北京市");
		// The district tab loads for the city instead of showing its empty state.
		assertFalse(location.districtFragment.getView().findViewById(R.id.content_empty).isShown());
		// Back on the first tab, picking another province must drop the earlier city, as the next
		// asserts show.
		location.indicator.setCurrentItem(0);
		pick(location.provinceFragment, "广东省");
		waitUntil(() -> location.cityFragment.getItemCount() > 0);
		assertNull(location.cityFragment.getSelectedItem());
		assertEquals("广东省", ((TextView) location.getView().findViewById(R.id.province)).getText().toString());
		pick(location.cityFragment, "深圳市");
		pick(location.districtFragment, "南山区");

		assertTrue(current() instanceof SchoolFragment);
		assertEquals("深圳市 南山区", ((TextView) view(R.id.location)).getText().toString());
		ListView junior = list(((SchoolFragment) current()).juniorFragment);
		waitUntil(() -> junior.getCount() == 1 && "南山区外国语学校".equals(String.valueOf(junior.getItemAtPosition(0))));
		assertEquals("南山区外国语学校", String.valueOf(junior.getItemAtPosition(0)));
		// The new area is saved asynchronously, so it is polled, not read once.
		waitUntil(() -> "440305".equals(stored().getAreaCode()));
		assertEquals("广东省", stored().getProvince());
		assertEquals("南山区", stored().getDistrict());
	}

	@Test
	public void schoolIsFoundByNameAndChosen() throws Exception {
		open(XIAOMING);
		click(R.id.school);
		SchoolFragment school = (SchoolFragment) current();
		ListView junior = list(school.juniorFragment);
		waitUntil(() -> junior.getCount() > 0);
		assertEquals("海淀区实验中学", checked(junior));

		click(R.id.primary);
		ListView primary = list(school.primaryFragment);
		waitUntil(() -> primary.getCount() == 2);
		EditText box = (EditText) view(R.id.header_search).findViewById(R.id.header_search_box);
		box.setText("实验");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// No wait here: the search filters the list at once, from 2 rows to 1.
		assertEquals(1, primary.getCount());
		clickRow(primary, "海淀区实验小学");
		later(10);
		assertTrue(current() instanceof ProfileFragment);
		waitUntil(() -> "小学".equals(stored().getSchoolType()));
		assertEquals("海淀区实验小学", ((PreferenceItem) view(R.id.school)).getRightText());
	}

	@Test
	public void backWithoutSchoolAsksFirst() throws Exception {
		// Blanking the school name gives a profile with no school, so leaving the screen asks
		// first.
		open(XIAOMING.replace("海淀区实验中学", ""));
		click(R.id.school);
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
		later(10);
		assertTrue(current() instanceof ProfileFragment);
	}
}
