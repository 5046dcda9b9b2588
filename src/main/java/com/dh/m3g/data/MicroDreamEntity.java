/*
 * Bundles a post's info, its praise record, its comment list and the posting friend, and passes
 * them between Android components as a Parcelable. The info, praise and friend travel as
 * Serializable values and the comments as a parcelable array, written and read back in that fixed
 * order. The row view and the comment adapter are never written, so they come back null on the
 * receiving side.
 */
package com.dh.m3g.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.dh.m3g.common.KDWMComment;
import com.dh.m3g.common.KDWMInfo;
import com.dh.m3g.common.KDWMPraise;
import com.dh.m3g.friendcircle.FriendCircleListAdapter;
import com.dh.m3g.mengsanguoolex.FriendListEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MicroDreamEntity implements Parcelable {
    private KDWMInfo kdwmInfo;
    private KDWMPraise kdwmPraise = null; //  赞     
    private List<KDWMComment> kdwmCommentList = null; //  评论
    private FriendListEntity friend; //  好友
    /**
     * Row view kept for list display; like the adapter below it is not parcelled, so it is null
     * after createFromParcel.
     */
    private View convertView = null;
    private FriendCircleListAdapter.CommentListAdapter commentListAdapter = null; //  评论列表的适配器，不写入parcel

    public MicroDreamEntity() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them: info, praise, friend, then
     * the comment array. Changing one side without the other misreads every later field.
     */
    private MicroDreamEntity(Parcel in) {
        kdwmInfo = (KDWMInfo) in.readSerializable();
        kdwmPraise = (KDWMPraise) in.readSerializable();
        friend = (FriendListEntity) in.readSerializable();

        // writeToParcel always writes an array, empty when its list was null, so the list built
        // here is never null but may be empty; a sender with no comments yields a list of size 0.
        Parcelable parcelable[] = in.readParcelableArray(KDWMComment.class.getClassLoader());
        kdwmCommentList = new ArrayList<KDWMComment>();
        // Copies the Parcelable[] into a KDWMComment[] of the same length; an element of another
        // type would raise ArrayStoreException here.
        Object[] kdwmComment_list = Arrays.asList(parcelable).toArray(new KDWMComment[parcelable.length]);
        for (Object k1 : Arrays.asList(kdwmComment_list)) {
            kdwmCommentList.add((KDWMComment) k1);
        }
    }

    public KDWMInfo getKdwmInfo() {
        return kdwmInfo;
    }

    public void setKdwmInfo(KDWMInfo kdwmInfo) {
        this.kdwmInfo = kdwmInfo;
    }

    public KDWMPraise getKdwmPraise() {
        // Created lazily with the post's id, so kdwmInfo must be set before the first call. Later
        // calls return the same instance until setKdwmPraise replaces it.
        if (kdwmPraise == null) {
            kdwmPraise = new KDWMPraise();
            kdwmPraise.setId(kdwmInfo.getId());
        }

        return kdwmPraise;
    }

    public void setKdwmPraise(KDWMPraise kdwmPraise) {
        this.kdwmPraise = kdwmPraise;
    }

    public List<KDWMComment> getKdwmCommentList() {
        return kdwmCommentList;
    }

    public void setKdwmCommentList(List<KDWMComment> kdwmCommentList) {
        this.kdwmCommentList = kdwmCommentList;
    }

    public FriendListEntity getFriend() {
        return friend;
    }

    public void setFriend(FriendListEntity friend) {
        this.friend = friend;
    }

    public View getConvertView() {
        return convertView;
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    public FriendCircleListAdapter.CommentListAdapter getCommentListAdapter() {
        return commentListAdapter;
    }

    public void setCommentListAdapter(FriendCircleListAdapter.CommentListAdapter commentListAdapter) {
        this.commentListAdapter = commentListAdapter;
    }

    /**
     * Rewrites every "c=s" in each image URL to "c=" plus c, so c = "m" turns ...?c=s into
     * ...?c=m. Returns a new list and leaves the info's own list untouched; returns null when
     * there is no info or no images.
     */
    public List<String> getImageList(String c) {
        if (kdwmInfo != null && kdwmInfo.getImageList() != null && kdwmInfo.getImageList().size() > 0) {
            List<String> imgList = new ArrayList<String>();
            for (int i = 0; i < kdwmInfo.getImageList().size(); i++) {
                imgList.add(kdwmInfo.getImageList().get(i).replace("c=s", "c=" + c));
            }
            return imgList;
        }
        return null;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(kdwmInfo);
        dest.writeSerializable(kdwmPraise);
        dest.writeSerializable(friend);

        // 评论列表未设置时写入空数组
        KDWMComment[] comments = kdwmCommentList == null ? new KDWMComment[0]
                : kdwmCommentList.toArray(new KDWMComment[kdwmCommentList.size()]);
        dest.writeParcelableArray(comments, flags);

    }

    /**
     * The platform uses this to rebuild instances; newArray only allocates, and the private Parcel
     * constructor does the reading.
     */
    public static final Parcelable.Creator<MicroDreamEntity> CREATOR = new Parcelable.Creator<MicroDreamEntity>() {
        @Override
        public MicroDreamEntity createFromParcel(Parcel source) {
            return new MicroDreamEntity(source);
        }

        @Override
        public MicroDreamEntity[] newArray(int size) {
            return new MicroDreamEntity[size];
        }

    };

}
