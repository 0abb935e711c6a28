package com.jalrevex.math.ui;

/**
 * What CompositionFragment asks of its host: the keyword and the searches it runs.
 */
interface CompositionCallback {

    String getSearchKeyword();

    String getSearchKeyFromIntent();

    boolean search(String gradeKey, String subjectKey, String wordKey, boolean loadMore);

    boolean hasMore();
}
