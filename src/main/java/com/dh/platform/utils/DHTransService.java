/*
 * Re-uploads stored orders in the background. A QUERY_AND_CONSUME_ACTION intent loads every record
 * from TransDataDbHelper and starts one upload chain per record on ValroRia's trans thread. A
 * successful post deletes the record, and each failure schedules another attempt with a delay
 * chosen from the remaining retry count. The static pendingIds set is shared by every instance in
 * the process and stops a record from running two chains at once.
 */
package com.dh.platform.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dh.logsdk.log.Log;
import com.dh.platform.ValroRia;
import com.dh.platform.callback.OrderCallback;
import com.dh.platform.entities.ValroRiaOrderResult;
import com.dh.platform.entities.DHTransData;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 模块功能：后台重新上传未完成的订单，上传成功后删除订单.
 * 功能详细描述：IntentService
 */
public class DHTransService extends IntentService {

	public DHTransService() {
		super("DHTransService");
	}

	public static final String QUERY_AND_CONSUME_ACTION = "action.dh.queryandconsume";

	private static final int RETRY_DELAY_1S = 1000;
	private static final int RETRY_DELAY_30S = 30000;
	private static final int RETRY_DELAY_60S = 60000;
	private static final int RETRY_DELAY_5MIN = 300000;

	private Context mContext;

	private boolean queryRunning = false;

	/**
	 * Ids of stored records whose upload chain is still pending in this process. Kept across
	 * service instances so a later scan does not start a second chain for the same record.
	 */
	private static final Set<Object> pendingIds = Collections.synchronizedSet(new HashSet<Object>());

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("create trans service");
		mContext = getApplicationContext();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// queryRunning is set on the first handled query and cleared only in onUnbind and
		// onDestroy, so one service instance scans the database once.
		if (!queryRunning && intent != null) {
			String action = intent.getAction();
			if (QUERY_AND_CONSUME_ACTION.equals(action)) {
				Log.d("onHandleIntent");
				queryRunning = true;
				List<DHTransData> lost = TransDataDbHelper.getInstance(mContext).findAllTransData();

				for (final DHTransData transData : lost) {
					// add returns false while a chain for this id is still pending, so the record
					// is skipped.
					if (!pendingIds.add(transData.getId())) {
						continue;
					}
					uploadWithDelay(transData, 0, new OrderCallback()
					{
						@Override
						public void onResult(ValroRiaOrderResult result)
						{
							TransDataDbHelper.getInstance(mContext).deleteTransData(transData.getId());
							pendingIds.remove(transData.getId());
							Log.d("del the lost order, " + transData);
						}

						@Override
						public void onFailed(int errCode, String strMessage)
						{
							Log.d("fail upload, errorNo:" + errCode
									+ ", strMsg:" + strMessage);
							// For example, a record that fails from retryCount 20 waits 1s at 19
							// and 18, 30s at 17 to 15, 60s at 14 to 7, and 5min at 6 to 0. At -1
							// the chain stops and the record stays stored for a later scan.
							transData.retryCount--;

							// retry interval grows as the remaining retry count drops
							if (transData.retryCount >= 18) {
								uploadWithDelay(transData,
										RETRY_DELAY_1S, this);
							} else if (transData.retryCount >= 15) {
								uploadWithDelay(transData,
										RETRY_DELAY_30S, this);
							} else if (transData.retryCount >= 7) {
								uploadWithDelay(transData,
										RETRY_DELAY_60S, this);
							} else if (transData.retryCount >= 0){
								uploadWithDelay(transData,
										RETRY_DELAY_5MIN, this);
							} else {
								pendingIds.remove(transData.getId());
							}
							
						}
					});
				}
			}
		}
	}

	/**
	 * The wait runs on the trans thread, not the service thread, and then the order is posted.
	 * Passing the same callback back in keeps the retry chain going, and an interrupted sleep ends
	 * the chain and frees the id.
	 */
	public void uploadWithDelay(final DHTransData transData, final long delay,
			final OrderCallback callback) {
		ValroRia.getInstance().executeTransThread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
					Log.d("tryUpload, sleep: " + delay + "ms, " + transData);

					ValroRia.getInstance()
						.getSDKCfg()
						.postOrder(
							DHTransService.this.getApplicationContext(), transData,
							false, false, callback);
				} catch (InterruptedException e) {
					Log.e("interrupt upload, delay:" + delay + "ms, " + transData);
					pendingIds.remove(transData.getId());
				}
			}
		});
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("unbind trans service");
		queryRunning = false;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.d("destroy trans service");
		queryRunning = false;
		super.onDestroy();
	}
}
