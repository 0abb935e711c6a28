package com.jalrevex.math.module;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A question entry: its page url, question text and subject ("math", ...). A stored favorite
 * also has its entryId (the row) and the time it was saved. Two items are the same entry when
 * their urls are equal.
 */
public class ResultItem implements Serializable {

	public String entryId;
	public String url;
	public String question;
	public String subject;
	public int subjectId;
	public long time;
	public List<String> options;

	@Override
	public boolean equals(Object o) {
		return o instanceof ResultItem && TextUtils.equals(url, ((ResultItem) o).url);
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}
}
