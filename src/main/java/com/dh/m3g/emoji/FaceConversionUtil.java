/*
 * Loads emoji definitions from app assets and turns bracketed codes in chat text into inline
 * images, through one shared lazily created instance. getFileText must run before conversion. It
 * fills a map from text code to drawable name, pages of small emoji, and pages of 8 big emoji from
 * "emoji_panda.txt". ParseBigEmojiFromJson builds a separate set of big-emoji pages from JSON
 * saved in preferences. getExpressionString finds "[...]" tokens, looks them up in the map and
 * attaches ImageSpans of scaled bitmaps, sharing decoded bitmaps through a static soft-reference
 * cache. setDensity sets the pixel sizes used for that scaling.
 */
package com.dh.m3g.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.entity.BigEmojiEntity;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.JsonUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceConversionUtil {
	/** 每一页表情的个数 */
	private int pageSize = 20;

	/**
	 * Maps a text code (third comma field of an "emoji" asset line) to a drawable name;
	 * ParseEmojiData fills it and dealExpression reads it.
	 */
	private HashMap<String, String> emojiMap = new HashMap<String, String>();

	private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();

	private List<BigEmoji> bigEmojis = new ArrayList<BigEmoji>();

	/**
	 * Each inner list is one page of exactly 21 entries, the last being the delete button; the
	 * parse methods only append to these page lists.
	 */
	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	public List<List<BigEmoji>> bigEmojiLists = new ArrayList<List<BigEmoji>>();

	/**
	 * Stays null until ParseBigEmojiFromJson finds saved JSON; each such call replaces it with a
	 * new list.
	 */
	public List<List<BigEmoji>> kingBigEmojiLists;
	public BigEmojiInfo bigEmojiInfo = new BigEmojiInfo();
	public BigEmojiEntity kingBigEmojiInfo;

	private static FaceConversionUtil mFaceConversionUtil;
	/**
	 * Static and keyed by drawable name, so every call shares decoded bitmaps; an entry whose soft
	 * reference was cleared is decoded again.
	 */
	private static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private static Pattern sinaPatten = null;
	private float density = 1.5f;
	/**
	 * faceHW sizes addFace images and faceHW2 sizes inline chat images; both keep these pixel
	 * defaults until setDensity runs.
	 */
	private int faceHW = 25;
	private int faceHW2 = 40;

	/**
	 * Creates the instance on first call; all parsed data lives on this one object.
	 */
	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	private FaceConversionUtil() {

	}

	/**
	 * Returns null for null input. If span building throws, spans set so far stay and the text is
	 * still returned.
	 */
	public SpannableString getExpressionString(Context context, String str) {
		if (str == null) {
			return null;
		} else {
			SpannableString spannableString = new SpannableString(str);
			if (null == sinaPatten) {
				// Matches "[", one or more characters other than "]", then "]"; "hi[smile]!"
				// yields "[smile]".
				sinaPatten = Pattern.compile("\\[[^\\]]+\\]",
						Pattern.CASE_INSENSITIVE);
			}
			try {
				dealExpression(context, spannableString, sinaPatten, 0, faceHW2);
			} catch (Exception e) {
				Log.e("dealExpression", e.getMessage());
			}
			return spannableString;
		}

	}
	
	/**
	 * Adds spans to the given builder in place and returns that same object.
	 */
	public SpannableStringBuilder getExpressionString(Context context, SpannableStringBuilder spannableString) {
		if (spannableString == null) {
			return null;
		} else {
			if (null == sinaPatten) {
				sinaPatten = Pattern.compile("\\[[^\\]]+\\]",
						Pattern.CASE_INSENSITIVE);
			}
			try {
				dealExpression(context, spannableString, sinaPatten, 0, faceHW2);
			} catch (Exception e) {
				Log.e("dealExpression", e.getMessage());
			}
			return spannableString;
		}

	}

	/**
	 * True for any bracketed token, whether or not it is a known emoji code; null or blank text
	 * gives false.
	 */
	public boolean isHaveExpression(String str) {
		if (str == null || str.trim().length() == 0)
			return false;
		boolean blnRet = false;
		if (null == sinaPatten) {
			sinaPatten = Pattern.compile("\\[[^\\]]+\\]",
					Pattern.CASE_INSENSITIVE);
		}
		Matcher m = sinaPatten.matcher(str);
		if (m.find())
			blnRet = true;
		return blnRet;
	}

	/**
	 *
	 * @param context
	 * @param imgId
	 *            :图片的id
	 * @param str
	 *            :これ自分が作成したチャットテキスト
	 *
	 * @return 返回SpannableString對象
	 */
	public SpannableString addFace(Context context, int imgId, String str) {
		// Covers the whole string with one faceHW-square image, so the text itself is not shown.
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				imgId);
		bitmap = Bitmap.createScaledBitmap(bitmap, faceHW, faceHW, true);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(imageSpan, 0, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Each call places at most one image, then recurses from just after it, so there is one
	 * recursion level per emoji. For "[a]x[b]": start 0 spans 0–3, recurses with start 3; that
	 * call skips "[a]", spans 4–7, and stops because 7 is the text length.
	 */
	private void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start,int imageHW)
			throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			// Tokens before start were handled by an outer call, since each recursion scans again
			// from the beginning.
			if (matcher.start() < start) {
				continue;
			}
			M3GLOG.logD("", "key = " + key, "dev1105");
			String value = emojiMap.get(key);
			M3GLOG.logD("", "value = " + value, "dev1105");
			// Unknown codes stay as plain text and the search moves to the next token.
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			int resId = context.getResources().getIdentifier(value, "drawable",
					context.getPackageName());
			AssetManager mngr = context.getResources().getAssets();
			// An identifier of 0 means no drawable has that name, so the token is left as text.
			if (resId == 0) {
				continue;
			}
			int end = matcher.start() + key.length();
			SoftReference<Bitmap> reference = null;
			Bitmap bitmap = null;
			if (imageCache.containsKey(value)) {
				reference = imageCache.get(value);
				if (reference != null && reference.get() != null) {
					spannableString.setSpan(
							new ImageSpan(reference.get()),
							matcher.start(), end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// Reached on a cache miss or when the soft reference was cleared; decodes the drawable
			// and scales it to an imageHW square before caching.
			if (reference == null || reference.get() == null) {
				Bitmap bitmapRaw = BitmapFactory.decodeResource(
						context.getResources(), resId);
				bitmap = Bitmap.createScaledBitmap(bitmapRaw,
						imageHW, imageHW, true);
				// createScaledBitmap can return its source when the size already matches, so the
				// raw bitmap is recycled only when it is a different object from the one used in
				// the span.
				if (null != bitmapRaw && bitmapRaw != bitmap
						&& !bitmapRaw.isRecycled()) {
					bitmapRaw.recycle();
					bitmapRaw = null;
				}
				reference = new SoftReference<Bitmap>(bitmap);
				imageCache.put(value, reference);
				spannableString.setSpan(
						new ImageSpan(reference.get()),
						matcher.start(), end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Recursion happens only when text remains after this token; the span just set is left
			// alone.
			if (matcher.start() < end && end < spannableString.length()) {
				dealExpression(context, spannableString, patten, end,imageHW);
			}
			// The recursive call has handled the rest of the text, so this loop stops after one
			// emoji.
			break;
		}
	}
	
	/**
	 * Same one-emoji-then-recurse algorithm as above, for SpannableStringBuilder input; the two
	 * should be kept in step.
	 */
	private void dealExpression(Context context,
			SpannableStringBuilder spannableString, Pattern patten, int start,int imageHW)
			throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}
			M3GLOG.logD("", "key = " + key, "dev1105");
			String value = emojiMap.get(key);
			M3GLOG.logD("", "value = " + value, "dev1105");
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			int resId = context.getResources().getIdentifier(value, "drawable",
					context.getPackageName());
			AssetManager mngr = context.getResources().getAssets();
			if (resId == 0) {
				continue;
			}
			int end = matcher.start() + key.length();
			SoftReference<Bitmap> reference = null;
			Bitmap bitmap = null;
			if (imageCache.containsKey(value)) {
				reference = imageCache.get(value);
				if (reference != null && reference.get() != null) {
					spannableString.setSpan(
							new ImageSpan(reference.get()),
							matcher.start(), end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			if (reference == null || reference.get() == null) {
				Bitmap bitmapRaw = BitmapFactory.decodeResource(
						context.getResources(), resId);
				bitmap = Bitmap.createScaledBitmap(bitmapRaw,
						imageHW, imageHW, true);
				if (null != bitmapRaw && bitmapRaw != bitmap
						&& !bitmapRaw.isRecycled()) {
					bitmapRaw.recycle();
					bitmapRaw = null;
				}
				reference = new SoftReference<Bitmap>(bitmap);
				imageCache.put(value, reference);
				spannableString.setSpan(
						new ImageSpan(reference.get()),
						matcher.start(), end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (matcher.start() < end && end < spannableString.length()) {
				dealExpression(context, spannableString, patten, end,imageHW);
			}
			break;
		}
	}

	/**
	 * A missing or unreadable asset returns null from FileUtils and that part is skipped.
	 */
	public void getFileText(Context context) {
		List<String> text = FileUtils.getEmojiFile(context);
		if (text != null) {
			ParseEmojiData(text, context);
		}
		String big_text = FileUtils.getBigEmojiFile(context,"emoji_panda.txt");
		if (big_text != null) {
			ParseBigEmojiData(big_text, context);
		}
	}

	/**
	 * Reads the JSON saved under "key_big_emoji_king_json". Every entry is flagged as coming from
	 * the network so the adapters load it by URL or cached cover. A missing value leaves
	 * kingBigEmojiLists as it was.
	 */
	public void ParseBigEmojiFromJson(Context context) {
		String bigEmojiText = UserInfoPreference.getStringNoLogin(
				context,
				"user_info_no_login",
				"key_big_emoji_king_json");
		if (bigEmojiText != null) {
			kingBigEmojiInfo = JsonUtil.fromJson(bigEmojiText,
					BigEmojiEntity.class);
			List<BigEmoji> kingBigEmojis = new ArrayList<>();
			for (int j = 0; j < kingBigEmojiInfo.getEmojis().size(); j++) {
				BigEmoji emoji = new BigEmoji();
				emoji.setIsComeNet(true);
				emoji.setId(kingBigEmojiInfo.getEmojis().get(j).getId());
				emoji.setName(kingBigEmojiInfo.getEmojis().get(j).getName());
				emoji.setShortName(kingBigEmojiInfo.getEmojis().get(j).getShort_name());
				emoji.setCoverNum(kingBigEmojiInfo.getEmojis().get(j).getCover());
				emoji.setLogoFilePath(kingBigEmojiInfo.getEmojis().get(j).getLogoFilePath());
				kingBigEmojis.add(emoji);
			}
			int kingBigEmojiPageSize = 8;// 大表情一页显示8个图标
			// Rounds up: 17 emoji give 17 / 8 = 2 plus 1 for the remainder, so 3 pages, the last
			// holding 1 real entry and 7 blanks.
			int kingBigEmojiPageCount = kingBigEmojis.size()
					/ kingBigEmojiPageSize;
			if (kingBigEmojis.size() % kingBigEmojiPageSize != 0) {
				kingBigEmojiPageCount += 1;
			}

			kingBigEmojiLists = new ArrayList<List<BigEmoji>>();
			for (int i = 0; i < kingBigEmojiPageCount; i++) {
				kingBigEmojiLists.add(getBigData(i, kingBigEmojis));
			}
		}
	}

	/**
	 * Expects top-level id, name, icon, link and an emojis array whose entries have name, id, type
	 * and cover. Any missing key, or an id without ".", is caught and printed. Entries already
	 * added stay in bigEmojis, but no pages are built.
	 */
	private void ParseBigEmojiData(String txt_string, Context context) {
		try {

			JSONObject jsonRoot = new JSONObject(txt_string);

			String id = jsonRoot.getString("id");
			String name = jsonRoot.getString("name");
			String icon = jsonRoot.getString("icon");
			String link = jsonRoot.getString("link");
			bigEmojiInfo.setId(id);
			bigEmojiInfo.setName(name);
			bigEmojiInfo.setIcon(icon);
			bigEmojiInfo.setLink(link);

			JSONArray emojis = jsonRoot.getJSONArray("emojis");
			for (int i = 0; i < emojis.length(); i++) {

				JSONObject emoji = emojis.getJSONObject(i);
				BigEmoji bigEmoji = new BigEmoji();

				String emojisName = emoji.getString("name");
				bigEmoji.setName(emojisName);

				String emojiId = emoji.getString("id");
				// Drops the extension, so "x.gif" becomes "x", which is then used as a drawable
				// name.
				emojiId = emojiId.substring(0, emojiId.lastIndexOf("."));
				bigEmoji.setId(emojiId);

				int resId = context.getResources().getIdentifier(emojiId,
						"drawable", context.getPackageName());
				// With no matching drawable, the resource ID stays whatever BigEmoji defaults to.
				if (resId != 0) {
					bigEmoji.setResID(resId);
				}

				String emojiType = emoji.getString("type");
				bigEmoji.setType(emojiType);

				String emojicover = emoji.getString("cover");
				bigEmoji.setCover(emojicover);
				// False marks a local item, so the adapters show its drawable resource instead of
				// loading a URL.
				bigEmoji.setIsComeNet(false);
				bigEmojis.add(bigEmoji);
			}

			// 计算一共有多少页数据
			int bigEmojiPageCount = bigEmojis.size() / 8;
			if (bigEmojis.size() % 8 != 0) {
				bigEmojiPageCount += 1;
			}
			for (int i = 0; i < bigEmojiPageCount; i++) {
				bigEmojiLists.add(getBigData(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each line is comma separated: field 0 is a file name with extension, field 2 the text code.
	 * The code is mapped even when no drawable exists, but only codes with a drawable join the
	 * emoji list. A malformed line throws and aborts the rest, including paging.
	 */
	private void ParseEmojiData(List<String> txt_string, Context context) {
		try {
			for (String l : txt_string) {
				String[] emojiData = l.split(",");
				String emojiName = emojiData[0].substring(0,
						emojiData[0].lastIndexOf("."));
				emojiMap.put(emojiData[2], emojiName);
				int emojiLength = context.getResources().getIdentifier(
						emojiName, "drawable", context.getPackageName());
				if (emojiLength != 0) {
					ChatEmoji emojicon = new ChatEmoji();
					emojicon.setId(emojiLength);
					emojicon.setCharacter(emojiData[2]);
					emojicon.setFaceName(emojiName);
					emojis.add(emojicon);
				}
			}

			// Rounds up: 45 emoji with 20 per page give 2 pages plus 1 for the remainder, so 3
			// pages.
			int emojiPageCount = emojis.size() / pageSize;
			if (emojis.size() % pageSize != 0) {
				emojiPageCount += 1;
			}
			for (int i = 0; i < emojiPageCount; i++) {
				emojiLists.add(getData(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies 8 entries from page * 8 and pads with blank BigEmoji to exactly 8. The page must not
	 * start past the list end, or subList throws.
	 */
	private List<BigEmoji> getBigData(int page) {
		int startIndex = page * 8;
		int endIndex = startIndex + 8;

		if (endIndex > bigEmojis.size()) {
			endIndex = bigEmojis.size();
		}
		List<BigEmoji> list = new ArrayList<BigEmoji>();
		list.addAll(bigEmojis.subList(startIndex, endIndex));
		if (list.size() < 8) {
			for (int i = list.size(); i < 8; i++) {
				BigEmoji object = new BigEmoji();
				list.add(object);
			}
		}
		return list;
	}

	/**
	 * Same slicing and padding as above, over the given list instead of bigEmojis.
	 */
	private List<BigEmoji> getBigData(int page, List<BigEmoji> kingBigEmojis) {
		int startIndex = page * 8;
		int endIndex = startIndex + 8;

		if (endIndex > kingBigEmojis.size()) {
			endIndex = kingBigEmojis.size();
		}
		List<BigEmoji> list = new ArrayList<BigEmoji>();
		list.addAll(kingBigEmojis.subList(startIndex, endIndex));
		if (list.size() < 8) {
			for (int i = list.size(); i < 8; i++) {
				BigEmoji object = new BigEmoji();
				list.add(object);
			}
		}
		return list;
	}

	/**
	 * Slices pageSize entries and pads with blank ChatEmoji, so the list always reaches pageSize.
	 * The check below then always adds the delete-button entry as slot 21.
	 */
	private List<ChatEmoji> getData(int page) {
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		if (endIndex > emojis.size()) {
			endIndex = emojis.size();
		}
		List<ChatEmoji> list = new ArrayList<ChatEmoji>();
		list.addAll(emojis.subList(startIndex, endIndex));
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				ChatEmoji object = new ChatEmoji();
				list.add(object);
			}
		}
		if (list.size() == pageSize) {
			ChatEmoji object = new ChatEmoji();
			object.setId(R.drawable.del_btn_nor);
			list.add(object);
		}
		return list;
	}

	public float getDensity() {
		return density;
	}

	/**
	 * faceHW = round(25 × density), so density 3.0 gives 75. faceHW2 ends as set by the
	 * screen-width check: width 1080 or more gives round(65 × density), e.g. 195 at density 3;
	 * otherwise round(40 × density), e.g. 80 at density 2.
	 */
	public void setDensity(float density) {
		this.density = density;
		faceHW = (int)(25*density+0.5f);

		if(density<=1.00001f){
			faceHW2 = (int)(25*density+0.5f);
		}else{
			faceHW2 = (int)(40*density+0.5f);
		}
		if (KDApplication.getInstance().ScreenWidth()>=1080) {
			faceHW2 = (int)(65*density+0.5f);
		}else{
			faceHW2 = (int)(40*density+0.5f);
		}
	}
}
