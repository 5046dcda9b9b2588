/*
 * Reads text assets as UTF-8. getEmojiFile returns the "emoji" asset as a list of lines, while
 * getBigEmojiFile and getJsonFile return a named asset as one string with all its line breaks
 * removed. Each closes its stream through try-with-resources, and on an IOException it prints the
 * stack trace and returns null. Lines are joined directly, so a value split across lines is
 * rejoined with no separator between the parts.
 */
package com.dh.mengsanguoolex.widget.emoji;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils
{
	/**
	 * One entry per line in file order, without line terminators; an empty asset gives an empty
	 * list, not null.
	 */
	public static List<String> getEmojiFile(Context context){
        try (InputStream myAssetFile = context.getResources().getAssets().open("emoji"))
        {
        	List<String> emojiData = new ArrayList<String>();
        	BufferedReader bufReader;
        	bufReader = new BufferedReader(new InputStreamReader(myAssetFile,"UTF-8"));
			String line = null;
        	while((line = bufReader.readLine()) != null){  
        		emojiData.add(line);
        	}
            return emojiData;
        }
        catch(IOException ex)
        {
        	ex.printStackTrace();
        }
        return null;
    }
	
	public static String getBigEmojiFile(Context context,String fileName){
        try (InputStream myAssetFile = context.getResources().getAssets().open(fileName))
        {
        	String result="";
        	BufferedReader bufReader;
         	bufReader = new BufferedReader(new InputStreamReader(myAssetFile,"UTF-8"));
			String line = null;
        	while((line = bufReader.readLine()) != null){  
        		// For example, lines "{\"a\":" and "1}" become "{\"a\":1}".
        		result+=line;
        	}
            return result;
        }
        catch(IOException ex)
        {
        	ex.printStackTrace();
        }
        return null;
    }
	
	public static String getJsonFile(Context context,String fileName){
        try (InputStream myAssetFile = context.getResources().getAssets().open(fileName))
        {
        	String result="";
        	BufferedReader bufReader;
         	bufReader = new BufferedReader(new InputStreamReader(myAssetFile,"UTF-8"));
			String line = null;
        	while((line = bufReader.readLine()) != null){  
        		result+=line;
        	}
            return result;
        }
        catch(IOException ex)
        {
        	ex.printStackTrace();
        }
        return null;
    }
}
