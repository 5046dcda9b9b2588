package com.dh.m3g.emoji;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The small emoji of the chat screen, loaded once per process from the "emoji" asset (lines of
 * "file.png,...,[key]"), each kept with its drawable when the app has one.
 */
public class FaceManager {

	private static FaceManager instance;

	public List<ChatEmoji> faceList = new ArrayList<ChatEmoji>();

	private float density = 1f;

	public static synchronized FaceManager getInstance() {
		if (instance == null) {
			instance = new FaceManager();
		}
		return instance;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void loadFaces(Context context) {
		List<String> lines = FileUtils.getEmojiFile(context);
		if (lines == null) {
			return;
		}
		for (String line : lines) {
			String[] fields = line.split(",");
			if (fields.length < 3 || fields[0].lastIndexOf(".") < 0) {
				continue;
			}
			String faceName = fields[0].substring(0, fields[0].lastIndexOf("."));
			int resId = context.getResources().getIdentifier(faceName, "drawable", context.getPackageName());
			if (resId != 0) {
				ChatEmoji emoji = new ChatEmoji();
				emoji.setId(resId);
				emoji.setCharacter(fields[2]);
				emoji.setFaceName(faceName);
				faceList.add(emoji);
			}
		}
	}
}
