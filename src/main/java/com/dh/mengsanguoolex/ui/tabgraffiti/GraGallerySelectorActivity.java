/*
 * Lets the user choose images from the device's albums. An album grid is filled from AlbumHelper
 * when the screen opens. Tapping an album loads that album's images into a selection grid, shown
 * in an overlay layout above the album grid. The selected paths, read from the picture adapter's
 * map, are either passed to ImagePagerActivity for preview or appended to the shared
 * Bimp.originalImgUrls list when the user confirms. initView must run its steps in order: the
 * helper is initialised before albums are read, the album list exists before its adapter is built,
 * and the adapters exist before listeners use them.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.bean.PictureBucket;
import com.dh.mengsanguoolex.bean.PictureItem;
import com.dh.mengsanguoolex.gallery.ImagePagerActivity;
import com.dh.mengsanguoolex.ui.adpter.GraGalleryGridAdapter;
import com.dh.mengsanguoolex.ui.adpter.GraPictureSelectAdapter;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.utils.img.AlbumHelper;
import com.dh.mengsanguoolex.utils.img.Bimp;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class GraGallerySelectorActivity extends BaseActivity {

    private final String TAG = "GraGallerySelectorActivity";
    View statusBarView;
    ImageView ivReturn;

    GridView gvGallery;

    Button btnPreview;
    Button btnOK;
    GridView gvPicture;
    RelativeLayout rootGallerySelectLayout;

    /**
     * True while the picture overlay is visible; the return button checks it to decide between
     * closing the overlay and finishing the activity.
     */
    private boolean isInPicSelect = false;

    private AlbumHelper helper;
    private List<PictureBucket> galleryList = null;
    private List<PictureItem> pictureList;

    private GraGalleryGridAdapter galleryAdapter;
    private GraPictureSelectAdapter pictureAdapter;

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(statusBarView).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_graffiti_gallery_selector;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        //获取相册列表
        helper = AlbumHelper.getHelper();
        // Must come before initGalleryData, which asks this helper for the bucket list.
        helper.init(getApplicationContext());
        initGalleryData();
        initUI();
        initClick();
    }

    private void initGalleryData() {
        // 获取全部的相册信息
        galleryList = helper.getImagesBucketList(true);
        KDLog.d(TAG, "galleryList.size=" + galleryList.size());
    }


    private void initUI() {
        // The overlay starts hidden, so the album grid is the first thing the user sees.
        rootGallerySelectLayout.setVisibility(View.GONE);

        // 先设置相册
        galleryAdapter = new GraGalleryGridAdapter(this, galleryList, ScreenUtils.dp2px(10));
        gvGallery.setAdapter(galleryAdapter);
        // 设置默认选中颜色无选中效果
        gvPicture.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 在设置照片列表
        pictureAdapter = new GraPictureSelectAdapter(this, mHandler);
        gvPicture.setAdapter(pictureAdapter);
        // 选中 取消后完成按钮显示数量变化
        pictureAdapter.setTextCallback(count -> {
            if (count == 0) {
                btnOK.setText("完成");
            } else {
                btnOK.setText("完成(" + count + ")");
            }
        });
    }

    private void initClick() {
        // 返回
        ivReturn.setOnClickListener(v -> {
            // The first press from inside an album only hides the overlay and resets the button
            // label; a press on the album grid closes the activity.
            if (isInPicSelect) {
                isInPicSelect = false;
                btnOK.setText("完成");
                rootGallerySelectLayout.setVisibility(View.GONE);
            } else {
                finish();
            }
        });

        // 点击进入相册
        gvGallery.setOnItemClickListener((parent, view, position, id) -> {
            // The chosen album's own image list is handed to the adapter, so the overlay shows
            // exactly that bucket's items.
            pictureList = galleryList.get(position).imageList;
            KDLog.d(TAG, "选中相册 pictureList 数量 =" + pictureList.size());
            // 通知adapter动态刷新
            if (null != pictureAdapter) {
                pictureAdapter.updateDataAndRefresh(pictureList);
            }
            isInPicSelect = true;
            rootGallerySelectLayout.setVisibility(View.VISIBLE);
        });

        // 图片选择后 需要强制刷新
        gvPicture.setOnItemClickListener((parent, view, position, id) -> pictureAdapter.notifyDataSetChanged());

        // 预览照片列表
        btnPreview.setOnClickListener(v -> {
            // 取出已选中的图片
            ArrayList<String> hashStrSet = new ArrayList<>();
            // Selected paths come from the adapter map's values, in that map's iteration order.
            for (String str : pictureAdapter.getMap().values()) {
                hashStrSet.add(str);
            }
            // An empty selection shows a toast instead of opening the pager with no images.
            if (hashStrSet.size() == 0) {
                Toast.makeText(GraGallerySelectorActivity.this, "请先选择图片再预览", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(GraGallerySelectorActivity.this, ImagePagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                // The pager opens on the first selected image and receives the full path list
                // under "image_urls".
                bundle.putInt("image_index", 0);
                bundle.putStringArrayList("image_urls", hashStrSet);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 完成确认按钮添加图片
        btnOK.setOnClickListener(v -> {
            ArrayList<String> hashStrSet = new ArrayList<>();
            for (String str : pictureAdapter.getMap().values()) {
                hashStrSet.add(str);
            }
            // Paths are appended only while the shared list is below MAX_IMAGE_NUM; for example,
            // with a limit of 9, 7 existing entries and 4 selected, the first 2 are added and the
            // rest are dropped.
            for (int i = 0; i < hashStrSet.size(); i++) {
                if (Bimp.originalImgUrls.size() < Bimp.MAX_IMAGE_NUM) {
                    Bimp.originalImgUrls.add(hashStrSet.get(i));
                }
            }
            // No result is set; the caller sees the choice only through the static
            // Bimp.originalImgUrls list.
            finish();
        });
    }

    /**
     * Only what == 0 is handled; the toast shows MAX_IMAGE_NUM minus the current size of Bimp.bmp,
     * so a limit of 9 with 4 entries reads as 5.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                KDToast.showToast(GraGallerySelectorActivity.this, "最多选择" + (Bimp.MAX_IMAGE_NUM - Bimp.bmp.size()) + "张图片");
            }
        }
    };

}
