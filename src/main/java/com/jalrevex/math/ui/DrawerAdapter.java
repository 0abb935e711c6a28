/*
 * List adapter for DrawerFragment that reads the fragment's currentUser and menuItems on each call
 * instead of keeping its own copy.
 */
package com.jalrevex.math.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.homework.yscom.R;

/**
 * The drawer's rows: row 0 the profile header, rows 1 to 4 the fragment's MenuItems.
 */
class DrawerAdapter extends BaseAdapter {

    final DrawerFragment fragment;

    DrawerAdapter(DrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The count is the array's length, so menuItems[0] is the slot the header row takes and is
        // never drawn as a menu row.
        return fragment.menuItems.length;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? fragment.currentUser : fragment.menuItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled header and item views apart, so a convertView always comes
        // from the same layout as the row being drawn.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (position == 0) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.drawer_header, parent, false);
            TextView nickname = view.findViewById(R.id.nickname);
            ImageView avatar = view.findViewById(R.id.avatar);
            // With no currentUser, the header shows the login prompt and the default avatar.
            if (fragment.currentUser == null) {
                nickname.setText(R.string.drawer_login_prompt);
                avatar.setImageResource(R.drawable.avatar);
            } else {
                nickname.setText(fragment.currentUser.getNickName());
                // A sex of "1" picks the female avatar; any other value, null included, picks the
                // male one.
                avatar.setImageResource("1".equals(fragment.currentUser.getSex())
                        ? R.drawable.female_avatar : R.drawable.male_avatar);
            }
            return view;
        }
        View view = convertView != null ? convertView : inflater.inflate(R.layout.drawer_item, parent, false);
        MenuItem item = fragment.menuItems[position];
        ((TextView) view.findViewById(R.id.text)).setText(item.textRes);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.iconRes);
        // GONE rather than INVISIBLE, so unchecked rows leave no space for the mark.
        view.findViewById(R.id.mark).setVisibility(item.checked ? View.VISIBLE : View.GONE);
        return view;
    }
}
