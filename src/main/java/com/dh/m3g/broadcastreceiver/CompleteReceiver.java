/*
 * Reacts to DownloadManager broadcasts for the app's update download, whose id is kept in the
 * default shared preferences under download_update_version. On completion it queries that download
 * and launches the package installer on the saved file; on a notification click it removes that
 * download. Broadcasts about any other download id are ignored.
 */
package com.dh.m3g.broadcastreceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;

public class CompleteReceiver extends BroadcastReceiver
{
	private DownloadManager downloadManager;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
		{
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			Long downloadId = mPreferences.getLong("download_update_version", 0);
			// 检查是否是自己的下载队列Id
			if (completeDownloadId == Long.valueOf(downloadId).longValue())
			{
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(completeDownloadId);
				Cursor cur = downloadManager.query(query);
				for (; cur.moveToNext();)
				{
					try
					{
						// Below Honeycomb no installer is launched; the user is told to install
						// from the download folder, and the row is skipped.
						if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB)
						{
							Toast.makeText(context, "尊敬的用户您好，由于您的系统版本过低，自动安装更新失败，请您到sd卡的download文件夹下打开已下载好的安装包自行安装！", Toast.LENGTH_LONG).show();
							continue;
						}

						String fileName = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
						// A row without a local file name has nothing to install, so it is
						// skipped.
						if (fileName == null || fileName.length() <= 0)
						{
							continue;
						}
						Intent install = new Intent();
						// A receiver's context is not an activity, so NEW_TASK is needed for
						// startActivity to work from here.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						install.setAction(Intent.ACTION_VIEW);
						String type = "application/vnd.android.package-archive";
						Uri uri = Uri.fromFile(new File(fileName));
						install.setDataAndType(uri, type);
						context.startActivity(install);
					}catch (Exception e)
					{
						// A failure on one row is only logged, and the loop moves on to the next
						// row.
						e.printStackTrace();
					}
				}
				cur.close();
			}
		} else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED))
		{
			SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			Long downloadId = mPreferences.getLong("download_update_version", 0l);
			long[] clickIds = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
			for (int i = 0; i < clickIds.length; i++)
			{
				if (clickIds[i] == downloadId)
				{
					// Removing the clicked update download cancels it through DownloadManager.
					downloadManager.remove(downloadId);
				}
			}
		}
	}
}
