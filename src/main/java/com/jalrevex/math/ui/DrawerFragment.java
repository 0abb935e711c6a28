/*
 * Builds the app's side navigation drawer, a list of menu entries that open the profile, math
 * report, share dialog, feedback and settings screens. The host activity must implement
 * DrawerCallback; onAttach builds the menu entries and starts watching the content URI,
 * onViewCreated binds them to the list, and setUpDrawer connects the fragment to the DrawerLayout.
 * Items 1, 3 and 4 can be marked checked from outside, and any of them being checked makes the
 * fragment ask the activity to highlight its menu button. Drawer open/close and item clicks are
 * reported to analytics.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.homework.yscom.R;
import com.jalrevex.math.analysis.AnalysisManager;
import com.jalrevex.math.content.ContentUris;
import com.jalrevex.math.module.ShareContent;
import com.jalrevex.math.module.User;
import com.jalrevex.math.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;
import com.zyt.common.BaseFragment;

public class DrawerFragment extends BaseFragment 
		implements DrawerLayout.DrawerListener, AdapterView.OnItemClickListener{

	private DrawerLayout drawerLayout;
	private View drawerView;	
	/**
	 * Host activity, cast in onAttach; it receives the highlight state computed by
	 * updateMenuState.
	 */
	private DrawerCallback callback;
	private DataObserver contentObserver;
	private ListView listView;
	DrawerAdapter menuAdapter;
	MenuLoadTask loadTask;
	/**
	 * Five slots allocated in onAttach, with slots 1 to 4 filled there; each index matches the
	 * list position handled in onItemClick.
	 */
	MenuItem[] menuItems;
	/**
	 * May be null; onItemClick takes null as "not logged in" and tracks a login instead of a
	 * profile view.
	 */
	User currentUser;
	
	/**
	 * Highlights when at least one of report (1), feedback (3) or settings (4) is checked; e.g.
	 * only settings checked gives true, all three unchecked gives false.
	 */
	private void updateMenuState() {
		if (menuItems[1].checked || menuItems[4].checked || menuItems[3].checked) {
			callback.setMenuHighlight(true);
		} else {
			callback.setMenuHighlight(false);
		}
	}
	
	/**
	 * Needs setUpDrawer to have run first, otherwise drawerLayout and drawerView are still null.
	 */
	public void toggleDrawer() {
		if (drawerLayout.isDrawerOpen(drawerView)) {
			drawerLayout.closeDrawer(drawerView);
		} else {
			drawerLayout.openDrawer(drawerView);
		}
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
	
	/**
	 * The drawer view is looked up in the activity's layout by fragmentId, and the drawer is
	 * closed right away so it always starts hidden.
	 */
	public void setUpDrawer(int fragmentId, DrawerLayout drawerLayout) {
		this.drawerLayout  = drawerLayout;
		drawerView = getActivity().findViewById(fragmentId);
		this.drawerLayout.setDrawerListener(this);	
		this.drawerLayout.setDrawerShadow(R.drawable.transparent, Gravity.START);
		this.drawerLayout.closeDrawer(drawerView);
	}

    @Override
    public void onDrawerOpened(View drawerView) {
        // Open and close are both logged under the same event id and differ only by the label
        // string.
        MobclickAgent.onEvent(getActivityContext(), "swipable", getString(R.string.menu_opened));
    }

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}
	
	/**
	 * Redraws the list only when the value really changes, but always recomputes the highlight;
	 * needs both onAttach (menuItems) and onViewCreated (menuAdapter) to have run.
	 */
	public void setMathReportChecked(boolean checked) {
		if (menuItems[1].checked != checked) {
			menuItems[1].checked = checked;
			menuAdapter.notifyDataSetChanged();
		}
		updateMenuState();
	}
	
	@Override
	public void onDrawerClosed(View drawerView) {
        MobclickAgent.onEvent(getActivityContext(), "swipable", getString(R.string.menu_closed));
	}
	
	/**
	 * Same pattern as setMathReportChecked, for the settings entry at index 4.
	 */
	public void setSettingsChecked(boolean checked) {
		if (menuItems[4].checked != checked) {
			menuItems[4].checked = checked;
			menuAdapter.notifyDataSetChanged();
		}
		updateMenuState();
	}
	
	/**
	 * Same pattern, for the feedback entry at index 3.
	 */
	public void setFeedbackChecked(boolean checked) {
		if (menuItems[3].checked != checked) {
			menuItems[3].checked = checked;
			menuAdapter.notifyDataSetChanged();
		}
		updateMenuState();
	}
	
	public User getUser() {
		return currentUser;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails early so the later cast of the activity to DrawerCallback cannot throw.
		if (!(activity instanceof DrawerCallback)) {
			throw new IllegalArgumentException("The activity that contains this " +
					"fragment should implements DrawerFragment#Callback");
		}
		this.callback = (DrawerCallback)activity;
		// Slot 0 is not filled here; position 0 is handled in onItemClick as the profile entry.
		this.menuItems = new MenuItem[5];
		this.menuItems[1] = new MenuItem(R.string.setting_math_report,R.drawable.ic_message, false);
		this.menuItems[2] = new MenuItem(R.string.setting_share_app,R.drawable.ic_share, false);
		this.menuItems[3] = new MenuItem(R.string.setting_feedback,R.drawable.ic_feedback, false);
		this.menuItems[4] = new MenuItem(R.string.setting_settings, R.drawable.ic_aboutus, false);
		// The observer is notified once right after it is registered, so it handles the current
		// content without waiting for a first change; any exception from registering or that first
		// call is dropped.
		this.contentObserver = new DataObserver(this);
		try {
			getActivityContext().getContentResolver().registerContentObserver(
					ContentUris.CONTENT_URI, true, contentObserver);
			contentObserver.onChange(true);
		} catch (Exception e) {
		}
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_drawer, container, false);
	}

    @Override
	public void onDetach() {
		super.onDetach();
		if (contentObserver !=null) {
			getActivityContext().getContentResolver().unregisterContentObserver(contentObserver);
			contentObserver = null;
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

    /**
     * Consumes back only when the drawer is open, closing it; otherwise returns false so the
     * caller handles back.
     */
    @Override
	public boolean onFragmentBackPressed() {
		boolean processed = false;
		if (drawerLayout.isDrawerOpen(drawerView)) {
			drawerLayout.closeDrawer(drawerView);
			processed = true;
		}
		return processed;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Kept as the analytics label for any position that no case below matches.
		String event = "未知";
		switch (position) {
            case 0: {
                event = getString(R.string.personal_center_header_icon);
                if (currentUser != null) {
                    AnalysisManager.getInstance().getTracker().trackUserProfile();
                } else {
                    AnalysisManager.getInstance().getTracker().trackLogin();
                }
                Intent intent = new Intent(getActivityContext(), ProfileActivity.class).
                        putExtra("args-user-info", currentUser);
    			intent.setAction(Intent.ACTION_SEND);
    			startActivity(intent);
    			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } break;
            case 1: {
                event = getString(R.string.setting_math_report);
                AnalysisManager.getInstance().getTracker().trackMathReport();
                MobclickAgent.onEvent(getActivityContext(), "sidebar_button_all", "消息");
                Intent intent = new Intent(getActivityContext(), MathReportActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } break;
            // Opens a share dialog in place instead of starting an activity, so no transition
            // animation is applied.
            case 2: {
                event = getString(R.string.setting_share_app);
                AnalysisManager.getInstance().getTracker().trackShare();
                MobclickAgent.onEvent(getActivityContext(), "sidebar_button_all", "分享");
                ShareCallback callback = new ShareCallback(this);
                ShareDialog dialog = new ShareDialog(getActivity());
                ShareContent shareContent = new ShareContent();
                shareContent.setImageUrl("http://img.example/img/partner/partner_share.png");
                shareContent.setContent(getString(R.string.share_app_text));
                shareContent.setTitle(getString(R.string.share_app_title));
                shareContent.setDescription("分享App");
                shareContent.setUrl("http://www.portal.example/html/share.html?from=android");
                dialog.setShareContent(shareContent);
                dialog.setShareCallback(callback);
                dialog.show();
            } break;
            case 3: {
                event = getString(R.string.setting_feedback);
                AnalysisManager.getInstance().getTracker().trackFeedback();
                MobclickAgent.onEvent(getActivityContext(), "sidebar_button_all", "反馈");
                Intent intent = new Intent(getActivityContext(), FeedbackActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } break;
            // Unlike the other entries, this intent gets no ACTION_SEND action.
            case 4: {
                event = getString(R.string.setting_settings);
                AnalysisManager.getInstance().getTracker().trackSettings();
                MobclickAgent.onEvent(getActivityContext(), "sidebar_button_all", "设置");
                Intent intent = new Intent(getActivityContext(), SettingsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } break;
		}
        // Runs after every click, matched or not, with the label picked above.
        MobclickAgent.onEvent(getActivityContext(), "menu_click", event);

	}
	
    /**
     * The adapter is created here, not in onAttach, so the checked setters must not run before the
     * view exists.
     */
    @Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		this.listView = findView(R.id.list);
		this.menuAdapter = new DrawerAdapter(this);
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(this);
	}

	
}
