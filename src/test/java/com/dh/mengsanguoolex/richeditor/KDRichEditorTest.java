/*
 * Builds a KDRichEditor inside a bare Robolectric activity and fills it with text, an emoji span
 * and an image span. It reads back the article string, which has a placeholder for each span, plus
 * the URL lists kept for each span type. Both tests then send a DEL key event and check that a
 * span is removed as one unit, together with a line break where it has one.
 */
package com.dh.mengsanguoolex.richeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.dh.mengsanguoolex.richeditor.entity.EmojiSpanObject;
import com.dh.mengsanguoolex.richeditor.entity.ImgSpanObject;
import com.dh.mengsanguoolex.richeditor.model.BaseImageSpanVm;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The publish screen's editor: what it gives to the post is the text with the spans' placeholders and their contents. */
@RunWith(RobolectricTestRunner.class)
public class KDRichEditorTest {

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    }

    /** An editor on screen holding "hi" and an emoji after it. */
    private static KDRichEditor editorWithTextAndEmoji() {
        // setContentView attaches the editor to an on-screen window before anything is inserted
        // into it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KDRichEditor editor = new KDRichEditor(activity);
        activity.setContentView(editor);

        editor.insertText("hi");
        // The emoji goes in with its own placeholder and a 56x56 size. The cursor then sits right
        // after it, which the second test's backspace relies on.
        editor.insertImage(bitmap(), new BaseImageSpanVm<>(new EmojiSpanObject("http://img.example/f.gif"),
                SpanConfig.SPAN_PLACEHOLDER_EMOJI, 56, 56));
        return editor;
    }

    @Test
    public void imagesGoOnTheirOwnLineEmojisStayInlineAndBackspaceRemovesASpanWhole() {
        KDRichEditor editor = editorWithTextAndEmoji();
        editor.insertImage(bitmap(), new BaseImageSpanVm<>(new ImgSpanObject("http://img.example/a.png"),
                SpanConfig.SPAN_PLACEHOLDER_IMG));

        // The emoji placeholder stays on the same line as "hi", while the image placeholder is
        // wrapped with a newline before and after it: text, emoji, break, image, break.
        assertEquals("hi" + SpanConfig.SPAN_PLACEHOLDER_EMOJI + "\n" + SpanConfig.SPAN_PLACEHOLDER_IMG + "\n",
                editor.getFinalArticleString());
        assertEquals(Arrays.asList("http://img.example/a.png"), editor.getImageContent());
        assertEquals(Arrays.asList("http://img.example/f.gif"), editor.getEmojiContent());
        // Only the image counts toward getImageSpanNum; the emoji does not.
        assertEquals(1, editor.getImageSpanNum());

        // backspace after the picture (cursor past its line break) takes the picture and the break before it
        editor.setSelection(editor.length() - 1);
        // A true return means the editor consumed the key. Afterwards the image list is empty and
        // a single newline remains after the emoji.
        assertTrue(editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        assertEquals(Collections.emptyList(), editor.getImageContent());
        assertEquals("hi" + SpanConfig.SPAN_PLACEHOLDER_EMOJI + "\n", editor.getFinalArticleString());
    }

    @Test
    public void backspaceAfterAnEmojiKeepsTheTextBeforeIt() {
        KDRichEditor editor = editorWithTextAndEmoji();
        // The cursor was never moved, so it sits after the emoji. One DEL removes just the emoji
        // span and leaves "hi" with no trailing break.
        assertTrue(editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        assertEquals("hi", editor.getFinalArticleString());
    }
}
