/*
 * Backs the list of push-message reports. It loads stored messages from PushMessageStore when
 * constructed, puts reports added later at the top, and clears both the list and the store
 * together. getView shows each report's title and content, and shows its time as clock time for
 * today or as month and day otherwise.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.homework.yscom.R;
import com.jalrevex.math.push.PushMessage;
import com.jalrevex.math.push.PushMessageStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is null if the store query returned null. getCount then reports 0, so getView is
	 * not called for any position.
	 */
	private List items;

	public ReportListAdapter(Context context) {
		this.context = context;
		items = PushMessageStore.getInstance(this.context).query(1, 20, "");
	}

	/**
	 * The cast assumes the stored entries are PushMessage. A position outside the list throws from
	 * List.get.
	 */
	public PushMessage getReport(int p) {
		if (items == null) {
			return null;
		}
		return (PushMessage) items.get(p);
	}
	
	public void clearReports() {
		if (items != null) {
			items.clear();
		}
		// The store is emptied even when the in-memory list is null.
		PushMessageStore.getInstance(context).deleteAll();
		this.notifyDataSetChanged();
	}
	
	public void addReport(PushMessage report) {
		if (report != null) {
			if (items == null) {
				items = new ArrayList();
			}
			// Inserting at index 0 keeps the newest report first. A null report is ignored.
			items.add(0, report);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getReport(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift whenever a report is added at the top.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushMessage item = (PushMessage) items.get(position);
		ReportViewHolder holder = null;
		// The holder keeps the three text views on the row, so reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.math_report_list_item, null);
			holder = new ReportViewHolder();
			holder.titleView = convertView.findViewById(R.id.tv_message_title);
			holder.contentView = convertView.findViewById(R.id.tv_message_content);
			holder.timeView = convertView.findViewById(R.id.tv_message_time);
			convertView.setTag(holder);
		} else {
			holder = (ReportViewHolder) convertView.getTag();
		}

		if (item != null) {
			holder.titleView.setText(item.getTitle());
			holder.contentView.setText(item.getContent());
			// Stored times are expected in this pattern, read in a China locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			Date date = null;
			try {
				date = sdf.parse(item.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
				// A time that does not parse is shown as it is.
				holder.timeView.setText(item.getTime());
				return convertView;
			}
			// The year and the day of the year are compared. For example, a report on day 64 of
			// this year viewed on day 64 shows HH:mm.
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyDDD", Locale.CHINA);
			SimpleDateFormat timeFormat = null;
			// The yyyyDDD output contains only digits, so parseInt always succeeds for a parsed
			// date.
			int reportDay = Integer.parseInt(dayFormat.format(date));
			int today = Integer.parseInt(dayFormat.format(System
					.currentTimeMillis()));
			if (reportDay != today) {
				// Any other day, including the same day number in a different year, shows month
				// and day.
				timeFormat = new SimpleDateFormat("M月d日", Locale.CHINA);
			} else {
				timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
			}

			String time = timeFormat.format(date);
			holder.timeView.setText(time);
		}

		return convertView;
	}

}
