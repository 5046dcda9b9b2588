/*
 * Shows a full-screen gallery of the images in a string list passed with the Intent, opening at
 * the given position. The adapter gets the indicator layout point_ll and keeps it in step through
 * setCurrentPoint on the first position and on each selection.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class AInternetCafeGalleryActivity extends Activity{
	private Gallery gallery;
	private LinearLayout ll;
	InternetCafeGalleryAdapter adapter;
	List<String> list = new ArrayList<String>();
	Bundle bd;
	int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gallery_image_list);
		gallery = (Gallery) findViewById(R.id.gallery);
		ll = (LinearLayout) findViewById(R.id.point_ll);
		// The extras must be present and hold "list"; a missing "position" reads as 0.
		bd = getIntent().getExtras();
		list = bd.getStringArrayList("list");
		position = bd.getInt("position");
		adapter = new InternetCafeGalleryAdapter(this, list, ll);
		gallery.setAdapter(adapter);
		// Selection and indicator are both set to the same start index, so they match before any
		// swipe.
		gallery.setSelection(position);
		adapter.setCurrentPoint(position);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            	adapter.setCurrentPoint(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
	}
}
