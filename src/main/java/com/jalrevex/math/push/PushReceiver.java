package com.jalrevex.math.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrevex.math.ui.MathReportActivity;
import com.zyt.common.BaseActivity;

/**
 * Stands where the push service, a host the app can't have, delivers a report: a broadcast with
 * the extras title, content and time ("yyyy-MM-dd HH:mm:ss"). It stores the report and puts it
 * on top of an open reports screen; with none open, it marks the drawer's reports row.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PushMessage message = new PushMessage(intent.getStringExtra("title"),
				intent.getStringExtra("content"), intent.getStringExtra("time"));
		PushMessageStore.getInstance(context).insert(message);
		if (MathReportActivity.openScreen != null) {
			MathReportActivity.openScreen.adapter.addReport(message);
		} else {
			context.getSharedPreferences(BaseActivity.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
					.putBoolean("math_report_new", true).apply();
		}
	}
}
