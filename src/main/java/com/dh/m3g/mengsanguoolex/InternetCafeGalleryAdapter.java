/*
 * Feeds a Gallery with images whose string sources are loaded by M3GImageLoader. It also builds a
 * row of indicator dots in pointLayout, one per item, in the constructor. setCurrentPoint marks
 * one dot as selected and resets all the others. getView reuses convertView when one is supplied,
 * and shows the default icon for null items.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class InternetCafeGalleryAdapter extends BaseAdapter{

	private List<String> list;
	private Context context;
	private M3GImageLoader imageLoader;
	LinearLayout pointLayout;
	public ImageView[] pImgs;
	
	public InternetCafeGalleryAdapter(Context context, List<String> list, LinearLayout currPointLayout) {
		super();
		this.list = list;
		this.context = context;
		this.pointLayout = currPointLayout;
		this.imageLoader = new M3GImageLoader(context,R.drawable.activities_default_icon);
		// Dots are created only when both the list and the layout are non-null. Otherwise pImgs
		// stays null and setCurrentPoint does nothing. Each construction adds new dots to the
		// layout it is given.
		if(list != null && pointLayout != null){
			pImgs = new ImageView[list.size()];
			for(int i=0;i<list.size();i++){
				pImgs[i] = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 5, 0);
				pImgs[i].setLayoutParams(lp);
				pointLayout.addView(pImgs[i]);
			}
		}
		
	}
	
	public void setCurrentPoint(int p){
		// With 3 dots and p = 1, dots 0 and 2 get the normal background and dot 1 gets the clicked
		// one. A p at or past the end is ignored.
		if(pImgs != null && p < pImgs.length){
			for (int i=0;i<pImgs.length;i++){
				pImgs[i].setBackgroundResource(R.drawable.diandian_normal);
			}
			pImgs[p].setBackgroundResource(R.drawable.diandian_click);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if(convertView == null){  
			// A new cell is an ImageView that fills the gallery item and is tagged with itself.
			// Recycled cells skip this and are simply given a new image.
			convertView = new ImageView(context);
			convertView.setLayoutParams(new Gallery.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT));   
			convertView.setTag(convertView);
		}
		
		
		String item = list.get(position);
		// A null entry shows the same default drawable the image loader was constructed with.
		if(item == null){
			((ImageView)convertView).setImageResource(R.drawable.activities_default_icon);
		}else{
			imageLoader.loadImage(item, (ImageView)convertView);
		}
		return convertView;
	}
	

}
