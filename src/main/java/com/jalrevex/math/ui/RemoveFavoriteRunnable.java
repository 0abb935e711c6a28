package com.jalrevex.math.ui;

import com.jalrevex.math.module.ResultItem;

/**
 * Marks the pages that showed a removed favorite (every subject and its own) changed, as
 * AddFavoriteRunnable does for an added one.
 */
class RemoveFavoriteRunnable extends AddFavoriteRunnable {

    RemoveFavoriteRunnable(FavoriteFragment owner, String name, FavoriteFragment fragment, ResultItem item) {
        super(owner, name, fragment, item);
    }
}
