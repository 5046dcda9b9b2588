/*
 * Writes one byte array to a caller-supplied buffered output stream on a background thread and
 * reports success as a Boolean.
 */
package com.dh.m3g.client;

import android.os.AsyncTask;

import com.dh.m3g.entity.SendByteEntity;
import com.dh.m3g.util.M3GLOG;

import java.io.BufferedOutputStream;

public class SendByteAsyncTask extends AsyncTask<SendByteEntity, Void, Boolean> {
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(SendByteEntity... entity) {
		
		// Stays false for a null entity, null bytes or a null stream, or when the write or flush
		// throws; only a completed flush gives true.
		boolean isok = false;
		if(entity[0] == null)return isok;
		byte[] bts = entity[0].getBytes();
		BufferedOutputStream bufferedOutputStream = entity[0].getBufferedOutputStream();
		if(bts == null || bufferedOutputStream == null)return isok;
		try {
			bufferedOutputStream.write(bts);
			bufferedOutputStream.flush();
			isok = true;
		} catch (Exception e) {
			M3GLOG.logE("sendBytes","Error="+e.toString());
			e.printStackTrace();
		}
		M3GLOG.logI("sendBytesTest", "isok.doInBackground="+isok);
		return isok;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}

}
