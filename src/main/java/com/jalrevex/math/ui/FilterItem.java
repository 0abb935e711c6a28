package com.jalrevex.math.ui;

/**
 * One filter option: the label shown and the key sent to the server.
 */
class FilterItem {

    final String text;
    final String value;

    FilterItem(String text, String value) {
        this.text = text;
        this.value = value;
    }
}
