/*
 * Loads a GIF from a URL with Universal Image Loader and displays it through GlideImageLoader.
 * When loading finishes, the listener takes the file Universal Image Loader wrote to its disk
 * cache and hands it to Glide for the ImageView. When loading fails or is cancelled, it removes
 * that URI's disk-cache entry, so the next request fetches the file again. fileConnect is a helper
 * that drains an InputStream into a byte array.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.util.GifImageDecoder;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class AtestActivity extends Activity {
	ImageView imageView;


	GifImageDecoder gifDecoder;
	private ImageLoadingListener listener = new ImageLoadingListener() {


		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Removing the entry makes a later load of the same URI go back to the network instead
			// of reusing that cached file.
			if(imageUri != null){
				if(ImageLoader.getInstance().getDiskCache().get(imageUri) != null){
					ImageLoader.getInstance().getDiskCache().remove(imageUri);
				}
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// loadedImage is not used. The file from ImageLoader.getInstance().getDiskCache().get(imageUri) is what reaches
			// imageView.
			if (imageUri != null) {
				File fi =ImageLoader.getInstance().getDiskCache().get(imageUri);
				if(fi != null){
					M3GLOG.logI("filedir", "arg0="+ imageUri);
					GlideImageLoader.load(AtestActivity.this,fi,imageView);
				}
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			// Cancellation is handled the same way as failure: any cached file for the URI is
			// dropped.
			if(imageUri != null){
				if(ImageLoader.getInstance().getDiskCache().get(imageUri) != null){
					ImageLoader.getInstance().getDiskCache().remove(imageUri);
				}
			}
		}
	};

	private FileCache fileCache;// 缓存的自定义工具类
	String fileLogoName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom);
		imageView = (ImageView) findViewById(R.id.image_view);
		ImageLoader.getInstance().loadImage( "http://www.shandw.com/h5/emoji/EWZ001/WZ01.gif?n=1", listener);
	}

	void showGif2() {

	}


	/**
	 * Reads one byte per call until end of stream. It closes the input on both success and
	 * failure, so callers must not use the stream afterwards. Returns null on any exception.
	 */
	public byte[] fileConnect(InputStream input) {

		try {
			// 创建一个内存缓冲区对象
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// 读取输入流的数据,写到内存缓冲区中
			int count = 0;
			while ((count = input.read()) != -1) {
				output.write(count);
			}
			// 将内存缓冲区中的数据转化成字节数组
			byte[] re = output.toByteArray();
			output.close();
			input.close();

			return re;

		} catch (Exception e) {
			try {
				input.close();
			} catch (Exception ignored) {
			}
			return null;
		}

	}


}
