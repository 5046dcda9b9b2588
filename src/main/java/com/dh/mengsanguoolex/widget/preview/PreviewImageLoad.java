/*
 * Implements the preview library's media loader on top of Glide: still images are loaded as
 * bitmaps and set by hand, GIFs are loaded as animated drawables straight into the view, and both
 * report success or failure to the library's MySimpleTarget. displayImage also installs a
 * long-press handler that opens a bottom popup offering to save the picture. Saving loads the same
 * path through Glide again as a bitmap and writes it to the album under a name taken from the URL.
 * onStop and clearMemory simply forward lifecycle and memory events to Glide.
 */
package com.dh.mengsanguoolex.widget.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.ImageSaveUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.widget.CustomPopWindow;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class PreviewImageLoad implements IZoomMediaLoader {

    private final String TAG = "PreviewImageLoad";

    @Override
    public void displayImage(final Fragment context, final String path, final ImageView imageView, final MySimpleTarget simpleTarget) {

        // Installed on every displayImage call, replacing any earlier listener on the same view,
        // so the popup always saves the path most recently shown there.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                KDLog.i(TAG, "长按了："+path);
                dealImageLongClick(context, imageView, path);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        // Loading into a SimpleTarget means Glide does not touch the ImageView itself; the view
        // changes only when onResourceReady sets the bitmap, after the library target has been
        // told the load succeeded.
        Glide.with(context)
                .load(path)
                .asBitmap()
                .error(R.drawable.ic_img_loading_failure)
                .fitCenter()
                .into(new SimpleTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        simpleTarget.onResourceReady();
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure the error drawable Glide resolved is handed to the library
                        // target rather than set on the view here.
                        simpleTarget.onLoadFailed(errorDrawable);
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    @Override
    public void displayGifImage(Fragment context, String path, ImageView imageView, final MySimpleTarget simpleTarget) {
        // SOURCE caches the original downloaded bytes, and dontAnimate stops Glide from applying
        // its default animation when the GIF is shown.
        Glide.with(context)
                .load(path)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.ic_img_loading_failure)
                .dontAnimate()
                .listener(new RequestListener<String, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Glide's onException supplies no error drawable, so the library target
                        // receives null.
                        simpleTarget.onLoadFailed(null);
                        // Both listener methods return false, so Glide still sets the GIF, or the
                        // error drawable, on the view itself after the target is notified.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        simpleTarget.onResourceReady();
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public void onStop(Fragment context) {
        Glide.with(context).onStop();
    }

    @Override
    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * A new popup is inflated and built on each long press. Any exception while inflating or
     * showing it is caught and printed, so a failed popup only loses the menu.
     */
    private void dealImageLongClick(final Fragment context, View view, final String imagePath){
        try {
            View contentView1 = LayoutInflater.from(context.getContext()).inflate(R.layout.popwin_image_preview_save, null);
            LinearLayout tvSaveAlbum = contentView1.findViewById(R.id.popwin_menu_save_image);
            TextView tvCancel = contentView1.findViewById(R.id.popwin_menu_cancel);
            CustomPopWindow popupWindow = new CustomPopWindow.PopupWindowBuilder(context.getContext())
                    .setView(contentView1)
                    .enableBackgroundDark(true)
                    .setOutsideTouchable(false)
                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBgDarkAlpha(0.5f)
                    .create()
                    .showAtLocation(view, Gravity.BOTTOM, 0, 0);



            // The file name is worked out before the download starts, so it is fixed even if the
            // load completes later.
            tvSaveAlbum.setOnClickListener(view1 -> {
                String imageName = getImageName(imagePath);
                Glide.with(context.getContext())
                        .load(imagePath)
                        .asBitmap()
                        .error(R.drawable.ic_img_loading_failure)
                        .fitCenter()
                        .into(new SimpleTarget<Bitmap>(){
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // saveAlbum signals success with a non-null Uri, and the toast is
                                // chosen from that alone.
                                Uri uri = ImageSaveUtils.saveAlbum(context.getContext(),resource,imageName,false);
                                if (uri!= null){
                                    KDToast.showToast(context.getContext(),"保存成功！");
                                }else {
                                    KDToast.showToast(context.getContext(),"保存失败！");
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                KDToast.showToast(context.getContext(),"图片下载失败！");
                                super.onLoadFailed(e, errorDrawable);
                            }
                        });
                // This dismisses the popup right after the load is started, not when the save
                // finishes; the toasts above arrive later through the fragment's context.
                popupWindow.dismiss();
            });

            tvCancel.setOnClickListener(view12 -> popupWindow.dismiss());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips the folder and the last extension: "/img/a.b.png" gives "a.b.png" and then "a.b".
     * With no "/", lastIndexOf gives -1, so the whole URL is used. With no ".", substring(0, -1)
     * throws, and the catch keeps the "kdPic_" plus current-millis fallback. That fallback is also
     * the result for null or empty input.
     */
    private String getImageName(String url){
        String imageName = "kdPic_"+System.currentTimeMillis();
        try {
            if (url != null && !url.isEmpty()){
                String fileName = url.substring(url.lastIndexOf("/")+1);
                imageName = fileName.substring(0,fileName.lastIndexOf("."));
            }
        }catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "处理图片名称错误："+ e.getMessage());
        }

        return imageName;
    }
}
