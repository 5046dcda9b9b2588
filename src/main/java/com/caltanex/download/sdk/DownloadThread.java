/*
 * A worker thread downloads one byte range of a URL into a shared local file with an HTTP Range
 * request, and resumes from a progress record stored after the file's data. Each thread's record
 * sits at fileLength + threadId * BUFFER_SIZE and holds a 4-byte big-endian total length followed
 * by the decimal text of the bytes done. run reads that record, seeks to mStart plus the bytes
 * done, then streams the response through a staging buffer into the file and rewrites the record
 * now and then. Progress goes to the owning DownloadTask through append and appendDone. Callers
 * stop the thread with setPause and poll the state getters.
 */
package com.caltanex.download.sdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	/* 下载的URL */
	private String mUrl;
	/* 开始的位置 */
	private long mStart;
	/** 结束的位置 */
	private long mEnd;
	/* 文件在本地的文件 */
	private File mFile;
	/** 记录信息的大小 记录文件的长度 */
	private long fileLength;
	/* 每条线程下载的大小 */
	private int mDoneLength = 0;
	/** 所属的下载任务 */
	private DownloadTask mTask;
	/** 线程的ID */
	private int mThreadId;
	/**
	 * Volatile because the download loop reads it on this thread while setPause writes it from
	 * another.
	 */
	private volatile Boolean isPause = false;
	private Boolean isExceptionPause = false;
	/*标记下载是否完成 */
	private Boolean isFinished = false;

	/**
	 * Opens in "rwd" mode, so every content write reaches storage before returning. If opening
	 * fails, mAccessFile stays null and run returns at once with the exception-pause flag set.
	 */
	public DownloadThread(DownloadTask task, String mUrl, File mFile, long mStart, long mEnd, int mThreadId) {
		this.mTask = task;
		this.mUrl = mUrl;
		this.mThreadId = mThreadId;
		this.mStart = mStart;
		this.mEnd = mEnd;
		this.mFile = mFile;
		fileLength = task.getFileLength();
		try {
			mAccessFile = new RandomAccessFile(mFile, "rwd");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			isExceptionPause = true;
		}
	}
	
	private RandomAccessFile mAccessFile;

	// 运行的线程
	@Override
	public void run() {
		if (mAccessFile == null) {
			return;
		}
		try {
			Helper.logI("线程：" + mThreadId + " 开始下载");
			if (mFile.exists()) {
				// 从文件中取出数据
				byte[] buf = new byte[Helper.BUFFER_SIZE];
				// This thread's record slot is BUFFER_SIZE (64) bytes wide; for example,
				// fileLength 1000 and thread 2 give offset 1128.
				mAccessFile.seek(fileLength + (mThreadId * Helper.BUFFER_SIZE));
				mAccessFile.read(buf, 0, Helper.BUFFER_SIZE);
				// 获取长度
				byte[] lenByte = new byte[4];
				System.arraycopy(buf, 0, lenByte, 0, 4);
				// The header counts itself, so a value above 4 means digits follow; for 12345 done
				// bytes the header is 9 and the digits are "12345".
				int len = byteArray2int(lenByte);
				if (len > 4) {

					len = len - 4;
					Helper.logI("len - 4 = " + len);

					mDoneLength = Integer.parseInt(getString(buf, 4, len));
					// Restored bytes count toward the task both as already done and as running
					// progress.
					mTask.appendDone(mDoneLength);
					mTask.append(mDoneLength);
					Helper.logI("线程" + mThreadId + "存在记录，已下载" + mDoneLength + "字节");
				} else {
					Helper.logI("线程" + mThreadId + "不存在记录");
				}

			}
			// 设置开始位置
			mAccessFile.seek(mStart + mDoneLength);
			// Example: start 0, end 999 and 999 bytes done give 999 <= 999, so no request is made.
			if (mEnd <= mStart + mDoneLength) {// 没有需要下载的
				// 打印日志
				logRunning();
				isFinished = true;
				Helper.logI("线程：" + mThreadId + "曾成功下载过");
				mAccessFile.close();
				return;
			}
			// 打开 网络连接
			URL mURL = new URL(mUrl);
			HttpURLConnection mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
			mHttpURLConnection.setConnectTimeout(30 * 1000);
			mHttpURLConnection.setRequestMethod("GET");
			mHttpURLConnection.setRequestProperty("Range", "bytes=" + (mStart + mDoneLength) + "-" + mEnd);
			// Only a 206 response is accepted; any other code, 200 included, pauses the thread
			// without writing anything.
			if (mHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				// 返回代码时206
				InputStream mInputStream = mHttpURLConnection.getInputStream();
				// Staging buffer is 23040 bytes and each read is at most 3200. Flushing at 19200
				// keeps index below 22400 after any read, so the arraycopy fits.
				byte[] buf = new byte[Helper.BUFFER_SIZE * 30 * 12];// 缓冲区
				byte[] buffer = new byte[Helper.BUFFER_SIZE * 50];
				int index = 0;
				int len;
				int times = 0;
				try {
					while (DownloadService.isAlive && !isPause && ((len = mInputStream.read(buffer)) != -1)) {
						System.arraycopy(buffer, 0, buf, index, len);
						index += len;
						// 累计下载量
						mTask.append(len);
						mDoneLength += len;
						if (index >= Helper.BUFFER_SIZE * 30 * 10) {
							mAccessFile.write(buf, 0, index);
							index = 0;

							times++;
							// 每写入7次更新一次记录
							if (times % 7 == 1 ) {
								mAccessFile.seek(fileLength + (mThreadId * Helper.BUFFER_SIZE));
								byte[] len64 = doneLengthToByteArray(mDoneLength);
								mAccessFile.write(len64, 0, len64.length);
								mAccessFile.seek(mStart + mDoneLength);
							}
						}
					}

					// Leftover staged bytes are written and the record updated, so a later run
					// resumes after them.
					if (index > 0) {

						mAccessFile.write(buf, 0, index);
						mAccessFile.seek(fileLength + (mThreadId * Helper.BUFFER_SIZE));
						byte[] len64 = doneLengthToByteArray(mDoneLength);
						mAccessFile.write(len64, 0, len64.length);
						mAccessFile.seek(mStart + mDoneLength);
					}
					// Setting isPause here makes a stop of the whole service also show up as a
					// pause to callers.
					if (isPause || !DownloadService.isAlive) {
						isPause = true;
						mAccessFile.seek(fileLength + (mThreadId * Helper.BUFFER_SIZE));
						byte[] len64 = doneLengthToByteArray(mDoneLength);
						mAccessFile.write(len64, 0, len64.length);
						mAccessFile.seek(mStart + mDoneLength);
					}
				} catch (Exception e1) {
					isExceptionPause = true;
					e1.printStackTrace();
				} finally {
					mAccessFile.close();
					mInputStream.close();
				}

				// 判断下载是否完成
				if (mEnd <= mStart + mDoneLength) {
					isFinished = true;
					Helper.logI("线程" + mThreadId + " 下载成功！");
				} else {
					isPause = true;
					Helper.logI("线程" + mThreadId + " 未下载完！");
				}
			} else {
				isPause = true;
				Helper.logI("Remote HTTP Server 响应失败，线程" + mThreadId + " 未开始下载");
				Helper.logI(mHttpURLConnection.getResponseCode() + "");
				Helper.logI(mHttpURLConnection.getResponseMessage());
				mAccessFile.close();
				mHttpURLConnection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 打印日志 */
	private void logRunning() {
		Helper.logI("EndPosition: " + mEnd);
		Helper.logI("StartPosition: " + mStart);
		Helper.logI("DownloadLength: " + mDoneLength);
	}

	/** 判断线程是否下载完毕 */
	public Boolean isFinished() {
		return isFinished;
	}

	/** 下载停止 */
	public void setPause() {
		this.isPause = true;
	}

	/** 判断下载是否暂停 */
	public boolean isPausing() {
		return isPause;
	}

	public boolean isExceptionPausing() {
		return isExceptionPause;
	}

	/**
	 * Example: 12345 becomes "12345" (5 bytes) with header 9, giving 9 bytes. A long has at most
	 * 20 characters, so 24 bytes fit the 64-byte slot.
	 */
	public byte[] doneLengthToByteArray(long val) {
		byte[] bs = ((val + "").getBytes());
		val = bs.length + 4;
		byte[] newBs = new byte[(int) val];
		byte[] lenBs = int2byteArray((int) val);
		System.arraycopy(lenBs, 0, newBs, 0, 4);
		System.arraycopy(bs, 0, newBs, 4, bs.length);
		return newBs;
	}

	/**
	 * Big-endian order, high byte first; byteArray2int reverses it.
	 */
	public byte[] int2byteArray(int val) {
		byte[] bs = new byte[4];
		bs[0] = (byte) (val >> 24);
		bs[1] = (byte) (val >> 16 & 0x000000FF);
		bs[2] = (byte) (val >> 8 & 0x0000000FF);
		bs[3] = (byte) (val & 0x000000FF);
		return bs;
	}

	public int byteArray2int(byte[] bs) {
		// Masking each byte with 0xFF stops sign extension from spilling into higher bits.
		return (bs[0] & 0xFF) << 24 | (bs[1] & 0xFF) << 16 | (bs[2] & 0xFF) << 8 | bs[3] & 0xFF;
	}

	public String getString(byte[] b, int start, int len) {
		byte[] temp = new byte[len];
		System.arraycopy(b, start, temp, 0, len);
		// Decodes with the platform charset; the record holds only ASCII digits and an optional
		// minus sign.
		return new String(temp);
	}

	/**
	 * Sets only the URL, so run on such an instance returns at once because no file is open.
	 */
	public DownloadThread(String mUrl) {
		this.mUrl = mUrl;
	}
}
