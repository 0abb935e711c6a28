package com.jalrevex.math.ui;

/**
 * Host of ProfileFragment: supplies and stores the user's values and shows the editing screens.
 */
interface ProfileFragmentCallback {
	String getNickName();

	void setNickName(String nickName);

	String getGrade();

	String getSchool();

	String getSex();

	void setSex(String sex);

	String getAvatarPath();

	void setAvatarPath(String path);

	String getPhoneNumber();

	void showAvatarFragment(boolean animate, boolean keepBackStack);

	void showSchoolFragment(boolean animate, boolean keepBackStack);

	void showGradeFragment(boolean animate, boolean keepBackStack);

	void showTeachingMaterialFragment(boolean animate, boolean keepBackStack);

	void showBindingFragment(boolean animate, boolean keepBackStack);
}
