package com.jalrevex.math.ui;

/**
 * What DetailFragment reads from its activity's intent.
 */
interface DetailCallback {

    String getSrcUrl();

    int getSubjectId();

    String getContent();

    String getDetailTitle();

    boolean isTopic();

    boolean isNewResult();
}
