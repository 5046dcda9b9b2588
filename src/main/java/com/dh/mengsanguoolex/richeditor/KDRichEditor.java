package com.dh.mengsanguoolex.richeditor;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.dh.mengsanguoolex.bean.LinkEntity;
import com.dh.mengsanguoolex.bean.VoteEntity;
import com.dh.mengsanguoolex.richeditor.model.BaseImageSpanVm;
import com.dh.mengsanguoolex.richeditor.span.BaseImageSpan;
import com.dh.mengsanguoolex.richeditor.span.EmojiSpan;
import com.dh.mengsanguoolex.richeditor.span.ImgSpan;
import com.dh.mengsanguoolex.richeditor.span.LinkSpan;
import com.dh.mengsanguoolex.richeditor.span.VideoSpan;
import com.dh.mengsanguoolex.richeditor.span.VoteSpan;
import com.dh.mengsanguoolex.richeditor.utils.SpanHelper;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.hanks.lineheightedittext.LineHeightEditText;

import java.util.List;

/**
 * 富文本编辑器：文字中插入图片、表情、链接、视频、投票（以占位符加 span 表示），
 * 发布时取出正文（含占位符）与各类 span 的内容。
 */
public class KDRichEditor extends LineHeightEditText {

    /** 编辑器去掉左右内边距后的宽度，图片 span 按它缩放。 */
    public static int gRichEditTextWidthWithoutPadding = ScreenUtils.getScreenWidth();

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selEnd);
    }

    public interface BackspaceListener {
        /** 返回 true 表示退格已处理。 */
        boolean onBackspace();
    }

    private OnSelectionChangedListener mOnSelectionChangedListener;
    private BackspaceListener mBackspaceListener;
    private SpanHelper mSpanHelper;

    public KDRichEditor(Context context) {
        super(context);
        init(context);
    }

    public KDRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KDRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        mSpanHelper = new SpanHelper(c instanceof Activity ? (Activity) c : null, this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            gRichEditTextWidthWithoutPadding = w - getPaddingLeft() - getPaddingRight();
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        mOnSelectionChangedListener = listener;
    }

    public void setBackspaceListener(BackspaceListener listener) {
        mBackspaceListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // TextView 构造时已会调用，此时监听尚未设置
        if (mOnSelectionChangedListener != null) {
            mOnSelectionChangedListener.onSelectionChanged(selEnd);
        }
    }

    /** 软键盘的退格先交给退格监听，它处理了就不再删除字符。 */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && mBackspaceListener != null && mBackspaceListener.onBackspace()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (beforeLength == 1 && afterLength == 0 && mBackspaceListener != null
                        && mBackspaceListener.onBackspace()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    /** 插入图片类 span，按占位符区分表情、图片、链接、视频、投票。 */
    public void insertImage(Bitmap bitmap, BaseImageSpanVm imageSpanVm) {
        insertImage(new BitmapDrawable(getResources(), bitmap), imageSpanVm);
    }

    public void insertImage(Drawable drawable, BaseImageSpanVm imageSpanVm) {
        if (drawable == null || imageSpanVm == null) {
            return;
        }
        int width = imageSpanVm.getWidth() > 0 ? imageSpanVm.getWidth() : drawable.getIntrinsicWidth();
        int height = imageSpanVm.getWidth() > 0 ? imageSpanVm.getHeight() : drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        String tag = imageSpanVm.spanPlaceHolder;
        BaseImageSpan span;
        if (SpanConfig.SPAN_PLACEHOLDER_EMOJI.equals(tag)) {
            span = new EmojiSpan(drawable, imageSpanVm);
        } else if (SpanConfig.SPAN_PLACEHOLDER_LINK.equals(tag)) {
            span = new LinkSpan(drawable, imageSpanVm);
        } else if (SpanConfig.SPAN_PLACEHOLDER_VIDEO.equals(tag)) {
            span = new VideoSpan(drawable, imageSpanVm);
        } else if (SpanConfig.SPAN_PLACEHOLDER_VOTE.equals(tag)) {
            span = new VoteSpan(drawable, imageSpanVm);
        } else {
            span = new ImgSpan(drawable, imageSpanVm);
        }
        mSpanHelper.insertImageSpan(span);
    }

    /** 在光标处插入文字。 */
    public void insertText(String text) {
        if (text != null) {
            mSpanHelper.insertStringIntoEditText(text, getSelectionStart());
        }
    }

    public void clearContent() {
        setText("");
    }

    /** 正文：文字与各 span 的占位符，按编辑顺序。 */
    public String getFinalArticleString() {
        return getEditableText().toString();
    }

    public List<String> getImageContent() {
        return mSpanHelper.getImageContent();
    }

    public List<String> getEmojiContent() {
        return mSpanHelper.getEmojiContent();
    }

    public List<LinkEntity> getLinkContent() {
        return mSpanHelper.getLinkContent();
    }

    public List<String> getVideoContent() {
        return mSpanHelper.getVideoContent();
    }

    public List<VoteEntity> getVoteContent() {
        return mSpanHelper.getVoteContent();
    }

    public int getImageSpanNum() {
        return mSpanHelper.getImageSpanNum();
    }

    public int getVideoSpanNum() {
        return mSpanHelper.getVideoSpanNum();
    }

    public int getVoteSpanNum() {
        return mSpanHelper.getVoteSpanNum();
    }
}
