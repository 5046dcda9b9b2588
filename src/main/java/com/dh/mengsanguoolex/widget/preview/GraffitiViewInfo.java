/*
 * Carries one preview item (an image url, an optional video url and its on-screen bounds) for the
 * preview library, and makes it Parcelable so it can be passed between components. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them (url, bounds,
 * custom, videoUrl), so changing either order without the other assigns values to the wrong
 * fields.
 */
package com.dh.mengsanguoolex.widget.preview;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

public class GraffitiViewInfo implements IThumbViewInfo {

    public static final Parcelable.Creator<GraffitiViewInfo> CREATOR = new Parcelable.Creator<GraffitiViewInfo>() {
        @Override
        public GraffitiViewInfo createFromParcel(Parcel in) {
            return new GraffitiViewInfo(in);
        }

        @Override
        public GraffitiViewInfo[] newArray(int size) {
            return new GraffitiViewInfo[size];
        }
    };
    private String custom = "自定义字段";
    private String url;
    private String videoUrl;
    private Rect mBounds;

    /**
     * Used only by CREATOR; each read must match the corresponding write in writeToParcel,
     * position for position.
     */
    protected GraffitiViewInfo(Parcel in) {
        url = in.readString();
        mBounds = in.readParcelable(Rect.class.getClassLoader());
        custom = in.readString();
        videoUrl = in.readString();
    }

    /**
     * Stores its single argument as the image url, despite the parameter name, and leaves videoUrl
     * null.
     */
    public GraffitiViewInfo(String video) {
        this.url = video;
    }
    /**
     * The video comes first and the image second, so new GraffitiViewInfo(v, i) gives getUrl() ==
     * i and getVideoUrl() == v.
     */
    public GraffitiViewInfo(String video,String image ) {
        this.url = image;
        this.videoUrl = video;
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

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(mBounds, flags);
        dest.writeString(custom);
        dest.writeString(videoUrl);
    }
}
