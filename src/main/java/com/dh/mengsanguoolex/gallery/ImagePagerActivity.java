/*
 * Shows a full-screen, swipeable pager of images whose paths arrive in the launching intent, with
 * a "current / total" indicator kept in step on each page change. When the intent also carries the
 * tapped thumbnail's height, width, left and top, SetImageViewInfo derives a matching box for
 * every page. The adapter hands each box to its ImageDetailFragment and records that fragment so
 * the back key can ask it to close the page. When launched from PublishGraffitiActivity, the pages
 * come from the shared Bimp lists instead, and a delete button removes the current image from
 * those lists, from disk and from the pager.
 */
package com.dh.mengsanguoolex.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dh.m3g.gallery.HackyViewPager;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.tabgraffiti.PublishGraffitiActivity;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.utils.img.Bimp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_INFO = "image_infos";

    private static final String STATE_POSITION = "STATE_POSITION";

    /**
     * Fragments built with a layout box, indexed by page position; onCreate prefills six null
     * slots so the adapter can set positions 0 to 5, and onKeyDown reads the current one.
     */
    private List<ImageDetailFragment> imageDetailFragmentList = new ArrayList<>();
    private HackyViewPager mPager;
    private int pagerPosition = 0;
    private TextView indicator;

    private String mFrom = "";
    /**
     * Index of the selected page, updated by the page listener and by deletions; it picks both the
     * image to delete and the fragment to close.
     */
    private int count = 0;
    private List<String> urls = null;
    private ImagePagerAdapter mAdapter;

    /**
     * Raw box from the intent; imageInfoList below holds the per-page boxes derived from it.
     */
    private int[] imgInfoList = null;
    private List<int[]> imageInfoList = null;
    private FrameLayout mainLayout = null;

    /**
     * Reset to false in onDestroy; nothing in this class sets it to true.
     */
    public static Boolean isOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.image_detail_pager);

        mainLayout = (FrameLayout) findViewById(R.id.image_main_layout);

        M3GLOG.logI(this.getClass().getName(), "ImagePagerActivity.onCreate", "cjj");

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("from")) {
                mFrom = intent.getStringExtra("from");
            }
            if (intent.hasExtra(EXTRA_IMAGE_INDEX)) {
                pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
            }
            if (intent.hasExtra(EXTRA_IMAGE_URLS)) {
                urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
                // For these four sources with exactly four URLs, a start index of 3 or more is
                // lowered by one, so 3 becomes 2, while 0 to 2 are kept.
                if ((mFrom.equals("GraffitiListAdapter") || mFrom.equals("GraffitiDetailActivity") || mFrom.equals("TopicDetailListAdapter") || mFrom.equals("MyGraffitiActivity"))
                        && urls.size() == 4) {
                    if (pagerPosition >= 3)
                        pagerPosition--;
                }
            }
            if (intent.hasExtra(EXTRA_IMAGE_INFO)) {
                try {
                    imgInfoList = getIntent().getIntArrayExtra(EXTRA_IMAGE_INFO);
                    // Boxes are built only for a non-empty extra; any exception while building
                    // them leaves imageInfoList null, so pages fall back to path-only fragments.
                    if (imgInfoList != null && imgInfoList.length > 0) {
                        imageInfoList = SetImageViewInfo(urls.size(), imgInfoList, pagerPosition);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    imageInfoList = null;
                }
            }
        }
        for (int i = 0; i <= 5; i++) {
            imageDetailFragmentList.add(null);
        }

        indicator = (TextView) findViewById(R.id.indicator);
        Button del = (Button) findViewById(R.id.btn_delete);

        // From the publish screen the page list is replaced by Bimp.newImgUrls, so deletions there
        // show up in the pager.
        if (mFrom
                .equals(PublishGraffitiActivity.class.getName())) {
            urls = Bimp.newImgUrls;
            del.setVisibility(View.VISIBLE);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDelete4PublishClick();
                }
            });
        } else {
            del.setVisibility(View.GONE);
        }

        mPager = (HackyViewPager) findViewById(R.id.pager);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mPager.setAdapter(mAdapter);

        // The indicator starts at page 1 of the adapter's count, formatted by the
        // viewpager_indicator string.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                count = position;
                CharSequence text = getString(R.string.viewpager_indicator,
                        position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }
        });

        // A saved position overrides the intent index, so a recreated activity returns to the page
        // that was showing.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    protected void onDestroy() {
        isOpen = false;
        super.onDestroy();
        ImageDetailFragment.clearActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, when boxes exist and the current page's fragment was recorded,
        // goes to that fragment's closePage and is consumed; otherwise default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (imgInfoList != null && imageDetailFragmentList.get(count) != null) {
                imageDetailFragmentList.get(count).closePage(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes the image at index count from the three parallel Bimp lists (original URL, new URL,
     * bitmap), deleting its file and recycling its bitmap; one index serves all three lists, so
     * they must keep the same length and order.
     */
    private void onDelete4PublishClick() {
        // 删除图并且 刷新界面
        if (Bimp.newImgUrls.size() == 1) {
            deleteWmImageFile(Bimp.newImgUrls.get(count));

            Bimp.originalImgUrls.remove(count);
            Bimp.newImgUrls.remove(count);
            Bitmap bt = Bimp.bmp.remove(count);
            if (!bt.isRecycled()) {
                bt.recycle();
            }

            Bimp.bmp.clear();
            Bimp.originalImgUrls.clear();
            Bimp.newImgUrls.clear();
            Bimp.max = 0;
            mAdapter.notifyDataSetChanged();
            if (mAdapter == null) {
                mPager = null;
            } else {
                mPager.setAdapter(mAdapter);
            }
            finish();
        } else {
            deleteWmImageFile(Bimp.newImgUrls.get(count));

            Bimp.originalImgUrls.remove(count);
            Bimp.newImgUrls.remove(count);
            // Bimp.max drops by one for each image removed.
            Bimp.max--;
            Bitmap bt = Bimp.bmp.remove(count);
            if (!bt.isRecycled()) {
                bt.recycle();
            }
            mAdapter.notifyDataSetChanged();
            // Setting the adapter again rebuilds the pages from the shortened list.
            mPager.setAdapter(mAdapter);

            // If the last page was deleted, step back one: deleting index 2 of 3 leaves 2 pages,
            // so count becomes 1.
            if (count >= mPager.getAdapter().getCount()) {
                count--;
            }
            mPager.setCurrentItem(count);
            if (Bimp.newImgUrls.size() == 1) {
                CharSequence text = getString(R.string.viewpager_indicator, 1, 1);
                indicator.setText(text);
            } else {
                CharSequence text = getString(R.string.viewpager_indicator, count + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }
            if (count < 0) {
                count = 0;
            }
        }
    }

    /**
     * 删除Wm图片文件
     */

    private void deleteWmImageFile(String filePath) {
        try {

            File f = new File(filePath);
            if (f.isFile() && f.exists()) {
                f.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the page.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Builds one fragment per path; as a state adapter it can drop off-screen fragments and call
     * getItem again, which re-records them.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, List<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            // With no boxes, or a non-positive height in the first raw entry, the fragment gets
            // only its path and is not recorded; otherwise it gets its box and is stored at its
            // position for the back key.
            if (imgInfoList == null || imgInfoList[0] <= 0)
                return ImageDetailFragment.newInstance(ImagePagerActivity.this, url);
            else {
                int[] imgInfo = imageInfoList.get(position);
                ImageDetailFragment fragment = ImageDetailFragment.newInstance(ImagePagerActivity.this, url, imgInfo);
                imageDetailFragmentList.set(position,fragment);
                return fragment;
            }
        }

    }

    //计算图片信息
    private List<int[]> SetImageViewInfo(int count, int[] baseinfo, int index) {
        // Returns boxes of {height, width, left, top}, each page sharing the tapped size. The
        // tapped top is moved down by the status bar height plus 20 and written back into baseinfo
        // itself. One image gives a single-entry list; otherwise a six-slot list is filled by
        // position.
        List<int[]> infoList = new ArrayList<int[]>();
        // baseinfo holds height, width, left and top of the tapped image. Starting from that
        // index, each following index, wrapping to 0, is placed relative to the one before it.
        int width = baseinfo[1];
        int height = baseinfo[0];

        int statusBarHeight = ScreenUtils.getStatusBarHeight();
        int baseleft = baseinfo[2];
        int basetop = baseinfo[3] + statusBarHeight + 20;

        baseinfo[3] = basetop;
        int gap = 5;//间隔
        if (count == 1) {
            infoList.add(baseinfo);
            return infoList;
        }
        for (int i = 0; i <= 5; i++) {
            infoList.add(null);
        }
        // Four images form a 2-by-2 grid: index 1 or 3 steps right by width plus gap, index 2 goes
        // back left and down a row, and wrapping to 0 goes left and up. With width 100, tapped
        // index 0 at left 10: index 1 gets 115, index 2 gets 10 a row lower, index 3 gets 115.
        if (count == 4) {
            infoList.set(index, baseinfo);

            for (int i = 0; i < (count - 1); i++) {
                int[] imgInfo = new int[4];
                imgInfo[0] = height;
                imgInfo[1] = width;

                index++;
                if (index > (count - 1))
                    index = 0;

                if (index == 2) {
                    imgInfo[2] = baseleft - width - gap;
                    imgInfo[3] = basetop + height + gap;
                } else if (index == 0) {
                    imgInfo[2] = baseleft - width - gap;
                    imgInfo[3] = basetop - height - gap;
                } else {
                    imgInfo[2] = baseleft + width + gap;
                    imgInfo[3] = basetop;
                }
                baseleft = imgInfo[2];
                basetop = imgInfo[3];

                infoList.set(index, imgInfo);
            }
        } else {
            // Other counts use rows of three: each step goes right by width plus gap, index 3
            // starts a new row two columns left, and wrapping to 0 returns to the first column, up
            // a row for 5 or 6. With width 100 and index 2 at left 220, index 3 gets 220 - 210 =
            // 10.
            infoList.set(index, baseinfo);

            for (int i = 0; i < (count - 1); i++) {
                int[] imgInfo = new int[4];
                imgInfo[0] = height;
                imgInfo[1] = width;

                index++;
                if (index > (count - 1))
                    index = 0;

                if (index == 3) {
                    imgInfo[2] = baseleft - (width * 2) - (gap * 2);
                    imgInfo[3] = basetop + height + gap;
                } else if (index == 0) {
                    if (count == 2) {
                        imgInfo[2] = baseleft - width - gap;
                        imgInfo[3] = basetop;
                    } else if (count == 3) {
                        imgInfo[2] = baseleft - (width * 2) - (gap * 2);
                        imgInfo[3] = basetop;
                    } else if (count == 5) {
                        imgInfo[2] = baseleft - width - gap;
                        imgInfo[3] = basetop - height - gap;
                    } else if (count == 6) {
                        imgInfo[2] = baseleft - (width * 2) - (gap * 2);
                        imgInfo[3] = basetop - height - gap;
                    }
                } else {
                    imgInfo[2] = baseleft + width + gap;
                    imgInfo[3] = basetop;
                }
                // Each box is placed relative to the previous one, so the walk chains from the
                // tapped image.
                baseleft = imgInfo[2];
                basetop = imgInfo[3];

                infoList.set(index, imgInfo);
            }
        }

        return infoList;
    }

}
