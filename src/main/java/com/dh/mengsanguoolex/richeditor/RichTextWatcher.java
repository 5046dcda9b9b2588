/*
 * Keeps block image spans on their own lines in KDRichEditor while the user types.
 * beforeTextChanged records, at the pre-edit cursor, whether a block image sits just before or
 * just after it. afterTextChanged uses those fields to insert a newline after or before the image.
 * When text got shorter, it instead removes spans that collapsed to zero length. The fields carry
 * state between the two callbacks of one edit, so they depend on that call order.
 */
package com.dh.mengsanguoolex.richeditor;

import android.content.Context;
import android.text.Editable;
import android.text.ParcelableSpan;

import com.dh.mengsanguoolex.richeditor.span.BaseImageSpan;
import com.dh.mengsanguoolex.richeditor.span.EmojiSpan;
import com.dh.mengsanguoolex.richeditor.span.LinkSpan;
import com.hanks.lineheightedittext.TextWatcher;

public class RichTextWatcher implements TextWatcher {

    private boolean isDeleteEnterStr;//是否删除了换行符
    private int beforeEditContentLen = 0;//编辑之前的长度
    private KDRichEditor richEditor;
    private Context mContext;
    private int needInsertNewLinePosAfterImage = -1;//需要在该图片后插入一个换行符
    private boolean isNeedNewLine = true;
    private boolean isNeedInsertNewLineBeforeImage;

    public RichTextWatcher(KDRichEditor editText) {
        richEditor = editText;
        mContext = editText.getContext();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        //记录删除的是不是 换行符
        isDeleteEnterStr = (after == 0 && s.length() > 0 && s.charAt(start) == '\n');
        // Compared with the new length in afterTextChanged to detect a deletion.
        beforeEditContentLen = s.length();

        Editable editable = richEditor.getText();
        int curIndex = richEditor.getSelectionStart();//当前索引
        if (curIndex == 0) {
            needInsertNewLinePosAfterImage = -1;
        } else {
            // Looks at the span covering the character just before the cursor, taking the last one
            // found.
            BaseImageSpan preBaseImageSpans[] = editable.getSpans(curIndex - 1, curIndex,
                    BaseImageSpan.class);
            if (preBaseImageSpans.length > 0) {
                isNeedNewLine = isNeedHandlerNewLine(preBaseImageSpans[preBaseImageSpans.length - 1]);
                // The position right after the image, where a newline may be inserted.
                needInsertNewLinePosAfterImage = curIndex;
            } else {
                needInsertNewLinePosAfterImage = -1;
            }
        }
        // At cursor 0 this checks the first character.
        BaseImageSpan nextImageSpans[] = editable.getSpans(curIndex, curIndex + 1, BaseImageSpan.class);
        if (nextImageSpans.length > 0 && isNeedHandlerNewLine(nextImageSpans[nextImageSpans.length - 1])) {
            isNeedInsertNewLineBeforeImage = true;
        } else {
            isNeedInsertNewLineBeforeImage = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (s.toString().length() < beforeEditContentLen) {// 删除后的长度小于编辑前的长度
            // Emptied text needs no span cleanup.
            if (s.length() > 0) {
                handleDelete();
            }
            return;
        }
        int cursorIndex = richEditor.getSelectionStart();
        String insertSubStr = s.toString();

        // For example, an image ending at 5 with the user typing "a" there gives cursor 6 and char
        // 5 'a'. A newline then goes in at 5, leaving image, newline, "a".
        if (isNeedNewLine && needInsertNewLinePosAfterImage != -1 && cursorIndex > 0
                && insertSubStr.charAt(cursorIndex - 1) != '\n') {
            s.insert(needInsertNewLinePosAfterImage, "\n");
            // The insert runs this watcher again, which breaks before a following image and
            // places the cursor.
            return;
        }
        // The flag was computed at the pre-edit cursor, but the insert uses the post-edit cursor.
        // The selection is then reset to stay before the added newline.
        if (isNeedInsertNewLineBeforeImage && cursorIndex >= 0) {
            if (cursorIndex > 0 && insertSubStr.charAt(cursorIndex - 1) != '\n') {
                s.insert(cursorIndex, "\n");
            }
            richEditor.setSelection(cursorIndex);
        }
    }

    /**
     * 处理删除span
     **/
    private void handleDelete() {
        Editable editableText = richEditor.getEditableText();
        int pos = richEditor.getSelectionStart();
        // Only spans touching the cursor can have just been emptied.
        ParcelableSpan[] spans = editableText.getSpans(pos, pos, ParcelableSpan.class);
        for (ParcelableSpan span : spans) {
            int start = editableText.getSpanStart(span);
            int end = editableText.getSpanEnd(span);
            // A zero-length span means its content was deleted.
            if (start == end) {
                editableText.removeSpan(span);
            }
        }
    }

    private boolean isNeedHandlerNewLine(BaseImageSpan baseImageSpan) {
        // Emoji and link spans are inline, so only other image spans get line breaks.
        if (baseImageSpan instanceof EmojiSpan || baseImageSpan instanceof LinkSpan) {
            return false;
        } else {
            return true;
        }
    }

}
