/*
 * Shows a full-screen, swipeable pager of images whose URLs come from the launching intent or,
 * when opened from one of the two publish screens, from the shared Bimp list, in which case a
 * delete button is offered. onCreate reads the extras and, if thumbnail bounds were passed, turns
 * them into bounds for every page through SetImageViewInfo. It then builds ImagePagerAdapter and
 * moves to the start page. The adapter gives each page an ImageDetailFragment and records those
 * built with bounds, so the back key can ask the current one to close. The field count tracks the
 * selected page and is shared by the indicator, the back key and deletion, which edits the Bimp
 * lists in place.
 */
package com.dh.m3g.gallery;

import android.annotation.SuppressLint;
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

import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.utils.img.Bimp;
import com.dh.m3g.friendcircle.OldPublishActivity;
import com.dh.m3g.graffiti.APublishGraffiti;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器 
 */

@SuppressLint("NewApi")
public class ImagePagerActivity extends FragmentActivity {
	
	public class ImageViewInfo {
		  /**图片x坐标值*/
		  int locationX = 0;
		  /**图片y坐标值*/
		  int locationY = 0;
		  /** 图片宽度*/
		  int width = 0;
		  /** 图片高度*/
		  int height = 0;
	}
	
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INFO = "image_infos";
    /**
     * Filled with six nulls in onCreate; getItem stores fragments built with bounds at their page
     * index, so only positions 0 to 5 can be recorded.
     */
    private List<ImageDetailFragment> imageDetailFragmentList = new ArrayList<ImageDetailFragment>();

    
    private HackyViewPager mPager;
    private int pagerPosition = 0;
    private TextView indicator;
    private ImagePagerAdapter mAdapter;
    private String mFrom = "";
    /**
     * Index of the selected page, set by onPageSelected and read by the back key and by deletion.
     */
    private int count = 0;
	public static Boolean isOpen = false;
    private List<String> urls = null;
    /**
     * Raw bounds from the intent as height, width, x, y; non-null means pages get bounds.
     * SetImageViewInfo overwrites its y entry with the shifted value.
     */
    private int[] imgInfoList = null;
    /**
     * Per-page bounds built by SetImageViewInfo, indexed like the pages; null if none were passed
     * or building them threw.
     */
    private List<int[]> imageInfoList = null;
	private FrameLayout mainLayout = null;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_detail_pager);
       
        this.mainLayout = (FrameLayout) this.findViewById(R.id.image_main_layout);
        M3GLOG.logI(getClass().getName(), "ImagePagerActivity.onCreate", "dev");
        
        Intent intent = this.getIntent();
        if(intent != null) {
        	
        	if(intent.hasExtra("from")) {
        		this.mFrom = intent.getStringExtra("from");
        	}
        	
        	if(intent.hasExtra(EXTRA_IMAGE_INDEX)) {
        		this.pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        	}
        	
        	if(intent.hasExtra(EXTRA_IMAGE_URLS)) {
        		
        		this.urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);	   
        		
        		// For these sources a four-image set moves a position of 3 or more down by one,
        		// e.g. 3 becomes 2 and 4 becomes 3, before bounds are built from it.
        		if(mFrom.equals("GraffitiListAdapter") || mFrom.equals("GraffitiDetailActivity") || 
        			mFrom.equals("TopicDetailListAdapter") || mFrom.equals("MyGraffitiActivity")) {
        			if(this.urls.size() == 4 && this.pagerPosition >= 3) {
            			this.pagerPosition -= 1;
            		}
        		}

        	}
        	
        	if(intent.hasExtra(EXTRA_IMAGE_INFO)) {
        		
        		// urls is read first because its size picks the layout; any exception here, such
        		// as urls being null, leaves imageInfoList null.
        		try {
        			
            		this.imgInfoList = getIntent().getIntArrayExtra(EXTRA_IMAGE_INFO); 
            		if(this.imgInfoList != null && this.imgInfoList.length > 0) {
			            //设置进入时的动画需要的位置参数
            			this.imageInfoList = this.SetImageViewInfo(this.urls.size(), this.imgInfoList, this.pagerPosition);
            		}
            		
            	} catch(Exception e) {
            		e.printStackTrace();
            		this.imageInfoList = null;
            	}        		

        	}
        	
        }
        
        
		for (int i = 0; i <= 5; i++) {
			imageDetailFragmentList.add(null);
		}
        
        this.indicator = (TextView)findViewById(R.id.indicator);
        
        Button delBtn = (Button)findViewById(R.id.btn_delete);
        // Only the two publish screens get a delete button and the shared Bimp list.
        if(mFrom.equals(OldPublishActivity.class.getName()) || mFrom.equals(APublishGraffiti.class.getName())) {
        	
        	// The adapter then holds this same list, so removals in onDelete4PublishClick change
        	// its count directly.
        	this.urls = Bimp.newImgUrls;
        	
        	delBtn.setVisibility(View.VISIBLE);
        	delBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onDelete4PublishClick();
				}
			});
        } else {
        	delBtn.setVisibility(View.GONE);
        }
        
        this.mPager = (HackyViewPager)findViewById(R.id.pager);
        this.mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), this.urls);
        if(this.mAdapter != null) {
        	this.mAdapter.notifyDataSetChanged();
        }
        
        mPager.setAdapter(this.mAdapter);
        
        // The indicator shows the 1-based page and the total; onPageSelected keeps it current.
        String text = getString(R.string.viewpager_indicator, 1, this.mPager.getAdapter().getCount());
        this.indicator.setText(text);
        
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) { }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) { }

            @Override
            public void onPageSelected(int arg0) {
            	
            	count = arg0;
                String text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

        });
        
        // A saved position overrides the intent index and is applied only after the adapter is
        // set.
        if (savedInstanceState != null) {
            this.pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(this.pagerPosition);
        
        
    }
    
	@Override
    protected void onDestroy() {
        
		ImagePagerActivity.isOpen = false;
		
    	super.onDestroy();
    	
    	ImageDetailFragment.clearActivity();
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
    	// Without bounds the back key acts normally. With bounds, an initial press goes to the
    	// recorded fragment for count through closePage and is reported handled. It falls back to
    	// the default only when no fragment is recorded there.
    	boolean handled = true;
    	
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
        	
        	if(this.imgInfoList == null) {
        		handled = super.onKeyDown(keyCode, event);
        	} else {
        		if (null != imageDetailFragmentList.get(count)) {
    				imageDetailFragmentList.get(count).closePage(this);
    			} else {
    				handled = super.onKeyDown(keyCode, event);
    			}
        	}

        } else {
        	handled = super.onKeyDown(keyCode, event);
        }
		 
		return handled;	    
        
    }

    /* publish */
    @SuppressWarnings("static-access")
	private void onDelete4PublishClick() {
    	
    	// Last remaining image: delete its file, entries and bitmap, reset all shared Bimp state
    	// and close the viewer.
    	if(Bimp.newImgUrls.size() == 1) {
    		
        	// 删除临时文件
        	this.deleteWmImageFile(Bimp.newImgUrls.get(count));
    		
   			Bimp.originalImgUrls.remove(count);    
   			Bimp.newImgUrls.remove(count);
   			
			Bitmap bmp = Bimp.bmp.remove(count);
			if(!bmp.isRecycled()) { 
				bmp.recycle(); 
			}
			
			Bimp.bmp.clear();
			Bimp.originalImgUrls.clear();
			Bimp.newImgUrls.clear();
			
			Bimp.max = 0;

    		this.mAdapter.notifyDataSetChanged();
    		
    		if(this.mAdapter == null) {
    			this.mPager = null;

    		} else {
    			this.mPager.setAdapter(this.mAdapter);
    		}
    		
    		this.finish(); 
    		
    	} else {
    		
        	// 删除临时文件
        	this.deleteWmImageFile(Bimp.newImgUrls.get(count));
    		
    		// 删除url
    		Bimp.originalImgUrls.remove(count);    
    		Bimp.newImgUrls.remove(count);
    		Bimp.max--;
    		
			Bitmap bmp = Bimp.bmp.remove(count);
			if(!bmp.isRecycled()) { 
				bmp.recycle(); 
			}
    		
    		this.mAdapter.notifyDataSetChanged();
    		// Setting the adapter again rebuilds the pages from the shortened list.
    		this.mPager.setAdapter(this.mAdapter);
    		
    		// Step back when the last page was deleted. E.g. with three images while viewing index
    		// 2, getCount becomes 2 after deletion, so count becomes 1 and the indicator reads 2
    		// of 2.
    		if(count >= this.mPager.getAdapter().getCount()) {
    			count--;
    		}
    		
    		this.mPager.setCurrentItem(count);
    		
    		// With one image left the indicator is fixed at 1 of 1; e.g. deleting index 1 of two
    		// leaves count 0.
    		if(Bimp.newImgUrls.size() == 1) {
    			String text = getString(R.string.viewpager_indicator, 1, 1);
                this.indicator.setText(text);
    		} else {
    			String text = getString(R.string.viewpager_indicator, count + 1, this.mPager.getAdapter().getCount());
                this.indicator.setText(text);
    		}
    		
    		// Keeps count non-negative for later page and deletion lookups.
    		if(count < 0) {
    			count = 0;
    		}
    	}

    }
    
	/**
	 * 删除临时文件
	 * 
	 * @param path
	 */
    private void deleteWmImageFile(String path) {
		
		// Only an existing regular file is deleted; failures are printed and ignored.
		try {
			
			File file = new File(path);
			if (file.isFile() && file.exists()) {
				file.delete(); 
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
    
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

    	public List<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, List<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
           
        	String url = this.fileList.get(position);
        	ImageDetailFragment detailFragment = null;
        	// A page gets bounds only when bounds were passed with a positive first value. Only
        	// those fragments are stored for the back key.
        	if(imgInfoList == null || imgInfoList[0] <= 0) {
        		detailFragment = ImageDetailFragment.newInstance(ImagePagerActivity.this, url);
        	} else {
        		int[] imageViewInfo = imageInfoList.get(position);
        		detailFragment = ImageDetailFragment.newInstance(ImagePagerActivity.this, url, imageViewInfo);
        		imageDetailFragmentList.set(position, detailFragment);
        	}
        	
            return detailFragment;
        }
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saves the visible page, which onCreate restores.
	    outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}
    
    /**
     * 获取缩放动画效果需要四条边的坐标
     * @param _thumbnailSize
     * @param _imgInfo
     * @param _imgIndex
     * @return
     */
	private List<int[]> SetImageViewInfo(int _thumbnailSize, int[] _imgInfo, int _imgIndex) {
		// _imgInfo holds height, width, x, y of the tapped thumbnail. Every other thumbnail is
		// taken to be the same size with 5-pixel gaps, and its position is found by stepping from
		// the tapped index through the rest with wrap-around.
		List<int[]> imageInfoList = new ArrayList<int[]>();
		int imgWidth = _imgInfo[1];
		int imgHeight = _imgInfo[0];
		// y is shifted down by the status bar height plus 20 and written back into _imgInfo, so
		// the tapped page uses the same value.
		int offSetY = _imgInfo[3] + ScreenUtils.getStatusBarHeight() + 20;
		int offSetX = _imgInfo[2];
		_imgInfo[3] = offSetY;
		//根据不同索引值建立不同的位置边界数据
		if (_thumbnailSize == 1) {
			imageInfoList.add(_imgInfo);
		}else {
			// Six slots cover the largest grid; setting any index from 6 up throws.
			for (int i = 0; i <= 5; i++) {
				imageInfoList.add(null);
			}
			//根据不同数量建立不同的位置边界数据
			if (_thumbnailSize == 4) {
				imageInfoList.set(_imgIndex, _imgInfo);
				for (int i = 0; i < 3; i++) {
					int[] img = new int[4];
					img[0] = imgHeight;
					img[1] = imgWidth;
					_imgIndex++;
					if (_imgIndex > 3) {
						_imgIndex = 0;
					}
					if (_imgIndex == 2) {
						offSetX = offSetX - imgWidth - 5;
						offSetY = offSetY + imgHeight + 5;
					}else if (_imgIndex == 0) {
						offSetX = offSetX - imgWidth - 5;
						offSetY = offSetY - imgHeight - 5;
					}else {
						offSetX = offSetX + imgWidth + 5;
					}
					img[2] = offSetX;
					img[3] = offSetY;
					imageInfoList.set(_imgIndex, img);
				}
			}else {
				imageInfoList.set(_imgIndex, _imgInfo);
				for (int i = 0; i < _thumbnailSize - 1; i++) {
					int[] img = new int[4];
					img[0] = imgHeight;
					img[1] = imgWidth;
					_imgIndex++;
					if (_imgIndex > _thumbnailSize - 1) {
						_imgIndex = 0;
					}
					if (_imgIndex == 3) {
						offSetX = offSetX - imgWidth*2 - 10;
						offSetY = offSetY + imgHeight + 5;
					}else if(_imgIndex == 0) {
						switch (_thumbnailSize) {
						case 2:
							offSetX = offSetX - imgWidth - 5;
							offSetY = offSetY;
							break;
						case 3:
							offSetX = offSetX - imgWidth*2 - 10;
							offSetY = offSetY;
							break;
						case 5:
							offSetX = offSetX - imgWidth - 5;
							offSetY = offSetY - imgHeight -5;
							break;
						case 6:
							offSetX = offSetX - imgWidth*2 - 10;
							offSetY = offSetY - imgHeight -5;
							break;
						// Sizes with no case here put index 0 at (0,0).
						default:
							offSetX = 0;
							offSetY = 0;
							break;
						}
					}else {
						offSetX = offSetX + imgWidth + 5;
					}
					img[2] = offSetX;
					img[3] = offSetY;
					imageInfoList.set(_imgIndex, img);
				}
			}
		 
			
		}

		return imageInfoList;
		 
	 }
}
