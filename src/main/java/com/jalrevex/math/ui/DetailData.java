package com.jalrevex.math.ui;

/**
 * A detail page as DetailLoader found it: its url, the html stored with its favorite (null when
 * none) and whether it is a favorite.
 */
class DetailData {

    String url;
    String html;
    boolean favorite;
}
