/*
 * Shows the user's profile rows and routes each tap to an editor: a photo popup, a nickname
 * dialog, a sex dialog, other screens opened through the host, or a logout confirmation. All
 * profile data sits behind the ProfileFragmentCallback that the host activity must implement.
 * onAttach captures it, and every read and write goes through it. refreshView copies the
 * callback's values into the rows after the view is built, on each fragment resume, and when
 * UpdateProfileTask finishes. The sex option listeners reach back into the package-private fields
 * to change rows.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.homework.yscom.R;
import com.jalrevex.math.analysis.AnalysisManager;
import com.jalrevex.math.util.ContentFetcher;
import com.jalrevex.math.widget.ConfirmDialog;
import com.jalrevex.math.widget.DialogType;
import com.jalrevex.math.widget.EditDialog;
import com.jalrevex.math.widget.HeaderSearchView;
import com.jalrevex.math.widget.PreferenceItem;
import com.umeng.analytics.MobclickAgent;
import com.zyt.common.BaseFragment;
import com.zyt.common.util.TextHelper;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

	private HeaderSearchView headerView;
	/**
	 * Set in onAttach from the host activity; package-private so the sex option listeners can read
	 * and write profile values through it.
	 */
	ProfileFragmentCallback callback;

	PreferenceItem avatarItem;
	PreferenceItem nickNameItem;
	private PreferenceItem schoolItem;
	private PreferenceItem gradeItem;
	private PreferenceItem teachingMaterialItem;
	PreferenceItem sexItem;
	private PreferenceItem birthItem;
	private PreferenceItem bindingNumberItem;
	private View logoutView;

	/**
	 * Recreated on every avatar tap and kept in a field so the showing popup stays reachable after
	 * onClick returns.
	 */
	PopupWindow popupWindow;
	/**
	 * Built on the first nickname tap and reused afterwards; its title is fixed at that moment,
	 * while its content is reset before each show.
	 */
	EditDialog editDialog;

	public static ProfileFragment newInstance() {
		return new ProfileFragment();
	}

	/**
	 * Rows that have a fallback show R.string.no_choose when their value is empty; the nickname
	 * and phone rows are left untouched instead.
	 */
	public void refreshView() {
		// Any exception inside the block ends the refresh at that point and is discarded, so rows
		// after the failing step keep their previous text.
		try {
			boolean isAvatarModified = false;
			if (!TextHelper.isEmpty(callback.getNickName()))
				nickNameItem.setRightText(callback.getNickName());
			if (!TextHelper.isEmpty(callback.getGrade()))
				gradeItem.setRightText(callback.getGrade());
			else
				gradeItem.setRightText(getString(R.string.no_choose));
			// A non-blank avatar path wins over the sex-based default picture; the flag stops the
			// sex branch below from overwriting it.
			if (!TextHelper.isBlank(callback.getAvatarPath())) {
				isAvatarModified = true;
				avatarItem.setImage(callback.getAvatarPath());
			}
			// Sex code "1" maps to female, "2" to male and anything else to not chosen with the
			// generic avatar; an empty code changes only the label and leaves the avatar as it
			// was.
			if (!TextHelper.isEmpty(callback.getSex())) {
				String sex = callback.getSex();
				if (sex.equals("1")) {
					sexItem.setRightText(getString(R.string.female));
					if (!isAvatarModified)
						avatarItem.setImageResource(R.drawable.female_avatar);
				} else if (sex.equals("2")) {
					sexItem.setRightText(getString(R.string.male));
					if (!isAvatarModified)
						avatarItem.setImageResource(R.drawable.male_avatar);
				} else {
					sexItem.setRightText(getString(R.string.no_choose));
					if (!isAvatarModified)
						avatarItem.setImageResource(R.drawable.avatar);
				}
			} else
				sexItem.setRightText(getString(R.string.no_choose));
			if (!TextHelper.isEmpty(callback.getPhoneNumber())) {
				String num = callback.getPhoneNumber();
				StringBuilder sb = new StringBuilder();
				// Mask the middle digits of the phone number
				for (int i = 0; i < num.length(); i++)
					if (i > 2 && i < 7) {
						sb.append('*');
					} else
						sb.append(num.charAt(i));
				bindingNumberItem.setRightText(sb.toString());
			}
			if (!TextHelper.isEmpty(callback.getSchool()))
				schoolItem.setRightText(callback.getSchool());
			else
				schoolItem.setRightText(getString(R.string.no_choose));

		} catch (Exception e) {
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_profile, container, false);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Refreshing on every resume picks up values that were changed while another screen was
		// showing.
		refreshView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		headerView = findView(R.id.profile_header);
		headerView.setSearchListener(new ProfileHeaderListener(this));

		avatarItem = findView(R.id.avatar);
		nickNameItem = findView(R.id.nick_name);
		schoolItem = findView(R.id.school);
		gradeItem = findView(R.id.grade);
		teachingMaterialItem = findView(R.id.teaching_material);
		sexItem = findView(R.id.sex);
		birthItem = findView(R.id.birth);
		bindingNumberItem = findView(R.id.change_binding_number);
		logoutView = findView(R.id.logout);

		avatarItem.setOnClickListener(this);
		nickNameItem.setOnClickListener(this);
		schoolItem.setOnClickListener(this);
		gradeItem.setOnClickListener(this);
		sexItem.setOnClickListener(this);
		bindingNumberItem.setOnClickListener(this);
		logoutView.setOnClickListener(this);
		teachingMaterialItem.setOnClickListener(this);
		birthItem.setOnClickListener(this);
		// Every tappable row routes back to onClick below, which tells the rows apart by identity.
		findView(R.id.temp).setVisibility(View.GONE);

		MobclickAgent.onEvent(getActivityContext(), "account_center");
		refreshView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Request 1 reads a content URI from the result intent and does not check resultCode;
			// only a null intent is skipped. Both branches store the new path and then open the
			// avatar screen through the callback.
			case 1:
				if (data != null) {
					Uri uri = data.getData();
					String path = ContentFetcher.getPath(uri, getActivityContext());
					callback.setAvatarPath(path);
					callback.showAvatarFragment(true, true);
				}
				break;
			case 2:
				// Camera capture: any result other than RESULT_CANCELED counts as success. The
				// image is then read from the fixed avatar.jpg in the storage directory, not from
				// the returned intent.
				if (resultCode != Activity.RESULT_CANCELED) {
					callback.setAvatarPath(ContentFetcher.getStorageDir() + "/avatar.jpg");
					callback.showAvatarFragment(true, true);
				}
				break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity that does not implement ProfileFragmentCallback fails at once,
		// so callback is non-null once attach succeeds.
		if (!(activity instanceof ProfileFragmentCallback))
			throw new IllegalArgumentException("Activity use ProfileFragmentshould implements ProfileFragment#Callback");
		callback = (ProfileFragmentCallback) activity;
	}

	@Override
	public void onClick(View v) {
		if (v == avatarItem) {
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			final View popupWindowView = LayoutInflater.from(getActivityContext()).inflate(R.layout.avatar_popup_window, null);
			// The last argument makes the popup focusable; a new popup replaces the field on every
			// avatar tap.
			popupWindow = new PopupWindow(popupWindowView, width, height, true);
			View takePhotoView = popupWindowView.findViewById(R.id.take_photo);
			View galleryView = popupWindowView.findViewById(R.id.from_galary);
			View cancelView = popupWindowView.findViewById(R.id.btn_cancel);
			// The popup fills the screen, so taps outside the panel land on otherAreaView, which has
			// its own listener.
			View otherAreaView = popupWindowView.findViewById(R.id.other_area);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation((View) findView(R.id.root), Gravity.BOTTOM,
					0, 0);
			// The content view must be focusable in touch mode for AvatarPopupKeyListener to
			// receive key presses while the popup shows.
			popupWindow.getContentView().setFocusableInTouchMode(true);
			popupWindow.getContentView().setFocusable(true);
			popupWindow.getContentView().setOnKeyListener(new AvatarPopupKeyListener(this));

			takePhotoView.setOnClickListener(new TakePhotoClickListener(this));
			galleryView.setOnClickListener(new GalleryClickListener(this));
			cancelView.setOnClickListener(new PopupCancelClickListener(this));
			otherAreaView.setOnClickListener(new PopupOutsideClickListener(this));

		} else if (v == nickNameItem) {
			AnalysisManager.getInstance().getTracker().onNickNameClick();
			// The third argument labels which row was tapped under the shared account-centre
			// button event.
			MobclickAgent.onEvent(getActivityContext(), "account_center_button_all", "昵称");
			if (editDialog == null) {
				editDialog = new EditDialog(getActivityContext(), DialogType.CANCEL_OK,
						getResources().getString(R.string.modify) + nickNameItem.getLeftText(),
						nickNameItem.getRightText(), new NickNameEditListener(this));
			}
			// The content is reloaded from the row before every show, so the reused dialog always
			// starts from the current nickname.
			editDialog.setContent(nickNameItem.getRightText());
			editDialog.setCancelText(R.string.btn_cancel);
			editDialog.setOkText(R.string.btn_ok);
			editDialog.show();
		} else if (v == schoolItem) {
			AnalysisManager.getInstance().getTracker().onSchoolClick();
			MobclickAgent.onEvent(getActivityContext(), "account_center_button_all", "学校");
			callback.showSchoolFragment(true, true);
		} else if (v == gradeItem) {
			AnalysisManager.getInstance().getTracker().onGradeClick();
			MobclickAgent.onEvent(getActivityContext(), "account_center_button_all", "年级");
			callback.showGradeFragment(true, true);
		} else if (v == sexItem) {
			AnalysisManager.getInstance().getTracker().onSexClick();
			MobclickAgent.onEvent(getActivityContext(), "account_center_button_all", "性别");
			final Dialog dialog = new Dialog(getActivityContext(), R.style.Theme_MessageBox);
			dialog.setContentView(R.layout.choose_message_box);
			View rlFirst = dialog.findViewById(R.id.rl_first);
			View rlSecond = dialog.findViewById(R.id.rl_second);
			// The rows are crossed relative to the codes: the first row is male and the second is
			// female, so stored code 1 checks rbSecond and code 2 checks rbFirst.
			final RadioButton rbFirst = dialog.findViewById(R.id.rb_first);
			final RadioButton rbSecond = dialog.findViewById(R.id.rb_second);
			if (!TextHelper.isEmpty(callback.getSex())) {
				String sex = callback.getSex();
				// Other numeric codes leave both buttons unchecked; a non-numeric code makes
				// parseInt throw NumberFormatException.
				switch (Integer.parseInt(sex)) {
					case 1:
						rbSecond.setChecked(true);
						break;

					case 2:
						rbFirst.setChecked(true);
						break;
				}
			}
			// The male listener gets rbFirst as its own button and rbSecond as the other; the
			// female listener gets the same two the other way round.
			rlFirst.setOnClickListener(new MaleOptionClickListener(this, rbFirst, rbSecond, dialog));
			rlSecond.setOnClickListener(new FemaleOptionClickListener(this, rbSecond, rbFirst, dialog));
			dialog.show();
		} else if (v == teachingMaterialItem) {
			// Unlike the other rows, this one records no analytics event before opening its
			// screen.
			callback.showTeachingMaterialFragment(true, true);
		} else if (v == bindingNumberItem) {
			AnalysisManager.getInstance().getTracker().onBindingClick();
			MobclickAgent.onEvent(getActivityContext(), "account_center_button_all", "更改手机绑定");
			callback.showBindingFragment(true, true);
		} else if (v == logoutView) {
			AnalysisManager.getInstance().getTracker().onLogoutClick();
			MobclickAgent.onEvent(getActivityContext(), "account_center_button_all", "退出登录");
			// Nothing is logged out here; the listener passed to the dialog handles the confirm
			// choice.
			final ConfirmDialog confirmDialog = new ConfirmDialog(getActivityContext(), DialogType.CANCEL_OK, getResources().getString(R.string.tips),
					getResources().getString(R.string.sure_log_off_current_accout), new LogoutConfirmListener(this));
			confirmDialog.setCancelText(R.string.btn_cancel);
			confirmDialog.setOkText(R.string.btn_ok);
			confirmDialog.show();
		}

	}

}
