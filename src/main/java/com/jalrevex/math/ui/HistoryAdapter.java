/*
 * Binds rows of browsing history for HistoryFragment. Each list position is a HistoryGroup with a
 * timestamp and up to three History entries. Sizes are scaled from a 480-pixel-wide design using
 * the parent's width when a row is first inflated, and views are reused through HistoryRowHolder
 * tags. Each item container carries its History as a tag. That tag drives the adapter's own touch
 * handler, which dims the item and opens it, and its long-click handler, which shows a
 * delete/source popup. The adapter shares owner's fields loaded, refreshing, chineseMonths,
 * imageOptions and historyItems.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.homework.yscom.R;
import com.jalrevex.math.module.History;
import com.jalrevex.math.util.DisplayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

class HistoryAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnTouchListener {

    /**
     * Source of the rows and of the flags shared with the fragment.
     */
    final HistoryFragment owner;

    HistoryAdapter(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // Counts grouped rows, not single histories.
        return owner.historyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.historyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id names a different row once historyItems changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        HistoryRowHolder rh;
        // Holder and sizing are built only on inflation. Recycled views keep the sizes from the
        // parent width at that moment.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_history_row, parent, false);
            rh = new HistoryRowHolder();

            rh.timeline = convertView.findViewById(R.id.timeline);
            rh.dayText = convertView.findViewById(R.id.tv_day);
            rh.monthText = convertView.findViewById(R.id.tv_month);

            int width = parent.getWidth();
            ViewGroup.LayoutParams params = rh.timeline.getLayoutParams();
            // Timeline column is 98/480 of the list width; for example, a 720-pixel list gives 147
            // pixels.
            params.width = 98 * width / 480;
            rh.timeline.setLayoutParams(params);

            final int[] horizontal_divider_ids = { R.id.first_horizontal_divider, R.id.second_horizontal_divider };
            // With a width of 720 this is 12 pixels. It is used both as the ListView divider
            // height and as the width of the two horizontal dividers inside the row.
            int dividerHeight = 8 * width / 480;

            // owner.loaded makes the divider height be set once per owner instead of on each
            // inflation. The cast requires the parent to be a ListView.
            if (!owner.loaded) {
                ((ListView) parent).setDividerHeight(dividerHeight);
                owner.loaded = true;
            }

            for (int id : horizontal_divider_ids) {
                View divider = convertView.findViewById(id);
                params = divider.getLayoutParams();
                params.width = dividerHeight;
                divider.setLayoutParams(params);
            }

            final int[] item_container_ids = { R.id.first_item, R.id.second_item, R.id.third_item };

            for (int i = 0; i < item_container_ids.length; i++) {
                View container = convertView.findViewById(item_container_ids[i]);
                params = container.getLayoutParams();
                // Square item cells at 118/480 of the width; for example, 720 gives 177 pixels per
                // side.
                params.width = params.height = 118 * width / 480;
                container.setLayoutParams(params);

                rh.items[i] = new HistoryItemHolder();
                rh.items[i].container = container;
                rh.items[i].imageView = container.findViewById(R.id.iv_content);
                rh.items[i].textView = container.findViewById(R.id.tv_content);

                // The adapter itself handles touch and long click. It identifies the item through
                // the container's tag, which bindItem sets.
                rh.items[i].container.setOnTouchListener(this);
                rh.items[i].container.setOnLongClickListener(this);
            }

            convertView.setTag(rh);
        } else {
            rh = (HistoryRowHolder) convertView.getTag();
        }

        HistoryGroup row = (HistoryGroup) getItem(position);
        // Rows with no positive time hide the date but keep its space (INVISIBLE), so the items
        // stay aligned. Calendar.MONTH is 0-based, so chineseMonths is indexed 0 to 11. Day 5
        // prints as "05".
        if (row.time > 0) {
            Calendar cal = Calendar.getInstance(Locale.CHINA);
            cal.setTimeInMillis(row.time);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            rh.dayText.setText(String.format("%02d", day));
            int month = cal.get(Calendar.MONTH);
            rh.monthText.setText(owner.chineseMonths[month]);
            rh.timeline.setVisibility(View.VISIBLE);
        } else {
            rh.timeline.setVisibility(View.INVISIBLE);
        }

        // Slots beyond row.count are hidden but still take space, so a row with two entries keeps
        // its grid.
        for (int i = 0; i < 3; i++) {

            if (i < row.count) {
                bindItem(rh.items[i], row.histories[i]);
                rh.items[i].container.setVisibility(View.VISIBLE);
            } else {
                rh.items[i].container.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    private void bindItem(HistoryItemHolder holder, History item) {
        holder.container.setTag(item);
        // Type 1 is shown as text; any other type is shown as an image.
        if (1 == item.type) {
            String tvTxt = item.text;
            // Text longer than 15 characters is cut to 15 and followed by "..."; for example, a
            // 20-character entry shows 15 characters plus the ellipsis.
            if (tvTxt != null && tvTxt.length() > 15) {
                tvTxt = tvTxt.substring(0, 15) + "...";
            }
            holder.textView.setText(tvTxt);
            holder.textView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        } else {
            try {
                // A local file at imagePath is preferred when it exists. Otherwise, including when
                // imagePath is null, imageUrl is loaded instead.
                File f = new File(item.imagePath == null ? "" : item.imagePath);
                String uri = f.exists() ? Uri.fromFile(f).toString() : item.imageUrl;
                ImageLoader.getInstance().displayImage(uri, holder.imageView, owner.imageOptions);
            } catch (Throwable tx) {

            }
            // Any Throwable from the image load is ignored, and the image view is still shown.
            holder.textView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Untagged containers return false, so the system's default handling continues.
        if (v.getTag() == null) {
            return false;
        }

        // Long press fires before ACTION_UP, so setting refreshing here stops onTouch from opening
        // the entry when the finger lifts. Clearing it is left to other code; dismissal goes to
        // HistoryDismissListener.
        owner.refreshing = true;

        final Context context = v.getContext();
        final History history = (History) v.getTag();
        View contentView = View.inflate(context, R.layout.popup_delete, null);
        final PopupWindow delPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        delPopupWindow.setTouchable(true);
        delPopupWindow.setOutsideTouchable(true);
        // A background drawable is set because older Android versions need one for outside touches
        // to dismiss a PopupWindow.
        delPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        delPopupWindow.setOnDismissListener(new HistoryDismissListener(this));

        // Both panel listeners receive the popup window, together with the History taken from the
        // pressed item's tag.
        contentView.findViewById(R.id.del_panel).setOnClickListener(new HistoryDeleteListener(this, history, delPopupWindow));
        contentView.findViewById(R.id.source_panel).setOnClickListener(new HistoryEntryClickListener(this, context, history, delPopupWindow));
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        Drawable popupDrawable = context.getResources().getDrawable(R.drawable.iv_del_panel);
        int popupWidth = popupDrawable.getIntrinsicWidth();
        int popupHeight = popupDrawable.getIntrinsicHeight();

        // Puts the popup's right edge at the item's horizontal centre. For example, an item at x
        // 100 with width 200 and a popup 150 wide gives 100 - (150 - 100) = 50, so the popup spans
        // 50 to 200.
        int popupXOffset = location[0] - (popupWidth - v.getWidth() / 2);
        // Sits the popup above the item, with a 5 dp gap.
        int popupYOffset = location[1] - popupHeight - DisplayUtils.dpToPx(context, 5.0F);

        delPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, popupXOffset, popupYOffset);

        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every branch returns false, so the view's own long-click detection still runs alongside
        // this dimming.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                return false;
            // Opens the tagged entry on release unless a long press has set refreshing.
            case MotionEvent.ACTION_UP:
                if (!owner.refreshing && view.getTag() != null) {
                    History h = (History) view.getTag();
                    owner.openHistory(h);
                }
                // falls through to restore the alpha
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                return false;
            default:
                return false;
        }
    }
}
