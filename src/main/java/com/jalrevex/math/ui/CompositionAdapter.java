/*
 * Adapts a list of Composition items to list rows and highlights a search keyword in red in each
 * title. setData replaces or extends the items and sets the keyword, which then applies to every
 * row. getView reuses rows through a ViewHolder and hides optional fields that are empty.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.homework.yscom.R;
import com.jalrevex.math.module.Composition;
import com.zyt.common.util.ListUtils;

import java.util.List;

public class CompositionAdapter extends BaseAdapter {

    /**
     * Holds Composition objects; getView casts each item, so any other type would fail there.
     */
    private final List items = ListUtils.newList();
    private String keyword;

    /**
     * Without append the old items are dropped first; the new key replaces the old one for all
     * rows, including previously loaded ones.
     */
    public void setData(List list, String key, boolean append) {
        if (!append) {
            items.clear();
        }
        items.addAll(list);

        this.keyword = key;

        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Context context = parent.getContext();
		// A new row is inflated only when there is no recycled view; recycled rows reuse the
		// ViewHolder stored in their tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.composition_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = convertView.findViewById(R.id.tv_title);
			holder.grade = convertView.findViewById(R.id.tv_grade);
			holder.subject = convertView.findViewById(R.id.tv_subject);
			holder.words = convertView.findViewById(R.id.tv_words);
			holder.tagFirst = convertView.findViewById(R.id.tv_tag_first);
			holder.tagSecond = convertView.findViewById(R.id.tv_tag_second);
			holder.content = convertView.findViewById(R.id.tv_content);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Composition composition = (Composition) getItem(position);
        String title = composition.title;
        // Only the first occurrence is wrapped in a red font tag before HTML parsing, e.g. title
        // "My Summer" with key "Sum" becomes "My <font color='#ff0000'>Sum</font>mer".
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(this.keyword)) {
            int index = title.indexOf(this.keyword);
            if (index != -1) {
                StringBuilder sb = new StringBuilder();
                if (index > 0) {
                    sb.append(title.substring(0, index));
                }
                sb.append("<font color='#ff0000'>").append(this.keyword).append("</font>");
                if (index + this.keyword.length() < title.length()) {
                    sb.append(title.substring(index + this.keyword.length()));
                }
                title = sb.toString();
            }
        }
		holder.title.setText(Html.fromHtml(title));
        
		// Both tags and the divider are hidden on every bind, so recycled rows never show them.
		holder.tagFirst.setVisibility(View.GONE);

		holder.tagSecond.setVisibility(View.GONE);
		holder.line.setVisibility(View.GONE);

		// A null content still calls setText so a recycled row does not keep the previous item's
		// text.
		if (null != composition.content) {
			holder.content.setText(composition.content);
		} else {
			holder.content.setText(null);
		}

		if (TextUtils.isEmpty(composition.grade)) {
			holder.grade.setVisibility(View.GONE);
		} else {
			holder.grade.setVisibility(View.VISIBLE);
			holder.grade.setText(composition.grade);
		}

		if (TextUtils.isEmpty(composition.subject)) {
			holder.subject.setVisibility(View.GONE);
		} else {
			holder.subject.setVisibility(View.VISIBLE);
			holder.subject.setText(composition.subject);
		}

		// Zero or negative counts hide the field; otherwise the count is formatted into the
		// composition_item_wordcnt string.
		if (composition.wordCount <= 0) {
			holder.words.setVisibility(View.GONE);
		} else {
			holder.words.setVisibility(View.VISIBLE);
			holder.words.setText(String.format(context.getResources().getString(
							R.string.composition_item_wordcnt), composition.wordCount));
		}

		return convertView;
	}
}
