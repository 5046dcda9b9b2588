/*
 * Base activity that binds a shared header bar (title, back button, right text button with a
 * divider, right image button) once a subclass opts in. A subclass calls setHasHead(true) and sets
 * a layout that holds the header ids. onStart then looks the views up and makes the back button
 * call finish(). The protected setters change the header only when hasHead is true and the lookup
 * has run, so calls made earlier, such as in onCreate, are ignored.
 */
package com.dh.m3g.tjl.widget;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

/**
 * 搭建了一个基本的框架，统一头部
 */
public abstract class AbstractBaseActivity extends AppCompatActivity {
    // 返回按钮
    private Button header_back_btn;
    // 中心的文字
    private TextView header_context_tv;
    // 右侧的按钮
    private Button header_right_btn;
    private ImageButton header_right_img_btn;
    // 是否有 header
    private boolean hasHead = false;
    // 右侧按钮旁的分隔图片
    private ImageView header_cut_imv;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after every stop, so the lookup repeats and the back listener is
        // reset to finish(), replacing any listener set through setBackClickListener.
        if (hasHead) {
            FindView();
        }
    }

    /**
     * 初始化一些View
     */
    private void FindView() {
        // findViewById searches the current content view, so setContentView must already hold the
        // header; the back button must be present because its listener is set unconditionally.
        header_context_tv = (TextView) findViewById(R.id.header_context_tv);
        header_cut_imv = (ImageView) findViewById(R.id.header_cut_imv);
        header_right_btn = (Button) findViewById(R.id.header_right_btn);
        header_right_img_btn = (ImageButton) findViewById(R.id.header_right_img_btn);
        header_back_btn = (Button) findViewById(R.id.header_back_btn);
        // 头部返回键
        header_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置头部的文字
     *
     * @param title
     */
    protected void setHeadText(String title) {
        if (hasHead && header_context_tv != null) {
            header_context_tv.setText(title);
        }
    }

    protected void setHeadText(int titleResId) {
        if (hasHead && header_context_tv != null) {
            header_context_tv.setText(titleResId);
        }
    }

    /**
     * Back键后退
     * @param listener
     */
    protected void setBackClickListener(View.OnClickListener listener) {
        if(hasHead && header_back_btn != null) {
            header_back_btn.setOnClickListener(listener);
        }
    }

    /**
     * 设置右边的按钮的监听
     *
     * @param title
     * @param listener
     */
    protected void setRightClickListener(String title, View.OnClickListener listener) {
        // Both the button and the divider must be found for anything to change; showing the text
        // button also reveals the divider, and nothing here hides them again.
        if (hasHead && header_right_btn != null && header_cut_imv != null) {
            header_cut_imv.setVisibility(View.VISIBLE);
            header_right_btn.setVisibility(View.VISIBLE);
            header_right_btn.setOnClickListener(listener);
            header_right_btn.setText(title);
        }
    }
    /**
     * @param imageResId
     * @param listener
     */
    protected void setRightImageClickListener(int imageResId, View.OnClickListener listener) {
        // Unlike the text variant, the image button is shown without the divider.
        if (hasHead && header_right_img_btn != null) {
            header_right_img_btn.setVisibility(View.VISIBLE);
            header_right_img_btn.setOnClickListener(listener);
            header_right_img_btn.setImageResource(imageResId);
        }
    }


    protected void setRightClickListener(int titleResId, View.OnClickListener listener) {
        if (hasHead && header_right_btn != null && header_cut_imv != null) {
            header_cut_imv.setVisibility(View.VISIBLE);
            header_right_btn.setVisibility(View.VISIBLE);
            header_right_btn.setOnClickListener(listener);
            header_right_btn.setText(titleResId);
        }
    }

    public boolean isHasHead() {
        return hasHead;
    }

    /**
     * Must be true before onStart for the header lookup to happen; setting it false later turns
     * every header setter into a no-op.
     */
    public void setHasHead(boolean hasHead) {
        this.hasHead = hasHead;
    }


}
