/*
 * Lets the user pick one of twelve grade entries and reports the choice after a short delay. The
 * hosting activity must implement GradeChooseCallback, which onAttach checks; the callback
 * supplies the stored grade and receives back events. The entries are three senior
 * CheckedTextViews, three junior LinearLayout rows and six primary CheckedTextViews. onViewCreated
 * wires every entry to onClick, keeps them in gradeViews in that fixed order, and highlights the
 * one matching the stored grade. onClick moves the highlight and then posts a GradeSelectRunnable.
 * Back presses either show a reminder dialog or leave, depending on whether a grade exists and on
 * the change flag.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.homework.yscom.R;
import com.jalrevex.math.widget.ConfirmDialog;
import com.jalrevex.math.widget.DialogType;
import com.jalrevex.math.widget.HeaderSearchView;
import com.zyt.common.BaseFragment;
import com.zyt.common.util.Lists;
import com.zyt.common.util.StringUtils;

import java.util.List;

public class GradeChooseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key for the change flag, written by newInstance and read by isChangeFlag.
     */
    private static final String ARGS_CHANGE_FLAG = "args-change-flag";

    /**
     * Position in gradeViews of the highlighted entry; -1 means nothing is highlighted yet.
     */
    private int selectedIndex = -1;

    /**
     * Hosting activity, assigned in onAttach; onFragmentBackPressed and onViewCreated both read
     * the stored grade through it.
     */
    GradeChooseCallback callback;

    /**
     * Filled in onViewCreated. The list order gives the indexes that selectedIndex refers to.
     */
    private List<View> gradeViews;

    /**
     * @param changeFlag 值为true 则是更换年级 否则为第一次选择
     */
    public static GradeChooseFragment newInstance(boolean changeFlag) {
        // The flag is stored in the arguments Bundle rather than a field, so the fragment manager
        // restores it when the fragment is recreated.
        GradeChooseFragment fragment = new GradeChooseFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGS_CHANGE_FLAG, changeFlag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the selection state into the view's tag, which onClick reads back. A LinearLayout row
     * styles both of its CheckedTextView children; an unselected row gives its second child the
     * hint colour. It always ends by pointing selectedIndex at v, even when v is being deselected,
     * so a caller that deselects must set selectedIndex again afterwards.
     */
    private void updateItemStyle(View v, boolean selected, int backgroundColorResId, int textColorResId) {
        v.setTag(selected);
        if (v instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) v;
            ((CheckedTextView) ll.getChildAt(0))
                    .setTextColor(getResources().getColor(textColorResId));
            ll.getChildAt(0).setBackgroundColor(getResources()
                    .getColor(backgroundColorResId));
            ((CheckedTextView) ll.getChildAt(1))
                    .setTextColor(!selected ? getResources().getColor(R.color.choose_grade_hint) : getResources().getColor(textColorResId));
            ll.getChildAt(1).setBackgroundColor(getResources()
                    .getColor(backgroundColorResId));
        } else {
            v.setBackgroundColor(getResources().getColor(backgroundColorResId));
            ((CheckedTextView) v).setTextColor(getResources()
                    .getColor(textColorResId));
        }
        selectedIndex = gradeViews.indexOf(v);
    }

    public boolean isChangeFlag() {
        return getArguments().getBoolean(ARGS_CHANGE_FLAG);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof GradeChooseCallback)) {
            throw new IllegalArgumentException("The activity that contains" +
                    " GradeChooseFragment should implements GradeChooseFragment#Callback.");
        }
        callback = (GradeChooseCallback) activity;
    }

    @Override
    public void onClick(View v) {
        // A null tag means the entry was never styled and counts as unselected, so the click
        // selects it. A tag of true gives selected == false, so tapping the current highlight
        // again does nothing.
        boolean selected = v.getTag() == null ? true : !(Boolean) v.getTag();

        if (!selected) {
            return;
        }

        // Restores the old entry to white background and black text. This call resets
        // selectedIndex to the old index, which the next step overwrites.
        if (selectedIndex != -1) {
            updateItemStyle(gradeViews.get(selectedIndex), false, android.R.color.white, android.R.color.black);
        }

        selectedIndex = gradeViews.indexOf(v);
        updateItemStyle(v, true, R.color.app_color, android.R.color.white);

        // GradeSelectRunnable gets the fragment and the clicked view and runs 500 ms after the new
        // highlight is applied.
        MainThreadPoster.postDelayed(new GradeSelectRunnable(this, v), 500L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_grade, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // With no grade stored, a CANCEL_OK dialog with "choose next time" / "sure" buttons is
        // shown, and GradeReminderListener handles the answer. The back press is consumed.
        if (StringUtils.isEmpty(callback.getGrade())) {
            ConfirmDialog dialog = new ConfirmDialog(getActivityContext(),
                    DialogType.CANCEL_OK, getString(R.string.tips), getString(R.string.please_choose_grade),
                    new GradeReminderListener(this));
            dialog.setLeftButtonText(R.string.choose_next_time);
            dialog.setRightButtonText(R.string.sure);
            dialog.show();
            return true;
        }
        // A first-time choice (flag false) reports back through the callback. A grade change falls
        // through to the activity's normal back handling. Every path returns true.
        if (!isChangeFlag()) {
            callback.onGradeChooseBack();
            return true;
        }
        onActivityBackPressed();
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HeaderSearchView gradeHeader = findView(R.id.grade_header);
        gradeHeader.setSearchListener(new HeaderSearchListener(this));
        CheckedTextView senior1 = findView(R.id.senior1);
        CheckedTextView senior2 = findView(R.id.senior2);
        CheckedTextView senior3 = findView(R.id.senior3);
        LinearLayout junior1 = findView(R.id.ll_junior_1);
        LinearLayout junior2 = findView(R.id.ll_junior_2);
        LinearLayout junior3 = findView(R.id.ll_junior_3);
        CheckedTextView primary1 = findView(R.id.primary1);
        CheckedTextView primary2 = findView(R.id.primary2);
        CheckedTextView primary3 = findView(R.id.primary3);
        CheckedTextView primary4 = findView(R.id.primary4);
        CheckedTextView primary5 = findView(R.id.primary5);
        CheckedTextView primary6 = findView(R.id.primary6);

        senior1.setOnClickListener(this);
        senior2.setOnClickListener(this);
        senior3.setOnClickListener(this);
        junior1.setOnClickListener(this);
        junior2.setOnClickListener(this);
        junior3.setOnClickListener(this);
        primary1.setOnClickListener(this);
        primary2.setOnClickListener(this);
        primary3.setOnClickListener(this);
        primary4.setOnClickListener(this);
        primary5.setOnClickListener(this);
        primary6.setOnClickListener(this);

        gradeViews = Lists.newArrayList();
        gradeViews.add(senior1);
        gradeViews.add(senior2);
        gradeViews.add(senior3);
        gradeViews.add(junior1);
        gradeViews.add(junior2);
        gradeViews.add(junior3);
        gradeViews.add(primary1);
        gradeViews.add(primary2);
        gradeViews.add(primary3);
        gradeViews.add(primary4);
        gradeViews.add(primary5);
        gradeViews.add(primary6);

        // Without a stored grade no entry is pre-highlighted and selectedIndex stays -1.
        String selectedGrade = callback.getGrade();
        if (StringUtils.isEmpty(selectedGrade)) {
            return;
        }

        for (int i = 0; i < gradeViews.size(); i++) {
            View v = gradeViews.get(i);
            if (v instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) v;
                // Junior rows are matched by content description and the other entries by their
                // text, each as a suffix of the stored grade. If several labels match, all of them
                // are highlighted and selectedIndex keeps the last one in list order.
                if (selectedGrade.endsWith(ll.getContentDescription().toString())) {
                    updateItemStyle(ll, true, R.color.app_color, android.R.color.white);
                }
            } else {
                CheckedTextView ctv = (CheckedTextView) v;
                if (selectedGrade.endsWith(ctv.getText().toString())) {
                    updateItemStyle(v, true, R.color.app_color, android.R.color.white);
                }
            }

        }
    }
}
