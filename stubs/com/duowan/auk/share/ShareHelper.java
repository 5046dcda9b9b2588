// Stand-in for com.duowan.auk.share.ShareHelper of the duowan "auk" app kit, which no registry
// serves: only what the tree calls. Sharing to a third-party app is a phone's job: a share starts
// and ends unsent (success false).
package com.duowan.auk.share;

import android.app.Activity;

public class ShareHelper {
    public enum Type {
        WeiXin("weixin"), Circle("circle"), QQ("qq"), QZone("qzone"), SinaWeibo("sina");

        public final String value;

        Type(String value) {
            this.value = value;
        }

        public static Type from(String value) {
            for (Type t : values()) {
                if (t.value.equals(value)) {
                    return t;
                }
            }
            return Circle;
        }
    }

    public static class ShareParams {
        public final Type type;
        public String title;
        public String message;
        public String url;
        public String imageUrl;

        public ShareParams(Type type) {
            this.type = type;
        }
    }

    public interface OnShareListener {
        void onStart(ShareParams shareParams);

        void onEnd(Type platform, boolean success);
    }

    public static void share(Activity activity, ShareParams params, OnShareListener listener) {
        if (listener != null) {
            listener.onStart(params);
            listener.onEnd(params.type, false);
        }
    }
}
