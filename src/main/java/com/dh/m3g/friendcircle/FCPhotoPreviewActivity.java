/*
 * Full-screen pager previewing the image URLs passed as the "imgList" extra, opening at index
 * "imgPos". One empty black ImageView is built per URL up front. Only the starting page's image is
 * loaded in onCreate, and pageChangeListener loads each page's image when that page is selected.
 * PreviewPageAdapter serves the prebuilt views by index, so listViews and urlList must keep the
 * same length and order.
 */
package com.dh.m3g.friendcircle;

import SystemBarTintManager.BaseActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.mengsanguoolex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FCPhotoPreviewActivity extends BaseActivity
{
    private ViewPager pager;
    private List<String> urlList;
    private ArrayList<View> listViews = null;
    private int count;
    /**
     * Screen size in pixels, stored as statics and refreshed on every onCreate.
     */
    public static int screenWidth;
    public static int screenHeight;
    RelativeLayout photo_relativeLayout;
    private PreviewPageAdapter adapter;
    private ImageButton ibReturn;
    private M3GImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendcircle_photo_preview);

        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        Intent intent = getIntent();
        if (intent != null)
        {
            int imgPos = intent.getIntExtra("imgPos", 0);
            urlList = intent.getStringArrayListExtra("imgList");
            imageLoader = new M3GImageLoader(FCPhotoPreviewActivity.this, R.color.friendcircle_image_loading_bg);
            ibReturn = (ImageButton) findViewById(R.id.fc_photo_preview_return);
            ibReturn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    FCPhotoPreviewActivity.this.finish();
                }
            });
            pager = (ViewPager) findViewById(R.id.viewpager);
            pager.setOnPageChangeListener(pageChangeListener);
            int imageSize = urlList.size();

            // One placeholder view per URL keeps view index equal to URL index, which
            // onPageSelected relies on.
            for (int i = 0; i < imageSize; i++)
            {
                initListViews();
            }

            // An out-of-range imgPos skips the first load but is still passed to setCurrentItem.
            if (imgPos < urlList.size() && imgPos >= 0)
            {
                imageLoader.loadPreviewImage(urlList.get(imgPos), (ImageView) listViews.get(imgPos));
            }
            adapter = new PreviewPageAdapter(listViews);
            pager.setAdapter(adapter);
            pager.setCurrentItem(imgPos);

        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void deleteWmImageFile(String path)
    {
        try
        {
            File file = new File(path);
            if (file.isFile() && file.exists())
            {
                file.delete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initListViews()
    {
        // The list is created on first use and shared by both builders.
        if (listViews == null)
        {
            listViews = new ArrayList<View>();
        }

        ImageView img = new ImageView(FCPhotoPreviewActivity.this);
        img.setBackgroundColor(0xff000000);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        listViews.add(img);// 添加view
    }

    /**
     * Builds a page from a ready bitmap instead of a URL; unlike the other builder, it sets no
     * scale type.
     */
    private void initListViews(Bitmap bm)
    {
        if (listViews == null)
        {
            listViews = new ArrayList<View>();
        }
        ImageView img = new ImageView(FCPhotoPreviewActivity.this);
        img.setBackgroundColor(0xff000000);
        img.setImageBitmap(bm);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listViews.add(img);// 添加view
    }


    private class PreviewPageAdapter extends PagerAdapter
    {
        private ArrayList<View> listViews;
        /**
         * Page count is fixed when the list is handed in; views added to the list later do not
         * count until setListViews is called again.
         */
        private int size;// 页数

        public PreviewPageAdapter(ArrayList<View> listViews)
        {// 构造函数
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews)
        {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount()
        {// 返回数量
            return size;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes ViewPager drop and rebuild every page whenever the adapter is
            // notified of a change.
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * getCount returns size, so position is always below size and the modulo leaves the index
         * unchanged.
         */
        @Override
        public void destroyItem(View container, int position, Object object)
        {// 销毁view对象
            ((ViewPager) container).removeView(listViews.get(position % size));
        }

        @Override
        public void finishUpdate(View container)
        {
        }

        @Override
        public Object instantiateItem(View container, int position)
        {// 返回view对象
            // A failed addView is ignored, and the same view is returned anyway.
            try
            {
                ((ViewPager) container).addView(listViews.get(position % size), 0);
            }
            catch (Exception e)
            {
            }
            return listViews.get(position % size);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // Each page object is its view itself, as returned by instantiateItem.
            return arg0 == arg1;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            // Loads the image every time a page is selected, including pages already seen.
            count = position;
            String url = urlList.get(count);
            imageLoader.loadPreviewImage(url, (ImageView) listViews.get(count));
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }
    };

}
