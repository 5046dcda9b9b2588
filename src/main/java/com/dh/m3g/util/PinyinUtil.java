package com.dh.m3g.util;

import android.icu.text.Transliterator;

import java.util.regex.Pattern;

/**
 * Spells Chinese names in pinyin, so that buddies sort and index by their letters.
 */
public class PinyinUtil {
	private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");
	private static Transliterator toLatin;

	/** "关羽" gives "guanyu"; letters and digits stay as they are. */
	public static String converterToSpell(String chines) {
		if (chines == null)
			return "";
		synchronized (PinyinUtil.class) {
			if (toLatin == null)
				toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
			return replaceBlank(toLatin.transliterate(chines));
		}
	}

	/** Takes out every space, tab and line break. */
	public static String replaceBlank(String str) {
		if (str == null)
			return "";
		return BLANK.matcher(str).replaceAll("");
	}
}
