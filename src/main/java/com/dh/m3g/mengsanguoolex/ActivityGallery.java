/*
 * Shows the image URLs from the "list" extra in a Gallery, starting at the "position" extra. The
 * adapter receives the URLs, the point container and the start position, and
 * GalleryItemSelectedListener follows later selections.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片画廊
 */
public class ActivityGallery extends Activity {
    Bundle extras;
    List imageUrls = new ArrayList();
    int position ;

    private Gallery gallery;
    GalleryAdapter adapter;
    private LinearLayout pointContainer ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gallery_image_list);
        gallery = (Gallery) findViewById(R.id.gallery);
        pointContainer = (LinearLayout) findViewById(R.id.point_ll);

        extras = this.getIntent().getExtras();
        imageUrls = extras.getStringArrayList("list");
        position = extras.getInt("position") ;
        adapter = new GalleryAdapter(this, imageUrls, pointContainer);
        gallery.setAdapter(adapter);
        // The gallery and the adapter get the same start position, because the adapter is told
        // separately which item is selected.
        gallery.setSelection(position);
        adapter.setSelectedPosition(position);
        gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
    }
}
