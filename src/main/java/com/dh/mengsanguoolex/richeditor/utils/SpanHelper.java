/*
 * Keeps rich content such as pictures, videos, votes, links and emoji as image spans laid over
 * placeholder text in a KDRichEditor, and manages how the cursor and backspace behave around them.
 * The constructor wires the listeners at once: selection changes resize the cursor to a span's
 * drawable height, and backspace presses go through handleDeleteKey, which may delete a whole span
 * with its leading newline or only move the cursor. insertImageSpan and insertStringIntoEditText
 * add content at the cursor and leave the cursor after it. The getters scan the whole text for one
 * span class and read each span's object.
 */
package com.dh.mengsanguoolex.richeditor.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;

import com.dh.mengsanguoolex.bean.LinkEntity;
import com.dh.mengsanguoolex.bean.VoteEntity;
import com.dh.mengsanguoolex.richeditor.KDRichEditor;
import com.dh.mengsanguoolex.richeditor.RichTextWatcher;
import com.dh.mengsanguoolex.richeditor.entity.EmojiSpanObject;
import com.dh.mengsanguoolex.richeditor.entity.ImgSpanObject;
import com.dh.mengsanguoolex.richeditor.entity.LinkSpanObject;
import com.dh.mengsanguoolex.richeditor.entity.VideoSpanObject;
import com.dh.mengsanguoolex.richeditor.entity.VoteSpanObject;
import com.dh.mengsanguoolex.richeditor.span.BaseImageSpan;
import com.dh.mengsanguoolex.richeditor.span.EmojiSpan;
import com.dh.mengsanguoolex.richeditor.span.ImgSpan;
import com.dh.mengsanguoolex.richeditor.span.LinkSpan;
import com.dh.mengsanguoolex.richeditor.span.VideoSpan;
import com.dh.mengsanguoolex.richeditor.span.VoteSpan;

import java.util.ArrayList;
import java.util.List;

public class SpanHelper{

    /**
     * The editor whose text, cursor and listeners every method here reads and changes.
     */
    private KDRichEditor richEditor;
    /**
     * Used only to ask whether the soft keyboard is showing when a hardware delete key arrives.
     */
    private Activity mActivity;
    public SpanHelper(Activity activity, KDRichEditor richEditor){
        this.mActivity = activity;
        this.richEditor = richEditor;
        // Listeners are hooked up as soon as the helper exists, so no separate start call is
        // needed.
        registerEvents();
    }

    private void registerEvents(){

        RichTextWatcher watcher = new RichTextWatcher(richEditor);
        richEditor.addTextWatcher(watcher);

        //光标发生改变 重新设置
        richEditor.setOnSelectionChangedListener((selEnd) -> {
            handleSelectionChanged(selEnd);
        });

        // Soft-keyboard backspace goes through this listener, and the key listener below covers
        // the case with no soft keyboard shown, so both routes share one set of rules.
        richEditor.setBackspaceListener(this::handleDeleteKey);

        // Only the DEL key-down is checked; its key-up and all other keys return false and keep
        // their default handling.
        richEditor.setOnKeyListener((view, code, event) -> {
            //判断移除span
            if (KeyEvent.KEYCODE_DEL == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                //软键盘显示时由退格监听处理
                if (!SoftKeyboardUtil.isSoftShowing(mActivity)) {
                    // A true result consumes the key, so the editor's own one-character delete
                    // does not also run.
                    return handleDeleteKey();
                }
            }
            return false;
        });

    }

    /**键盘开关，光标位置变化。改变光标高度**/
    private void handleSelectionChanged(int selEnd) {
        //光标处于第一行, 并且文本个数为0个
        if (richEditor.getEditableText().length() <= 0 && selEnd <= 0) {
            // With empty text and the cursor at or before 0, the editor takes focus and the cursor
            // is pinned to 0 so it shows in an empty editor.
            richEditor.requestFocus();
            richEditor.setSelection(0);
        }
        //重置光标高度
        changeCursorHeight();
    }


    /**
     * 重置光标高度,比较麻烦
     * 1. 判断当前光标所在位置是否有Span,有span.高度设置为drawable的高度
     * 2. 将图片的高度设置为光标的高
     */
    private void changeCursorHeight() {
        Editable editable = richEditor.getEditableText();
        int cursorIndex = richEditor.getSelectionStart();
        // An empty query range at the cursor finds spans touching that position and decides
        // between a span height and the default text height.
        BaseImageSpan[] span = editable.getSpans(cursorIndex, cursorIndex, BaseImageSpan.class);
        if (span.length == 0) {
            resetCursorHeight();
        } else {
            // getCursorHeight checks the range one character before the cursor, so a drawable
            // height is used when a span ends at the cursor; otherwise it returns the text-based
            // height.
            int spanHeight = getCursorHeight();
            richEditor.setCursorHeight(spanHeight);
        }
    }

    /**光标高度重置**/
    private void resetCursorHeight() {
        // The default height is 1.25 times the text size, truncated: a 40px text size gives a 50px
        // cursor, and 30px gives 37.
        richEditor.setCursorHeight((int) (richEditor.getTextSize()*1.25));
    }

    /**获取光标高**/
    private int getCursorHeight() {
        Editable editable = richEditor.getEditableText();
        int selection = richEditor.getSelectionStart();
        BaseImageSpan[] spans = editable.getSpans(selection - 1, selection, BaseImageSpan.class);
        int result;
        if (spans.length > 0) {
            // When several spans match, only the first one returned sets the height, and the
            // drawable's intrinsic height is used as is, with no scaling.
            result = spans[0].getDrawable().getIntrinsicHeight();
        } else {
            result = (int) (richEditor.getTextSize() * 1.25);
        }
        return result;
    }

    /**
     * 退格键的处理规则
     * span前退格：选删除（是回车键的话则退格）
     * span行开头退格：--
     * span后一个退格：选退格（必为字符串）
     */
    private boolean handleDeleteKey() {
        Editable editable = richEditor.getEditableText();
        int cursorIndex = richEditor.getSelectionStart();
        //如果光标移动至最前,则不采取措施,防止出现\n字符
        if (cursorIndex == 0) {
            // Nothing precedes the cursor at 0, so the key is not consumed.
            return false;
        }
        // A span overlapping the character just before the cursor is removed as a unit instead of
        // one placeholder character at a time.
        BaseImageSpan[] spans = editable.getSpans(cursorIndex - 1, cursorIndex, BaseImageSpan.class);
        //如果光标前一个位置有span,则移除该span
        if (spans.length > 0) {
            BaseImageSpan span = spans[0];
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            //删除\n存在的话
            if (spanStart > 0 && editable.charAt(spanStart - 1) == '\n') {
                spanStart = spanStart - 1;
            }
            //移除选中的点
            editable.delete(spanStart, spanEnd);
            return true;
        }
        //光标前面是span，但光标不是行尾，跳到span前面
        BaseImageSpan[] spans2 = editable.getSpans(cursorIndex - 2, cursorIndex - 1, BaseImageSpan.class);
        String content = richEditor.getEditableText().toString();
        // The key is consumed only if the cursor is inside the text and the next character is not
        // a newline; the cursor steps back instead of deleting. Example: "Xab" with a span on X
        // and the cursor at 2 moves the cursor to 1 and keeps 'a'.
        if (spans2.length > 0 && cursorIndex < content.length() && content.charAt(cursorIndex) != '\n') {
            richEditor.setSelection(cursorIndex - 1);
            return true;
        }
        //光标后面是span，但光标不是行头，跳到span前面
        BaseImageSpan[] spans3 = editable.getSpans(cursorIndex , cursorIndex + 1, BaseImageSpan.class);
        // For a span starting at the cursor with a single newline before it, the cursor moves back
        // past that newline instead of deleting it, so the span stays on its own line. Example:
        // "ab\nX" with the cursor at 3 moves the cursor to 2. cursorIndex >= 2 keeps both charAt
        // reads in range, and two newlines in a row fall through to the default delete.
        if (spans3.length > 0 && cursorIndex >= 2 && content.charAt(cursorIndex - 1) == '\n' && content.charAt(cursorIndex - 2) != '\n') {
            richEditor.setSelection(cursorIndex - 1);
            return true;
        }
        // False lets the editor delete one character normally.
        return false;
    }

    /**插入ImageSpan**/
    public void insertImageSpan(BaseImageSpan imageSpan) {
        // A null span inserts nothing.
        if (imageSpan == null) {
            return;
        }
        // The placeholder is the text that sits in the Editable, with the span drawn over it, and
        // its length sets how many characters the span covers.
        String source = imageSpan.getImageSpanVm().spanPlaceHolder;
        boolean isEmoji = (imageSpan instanceof EmojiSpan);
        boolean isLink = imageSpan instanceof LinkSpan;
        //如果光标不在行首的话,就先换行
        if (!isCursorInFirstIndexOfLine() && !isEmoji && !isLink) {
            insertStringIntoEditText("\n",  richEditor.getSelectionStart());
        }
        //添加图片前加换行,添加完毕后再次换行
        SpannableString spannableString = new SpannableString(source);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from joining the span.
        spannableString.setSpan(imageSpan, 0, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each insert leaves the cursor after what it added, so reading getSelectionStart again
        // chains the newline, placeholder and newline one after another.
        insertStringIntoEditText(spannableString,  richEditor.getSelectionStart());
        if (!isEmoji && !isLink){
            insertStringIntoEditText("\n", richEditor.getSelectionStart());
        }
    }

    /**在指定位置插入文字**/
    public void insertStringIntoEditText(CharSequence source, int pos) {
        Editable editable = richEditor.getEditableText();
        // A negative position, or one at or past the end, appends. Either branch moves the cursor
        // to just after the new text: inserting "\n" at 5 puts the cursor at 6.
        if (pos < 0 || pos >= editable.length()) {
            editable.append(source);
            richEditor.setSelection(editable.length());
        } else {
            editable.insert(pos, source);
            richEditor.setSelection(pos + source.length());
        }
    }

    /**光标是否在行首**/
    private boolean isCursorInFirstIndexOfLine() {
        // Starts true, so a negative selection, empty text or a cursor at 0 all count as the start
        // of a line; otherwise only a newline just before the cursor does.
        boolean result = true;
        int selection = richEditor.getSelectionStart();
        if (selection >= 0 && richEditor.length() > 0) {
            Editable editable = richEditor.getEditableText();
            if (selection != 0) {
                result = editable.charAt(selection - 1) == '\n';
            }
        }
        return result;
    }

    /**获取表情内容**/
    public List<String> getEmojiContent(){
        List<String> arrays = new ArrayList<>();
        Editable editable = richEditor.getEditableText();
        if (editable.length() <= 0){
            return arrays;
        }
        // One url per EmojiSpan found anywhere in the text, in the order getSpans returns them,
        // with duplicates kept; empty text gives an empty list.
        EmojiSpan[] spans = editable.getSpans(0,editable.length(),EmojiSpan.class);
        if (spans.length > 0){
            for (EmojiSpan span : spans){
                // The cast expects an EmojiSpanObject and throws ClassCastException for any other
                // type.
                EmojiSpanObject object = (EmojiSpanObject) span.getImageSpanVm().getSpanObject();
                String url = object.getUrl();
                arrays.add(url);
            }
            return arrays;
        }
        return arrays;
    }

    /**获取图片内容**/
    public List<String> getImageContent(){
        List<String> arrays = new ArrayList<>();
        Editable editable = richEditor.getEditableText();
        if (editable.length() <= 0){
            return arrays;
        }
        // The same scan as for emoji, collecting ImgSpan urls, whose objects must be
        // ImgSpanObject.
        ImgSpan[] spans = editable.getSpans(0,editable.length(),ImgSpan.class);
        if (spans.length > 0){
            for (ImgSpan span : spans){
                ImgSpanObject object = (ImgSpanObject) span.getImageSpanVm().getSpanObject();
                String url = object.getUrl();
                arrays.add(url);
            }
            return arrays;
        }
        return arrays;
    }

    /**获取链接内容**/
    public List<LinkEntity> getLinkContent(){
        List<LinkEntity> links = new ArrayList<>();
        Editable editable = richEditor.getEditableText();
        if (editable.length() <= 0){
            return links;
        }
        // Each link span becomes a new LinkEntity built from its name and link.
        LinkSpan[] spans = editable.getSpans(0,editable.length(),LinkSpan.class);
        if (spans.length > 0){
            for (LinkSpan span : spans){
                LinkSpanObject object = (LinkSpanObject) span.getImageSpanVm().getSpanObject();
                String name = object.getName();
                String link = object.getLink();
                LinkEntity linkEntity = new LinkEntity(name,link);
                links.add(linkEntity);
            }
            return links;
        }
        return links;
    }

    /**获取视频播放地址**/
    public List<String> getVideoContent(){
        List<String> arrays = new ArrayList<>();
        Editable editable = richEditor.getEditableText();
        if (editable.length() <= 0){
            return arrays;
        }
        // Collects the player url of each VideoSpan, not any other url it holds.
        VideoSpan[] spans = editable.getSpans(0,editable.length(),VideoSpan.class);
        if (spans.length > 0){
            for (VideoSpan span : spans){
                VideoSpanObject object = (VideoSpanObject) span.getImageSpanVm().getSpanObject();
                String url = object.getPlayerUrl();
                arrays.add(url);
            }
            return arrays;
        }
        return arrays;
    }

    /**投票内容**/
    public List<VoteEntity> getVoteContent(){

        List<VoteEntity> datas = new ArrayList<>();

        Editable editable = richEditor.getEditableText();

        if (editable.length() <= 0){
            return datas;
        }

        // Each VoteSpan's object yields a VoteEntity built from its date-time, item list, title
        // and choice value.
        VoteSpan[] spans = editable.getSpans(0,editable.length(),VoteSpan.class);

        if (spans.length > 0){
            for (VoteSpan span : spans){
                VoteSpanObject spanObject = (VoteSpanObject) span.getImageSpanVm().getSpanObject();
                String time = spanObject.getDateTime();
                List<String> items = spanObject.getContent();
                String title = spanObject.getTitle();
                int choice = spanObject.getChoice();
                VoteEntity entity = new VoteEntity(time,items,title,choice);
                datas.add(entity);
            }
        }
        return datas;
    }

    /**图片size**/
    public int getImageSpanNum(){
        Editable editable = richEditor.getEditableText();
        if (editable.length() <= 0){
            return 0;
        }
        // Counts ImgSpan objects only; emoji, link, video and vote spans are left out even though
        // they share BaseImageSpan.
        ImgSpan[] spans = editable.getSpans(0,editable.length(),ImgSpan.class);
        return spans.length;
    }

    /**视频size**/
    public int getVideoSpanNum(){
        Editable editable = richEditor.getEditableText();
        if (editable.length() <= 0){
            return 0;
        }
        // Counts VideoSpan objects only, with 0 for empty text.
        VideoSpan[] spans = editable.getSpans(0,editable.length(),VideoSpan.class);
        return spans.length;
    }

    /**投票size**/
    public int getVoteSpanNum(){
        Editable editable = richEditor.getEditableText();
        if (editable.length() <= 0){
            return 0;
        }
        // Counts VoteSpan objects only, with 0 for empty text.
        VoteSpan[] spans = editable.getSpans(0,editable.length(),VoteSpan.class);
        return spans.length;
    }
}
