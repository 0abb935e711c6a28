package com.jalrevex.math.util;

import com.jalrevex.math.ui.DetailFragment;

/**
 * Subject names and question text for pages.
 */
public class SubjectNameHelper {

	/** Question text for a page: line breaks become <br/>, null becomes "". */
	public static String toHtml(String text) {
		return text == null ? "" : text.replace("\n", "<br/>");
	}

	/** The Chinese name of a subject id, as DetailFragment.getSubjectByID groups the ids. */
	public static String getName(int subjectId) {
		switch (DetailFragment.getSubjectByID(subjectId)) {
			case "his": return "历史";
			case "geo": return "地理";
			case "phy": return "物理";
			case "chem": return "化学";
			case "bio": return "生物";
			case "pol": return "政治";
			case "eng": return "英语";
			case "chin": return "语文";
			case "wri": return "作文";
			default: return "数学";
		}
	}
}
