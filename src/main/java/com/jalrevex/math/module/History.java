package com.jalrevex.math.module;

import java.io.Serializable;

/**
 * One search in the history: type 1 is a text search (text, searchKey), any other type a photo
 * search (imagePath, imageUrl, rawImagePath, language). id is the stored row, time when it was
 * searched.
 */
public class History implements Serializable {

	public long id;
	public int type;
	public String text;
	public String imagePath;
	public String imageUrl;
	public String rawImagePath;
	public int subjectId;
	public String searchKey;
	public int language;
	public long time;
}
