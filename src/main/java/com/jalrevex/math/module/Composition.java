package com.jalrevex.math.module;

import org.json.JSONObject;

/**
 * One essay in the search results, read from an element of the server's "Data".
 */
public class Composition {

	public final String title;
	public final String srcUrl;
	public final String content;
	public final String grade;
	public final String subject;
	public final String words;
	public final int wordCount;
	public final String tag;

	public Composition(JSONObject json) {
		title = json.optString("title");
		srcUrl = json.optString("srcUrl");
		content = json.optString("content");
		grade = json.optString("grade");
		subject = json.optString("subject");
		words = json.optString("words");
		wordCount = json.optInt("wordCount");
		tag = json.optString("tag");
	}
}
