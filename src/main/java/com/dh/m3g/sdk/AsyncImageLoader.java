/*
 * Loads images by URL through three tiers: a static in-memory map of soft references shared by all
 * instances, files kept by FileCache, and a background download into that file cache. Each
 * loadDrawable returns the drawable at once when either cache holds it. Otherwise it returns null,
 * starts one download thread per URL and later hands the image to the ImageCallback on the thread
 * that created the Handler. The overloads taking fightCache use FileCache.getFightFile and the
 * others getFile, while memory entries are keyed by the URL for both.
 */
package com.dh.m3g.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.dh.m3g.util.M3GLOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader
{
	private FileCache fileCache; 
	/**
	 * Keys are the URL's hashCode as a decimal string with value 1, present only while a download
	 * runs; access is guarded by synchronizing on the map itself.
	 */
	public static HashMap<String,Integer> downloadImgHM = new HashMap<String, Integer>();
    /**
     * Soft references let the garbage collector drop drawables under memory pressure; a cleared
     * reference reads as a miss and the file cache is tried next.
     */
    private static Map<String, SoftReference<Drawable>> imageCache  = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    
    private Context context;
    
    public AsyncImageLoader(Context context){
    	this.context = context;
    	this.fileCache = new FileCache(context);
    }
    
    /**
     * Reads only the memory cache; a drawable that is not a BitmapDrawable throws
     * ClassCastException inside the try and yields null, as does a missing or cleared entry.
     */
    public static Bitmap getMemoryCacheBitmap(String imageUrl){
    	try {
			if (imageCache.containsKey(imageUrl)){
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				if (softReference.get() != null)
				{
					Drawable drawable = softReference.get();
					return ((BitmapDrawable) drawable).getBitmap();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
    
    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback,Boolean fightCache) {
    	if (imageCache.containsKey(imageUrl)){
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null)
			{
				Drawable drawable = softReference.get();
				return drawable;
			}
		}
    	
		// A file-cache hit also puts the drawable back into the memory map.
		Drawable drawable = getDrawableFromFightFileCache(imageUrl);
		if (drawable != null){
			return drawable;
		}
		
    	// new Handler() binds to the calling thread's Looper, so loadDrawable must be called on a
    	// thread that has one, such as the main thread, and callbacks run there.
    	final Handler handler = new Handler(){
    		@Override
    		public void handleMessage(Message message){
    			// A failed download sends a null obj, so the callback is not called for it.
    			if(message.obj != null){
    				callback.imageLoaded((Drawable) message.obj);
    			}
    		}
    	};
    	
    	// Check and mark happen under one lock, so two threads asking for the same URL start only
    	// one download; the caller that finds the mark gets null and its callback is never called.
    	synchronized (downloadImgHM) {
    	if(downloadImgHM.get(imageUrl.hashCode()+"") != null){
    		return null;
    	}
    	
    	downloadImgHM.put(imageUrl.hashCode()+"", 1);
    	}
    	new Thread(){
			public void run(){
				Drawable drawable = loadImageFromUrl(imageUrl,true);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
				synchronized (downloadImgHM) {
					downloadImgHM.remove(imageUrl.hashCode()+"");
				}
			}
		}.start();
    	
    	return null;
    }
    
	public Drawable loadDrawable(final String imageUrl,final ImageCallback callback){

		// 判断内存缓存是否有该图片
		if (imageCache.containsKey(imageUrl)) {
			// 读取Soft引用中缓存
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			// 判断soft引用是否有缓存
			if (softReference.get() != null) {
				// 返回缓存图片
				return softReference.get();
			}
		}

		// 内存中没有数据，再看文件缓存中有没有该图片
		Drawable drawable = getDrawableFromFileCache(imageUrl);
		if (drawable != null) {
			// 返回读取的图片数据
			return drawable;
		}

		// 到了这里就意味着读不到缓存文件了，因此只能从网上下载了
		// 需要开辟特定的线程用于从网络加载数据，因此需要handle，当满足条件时候就发送消息
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// 如果读取了下载图片
				if (message.obj != null) {
					callback.imageLoaded((Drawable) message.obj);
				}
			}
		};


		// 如果哈希表中有这个图片字符串
		synchronized (downloadImgHM) {
		if(downloadImgHM.get(imageUrl.hashCode()+"") != null){
			// 则退出，实现这个url地址只能有一个实例运行
			return null;
		}
		// 没有字符串的时候，则给这个url生成一个hashcode码放入到哈希表中，用于标记它，防止重复请求下载
		// 将该图片正在下载的标志记录在hash中,这样可以防止在getview中反复在不停的建立新的线程。
		downloadImgHM.put(imageUrl.hashCode()+"", 1);
		}
		new Thread() {
			public void run() {
				// 调用loadImageFromUrl函数获取网络上面的图片
				Drawable drawable = loadImageFromUrl(imageUrl);

				// 把获取到的网络上面下载的图片信息写入message中实现线程之间的通信
				Message message = handler.obtainMessage(0, drawable);
				// 成功获取到图片信息后，发送给handle
				handler.sendMessage(message);
				synchronized (downloadImgHM) {
					downloadImgHM.remove(imageUrl.hashCode()+"");
				}
			}
		}.start();

		return null;
	}
	// 图片加载完成回调接口
    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable);
    }
    
    /**
     * Always ends by reading the fight cache file back, so a failed download yields null unless a
     * file already sits at that path; a decoded image is also put in the memory map.
     */
    protected Drawable loadImageFromUrl(String paramURL,Boolean fightCache){
		File cache_file = fileCache.getFightFile(paramURL);
		try {
			// 先下载到缓存文件，再从缓存文件读取图片
			downloadToFile(paramURL, cache_file);
         
		} catch (MalformedURLException e) {
			M3GLOG.logW(AsyncImageLoader.class.getName(),e.toString());
		} catch (IOException e) {
			M3GLOG.logW(AsyncImageLoader.class.getName(),e.toString());
		} catch (Exception e) {
			M3GLOG.logW(AsyncImageLoader.class.getName(),e.toString());
		}

		Drawable drawable = getDrawableFromFightFileCache(paramURL);
		if (drawable != null){
			return drawable;
		}
		return null;
	}
	
	/**
	 * Copies the image at paramURL into cache_file. A copy that fails part way deletes the file,
	 * and the stream and connection are closed either way.
	 */
	private void downloadToFile(String paramURL, File cache_file) throws IOException {
		// The URL's own scheme picks the connection class; anything but HTTP or HTTPS fails this
		// cast, and the ClassCastException is logged by the callers' generic catch.
		HttpURLConnection conn = (HttpURLConnection) new URL(paramURL).openConnection();
		try {
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			try {
				// Opening the stream truncates any earlier file at this path before copying.
				OutputStream os = new FileOutputStream(cache_file);
				try {
					CopyStream(is, os);
				} catch (RuntimeException e) {
					// CopyStream wraps every read or write failure in a RuntimeException, so this
					// branch closes and deletes the partial file before rethrowing.
					os.close();
					cache_file.delete();
					throw e;
				}
				os.close();
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Same flow as the fightCache overload, but through FileCache.getFile.
	 */
	protected Drawable loadImageFromUrl(String paramURL) {
		File cache_file = fileCache.getFile(paramURL);
		try {
			// 先下载到缓存文件，再从缓存文件读取图片
			downloadToFile(paramURL, cache_file);
         
		} catch (MalformedURLException e) {
			M3GLOG.logW(AsyncImageLoader.class.getName(),e.toString());
		} catch (IOException e) {
			M3GLOG.logW(AsyncImageLoader.class.getName(),e.toString());
		} catch (Exception e) {
			M3GLOG.logW(AsyncImageLoader.class.getName(),e.toString());
		}

		
		Drawable drawable = getDrawableFromFileCache(paramURL);
		if (drawable != null) {
			return drawable;
		}
		return null;
	}

	private Drawable getDrawableFromFileCache(String imageUrl) {
		File cache_file = fileCache.getFile(imageUrl);
		Drawable drawable = null;
		try {
			FileInputStream fileInputStream = new FileInputStream(cache_file);
			drawable = Drawable.createFromStream(fileInputStream, null);
			// The entry is stored even when createFromStream returns null; its reference then
			// reads as null and the memory check treats it as a miss.
			imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
			fileInputStream.close();
			return drawable;
		} catch (Exception e) {
			// A missing file throws FileNotFoundException and lands here, so the method returns
			// null.
			M3GLOG.logW(AsyncImageLoader.class.getName(),"getDrawableFromFileCache can't find image file " + cache_file);
		}
		return drawable;
	}
    private Drawable getDrawableFromFightFileCache(String imageUrl){
    	File cache_file = fileCache.getFightFile(imageUrl);
    	Drawable drawable = null;
    	try {
    		FileInputStream file_input_stream = new FileInputStream(cache_file);
			drawable = Drawable.createFromStream(file_input_stream, null);
    		imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));

    		file_input_stream.close();
		} catch (Exception e) {
			M3GLOG.logW(AsyncImageLoader.class.getName(),"getDrawableFromFileCache can't find image file " + cache_file);
		}
    	
    	return drawable;
    }

    public void CopyStream(InputStream is, OutputStream os)
	{
		try
		{
			// 1024*50 = 51200 bytes per read. An exception ends the copy and is rethrown
			// unchecked, so the caller can discard the partial output.
			final int buffer_size=1024*50;
			byte[] bytes=new byte[buffer_size];
			while(true)
			{
				int count=is.read(bytes, 0, buffer_size);
				if(count==-1)
					break;
				// Only count bytes are written because a read may fill part of the buffer; e.g. a
				// 60000-byte image takes reads of 51200 and 8800, then -1.
				os.write(bytes, 0, count);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}
}
