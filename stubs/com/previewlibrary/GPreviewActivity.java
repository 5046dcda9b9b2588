// Stand-in for com.previewlibrary.GPreviewActivity of the previewlibrary image previewer, which no registry serves: a ViewPager of the images, each loaded
// into an ImageView by the app's loader (ZoomMediaLoader), with a "n/total" indicator; a tap
// closes it.
package com.previewlibrary;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;

import java.util.ArrayList;

public class GPreviewActivity extends FragmentActivity {
    static final String KEY_IMAGES = "imagePaths";
    static final String KEY_POSITION = "position";

    private ArrayList<IThumbViewInfo> images;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type, isSingleFling and isDrag extras that GPreviewBuilder writes are never read
        // here, so the indicator is always "n/total" and the image cannot be dragged away, while
        // the library shows dots for IndicatorType.Dot and supports drag-to-close.
        images = getIntent().getParcelableArrayListExtra(KEY_IMAGES);
        if (images == null) {
            images = new ArrayList<IThumbViewInfo>();
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager);
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageFragment.of(images.get(position));
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra(KEY_POSITION, 0);
        pager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        indicator.setText((position + 1) + "/" + images.size());
    }

    public static class ImageFragment extends Fragment {
        static ImageFragment of(IThumbViewInfo info) {
            ImageFragment f = new ImageFragment();
            Bundle args = new Bundle();
            args.putParcelable("info", info);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A tap finishes the activity at once here, while the library first plays an exit
            // animation back to the thumbnail's bounds.
            image.setOnClickListener(v -> getActivity().finish());
            IThumbViewInfo info = getArguments().getParcelable("info");
            if (info != null && ZoomMediaLoader.getInstance().getLoader() != null) {
                MySimpleTarget target = new MySimpleTarget() {
                    @Override
                    public void onResourceReady() {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (errorDrawable != null) {
                            image.setImageDrawable(errorDrawable);
                        }
                    }
                };
                String url = info.getUrl();
                if (url != null && url.toLowerCase().endsWith(".gif")) {
                    ZoomMediaLoader.getInstance().getLoader().displayGifImage(this, url, image, target);
                } else {
                    ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, image, target);
                }
            }
            return image;
        }

        @Override
        public void onStop() {
            super.onStop();
            if (ZoomMediaLoader.getInstance().getLoader() != null) {
                ZoomMediaLoader.getInstance().getLoader().onStop(this);
            }
        }
    }
}
