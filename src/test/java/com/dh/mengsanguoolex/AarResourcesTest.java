/*
 * Starts an AppCompatActivity that inflates the design library's navigation menu layout and checks
 * that its root view is a RecyclerView, so classes and resources from AAR dependencies resolve
 * together.
 */
package com.dh.mengsanguoolex;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The build's AAR pipeline: an AAR's classes, resources and R class, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AarResourcesTest {

    public static class ListActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is set before super.onCreate, because AppCompatActivity needs an
            // AppCompat theme when it sets up its window.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            setContentView(android.support.design.R.layout.design_navigation_menu);
        }
    }

    @Test
    public void appCompatActivityInflatesALayoutHoldingARecyclerView() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof RecyclerView);
    }
}
