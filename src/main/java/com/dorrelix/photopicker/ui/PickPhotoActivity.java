/*
 * Lets the user choose images from the device's media store in a grid and returns their paths.
 * onCreate reads the PickConfig, loads every image once and sets up the back, done and grid
 * clicks. Each grid tap goes through onCheckedClick, which edits the shared Constant.selectImgList
 * and then redraws the grid and the done label. Back ends with RESULT_CANCELED, and done copies
 * the selection into the result intent.
 */
package com.dorrelix.photopicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelix.photopicker.PickConfig;
import com.dorrelix.photopicker.PickHelper;
import com.dorrelix.photopicker.R;
import com.dorrelix.photopicker.bean.Image;
import com.dorrelix.photopicker.common.Constant;
import com.dorrelix.photopicker.common.ImageLoader;
import com.dorrelix.photopicker.common.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择界面：列出相册中的图片（新的在前），点选/取消，最多 PickConfig.getMaxNum 张，
 * “完成”把选中的路径放在 "result" 中返回。
 */
public class PickPhotoActivity extends Activity implements OnItemClickListener {
    /**
     * Filled once in onCreate; the adapter and the grid click both index into it by position, so
     * its order is the grid's order.
     */
    private final List<Image> images = new ArrayList<>();
    private PickConfig config;
    private TextView doneView;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_activity_photo);
        config = (PickConfig) getIntent().getSerializableExtra(PickHelper.EXTRA_CONFIG);
        if (config == null) {
            // A missing extra falls back to the Builder's defaults: multi-select with up to 9
            // images.
            config = new PickConfig.Builder().build();
        }
        doneView = (TextView) findViewById(R.id.pick_done);
        findViewById(R.id.pick_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared selection is left as it is on cancel; PickHelper.toPickActivity
                // clears it on the next open.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The selection is copied into a new list so the result does not share the list
                // that later picks clear.
                data.putStringArrayListExtra(PickHelper.EXTRA_RESULT, new ArrayList<>(Constant.selectImgList));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        images.addAll(loadImages());
        // The empty view shows only when the query found no images or failed.
        findViewById(R.id.pick_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new ImageAdapter();
        GridView grid = (GridView) findViewById(R.id.pick_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // A tap anywhere on a cell toggles its selection; the count returned is not used
                // here.
                onCheckedClick(position, images.get(position));
            }
        });
        // Sets the label before any tap; after PickHelper has cleared the selection, the default
        // config shows (0/9).
        updateDone();
    }

    private List<Image> loadImages() {
        List<Image> list = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            // Newest first by DATE_ADDED. The order of the columns array fixes the indexes 0, 1
            // and 2 read below.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // query may return null, and then the list stays empty.
            while (cursor != null && cursor.moveToNext()) {
                list.add(new Image(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        } catch (RuntimeException e) {
            // no media store: nothing to show
        } finally {
            // The cursor is closed whether the loop finished or an exception ended it.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private void updateDone() {
        // Shows the count against the limit; for example, 3 chosen with the default config gives
        // (3/9) after the done text, and single-select always shows /1.
        doneView.setText(getString(com.dh.mengsanguoolex.R.string.pick_done) + "(" + Constant.selectImgList.size()
                + "/" + config.getMaxNum() + ")");
    }

    @Override
    public void onImageClick(int position, Image image) {
        onCheckedClick(position, image);
    }

    /** Toggles the image; returns how many are chosen, or -1 when the limit stops it. */
    @Override
    public int onCheckedClick(int position, Image image) {
        String path = image.getPath();
        // The selection is keyed by path, so tapping a chosen image removes it whatever its
        // position.
        if (Constant.selectImgList.contains(path)) {
            Constant.selectImgList.remove(path);
        } else if (config.isMultiSelect() && Constant.selectImgList.size() >= config.getMaxNum()) {
            Toast.makeText(this, getString(com.dh.mengsanguoolex.R.string.pick_max_tip, config.getMaxNum()),
                    Toast.LENGTH_SHORT).show();
            return -1;
        } else {
            // Single-select replaces the current choice instead of refusing it, so at most one
            // path is held.
            if (!config.isMultiSelect()) {
                Constant.selectImgList.clear();
            }
            Constant.selectImgList.add(path);
        }
        // The whole grid is redrawn so every cell's check box is set again from the selection.
        adapter.notifyDataSetChanged();
        updateDone();
        return Constant.selectImgList.size();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so the check state is set on every call, not only for new
            // cells.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.pick_item_image, parent, false);
            Image image = images.get(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.pick_image);
            ImageLoader loader = PickHelper.getInstance().getImageLoader();
            // A thumbnail is drawn only when PickHelper.init supplied a loader.
            if (loader != null) {
                loader.displayImage(PickPhotoActivity.this, image.getPath(), imageView);
            }
            ((CheckBox) view.findViewById(R.id.pick_check)).setChecked(Constant.selectImgList.contains(image.getPath()));
            return view;
        }
    }
}
