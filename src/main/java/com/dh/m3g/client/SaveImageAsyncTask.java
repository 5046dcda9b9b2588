/*
 * Downloads one image through Universal Image Loader, copies its disk-cache file into the app's
 * FileCache, decodes that copy as a GIF and saves one chosen frame to a target path.
 * doInBackground records the entity's fields, loads the image synchronously and calls the listener
 * by hand; the completion callback does the copy, and onPostExecute, on the main thread, decodes
 * and saves. Fields set in doInBackground are read later by the listener and onPostExecute.
 */
package com.dh.m3g.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.dh.m3g.entity.SaveImageEntity;
import com.dh.m3g.sdk.FileCache;
import com.dh.framework.utils.DHFileUtils;
import com.dh.m3g.util.GifImageDecoder;
import com.dh.m3g.util.M3GLOG;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class SaveImageAsyncTask extends AsyncTask<SaveImageEntity, Void, File> {

	private Context context;

	private GifImageDecoder gifDecoder;
	private String lurl;
	private String fileName;
	private String filePath;
	private int logoIndex;
	private FileCache fileCache;
	
	public SaveImageAsyncTask(Context context){
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected File doInBackground(SaveImageEntity... entities) {
		// Only the first entity is read; any further ones are ignored.
		lurl = entities[0].getUrl();
		M3GLOG.logI("cacheFile", "cacheFile.url="+lurl);
		fileName = entities[0].getFileName();
		filePath = entities[0].getFilePath();
		logoIndex = entities[0].getLogoIndex();
		M3GLOG.logI("cacheFile", "cacheFile.fileName="+fileName);
		M3GLOG.logI("cacheFile", "cacheFile.filePath="+filePath);
		M3GLOG.logI("cacheFile", "cacheFile.logoIndex="+logoIndex);
		
		this.fileCache = new FileCache(context);

		try {
			// loadImageSync blocks until the image is loaded; the listener callbacks are invoked
			// here, and the copied FileCache file is returned for decoding.
			Bitmap loaded = ImageLoader.getInstance().loadImageSync(lurl);
			if (loaded == null) {
				listener.onLoadingFailed(lurl, null, null);
				return null;
			}
			listener.onLoadingComplete(lurl, null, loaded);
			// Returns the FileCache file for the URL, which onLoadingComplete has just filled from
			// the loader's disk cache.
			return fileCache.getBasicFile(lurl);
		}catch (Exception e) {
			e.printStackTrace();
			M3GLOG.logI("cacheFile", "cacheFile.error");
		}
		return null;
	}

	@Override
	protected void onPostExecute(File result) {
		if(result == null)return;
		try {
			// logoIndex picks which decoded frame is saved to filePath.
			if(com.dh.m3g.tjl.util.FileUtil.isExists(result.getPath())){
				M3GLOG.logI("cacheFile", "cacheFile.result.getPath()");
				FileInputStream fs = new FileInputStream(result);
				gifDecoder = new GifImageDecoder();
				gifDecoder.read(fs);
				com.dh.m3g.tjl.util.FileUtil.savePic(gifDecoder.getFrame(logoIndex), filePath, true);
			}
			if(com.dh.m3g.tjl.util.FileUtil.isExists(filePath)){
				M3GLOG.logI("cacheFile", "cacheFile.exists");
			}
			M3GLOG.logI("cacheFile", "cacheFile.path=完成");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Its callbacks are invoked directly from doInBackground, so they run on the background
	 * thread; each checks lurl because it is set there first.
	 */
	private ImageLoadingListener listener = new ImageLoadingListener(){

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if(lurl == null)return;
			// Removing the disk-cache entry means a later load of the same URL fetches it again
			// instead of reusing the cached file.
			if (ImageLoader.getInstance().getDiskCache().get(lurl) != null) {
				ImageLoader.getInstance().getDiskCache().remove(lurl);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if(lurl == null)return;
			File cacheFile = ImageLoader.getInstance().getDiskCache().get(lurl);
			if (cacheFile == null) {
				return;
			}
			// Copies the loader's cache file to the FileCache path that doInBackground then
			// returns for decoding.
			File result = fileCache.getBasicFile(lurl);
			DHFileUtils.copyFile(cacheFile.getPath(), result.getPath());
			if(com.dh.m3g.tjl.util.FileUtil.isExists(result.getPath())){
				M3GLOG.logI("cacheFile", "cacheFile.result.getPath()");
				try {
					FileInputStream fs = new FileInputStream(cacheFile);
					// fileConnect reads the cache file to its end and closes the stream.
					fileConnect(fs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			if(lurl == null)return;
			if (ImageLoader.getInstance().getDiskCache().get(lurl) != null) {
				ImageLoader.getInstance().getDiskCache().remove(lurl);
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
	};
	
	/**
	 * Reads the stream one byte at a time into memory and closes it; any exception returns null.
	 */
	public byte[] fileConnect(InputStream in) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int all = in.read();
			while (all != -1) {
				bos.write(all);
				all = in.read();
			}
			byte bytes[] = bos.toByteArray();
			bos.close();
			in.close();

			return bytes;

		} catch (Exception e) {
			return null;
		}
	}

}
