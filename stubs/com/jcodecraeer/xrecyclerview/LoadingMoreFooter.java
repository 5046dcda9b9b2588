// Stand-in for com.jcodecraeer.xrecyclerview.LoadingMoreFooter of XRecyclerView, which no registry serves: the footer's text for
// "loading" and "no more".
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.widget.TextView;

public class LoadingMoreFooter extends TextView {
    private String loadingHint = "Loading...";
    private String noMoreHint = "No more";

    public LoadingMoreFooter(Context context) {
        super(context);
    }

    public void setLoadingHint(String hint) {
        loadingHint = hint;
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    public void setState(boolean noMore) {
        setText(noMore ? noMoreHint : loadingHint);
    }
}
