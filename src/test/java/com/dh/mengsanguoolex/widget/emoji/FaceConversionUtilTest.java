package com.dh.mengsanguoolex.widget.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The emoji table that the app loads at start: known [words] in a text become pictures, others stay text. */
@RunWith(RobolectricTestRunner.class)
public class FaceConversionUtilTest {

    @Test
    public void knownWordsBecomePicturesAndThePanelsArePaged() {
        Application app = RuntimeEnvironment.getApplication();
        FaceConversionUtil faces = FaceConversionUtil.getInstace();
        if (faces.emojiLists.size() == 0 || faces.bigEmojiLists.size() == 0) {
            faces.getFileText(app);
        }

        SpannableString text = faces.getExpressionString(app, "好[微笑]的[不认识][点赞]");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(1 + 11, text.getSpanStart(spans[0]) + text.getSpanStart(spans[1]));
        assertTrue(faces.isHaveExpression("[不认识]"));

        // a page of the panel: its faces, blanks up to 20, then the delete key
        assertEquals("[微笑]", faces.emojiLists.get(0).get(0).getCharacter());
        assertEquals(R.drawable.del_btn_nor, faces.emojiLists.get(0).get(20).getId());
        assertEquals("http://img.example/emoji/panda/panda_01.gif", faces.bigEmojiLists.get(0).get(0).getLink());
    }
}
