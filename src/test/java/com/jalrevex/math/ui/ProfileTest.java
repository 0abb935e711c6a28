/*
 * Opens the profile screen for a stored user fixture through AccountTestBase, changes fields
 * through their dialogs, and checks both the row text and the stored user. row reads a
 * PreferenceItem's right-hand text, and editNickName types into the edit dialog and confirms it.
 * The tests cover nickname, sex, logout, the camera avatar, teaching material, grade, and leaving
 * the grade chooser with no grade set.
 */
package com.jalrevex.math.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.homework.yscom.R;
import com.jalrevex.math.widget.PreferenceItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AccountTestBase {

	private String row(int id) {
		return ((PreferenceItem) view(id)).getRightText();
	}

	private void editNickName(String text) {
		click(R.id.nick_name);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit)).setText(text);
		dialog.findViewById(R.id.dialog_right).performClick();
	}

	@Test
	public void profileEditsAreSavedAndLogoutForgetsTheUser() throws Exception {
		open(XIAOMING);
		assertEquals("小明", row(R.id.nick_name));
		assertEquals("女", row(R.id.sex));
		// The bound phone number is shown masked, keeping its first three and last four digits.
		assertEquals("138****0001", row(R.id.change_binding_number));

		editNickName("");
		// An empty nickname is ignored: the row keeps the old name.
		assertEquals("小明", row(R.id.nick_name));
		editNickName("小红");
		waitUntil(() -> "小红".equals(stored().getNickName()));
		assertEquals("小红", row(R.id.nick_name));

		click(R.id.sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_first).performClick();
		// The first option in the sex dialog stores the code "2", which the row displays as "男".
		waitUntil(() -> "2".equals(stored().getSex()));
		assertEquals("男", row(R.id.sex));

		assertTrue(activity.getPreferences().contains("token"));
		click(R.id.logout);
		// Confirming logout removes the stored user and the token preference and finishes the
		// activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		assertNull(stored());
		assertFalse(activity.getPreferences().contains("token"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void takenPhotoBecomesTheAvatar() throws Exception {
		open(XIAOMING);
		ProfileFragment profile = (ProfileFragment) current();
		click(R.id.avatar);
		// Cancel only dismisses the avatar popup.
		profile.popupWindow.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(profile.popupWindow.isShowing());

		click(R.id.avatar);
		profile.popupWindow.getContentView().findViewById(R.id.take_photo).performClick();
		assertFalse(profile.popupWindow.isShowing());
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The OK result carries no data intent, yet the stored avatar path must end in
		// /avatar.jpg.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil(() -> stored().getAvatarPath() != null);
		assertTrue(stored().getAvatarPath().endsWith("/avatar.jpg"));
	}

	@Test
	public void teachingMaterialIsChosenFromTheList() throws Exception {
		open(XIAOMING);
		click(R.id.teaching_material);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView list = dialog.getListView();
		// The dialog opens with item 0 checked for the fixture's material. Picking item 1 stores
		// "北师大版" and closes the dialog.
		assertEquals(0, list.getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(1);
		waitUntil(() -> "北师大版".equals(stored().getTeachingMaterial()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void chosenGradeIsStoredAndShown() throws Exception {
		open(XIAOMING);
		click(R.id.grade);
		// The fixture's grade is "初二", and the chooser marks its row by tagging ll_junior_2 with
		// Boolean.TRUE.
		assertEquals(Boolean.TRUE, view(R.id.ll_junior_2).getTag());
		click(R.id.senior1);
		later(600);
		assertTrue(current() instanceof ProfileFragment);
		waitUntil(() -> "高一".equals(stored().getGrade()));
		assertEquals("高一", row(R.id.grade));
	}

	@Test
	public void backWithoutGradeAsksFirst() throws Exception {
		// With the grade blanked, back from the chooser asks first. The right button keeps the
		// chooser, and the left button returns to the profile.
		open(XIAOMING.replace("初二", ""));
		click(R.id.grade);
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		later(10);
		assertTrue(current() instanceof GradeChooseFragment);
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
		later(10);
		assertTrue(current() instanceof ProfileFragment);
	}
}
