/*
 * Applies a drawable delivered by AsyncImageLoader to either an ImageView or a plain View,
 * optionally cropped to a circle by BitmapUtil, as background or as image content. Each
 * constructor sets only one of the two targets; View targets always get a background, and the
 * single-argument ImageView constructor sets the image.
 */
package com.dh.m3g.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dh.m3g.util.BitmapUtil;

public class CallbackImpl implements AsyncImageLoader.ImageCallback {
    private ImageView imageView  = null;
    private View view = null;
    /**
     * Only consulted for ImageView targets; the View path always sets a background.
     */
    private boolean isBg = true;
    private boolean isCircle = false;
    
    public CallbackImpl(View view){
    	this.view = view;
    	isBg = true;
    	this.imageView = null;
    }
    
    public CallbackImpl(View view,boolean isCircle){
    	this.view = view;
    	this.imageView = null;
    	this.isCircle = isCircle;
    }
    
    public CallbackImpl(ImageView img){
    	this.imageView = img;
    	isBg = false;
    	this.view = null;
    }
    
    public CallbackImpl(ImageView img ,boolean isCircle,boolean isBg){
    	this.imageView = img;
    	this.view = null;
    	this.isBg = isBg;
    	this.isCircle = isCircle;
    }
    
    //重写接口方法
    @Override
    public void imageLoaded(Drawable imageDrawable){
    	if(imageView != null){
    		if(isCircle){
    			Bitmap bitmap = BitmapUtil.createCircleBitmap(imageDrawable,0);
    			// When no circle bitmap can be made, the original drawable is set as the image
    			// even if isBg asked for the background.
    			if(bitmap == null){
    				imageView.setImageDrawable(imageDrawable);
    			}else{
	    			if(isBg){
	    				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
	    			}else{
	    				imageView.setImageBitmap(bitmap);
	    			}
    			}
    		}else{
    			if(isBg){
    				imageView.setBackgroundDrawable(imageDrawable);
    			}else{
    				imageView.setImageDrawable(imageDrawable);
    			}
    		}
    	}else if(view != null){
    		if(isCircle){
    			Bitmap bitmap = BitmapUtil.createCircleBitmap(imageDrawable,0);
    			if(bitmap == null){
    				view.setBackgroundDrawable(imageDrawable);
    			}else{
    				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
    			}
    		}else{
    			view.setBackgroundDrawable(imageDrawable);
    		}
    	}
    }
}
