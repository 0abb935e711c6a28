package com.jalrevex.math.util;

import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.content.HistoryStore;
import com.jalrevex.math.module.History;

/**
 * Records photo searches in the search history.
 */
public class ImageHistoryStore {

	public static ImageHistoryStore getInstance() {
		return new ImageHistoryStore();
	}

	/**
	 * Adds a photo search of the image at imagePath. normal (1 when the picture was decoded at
	 * full size) has no place in a History and is not kept.
	 */
	public void add(String imagePath, int normal) {
		History history = new History();
		history.type = 2;
		history.imagePath = imagePath;
		history.rawImagePath = imagePath;
		HistoryStore.getInstance(JalrevexApplication.getInstance()).add(history);
	}
}
