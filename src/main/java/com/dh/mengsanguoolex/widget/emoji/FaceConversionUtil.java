/*
 * Keeps the emoji catalogue for chat input and draws bracketed tokens in text as inline images.
 * getFileText reads a line-based asset into emojiMap (token to drawable name) and the emojis list,
 * and reads a JSON asset into bigEmojis. Each list is then cut into fixed-size pages for the
 * pickers, and ParseBigEmojiFromJson builds a separate page set from JSON kept in preferences.
 * getExpressionString finds each bracketed run, looks it up in emojiMap, resolves a drawable by
 * that name and attaches an ImageSpan, reusing bitmaps through a static soft-reference cache. No
 * token is replaced until getFileText has filled emojiMap, and setDensity sets the pixel sizes
 * used for scaling.
 */
package com.dh.mengsanguoolex.widget.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.dh.m3g.entity.BigEmojiEntity;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.JsonUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.ScreenUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceConversionUtil {
	/**
	 * Created on the first call to getInstace; every field below is shared by all callers through
	 * this one instance.
	 */
	private static FaceConversionUtil mFaceConversionUtil;
	/** 每个页面显示的表情数量 */
	private int pageSize = 20;
	/**
	 * 表情分页的结果集合
	 * */
	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
	/**
	 * Pages of 8 bundled big emoji built by ParseBigEmojiData, with blank entries padding the last
	 * page.
	 */
	public List<List<BigEmoji>> bigEmojiLists = new ArrayList<List<BigEmoji>>();
	/**
	 * Null until ParseBigEmojiFromJson runs; that method then replaces it with pages of 8 built
	 * from the stored JSON.
	 */
	public List<List<BigEmoji>> kingBigEmojiLists;

	/**
	 * Token text (field 2 of an asset line) mapped to a drawable name (field 0 without its
	 * extension); dealExpression reads it to find the image for a token.
	 */
	private HashMap<String, String> emojiMap= new HashMap<String, String>();
	/**
	 * Only holds tokens whose drawable exists; getData pages it into emojiLists.
	 */
	private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
	private List<BigEmoji> bigEmojis = new ArrayList<BigEmoji>();
	public BigEmojiInfo bigEmojiInfo = new BigEmojiInfo();
	public com.dh.m3g.entity.BigEmojiEntity kingBigEmojiInfo;

	/** 匹配表情正则表达式 */
	private static Pattern sinaPatten;
	/** 缓存加载的表情图片 */
	private static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Stays 1.5 until setDensity is called, and faceHW and faceHW2 keep their defaults until then
	 * as well.
	 */
	private float density = 1.5f;
	private int faceHW = 25; //表情图位置高度
	/**
	 * faceHW sizes addFace images and faceHW2 sizes the images in getExpressionString; both are
	 * square sizes in pixels.
	 */
	private int faceHW2 = 40;//表情图高度

	private FaceConversionUtil() {

	}

	/**
	 * Creates the shared instance on first use and returns the same object on later calls.
	 */
	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * Wraps str in a new SpannableString and spans every known token in it with a faceHW2-square
	 * image. Returns null for null input. If replacement throws, the error is logged and the
	 * string is returned with whatever spans were already set.
	 */
	public SpannableString getExpressionString(Context context, String str) {
		if(str == null){
			return  null;
		}
		SpannableString spannableString = new SpannableString(str);
		if(sinaPatten == null){
	        // Matches '[' then one or more characters other than ']' then ']', so in "hi[smile]!"
	        // it finds "[smile]". It is compiled once and kept in a static field.
	        sinaPatten = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE); // 通过传入的正则表达式来生成一个pattern
		}
		try {
			dealExpression(context, spannableString, sinaPatten, 0, faceHW2);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}
	/**
	 * Same as the String overload, but the spans are added to the given builder in place and that
	 * same object is returned.
	 */
	public SpannableStringBuilder getExpressionString(Context context, SpannableStringBuilder spannableString) {
		if(spannableString == null){
			return  null;
		}

		if(sinaPatten == null){
			sinaPatten = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE); // 通过传入的正则表达式来生成一个pattern
		}
		try {
			dealExpression(context, spannableString, sinaPatten, 0, faceHW2);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}


    /**
     * True for any bracketed run, whether or not it is in emojiMap; "[abc]" counts even when it is
     * not a known token. Blank or null content gives false.
     */
    public boolean isHaveExpression(String content) {
		if(content == null || content.trim().length() == 0){
			return false;
		}
		if(sinaPatten == null){
            sinaPatten = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE); // 通过传入的正则表达式来生成一个pattern
		}
		Matcher matcher = sinaPatten.matcher(content);
		if(matcher.find()){
			return  true;
		}
		return false;
	}

	/**
	 * 把整个字符串替换为指定资源ID的表情图片
	 * 
	 * @param context
	 *            上下文
	 * @param imgId
	 *            资源ID
	 * @param spannableString
	 *            要添加的字符串
	 * @return 带表情图片的字符串
	 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		// Null or empty text returns null, since a zero-length span could not show the image.
		if(TextUtils.isEmpty(spannableString)){
			return  null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgId);
		// Scaled to a faceHW square, which is smaller than the faceHW2 used for inline tokens.
		bitmap = Bitmap.createScaledBitmap(bitmap, faceHW, faceHW, true);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		SpannableString spannable = new SpannableString(spannableString);
		// The span covers the whole text, so the whole string is drawn as the one image.
		spannable.setSpan(imageSpan, 0, spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannable;
	}

	/**
	 * 根据传入的spannableString的正则表达式，把内容中的表情和文字分割开来
	 * 
	 * @param context
	 *            上下文
	 * @param spannableString
	 *            内容
	 * @param patten
	 *            正则表达式
	 * @param start
	 *            开始位置
	 * @param faceHW2
	 *            表情图高度，宽度
	 * @throws Exception
	 */
	private void dealExpression(Context context,
                                SpannableString spannableString, Pattern patten, int start, int faceHW2) throws Exception {
		// Each call level handles only the first usable token at or after start, then recurses
		// from that token's end. Example: "a[x]b[y]" with both known: the first call spans 1..4
		// and recurses with start 4. That call skips [x] (1 < 4), spans [y] at 5..8, and stops
		// because end 8 equals the length.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();

			// 跳过起始位置之前的匹配
			if (matcher.start() < start) {
				continue;
			}

			M3GLOG.logD("", "key = " + key, "zsy1105");

			String value = emojiMap.get(key);

			M3GLOG.logD("", "value = " + value, "zsy1105");

			if (TextUtils.isEmpty(value)) {
				continue;
			}
			// Looks the drawable up by name; 0 means no drawable has that name.
			int resId =context.getResources().getIdentifier(value, "drawable", context.getPackageName()) ;

			context.getResources().getAssets();


			if(resId == 0){
				continue;
			}

			// end is exclusive and is the first index after the closing bracket.
			int end = matcher.start() + key.length();

			SoftReference<Bitmap> softBitmap = null;
			// The cache is keyed by drawable name, so tokens that map to the same drawable share
			// one bitmap. The soft reference may already be cleared, which sends this match to the
			// decode path below.
			if(imageCache.containsKey(value)){
				softBitmap = imageCache.get(value);
				if(softBitmap != null && softBitmap.get() != null){
					ImageSpan imageSpan = new ImageSpan(softBitmap.get());
					spannableString.setSpan(imageSpan, matcher.start(), end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			if(softBitmap == null || softBitmap.get() == null){

				// Decodes and scales to a faceHW2 square. The full-size bitmap is recycled only
				// when scaling returned a different object, so the cached bitmap is never
				// recycled.
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, faceHW2, faceHW2, true);
				if (null != bitmap) {
					if (newBitmap != bitmap) {
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
				softBitmap = new SoftReference<Bitmap>(newBitmap);

				imageCache.put(value, softBitmap);
				ImageSpan imageSpan = new ImageSpan(softBitmap.get());
				spannableString.setSpan(imageSpan, matcher.start(), end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Recurses only when text is left after this token. The break then ends this level, so
			// the rest of the string is handled by the recursive call.
			if (matcher.start() < end && end < spannableString.length()) {
				// 这里注意越界
				dealExpression(context, spannableString, patten, end,faceHW2);
			}
			break;
		}
	}

	private void dealExpression(Context context,
                                SpannableStringBuilder spannableString, Pattern patten, int start, int faceHW2) throws Exception {
		// Same token walk, lookup, caching and recursion as the SpannableString overload, applied
		// to a builder in place.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();

			// 跳过起始位置之前的匹配
			if (matcher.start() < start) {
				continue;
			}

			M3GLOG.logD("", "key = " + key, "zsy1105");

			String value = emojiMap.get(key);
            M3GLOG.logD("", "value = " + value, "zsy1105");

			if (TextUtils.isEmpty(value)) {
				continue;
			}
			int resId =context.getResources().getIdentifier(value, "drawable", context.getPackageName()) ;

			context.getResources().getAssets();


			if(resId == 0){
				continue;
			}

			int end = matcher.start() + key.length();

			SoftReference<Bitmap> softBitmap = null;
			if(imageCache.containsKey(value)){
				softBitmap = imageCache.get(value);
				if(softBitmap != null && softBitmap.get() != null){
					ImageSpan imageSpan = new ImageSpan(softBitmap.get());
					spannableString.setSpan(imageSpan, matcher.start(), end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			}

			if(softBitmap == null || softBitmap.get() == null){

				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, faceHW2, faceHW2, true);
				if (null != bitmap) {
					if (newBitmap != bitmap) {
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
				softBitmap = new SoftReference<Bitmap>(newBitmap);

				imageCache.put(value, softBitmap);
				ImageSpan imageSpan = new ImageSpan(softBitmap.get());
				spannableString.setSpan(imageSpan, matcher.start(), end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}




			if (matcher.start() < end && end < spannableString.length()) {
				// 这里注意越界
				dealExpression(context, spannableString, patten, end,faceHW2);
			}
			break;
		}
	}
    
    /**
     * Parses the "emoji" asset and then "emoji_panda.txt". Call it once, because the parse methods
     * append to the existing lists and pages.
     */
    public void getFileText(Context context)
	{
    	ParseEmojiData(FileUtils.getEmojiFile(context), context);
    	ParseBigEmojiData(FileUtils.getBigEmojiFile(context,"emoji_panda.txt"),context);
	}

	public void ParseBigEmojiFromJson(Context context) {

		// Reads the JSON string kept in preferences; when it is null nothing is changed and
		// kingBigEmojiLists keeps its earlier value.
		String emojiJsonStrings = UserInfoPreference.getStringNoLogin(context, "user_info_no_login", "key_big_emoji_king_json");

		if(emojiJsonStrings == null) {
			return;
		}

		kingBigEmojiInfo = JsonUtil.fromJson(emojiJsonStrings, BigEmojiEntity.class);

		List<BigEmoji> arrNewEmoji = new ArrayList<>();
		// Each entry is marked as coming from the network, so GifEmojiAdapter loads it from its
		// logo file or by URL instead of a drawable.
		for (int i = 0; i < kingBigEmojiInfo.getEmojis().size(); i++)
		{
			BigEmoji nBigEmoji = new BigEmoji();
			nBigEmoji.setIsComeNet(true);
			nBigEmoji.setId(kingBigEmojiInfo.getEmojis().get(i).getId());
			nBigEmoji.setName(kingBigEmojiInfo.getEmojis().get(i).getName());
			nBigEmoji.setShortName(kingBigEmojiInfo.getEmojis().get(i).getShort_name());
			nBigEmoji.setCoverNum(kingBigEmojiInfo.getEmojis().get(i).getCover());
			nBigEmoji.setLogoFilePath(kingBigEmojiInfo.getEmojis().get(i).getLogoFilePath());
			arrNewEmoji.add(nBigEmoji);
		}
		// Rounds up: 17 entries give 2 + 1 = 3 pages, the last holding 1 real entry and 7 blanks.
		int pageCount = arrNewEmoji.size()/8;
		if (arrNewEmoji.size()%8 != 0)
		{
			pageCount = pageCount+1;
		}

		// Replaced rather than appended, so calling this again does not duplicate pages.
		kingBigEmojiLists = new ArrayList<List<BigEmoji>>();

		for (int i = 0; i < pageCount; i++) {
			List<BigEmoji> data = getBigData(i,arrNewEmoji);
			kingBigEmojiLists.add(data);
		}

	}
	/**
	 * Expects an object with id, name, icon, link and an emojis array. Any missing key throws and
	 * is caught below; entries already added to bigEmojis stay, but no pages are built for them.
	 */
	private void ParseBigEmojiData(String data,Context mContext)
	{
		if (data == null)
		{
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			String nID = jsonObject.getString("id");
			String nName = jsonObject.getString("name");
			String nIcon = jsonObject.getString("icon");
			String nLink = jsonObject.getString("link");

			bigEmojiInfo.setId(nID);
			bigEmojiInfo.setName(nName);
			bigEmojiInfo.setIcon(nIcon);
			bigEmojiInfo.setLink(nLink);

			JSONArray emojiArray = jsonObject.getJSONArray("emojis");
			for (int i = 0; i < emojiArray.length(); i++)
			{
				JSONObject aEmojiObj = emojiArray.getJSONObject(i);
				BigEmoji nBigEmoji = new BigEmoji();
				nBigEmoji.setName(aEmojiObj.getString("name"));
				String nIDSource = aEmojiObj.getString("id");
				// The download link is the pack link followed by the emoji id, for example link
				// "L/" with id "a.gif" gives "L/a.gif".
				nBigEmoji.setLink(nLink+nIDSource);
				// Drops the extension, so "a.gif" becomes "a". An id with no '.' makes substring
				// throw and aborts the parse.
				String nIDLocal = nIDSource.substring(0,nIDSource.lastIndexOf("."));
				nBigEmoji.setId(nIDLocal);

				int resID = mContext.getResources().getIdentifier(nIDLocal, "drawable", mContext.getPackageName());
				// When no drawable has that name, resID is simply not set.
				if (resID != 0)
				{
					nBigEmoji.setResID(resID);
				}
				nBigEmoji.setType(aEmojiObj.getString("type"));
				nBigEmoji.setCover(aEmojiObj.getString("cover"));
				// Marked local, so GifEmojiAdapter shows its drawable resource.
				nBigEmoji.setIsComeNet(false);
				bigEmojis.add(nBigEmoji);
			}
			// Same round-up paging as above, 8 per page.
			int pageCount = bigEmojis.size()/8;
			if (bigEmojis.size()%8 != 0)
			{
				pageCount = pageCount+1;
			}
			for (int i = 0; i < pageCount; i++) {
				List<BigEmoji> pageData = getBigData(i);
				bigEmojiLists.add(pageData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}


	/**
	 * Each line is split on commas: field 0 is a file name whose extension is dropped, and field 2
	 * is the token text. A line with fewer than three fields, or with no '.' in field 0, throws.
	 * That stops the loop, and no pages are built.
	 */
	private void ParseEmojiData(List<String> data,Context mContext)
	{
		if (data==null)
		{
			return;
		}
		try {

			Iterator<String> iterator = data.iterator();
			while (iterator.hasNext()) {
				String strItem = iterator.next();
				String[] emojiItem = strItem.split(",");
				String nIDLocal = emojiItem[0].substring(0,emojiItem[0].lastIndexOf("."));

				// The token is mapped even when no drawable exists; dealExpression then skips it
				// because getIdentifier returns 0.
				emojiMap.put(emojiItem[2],nIDLocal);

				int resID = mContext.getResources().getIdentifier(nIDLocal, "drawable", mContext.getPackageName());
				if (resID != 0)
				{
					ChatEmoji nEmoji = new ChatEmoji();
					nEmoji.setId(resID);
					nEmoji.setCharacter(emojiItem[2]);
					nEmoji.setFaceName(nIDLocal);
					emojis.add(nEmoji);
				}


			}
			// Round-up with pageSize 20: 45 emoji give 2 + 1 = 3 pages.
			int pageCount = emojis.size()/pageSize;
			if (emojis.size()%pageSize != 0)
			{
				pageCount = pageCount+1;
			}
			for (int i = 0; i < pageCount; i++) {
				List<ChatEmoji> pageData = getData(i);
				emojiLists.add(pageData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 得到每页的大表情
	 * */
	private List<BigEmoji> getBigData(int page) {
		// Page p covers indices 8p up to min(8p + 8, size) and is padded to exactly 8 with
		// BigEmoji objects on which no setter has been called.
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
	 * Same paging as the one-argument version, but over the list passed in instead of the
	 * bigEmojis field.
	 */
	private List<BigEmoji> getBigData(int page,List<BigEmoji> bigEmojis) {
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
	 * 得到每页的表情
	 * */
	private List<ChatEmoji> getData(int page) {
		// Takes up to pageSize entries for the page and pads the page with blank ChatEmoji up to
		// pageSize.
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
		// After padding the size always equals pageSize, so every page ends with a delete-button
		// entry at index 20 and holds 21 items.
		if (list.size() == pageSize) {
			ChatEmoji object = new ChatEmoji();
			object.setId(R.drawable.del_btn_nor);
			list.add(object);
		}
		return list;
	}

	public float getDensity(){
		return density;
	}
	
	/**
	 * faceHW becomes 25 dp rounded to pixels, so density 3.0 gives 75.
	 */
	public void setDensity(float dMetrics){
		density = dMetrics;
		
		faceHW = (int) (25 * density + 0.5f); //表情图位置高度，宽度
		if(density <= 1.00001f){
			faceHW2 = faceHW;
		}else{
			faceHW2 = (int) (40 * density + 0.5f);   //表情图高度，宽度
		}
		// This branch sets the final faceHW2: 65 dp on screens at least 1080 wide, otherwise 40
		// dp. For example, density 2.0 on a 720-wide screen gives (int) 80.5 = 80.
		if(ScreenUtils.getScreenWidth() >= 1080){
			faceHW2 = (int) (65 * density + 0.5f);   //表情图高度，宽度
		}else{
			faceHW2 = (int) (40 * density + 0.5f);   //表情图高度，宽度
		}
	}
}
