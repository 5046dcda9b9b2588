/*
 * Lets the user pick images from the device's albums. When external storage is mounted, onCreate
 * shows a wait box and runs LoadDirsRunnable on a thread. That thread reads every image path from
 * the media store, newest first, groups the paths by folder in imageDirMap, then signals
 * DirHandler. DirHandler builds one ImageDirInfo per folder into imageDirs and shows them. Tapping
 * a folder slides up a grid of its images with an OK button; OK passes the chosen paths to
 * KDWMPublicActivity and closes this screen. Back first hides the image grid, and only a second
 * back leaves.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.dh.m3g.adapter.ImageDirAdapter;
import com.dh.m3g.adapter.ImageListAdapter;
import com.dh.m3g.common.ImageDirInfo;
import com.dh.mengsanguoolex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 相册的目录加载
 * 查看所有的相册
 */
public class KDWMSelectImageDir extends Activity
{
	
	GridView dirGrid; //相册路径列表
	private GridView imageGrid;//选择图片列表
	ImageDirAdapter dirAdapter;
	ProgressDialog loadingDialog;
	private Button okButton;
	private ImageListAdapter dirPopupAdapter;
	/**
	 * Folder path to its image paths, kept in the media store's newest-first order; written by the
	 * loader thread and read on the main thread after it reports.
	 */
	HashMap imageDirMap = new HashMap();
	/**
	 * Kept in the same order as the folder grid's adapter, so a tapped position finds its folder
	 * here.
	 */
	List imageDirs = new ArrayList();
	/**
	 * True while the image grid is shown; back and the return button check it to hide the grid
	 * before leaving.
	 */
	private boolean popupShown = false;
	
	
	Handler handler = new DirHandler(this);
	
    /**
     * 创建目录实体Item
     * @param imageMap
     * @return
     */
    private List buildDirItems(HashMap imageMap)
    {
    	// An empty map means no images were found, and DirHandler shows a message for null. A list
    	// is created only when a path is added, so get(0) always finds one, and it is that
    	// folder's newest image.
    	if(imageMap.size() == 0)
    	{
    		return null;
    	}
    	
    	List dirList = new ArrayList();
    	// HashMap keeps no fixed order, so the folder order in the grid can differ between loads.
    	for (Map.Entry<String, List> entry : (Set<Map.Entry<String, List>>) imageMap.entrySet()) 
    	{
    		ImageDirInfo dirInfo = new ImageDirInfo();
    		String path = entry.getKey();
    		List imgList = entry.getValue();
    		dirInfo.setDirName(path);
    		dirInfo.setCount(imgList.size());
    		dirInfo.setFirstImage((String) imgList.get(0)); 
    		dirList.add(dirInfo);
    	}
    	return dirList;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_img_muti);
		
		findViewById(R.id.activity_select_img_mutil_return).setOnClickListener(new ReturnListener(this));
		okButton = (Button)findViewById(R.id.activity_select_img_mutil_ok);
		okButton.setOnClickListener(new OkClickListener(this));
		
		popupShown = false;
		dirGrid = (GridView)findViewById(R.id.main_grid);
		imageGrid = (GridView)findViewById(R.id.main_sub_grid);
		
		loadImageDirs();
		dirGrid.setOnItemClickListener(new DirItemClickListener(this));
	}

	/**
	 * 隐藏图片列表
	 */
	private void hideDirPopup()
	{
		if(popupShown)
		{
			Animation disappear = AnimationUtils.loadAnimation(this, R.anim.come_out_to_bottom);
			imageGrid.setAnimation(disappear); 
			imageGrid.setVisibility(GridView.GONE);
			popupShown = false;
		}
		// The OK button is hidden even when the grid was already hidden.
		okButton.setVisibility(Button.GONE);
	}
	
	private void showDirPopup(List images)
	{
		popupShown = true;
		
		// A new adapter for each folder, so selections do not carry over between folders.
		dirPopupAdapter = new ImageListAdapter(this,images,imageGrid);
		imageGrid.setAdapter(dirPopupAdapter);
		imageGrid.setVisibility(GridView.VISIBLE);
		
		Animation come_in = AnimationUtils.loadAnimation(this, R.anim.come_in_from_bottom);
		imageGrid.setAnimation(come_in); 
		
		okButton.setVisibility(Button.VISIBLE);
	}
	
	/**
	 * 返回
	 */
	final void onBackPressedAction()
	{
		if(popupShown)
		{
			hideDirPopup();
		}
		else
			finish();
	}
	
	/**
	 * 处理返回键事件
	 */
	@Override
	public boolean onKeyDown(final int key,final KeyEvent evt)
	{
		// Back while the grid is shown only hides it; otherwise the default handling closes the
		// screen.
		if(key == KeyEvent.KEYCODE_BACK)
		{
			if(popupShown)
			{
				hideDirPopup();
				return true;
			}
		}
		return super.onKeyDown(key,evt);
	}
	
	/**
	 * 加载相册路径
	 */
	private void loadImageDirs()
	{
		// Without mounted storage no loader starts, so the folder grid stays empty.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			loadingDialog = ProgressDialog.show(this, null, "正在加载...");
			new Thread(new LoadDirsRunnable(this)).start();
		}else
		{
			Toast.makeText(this, "未发现外部存储！~", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 提交选择的图片
	 */
	final void submitSelection()
	{
		Toast.makeText(this, "select " + dirPopupAdapter.getSelectedPositions(), Toast.LENGTH_SHORT).show();
		List<String> images = new ArrayList();
		List image = new ArrayList();
		images = dirPopupAdapter.getImages();
		// Turns the selected positions into paths from the adapter's images, e.g. positions 0 and
		// 2 in [a, b, c] give [a, c].
		for(int i = 0;i < dirPopupAdapter.getSelectedPositions().size(); i++) 
		{
			image.add(images.get(dirPopupAdapter.getSelectedPositions().get(i)));
		}
		if(image.size() <= 0) 
		{
			Toast.makeText(this, "请选择图片！~", Toast.LENGTH_SHORT).show();
		}
		else 
		{
			Intent intent = new Intent(KDWMSelectImageDir.this,KDWMPublicActivity.class);  
			// Sent under "data", the key KDWMPublicActivity reads; finishing here means back from
			// the post screen does not return to this one.
			intent.putStringArrayListExtra("data",(ArrayList) image);  
			startActivity(intent); 
			finish();
		}
	}

	static class ReturnListener implements View.OnClickListener
	{
		private final KDWMSelectImageDir activity;

		ReturnListener(KDWMSelectImageDir activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.onBackPressedAction();
		}
	}

	static class OkClickListener implements View.OnClickListener
	{
		private final KDWMSelectImageDir activity;

		OkClickListener(KDWMSelectImageDir activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.submitSelection();
		}
	}

	/** 点相册目录：弹出该目录的图片列表 */
	static class DirItemClickListener implements AdapterView.OnItemClickListener
	{
		private final KDWMSelectImageDir activity;

		DirItemClickListener(KDWMSelectImageDir activity)
		{
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The position indexes imageDirs, which DirHandler set to the same list the adapter
			// shows.
			ImageDirInfo dir = (ImageDirInfo) activity.imageDirs.get(position);
			activity.showDirPopup((List) activity.imageDirMap.get(dir.getDirName()));
		}
	}

	/** 从媒体库读出全部图片，按所在目录分组，完成后通知handler */
	static class LoadDirsRunnable implements Runnable
	{
		private final KDWMSelectImageDir activity;

		LoadDirsRunnable(KDWMSelectImageDir activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			Cursor cursor = null;
			try
			{
				// Only the file path column is read, most recently modified first.
				cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA }, null, null,
						MediaStore.Images.Media.DATE_MODIFIED + " desc");
				while (cursor != null && cursor.moveToNext())
				{
					String path = cursor.getString(0);
					// Images are grouped by the folder that holds them; the first path seen for a
					// folder creates its list.
					String dir = new File(path).getParent();
					List images = (List) activity.imageDirMap.get(dir);
					if (images == null)
					{
						images = new ArrayList();
						activity.imageDirMap.put(dir, images);
					}
					images.add(path);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
					cursor.close();
				// Sent in finally, so the wait box closes even when the query throws.
				activity.handler.sendEmptyMessage(0);
			}
		}
	}

	/** 目录读完：关掉等待框，显示目录列表 */
	static class DirHandler extends Handler
	{
		private final KDWMSelectImageDir activity;

		DirHandler(KDWMSelectImageDir activity)
		{
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			// Runs on the main thread after the loader has finished, so the map is complete by
			// now.
			List dirs = activity.buildDirItems(activity.imageDirMap);
			if (dirs == null)
			{
				Toast.makeText(activity, "没有找到图片", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.imageDirs = dirs;
			activity.dirAdapter = new ImageDirAdapter(activity, dirs);
			activity.dirGrid.setAdapter(activity.dirAdapter);
		}
	}
}
