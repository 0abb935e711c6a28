/*
 * Drives the login screen through the AccountTestBase helpers. requestCode types a phone number,
 * taps the code button and waits until the stub server has issued a code for that number; login
 * types a code and taps login. The tests cover a wrong and then a right code followed by school
 * and grade setup, a login started from MainActivity finishing with RESULT_OK, rebinding to a new
 * phone number, and numbers that fail the phone check.
 */
package com.jalrevex.math.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.widget.ListView;

import com.homework.yscom.R;
import com.jalrevex.math.widget.PreferenceItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AccountTestBase {

	private void requestCode(String phone) throws Exception {
		type(R.id.tel_view, phone);
		click(R.id.verification_timer);
		// The code request completes in the background, so the server side is polled instead of
		// the UI.
		waitUntil(() -> server.authCodeFor(phone) != null);
	}

	private void login(String code) throws Exception {
		type(R.id.verification_code, code);
		click(R.id.login);
	}

	@Test
	public void firstLoginTakesTheRightCodeThenSetsUpSchoolAndGrade() throws Exception {
		open(null);
		requestCode("13900000002");
		// The code button stays disabled once a code has been requested.
		assertFalse(view(R.id.verification_timer).isEnabled());
		login("x");
		// A wrong code only shows the error toast and leaves LoginFragment on screen.
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current() instanceof LoginFragment);

		login(server.authCodeFor("13900000002"));
		waitUntil(() -> current() instanceof SchoolFragment);
		assertEquals("13900000002", stored().getPhoneNumber());
		// The token kept in preferences must equal the one on the stored user.
		assertEquals(stored().getToken(), activity.getPreferences().getString("token", ""));

		// The school rows come from the junior-school list and load from the server, hence the
		// wait for a non-zero count.
		ListView list = (ListView) ((SchoolFragment) current()).juniorFragment.getView().findViewById(R.id.content);
		waitUntil(() -> list.getCount() > 0);
		clickRow(list, "东城区育才中学");
		later(10);
		// First-time setup opens the grade chooser with its change flag off.
		assertFalse(((GradeChooseFragment) current()).isChangeFlag());
		click(R.id.primary3);
		later(600);
		assertTrue(current() instanceof ProfileFragment);
		waitUntil(() -> "三年级".equals(stored().getGrade()));
		assertEquals("东城区育才中学", stored().getSchool());
		// Picking from the junior-school list is what stores the school type "初中".
		assertEquals("初中", stored().getSchoolType());
	}

	@Test
	public void lotteryLoginReturnsOk() throws Exception {
		open(null);
		// With a calling activity set, a successful login finishes with RESULT_OK.
		shadowOf(activity).setCallingActivity(new ComponentName(activity, MainActivity.class));
		requestCode("13800000001");
		login(server.authCodeFor("13800000001"));
		waitUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void changedPhoneIsBoundAndShownMasked() throws Exception {
		// The grade set on this device, which the server does not know, stays.
		open(XIAOMING.replace("初二", "初三"));
		click(R.id.change_binding_number);
		assertTrue(((LoginFragment) current()).isChangeMode());
		type(R.id.tel_view, "13800000001");
		click(R.id.verification_timer);
		// In change mode, 13800000001 is refused with mobile_change_check_tips; ProfileTest shows
		// that number masked as 138****0001 for the same fixture.
		assertEquals(activity.getString(R.string.mobile_change_check_tips), ShadowToast.getTextOfLatestToast());

		requestCode("13900000009");
		login(server.authCodeFor("13900000009"));
		waitUntil(() -> current() instanceof ProfileFragment);
		// Masking keeps the first three and last four digits, so 13900000009 shows as 139****0009.
		waitUntil(() -> "139****0009".equals(((PreferenceItem) view(R.id.change_binding_number)).getRightText()));
		assertEquals("139****0009", ((PreferenceItem) view(R.id.change_binding_number)).getRightText());
		assertEquals("13900000009", stored().getPhoneNumber());
		waitUntil(() -> "初三".equals(stored().getGrade()));
		assertEquals("初三", stored().getGrade());
	}

	@Test
	public void phoneMustMatchThePattern() throws Exception {
		open(null);
		// Three rejected inputs: empty, ten digits, and eleven digits starting with 2. The toast
		// is reset each time so a stale toast cannot satisfy the check, and the code button must
		// stay enabled afterwards.
		for (String phone : new String[]{"", "1380000000", "23800000001"}) {
			ShadowToast.reset();
			type(R.id.tel_view, phone);
			click(R.id.verification_timer);
			assertEquals(phone, activity.getString(R.string.mobile_check_tips), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(view(R.id.verification_timer).isEnabled());
	}
}
