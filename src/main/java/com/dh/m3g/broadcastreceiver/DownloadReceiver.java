/*
 * Reports on downloads handled by DownloadManager: when one completes it looks up the local file
 * and toasts whether that file exists on disk, and when a download notification is clicked it
 * removes every clicked download and says the download was cancelled. Any exception is caught and
 * only logged.
 */
package com.dh.m3g.broadcastreceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// 调用getSystemService()方法获取DownloadManager对象
		try
		{
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()))
			{
				// 获取下载任务ID
				DownloadManager.Query query = new DownloadManager.Query();
				long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				// 根据下载任务ID构建一个查询并通过query()方法返回一个查询结果Cursor对象
				query.setFilterById(downId);
				// Only the first row of the result is read; no row or a null path produces no
				// toast at all.
				Cursor cursor = manager.query(query);
				try
				{
				// 读取查询结果的第一条
				if (cursor.moveToFirst())
				{
					// 获取下载文件的路径
					String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
					// 判断路径是否为空
					if (null != path)
					{
						File file = new File(path);
						// 判断该文件是否存在
						if (file.exists())
						{
							Toast.makeText(context, "文件：" + path + " 保存成功！", Toast.LENGTH_LONG).show();
						} else
						{
							Toast.makeText(context, "文件：" + path + " 保存失败！", Toast.LENGTH_LONG).show();
						}
					}
				}
				} finally
				{
					// The finally block closes the cursor even if reading a column throws.
					if (cursor != null)
					{
						cursor.close();
					}
				}
			} else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction()))
			{
				// 取消被点击的下载任务
				long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
				// All clicked ids are removed at once, not only this app's own downloads.
				manager.remove(ids);
				Toast.makeText(context, "已经取消下载！", Toast.LENGTH_LONG).show();
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
