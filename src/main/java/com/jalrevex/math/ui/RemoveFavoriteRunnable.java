package com.jalrevex.math.ui;

import com.jalrevex.math.module.ResultItem;
import com.zyt.common.NamedRunnable;

/**
 * Marks the pages that showed a removed favorite (every subject and its own) changed, so they
 * reload when shown again.
 */
class RemoveFavoriteRunnable extends NamedRunnable {

    final FavoriteFragment fragment;
    final ResultItem item;

    RemoveFavoriteRunnable(FavoriteFragment owner, String name, FavoriteFragment fragment, ResultItem item) {
        super(name);
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        fragment.subjectAdapter.getSubject(FavoriteFragment.SUBJECT_ALL_INDEX).changed = true;
        fragment.subjectAdapter.getSubject(fragment.subjectAdapter.getSubjectIndex(item.subject)).changed = true;
    }
}
