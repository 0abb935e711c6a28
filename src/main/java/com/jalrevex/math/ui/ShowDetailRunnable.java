/*
 * Looks up the tapped favorite in the fragment's list for its current subject and opens
 * DetailActivity with that item's url and the subject id. It uses a slide-in transition and stops
 * at the first match.
 */
package com.jalrevex.math.ui;

import android.content.Intent;

import com.homework.yscom.R;
import com.jalrevex.math.module.ResultItem;
import com.zyt.common.NamedRunnable;

import java.util.List;

/**
 * Opens the tapped favorite (rawId is its entryId, id its subject id) in DetailActivity.
 */
class ShowDetailRunnable extends NamedRunnable {

    final FavoriteFragment fragment;
    final int id;
    final String rawId;

    ShowDetailRunnable(FavoriteFragment owner, String name, FavoriteFragment fragment, int id, String rawId) {
        super(name);
        this.fragment = fragment;
        this.id = id;
        this.rawId = rawId;
    }

    @Override
    public void run() {
        // Only the list of the currently selected subject is searched, so the item has to be in
        // the list on screen.
        for (ResultItem item : (List<ResultItem>) fragment.subjectLists.get(fragment.currentSubject)) {
            // Called on rawId, so an item whose entryId is null simply fails to match.
            if (rawId.equals(item.entryId)) {
                fragment.startActivity(new Intent(fragment.getActivityContext(), DetailActivity.class)
                        .putExtra("srcUrl", item.url).putExtra("subjectID", id));
                fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // When no entry matches, the loop ends and nothing opens.
                return;
            }
        }
    }
}
