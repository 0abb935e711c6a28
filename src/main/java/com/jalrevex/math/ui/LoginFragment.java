/*
 * Handles the phone-number login screen, which also serves for changing the bound number. A code
 * request and a login request share volleyRequest and this listener. loginMode records which one
 * was last sent, so handleLoginResponse starts a LoginTask only after a login. Requesting a code
 * starts AuthCodeCountdown on timerView. Login sends the last known location, which
 * getLastLocation takes from a cache or a provider; when none is known, it registers listeners and
 * a one-second timeout task.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.homework.yscom.R;
import com.jalrevex.math.analysis.AnalysisManager;
import com.jalrevex.math.net.RequestManager;
import com.jalrevex.math.module.User;
import com.jalrevex.math.net.ResponseListener;
import com.jalrevex.math.widget.AppToast;
import com.jalrevex.math.widget.HeaderSearchView;
import com.umeng.analytics.MobclickAgent;
import com.zyt.common.BaseFragment;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener, ResponseListener {
	private EditText telView;
	private Button loginButton;
	private EditText codeView;
	
	/**
	 * This is the latest request. It is cancelled before a new one is sent and in onDestroy, so at
	 * most one is outstanding.
	 */
	private Request volleyRequest;
	
	
	/**
	 * Read and written by AuthCodeCountdown; 60 means the countdown is at its start.
	 */
	int countdown = 60;
		
	private final Runnable countdownTask = new AuthCodeCountdown(this);
	
	CheckedTextView timerView;
	
	/**
	 * Posted on headerView one second after location listeners are registered.
	 */
	final Runnable locationTimeoutTask = new LocationTimeoutTask(this, "Get Location", this);
	
	/**
	 * Once set, getLastLocation returns it without querying the providers.
	 */
	Location lastLocation;
	final LocationListener gpsListener = new GpsLocationListener(this);
	final LocationListener networkListener = new NetworkLocationListener(this);
	
	HeaderSearchView headerView;
	
	LoginFragmentCallback callback;
	
	/**
	 * This is 1 after a code request and 2 after a login request, and 0 before either.
	 */
	private int loginMode;
	
	private LoginTask loginTask;

	public static LoginFragment newInstance(boolean changeMode){
		LoginFragment fragment = new LoginFragment();
		Bundle args = new Bundle();
		args.putBoolean("args-change-flag", changeMode);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * The pattern comes from a string resource, and String.matches requires the whole number to
	 * match it.
	 */
	private boolean isValidPhone(String phone) {
		final String pattern = getString(R.string.phone_number_pattern);
		return !TextUtils.isEmpty(phone) && phone.matches(pattern);
	}
	
	private boolean isNotEmpty(String codeStr) {
		return !TextUtils.isEmpty(codeStr);
	}
	
	/**
	 * Lookup order is the cache, then GPS last known, then network last known. If neither has a
	 * fix, it registers for updates from each enabled provider and returns null. An exception from
	 * isProviderEnabled counts as disabled.
	 */
	final Location getLastLocation() {
		if (lastLocation != null) {
			return lastLocation;
		}
		LocationManager manager = (LocationManager) getActivityContext().getSystemService(Context.LOCATION_SERVICE);
		boolean gpsProviderEnabled = false;
		try {
			gpsProviderEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ignore) {}
		boolean networkProviderEnabled = false;
		try {
			networkProviderEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ignore) {}
		if (!gpsProviderEnabled && !networkProviderEnabled) {
			return null;
		}
		Location location;
		if (gpsProviderEnabled) {
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				lastLocation = location;
				return location;
			}
		}
		if (networkProviderEnabled) {
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				lastLocation = location;
				return location;
			}
		}
		if (gpsProviderEnabled) {
			// A minimum time and distance of 0 ask for updates as often as the provider gives
			// them.
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
		}
		if (networkProviderEnabled) {
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
		}
		headerView.postDelayed(locationTimeoutTask, 1000);
		return null;
	}

	/**
	 * Code 1 is success, and 2 is success with a message to toast. -1 toasts the server message,
	 * and anything else shows the generic error. After a code request (loginMode 1) success ends
	 * here. After a login it needs a "user" object, and any earlier LoginTask is cancelled before
	 * a new one starts.
	 */
	public void handleLoginResponse(JSONObject json) {
		int code = json.optInt("code");
		if (code == 1 || code == 2) {
			if (code == 2) {
				String msg = json.optString("msg");
				AppToast.makeText(getActivityContext(), msg, Toast.LENGTH_SHORT).show();
			}
			if (loginMode == 2) {
				JSONObject userNode = json.optJSONObject("user");
				if (userNode == null) {
					AppToast.makeText(getActivityContext(), R.string.send_auth_code_error, Toast.LENGTH_SHORT).show();					
				} else {
					final User user = new User(userNode);
					if (loginTask != null) {
						loginTask.cancel(true);
					}
					loginTask = new LoginTask(this);
					loginTask.start(user);
				}
			}
		} else if (code == -1) {
			final String msg = json.optString("msg");
			AppToast.makeText(getActivityContext(), msg, Toast.LENGTH_SHORT).show();
		} else {
			AppToast.makeText(getActivityContext(), R.string.send_auth_code_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	public boolean isChangeMode() {
		return getArguments().getBoolean("args-change-flag");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof LoginFragmentCallback)) {
			throw new IllegalArgumentException("The activity that contains LoginFragment " +
					"should implements LoginFragment#Callback.");
		}
		callback = (LoginFragmentCallback) activity;
	}

	@Override
	public void onClick(View view) {
		if (view == timerView) {
			AnalysisManager.getInstance().getTracker().onCaptchaClick();
			MobclickAgent.onEvent(getActivityContext(), "account_captcha");
			String tel = telView.getText().toString();
			if (!isValidPhone(tel)) {
				AppToast.makeText(getActivityContext(), R.string.mobile_check_tips, Toast.LENGTH_SHORT).show();
			} else if (!isChangeMode() || !tel.equals(callback.getBoundPhone())) {
				// Removing pending ticks and resetting to 60 before run() restarts the countdown,
				// so only one chain of ticks is active.
				timerView.removeCallbacks(countdownTask);
				countdown = 60;
				countdownTask.run();
				if (volleyRequest != null) {
					volleyRequest.cancel();
				}
				loginMode = 1;
				volleyRequest = RequestManager.getInstance().requestAuthCode(tel, isChangeMode(), this);
				RequestManager.getInstance().getRequestQueue().add(volleyRequest);			
			} else {
				AppToast.makeText(getActivityContext(), R.string.mobile_change_check_tips, Toast.LENGTH_SHORT).show();
			}
		} else if (view == loginButton) {
			AnalysisManager.getInstance().getTracker().onLoginClick();
			MobclickAgent.onEvent(getActivityContext(), "account_login");
			String tel = telView.getText().toString();
			if (!isValidPhone(tel)) {
				AppToast.makeText(getActivityContext(), R.string.mobile_check_tips, Toast.LENGTH_SHORT).show();
			} else {
				String code = codeView.getText().toString();
				if (!isNotEmpty(code)) {
					AppToast.makeText(getActivityContext(), R.string.please_input_auth_code, Toast.LENGTH_SHORT).show();
				} else {
					if (volleyRequest != null) {
						volleyRequest.cancel();
					}
					// Without a known location, the coordinates sent are 0 and 0. This call may
					// also register location listeners for later.
					Location lastLocation = getLastLocation();
					double latitude = lastLocation != null ? lastLocation.getLatitude() : 0;
					double longitude = lastLocation != null ? lastLocation.getLongitude() : 0;
					loginMode = 2;
					volleyRequest = RequestManager.getInstance().login(tel, code, latitude, longitude, callback.getBoundPhone(), this);
					RequestManager.getInstance().getRequestQueue().add(volleyRequest);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (volleyRequest != null) {
			volleyRequest.cancel();
			volleyRequest = null;
		}
		if (loginTask != null) {
			loginTask.cancel(true);
			loginTask = null;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Stops further ticks once the fragment is detached.
		timerView.removeCallbacks(countdownTask);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {	
		// The same error toast is shown whether the failed request was a code request or a login.
		AppToast.makeText(getActivityContext(), R.string.send_auth_code_error, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onFragmentBackPressed() {
		
		// The keyboard is hidden before the activity's back handling runs. Returning true reports
		// the press as handled here.
		hideSoftInput();
		
		onActivityBackPressed();
		return true;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Enter in either field acts as a login tap, once, on key down. It returns true only when a
		// click listener ran.
		return keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN
				&& loginButton.performClick();
	}
	
	@Override
	public void onResponse(Object response) {
		handleLoginResponse((JSONObject) response);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		headerView = findView(R.id.header);
		headerView.setSearchListener(new LoginSearchListener(this));
		// headerView must be set first, because getLastLocation may post the timeout task on it.
		// Calling it here lets providers start before the user taps login.
		getLastLocation();
		
		telView = findView(R.id.tel_view);
		loginButton = findView(R.id.login);
		codeView = findView(R.id.verification_code);
		timerView = findView(R.id.verification_timer);
		loginButton.setOnClickListener(this);
		timerView.setOnClickListener(this);
		telView.setOnKeyListener(this);
		codeView.setOnKeyListener(this);
		
		//填入已绑定的手机号
		telView.setText(callback.getBoundPhone());
		
		// Change mode clears the prefilled number, relabels the title, hint and button, and
		// inflates the tips stub.
		if (isChangeMode()) {
			headerView.setTitle(getResources().getString(R.string.change_bounded_tel));
			telView.setHint(getResources().getString(R.string.input_tel_new_number_hint));
			telView.setText("");
			loginButton.setText(getResources().getString(R.string.sure_change));
			
			ViewStub tips = findView(R.id.vs_tips);
			tips.inflate();
		}
	}
}
