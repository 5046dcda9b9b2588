/*
 * Carries one article image's url, optional video url and on-screen bounds for the preview
 * library, and can pass through a Parcel via CREATOR and the Parcel constructor.
 */
package com.dh.mengsanguoolex.widget;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * 图片预览（previewlibrary）的一项：文章图片的地址和它在屏幕上的位置。
 */
public class ArticleViewInfo implements IThumbViewInfo {

    /**
     * Android rebuilds Parcelable objects through a public static field named CREATOR; this one
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ArticleViewInfo> CREATOR = new Parcelable.Creator<ArticleViewInfo>() {
        @Override
        public ArticleViewInfo createFromParcel(Parcel in) {
            return new ArticleViewInfo(in);
        }

        @Override
        public ArticleViewInfo[] newArray(int size) {
            return new ArticleViewInfo[size];
        }
    };
    private String custom = "自定义字段";
    private String url;
    private String videoUrl;
    /**
     * Null until setBounds is called; a null Rect is written and read back as null.
     */
    private Rect mBounds;

    /**
     * Read order must mirror writeToParcel exactly (url, bounds, custom, videoUrl); changing one
     * side alone shifts every later field.
     */
    protected ArticleViewInfo(Parcel in) {
        url = in.readString();
        mBounds = in.readParcelable(Rect.class.getClassLoader());
        custom = in.readString();
        videoUrl = in.readString();
    }

    /** 文章中的一张图片：url 为图片地址，videoUrl 为空。 */
    public ArticleViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }


    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract the Parcel constructor reads back.
        dest.writeString(url);
        // flags are passed on to the Rect's own writeToParcel.
        dest.writeParcelable(mBounds, flags);
        dest.writeString(custom);
        dest.writeString(videoUrl);
    }
}
