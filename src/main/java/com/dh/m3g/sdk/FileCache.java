/*
 * Works out where cached and downloaded files live on disk and maps URLs to file paths inside
 * those directories. The one-argument constructor uses external storage when it is mounted, or the
 * app cache directory if not, and it creates the cache root with its microdream, fightdetails and
 * basicdir subdirectories. The getXxxFile methods then name each file by the decimal hashCode of
 * its key. clear and clearFileOverdue delete entries from the root and from the microdream
 * directory.
 */
package com.dh.m3g.sdk;

import android.content.Context;
import android.os.Environment;

import com.dh.m3g.util.M3GLOG;

import java.io.File;

/**
 * 
 * 保存文件的cache
 * 
 */
public class FileCache {
	public static final String ROOT_CACHE_DIR_NAME = "m3gfilecache";
	public static final String ROOT_FILE_DIR_NAME = "m3gdownload";
	private File cacheDir;
	private File wmcacheDir;
	private File wmForwardingCacheDir;
	private File fileDir;
	private File imageFileDir;
	private File fightcacheDir;

	/**
	 * Backs getBasicFile. It sits inside cacheDir, but clear and clearFileOverdue never list its
	 * contents.
	 */
	private File NoDelCacheDir;
	
	/**
	 * Checks for an exact, case-sensitive match against the cache root name and a fixed set of
	 * directory names. A null name or any other name yields false.
	 */
	public static boolean isM3GFile(String name){
		if(name == null){
			return false;
		}
		
		if(name.equals(ROOT_CACHE_DIR_NAME) ||
				name.equals("microdream") ||
				name.equals("fightdetails") ||
				name.equals("forwarding") ||
				name.equals("m3gpiccache") ||
				name.equals("basicdir")){
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * 构造函数
	 */
	public FileCache(Context context) {
		try {
			// 如果外部设备挂载，则将SD卡根目录设为路径缓存目录
			// 如果外部设备没有挂载，则使用应用程序路径下的缓存目录
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				cacheDir = new File(Environment.getExternalStorageDirectory(),
						ROOT_CACHE_DIR_NAME);
				
				fileDir = new File(Environment.getExternalStorageDirectory(),
						ROOT_FILE_DIR_NAME);
				if(fileDir != null && !fileDir.exists()){
					fileDir.mkdirs();
				}
				
				imageFileDir = new File(fileDir, "images");
				if(!imageFileDir.exists()){
					imageFileDir.mkdir();
				}
				
			} else {
				// Without external storage only the cache tree exists. fileDir and imageFileDir
				// stay null, so getImageFile then builds a path from picName alone.
				cacheDir = context.getCacheDir();
				fileDir = null;
				imageFileDir = null;
			}

			// 缓存目录不存在时创建
			if (cacheDir != null && !cacheDir.exists()){
				cacheDir.mkdirs();
			}
			
			// Subdirectories are made with mkdir, which needs cacheDir to exist, so the mkdirs
			// step above must run first.
			wmcacheDir = new File(cacheDir, "microdream");
			if (!wmcacheDir.exists()){
				wmcacheDir.mkdir();
		
			}
			
			// 转发图片与微梦共用同一目录
			wmForwardingCacheDir = wmcacheDir;
			
			fightcacheDir = new File(cacheDir, "fightdetails");
			if (!fightcacheDir.exists()){
				fightcacheDir.mkdir();
			}
			
			NoDelCacheDir = new File(cacheDir, "basicdir");
			if (!NoDelCacheDir.exists()){
				NoDelCacheDir.mkdir();
			}

		} catch (Exception e) {
			// A failure is only printed, so any directory field assigned after the failing step
			// stays null.
			e.printStackTrace();
		}
	}
	
	/**
	 * 构造函数
	 */
	public FileCache(Context context, String cachePath) {
		try {
			// 如果外部设备挂载，则将SD卡根目录设为路径缓存目录
			// 如果外部设备没有挂载，则使用应用程序路径下的缓存目录
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// This constructor sets only cacheDir and leaves every subdirectory field null, so
				// only getFile and getCacheDir resolve against the chosen path.
				cacheDir = new File(Environment.getExternalStorageDirectory(),
						cachePath);
			} else {
				cacheDir = context.getCacheDir();
			}

			// 缓存目录不存在时创建
			if (!getCacheDir().exists()) {
				getCacheDir().mkdirs();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取缓存图片的文件路径
	 * 
	 * @param url
	 *            图片的URL
	 * @return 图片在本地文件系统上的路径
	 */
	public File getFile(String url) {
		// The name is the decimal String.hashCode of the URL and can be negative. For example, url
		// "a" hashes to 97, giving cacheDir/97. URLs with equal hashes share one file, and a null
		// url throws.
		String fileName = String.valueOf(url.hashCode());
		File f = new File(getCacheDir(), fileName);
		return f;
	}

	/**
	 * 获取战斗过程缓存的文件路径
	 * 
	 * @param url
	 *            的URL
	 * @return 缓存数据在本地文件系统上的路径
	 */
	public File getFightFile(String url) {
		String fileName = String.valueOf(url.hashCode());
		File f = new File(getFightcacheDir(), fileName);
		return f;
	}
	
	/**
	 * 获取固定缓存文件的文件路径
	 * 
	 * @param url
	 *            的URL
	 * @return 缓存数据在本地文件系统上的路径
	 */
	public File getBasicFile(String url) {
		String fileName = String.valueOf(url.hashCode());
		File f = new File(getNoDelCacheDir(), fileName);
		return f;
	}

	/**
	 * 通过文件名获取缓存图片的文件路径
	 * 
	 * @param picName
	 *            图片的文件名
	 * @return 图片在本地文件系统上的路径
	 */
	public File getImageFile(String picName) {
		File f = new File(imageFileDir, picName);
		return f;
	}

	/**
	 * 获取缓存图片的文件路径
	 * 
	 * @param url
	 *            图片的URL
	 * @return 图片在本地文件系统上的路径
	 */
	public File getWMFile(String url, String suffix) {
		// The suffix follows the hash, so url "a" with ".jpg" gives microdream/97.jpg.
		String fileName = String.valueOf(url.hashCode());
		File f = new File(wmcacheDir, fileName + suffix);
		return f;
	}
    
	/**
	 * 获取缓存图片的文件路径
	 * 
	 * @param url
	 *            图片的URL
	 * @return 图片在本地文件系统上的路径
	 */
	public File getWMFile(String url) {
		String fileName = String.valueOf(url.hashCode());
		File f = new File(wmcacheDir, fileName);
		return f;
	}

	/*
	 * 获取缓存转发图片的文件路径
	 * 
	 * @param url 图片的URL
	 * 
	 * @return 图片在本地文件系统上的路径
	 */
	public File getWMForwardingFile(String url, String suffix) {
		String fileName = String.valueOf(url.hashCode());
		File f = new File(wmForwardingCacheDir, fileName + suffix);
		return f;
	}

	/**
	 * 清空缓存
	 */
	public void clear() {
		try {
			// Only direct children are deleted. File.delete fails on a non-empty directory, so
			// subdirectories that still hold files, such as fightdetails and basicdir, stay in
			// place with their contents.
			File[] files = cacheDir.listFiles();
			if (files != null){
				for (File f : files){
					f.delete();
				}
			}
			files = wmcacheDir.listFiles();
			if (files != null){
				for (File f : files){
					f.delete();
				}
			}
			files = wmForwardingCacheDir.listFiles();
			if (files != null){
				for (File f : files){
					f.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除修改时间超过指定天数的缓存文件
	 */
	public void clearFileOverdue(int day){
		try {
			// The threshold is in seconds, so day 7 gives 604800. A file modified 8 days ago is
			// 691200 seconds old and is deleted. A file exactly 7 days old is kept, because the
			// test is strictly greater.
			long nday = day * 24 * 60 * 60;
			long nowTime = System.currentTimeMillis();
			long clearDay = 0;
			
			File[] files = cacheDir.listFiles();
			if(files != null){
				M3GLOG.logD(this.getClass().getName(), "cacheDir=" + files[0].getAbsolutePath(), "cjj");
			}
			if (files != null){
				for (File f : files){
					// lastModified is in milliseconds, so dividing by 1000 gives the age in
					// seconds to compare with nday.
					clearDay = (nowTime - f.lastModified()) / 1000;
					if(clearDay > nday){
						f.delete();
					}
				}
			}
			files = wmcacheDir.listFiles();
			if (files != null){
				for (File f : files){
					clearDay = (nowTime - f.lastModified()) / 1000;
					if(clearDay > nday){
						f.delete();
					}
				}
			}
			files = wmForwardingCacheDir.listFiles();
			if (files != null){
				for (File f : files){
					clearDay = (nowTime - f.lastModified()) / 1000;
					if(clearDay > nday){
						f.delete();
					}
				}
			}
			M3GLOG.logD(this.getClass().getName(), "清理过期图片完成", "cjj");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取微梦目录
	 */
	public File getWmCacheDir() {
		return wmcacheDir;
	}

	/**
	 * 获取战斗过程缓存目录
	 */
	public File getFightcacheDir() {
		return fightcacheDir;
	}
	
	/**
	 * 获取微梦转发目录
	 */
	public File getWmForwardingCacheDir() {
		return wmForwardingCacheDir;
	}

	/**
	 * 获取缓存目录
	 */
	public File getCacheDir() {
		return cacheDir;
	}
	
	/**
	 * 获取固定缓存目录   
	 */
	public File getNoDelCacheDir() {
		return NoDelCacheDir;
	}
	
	/**
	 * 设置固定缓存目录
	 */
	public void setNoDelCacheDir(File noDelCacheDir) {
		// Only the reference is replaced. The directory is not created here, and getBasicFile
		// resolves against it from then on.
		NoDelCacheDir = noDelCacheDir;
	}

	/**
	 * 获得存放图片的文件夹
	 */
	public File getImageFileDir() {
		return imageFileDir;
	}

	/**
	 * 设置存放图片的文件夹
	 */
	public void setImageFileDir(File imageFileDir) {
		this.imageFileDir = imageFileDir;
	}

	/**
	 * 获得存放文件的文件夹
	 */
	public File getFileDir() {
		return fileDir;
	}

	/**
	 * 设置存放文件的文件夹
	 */
	public void setFileDir(File fileDir) {
		this.fileDir = fileDir;
	}
	

}
