/*
 * Checks the text editor for nickname and signature; the type extra picks which one, and content
 * holds the current text. For nick the signature row is hidden, and saving sets RESULT_OK with the
 * type and the new nick. For sign, a counter shows 80 minus the text length and updates as the
 * text changes.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ASignEditActivityTest {

    /** Opened as the profile editor opens it for the nickname; saving returns the edited nick. */
    @Test
    public void nickEditorReturnsTheNickTyped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASignEditActivity.class);
        intent.putExtra("type", "nick");
        intent.putExtra("content", "Tom");
        ASignEditActivity activity = Robolectric.buildActivity(ASignEditActivity.class, intent).setup().get();

        EditText nick = activity.findViewById(R.id.dialog_user_nick_edittext);
        assertEquals("Tom", nick.getText().toString());
        // The row is GONE rather than INVISIBLE, so the nick editor leaves no space for the
        // signature row.
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_sign_ry).getVisibility());
        nick.setText("Jerry");
        activity.findViewById(R.id.dialog_user_sign_save).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("nick", shadow.getResultIntent().getStringExtra("type"));
        assertEquals("Jerry", shadow.getResultIntent().getStringExtra("nick"));
    }

    /** The signature counter counts down from 80 as the user types. */
    @Test
    public void signCounterCountsDownFromEighty() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASignEditActivity.class);
        intent.putExtra("type", "sign");
        intent.putExtra("content", "hello");
        ASignEditActivity activity = Robolectric.buildActivity(ASignEditActivity.class, intent).setup().get();

        TextView left = activity.findViewById(R.id.dialog_user_word_left);
        // "hello" has 5 characters, so the counter shows 80 - 5 = 75.
        assertEquals("75", left.getText().toString());
        ((EditText) activity.findViewById(R.id.dialog_user_sign_edittext)).setText("hello world");
        // "hello world" has 11 characters, so the counter shows 80 - 11 = 69. setText alone
        // updates it, so the counter follows text changes and not only typing.
        assertEquals("69", left.getText().toString());
    }
}
