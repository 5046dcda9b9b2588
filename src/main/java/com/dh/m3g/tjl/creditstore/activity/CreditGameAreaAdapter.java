/*
 * Adapts a list of game areas for a spinner-style widget. It follows ArrayAdapter's own
 * view-building path but shows each area's name instead of toString. The main view and the
 * drop-down view both go through one helper. They differ only in layout resource and in whether a
 * child TextView id is looked up. updateData swaps the contents through ArrayAdapter's clear and
 * addAll.
 */
package com.dh.m3g.tjl.creditstore.activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dh.m3g.tjl.creditstore.entities.CreditGameArea;

import java.util.List;

public class CreditGameAreaAdapter extends ArrayAdapter<CreditGameArea> {
	private LayoutInflater mInflater;
    private int mDropDownResource;
    private int mResource;
    private int mTextId;
    private Context mContext;
    
    private List<CreditGameArea> mObjects;
    
    private void init(Context context, int resource, int textViewId, List<CreditGameArea> objects) {
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both layouts start as the constructor's resource; setDropDownViewResource later changes
        // only the drop-down one.
        mResource = mDropDownResource = resource;
        mObjects = objects;
        mTextId = textViewId;
    }
    
    public CreditGameAreaAdapter(Context context, int resource, int textViewResourceId,
            List<CreditGameArea> objects) {
    	super(context, resource, objects);
        init(context, resource, textViewResourceId, objects);
    }

    public void updateData(List<CreditGameArea> mDatas) {
    	// Replaces all items through ArrayAdapter, which also holds the list passed to the
    	// constructor.
    	clear();
    	addAll(mDatas);
    }
    
    @Override
    public void setDropDownViewResource(int resource) {
        this.mDropDownResource = resource;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Passes 0 as the text id, so the root of the drop-down layout must itself be a TextView.
        return createViewFromResource(position, convertView, parent, mDropDownResource, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource, mTextId);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent,
            int resource, int textViewId) {
        View view;
        TextView text;

        if (convertView == null) {
            // Inflates against the parent for layout params without attaching; a recycled view is
            // reused as is.
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (textViewId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) view;
            } else {
                //  Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(textViewId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            // A root or child that is not a TextView is rethrown as IllegalStateException with the
            // cast error as its cause.
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        CreditGameArea item = getItem(position);
        // A CharSequence item is shown as is; any other item shows its game area name.
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            text.setText(item.getGameAeraName());
        }

        return view;
    }
}
