/*
 * Holds one User and routes the account screens around it inside R.id.container. onCreate picks
 * the first screen from the intent extra, and show() swaps screens. Each setter from a screen
 * changes the user, then save() starts a new UpdateProfileTask. onLoginSuccess handles two cases:
 * a first login takes the new user, while a rebinding merges into the user already held.
 * backToProfile unwinds the back stack, or puts a fresh profile in place when there is none. Most
 * getters and setters dereference user, so they hold only once a user is set, by the intent or by
 * onLoginSuccess.
 */
package com.jalrevex.math.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.homework.yscom.R;
import com.jalrevex.math.module.User;
import com.zyt.common.BaseActivity;
import com.zyt.common.BaseFragment;
import com.zyt.common.util.TextHelper;

import java.util.Arrays;

/**
 * Hosts the account screens in one container. Opened with extra "args-user-info": no user shows
 * the login, a user the profile. It answers the screens from its user and saves every change
 * through UpdateProfileTask. Started for a result (the lottery banner), a login returns RESULT_OK.
 */
public class ProfileActivity extends BaseActivity implements LoginFragmentCallback, ProfileFragmentCallback,
		SchoolFragmentCallback, LocationFragmentCallback, GradeChooseCallback, DialogInterface.OnClickListener {

	/**
	 * Null until a login when the intent carries no user.
	 */
	User user;
	/**
	 * The task of the latest save(); each save replaces it with a new one.
	 */
	UpdateProfileTask updateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		user = (User) getIntent().getSerializableExtra("args-user-info");
		// After recreation the fragment manager restores the shown screen itself, so adding one
		// here would stack a duplicate.
		if (savedInstanceState == null) {
			if (user == null) {
				show(LoginFragment.newInstance(false), null, false, false);
			} else {
				show(ProfileFragment.newInstance(), "ProfileFragment", false, false);
			}
		}
	}

	/**
	 * The tag is given only for the profile. keepBackStack decides whether back returns to the
	 * replaced screen; with false the old screen is dropped.
	 */
	private void show(Fragment fragment, String tag, boolean animate, boolean keepBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (animate) {
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
					R.anim.slide_in_left, R.anim.slide_out_right);
		}
		transaction.replace(R.id.container, fragment, tag);
		if (keepBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	private void save() {
		updateTask = new UpdateProfileTask(this);
		updateTask.start();
	}

	void setUser(User user) {
		this.user = user;
	}

	@Override
	public boolean onActivityBackPressed() {
		// The superclass's back, so the override below is not re-entered.
		super.onBackPressed();
		return true;
	}

	/**
	 * The current screen gets the first chance at back; only when it returns false does the
	 * activity go back.
	 */
	@Override
	public void onBackPressed() {
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (!fragment.onFragmentBackPressed()) {
			onActivityBackPressed();
		}
	}

	@Override
	public String getBoundPhone() {
		return user == null ? null : user.getPhoneNumber();
	}

	@Override
	public void onLoginSuccess(User user) {
		// A user already held means this login came from the binding screen, not a first login.
		if (this.user != null) {
			// A new bound phone: the profile kept here stays, with the new number and token.
			this.user.setPhoneNumber(user.getPhoneNumber());
			this.user.setToken(user.getToken());
			save();
			backToProfile(true);
			return;
		}
		this.user = user;
		// Started for a result: the caller only needs to know the login worked, so no further
		// screen is shown.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK);
			finish();
		} else if (TextHelper.isEmpty(user.getSchool())) {
			// No school yet: the school screen comes first, without a back stack, so back cannot
			// return to the login.
			showSchoolFragment(true, false);
		} else {
			backToProfile(true);
		}
	}

	@Override
	public String getNickName() {
		return user.getNickName();
	}

	@Override
	public void setNickName(String nickName) {
		user.setNickName(nickName);
		save();
	}

	@Override
	public String getGrade() {
		return user.getGrade();
	}

	@Override
	public void setGrade(String grade) {
		user.setGrade(grade);
		save();
	}

	@Override
	public String getSchool() {
		return user.getSchool();
	}

	@Override
	public String getSchoolType() {
		return user.getSchoolType();
	}

	@Override
	public void setSchool(String school, String schoolType) {
		user.setSchool(school);
		user.setSchoolType(schoolType);
		save();
	}

	@Override
	public String getSex() {
		return user.getSex();
	}

	@Override
	public void setSex(String sex) {
		user.setSex(sex);
		save();
	}

	@Override
	public String getAvatarPath() {
		return user.getAvatarPath();
	}

	/**
	 * Only stores the path; persisting waits for showAvatarFragment, which calls save().
	 */
	@Override
	public void setAvatarPath(String path) {
		user.setAvatarPath(path);
	}

	@Override
	public String getPhoneNumber() {
		return user.getPhoneNumber();
	}

	/**
	 * Never null: an unset province comes back as "", while getProvinceName returns the raw value.
	 */
	@Override
	public String getProvince() {
		return user.getProvince() == null ? "" : user.getProvince();
	}

	@Override
	public String getProvinceName() {
		return user.getProvince();
	}

	@Override
	public String getCity() {
		return user.getCity() == null ? "" : user.getCity();
	}

	@Override
	public String getCityName() {
		return user.getCity();
	}

	@Override
	public String getDistrict() {
		return user.getDistrict() == null ? "" : user.getDistrict();
	}

	@Override
	public String getDistrictName() {
		return user.getDistrict();
	}

	@Override
	public String getAreaCode() {
		return user.getAreaCode();
	}

	@Override
	public void setLocation(LocationItem province, LocationItem city, LocationItem district) {
		user.setProvince(province.name);
		user.setCity(city.name);
		user.setDistrict(district.name);
		user.setAreaCode(district.code);
		save();
		// Undoes the back-stack entry added by showLocationFragment, returning to the screen that
		// opened it.
		getSupportFragmentManager().popBackStack();
	}

	/** No avatar screen of its own: the new avatar is saved and the profile shows it. */
	@Override
	public void showAvatarFragment(boolean animate, boolean keepBackStack) {
		save();
	}

	@Override
	public void showSchoolFragment(boolean animate, boolean keepBackStack) {
		show(SchoolFragment.newInstance(keepBackStack), null, animate, keepBackStack);
	}

	@Override
	public void showGradeFragment(boolean animate, boolean keepBackStack) {
		show(GradeChooseFragment.newInstance(keepBackStack), null, animate, keepBackStack);
	}

	@Override
	public void showBindingFragment(boolean animate, boolean keepBackStack) {
		show(LoginFragment.newInstance(true), null, animate, keepBackStack);
	}

	@Override
	public void showLocationFragment(boolean animate) {
		show(LocationFragment.newInstance(), null, animate, true);
	}

	/** The teaching material is a choice from R.array.teaching_materials. */
	@Override
	public void showTeachingMaterialFragment(boolean animate, boolean keepBackStack) {
		String[] materials = getResources().getStringArray(R.array.teaching_materials);
		// indexOf gives -1 when the user's material is not in the array, so the dialog opens with
		// nothing checked.
		new AlertDialog.Builder(this).setTitle(R.string.teaching_material)
				.setSingleChoiceItems(materials, Arrays.asList(materials).indexOf(user.getTeachingMaterial()), this)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes the same R.array.teaching_materials that filled the dialog, so row 2
		// stores the array's third entry.
		user.setTeachingMaterial(getResources().getStringArray(R.array.teaching_materials)[which]);
		save();
		dialog.dismiss();
	}

	@Override
	public void backToProfile(boolean animate) {
		FragmentManager manager = getSupportFragmentManager();
		// A back stack exists when the profile opened this screen, and popping all of it lands on
		// that profile. With no back stack, as after a first login, a new profile replaces the
		// screen.
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			show(ProfileFragment.newInstance(), "ProfileFragment", animate, false);
		}
	}

	@Override
	public void onGradeChooseBack() {
		backToProfile(true);
	}
}
