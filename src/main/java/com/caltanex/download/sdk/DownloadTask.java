/*
 * Downloads one URL into a file under Helper's root directory, splitting the byte range among
 * DownloadThread workers and supervising them. run requests the URL, reads the content length, and
 * reuses, or deletes and recreates, a local file. It then pads the file, starts the workers, and
 * about every 1.1 seconds gathers their states, computes a speed, reports progress to the
 * service's listener and writes the task's status to the database. setPause and interrupt pass a
 * pause to every unfinished worker; the isDeleted flag turns each database write into a removal of
 * the task's record. Record status codes are 0 waiting, 1 downloading, 2 paused, 3 finished.
 */
package com.caltanex.download.sdk;

import android.os.SystemClock;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：文件下载任务类.
 */
public class DownloadTask extends Thread {

    /**
     * Opened in run on savedFile and closed in run's finally block, after being reopened once to
     * trim a finished file.
     */
    RandomAccessFile accessFile;
    private DatabaseUtil mDatabaseUtil;
    /**
     * Read from the "isAutoInstallApk" key of the extra JSON; it stays true when the key is absent
     * or the JSON does not parse.
     */
    private boolean isAutoInstallApk = true;
    /**
     * Total bytes received so far; it only grows through the synchronized append, and setResume
     * resets it.
     */
    private long doneLength = 0; // 已下载的内容长度
    /**
     * Snapshot of doneLength taken at the start of each polling round; doneLength minus this gives
     * the bytes received during that round.
     */
    private long startLength = 0;
    /**
     * Fixed at construction; it sizes loadThreads and the padding added to the file.
     */
    private int threadCount = 1;  //  线程数，默认一条线程下载
    private File savedFile;
    private DownloadThread[] loadThreads;  // 下载线程
    /**
     * These boxed flags are set to false in the constructor, so the unboxing in the polling loop
     * never meets null.
     */
    private Boolean isFinished;
    private Boolean isPause;
    private Boolean isExceptionPause;
    /**
     * Once set, every database write in run becomes a deletion of this URL's record.
     */
    private boolean isDeleted;
    private long startTime;
    private long fileLength;
    private DbTaskRecord taskRecord;
    private String mUrl, extra;
    private String mRealUrl;
    private String[] configs;
    /**
     * Filled only by the record constructor; the URL constructor leaves it at 0.
     */
    private int status; // 记录中的状态: 0 等待, 1 下载中, 2 暂停, 3 完成

    /** 由数据库记录还原的任务（DownloadDao 查询所得），不启动下载. */
    public DownloadTask(DbTaskRecord record) {
        // Restored tasks always use a single worker thread.
        this(record.getUrl(), 1, record.getExtra());
        this.status = record.getStatus();
        this.doneLength = record.getDoneLength();
        this.fileLength = record.getTotallength();
    }

    /**
     * A null extra becomes "". The DatabaseUtil is built on DownloadService.getInstance(), so the
     * service should already exist when a task is created.
     */
    public DownloadTask(String url, int count, String extra) {
        this.isFinished = false;
        this.isPause = false;
        this.isExceptionPause = false;
        this.isDeleted = false;
        this.mUrl = url;
        if (extra == null) {
            extra = "";
        }
        this.extra = extra;
        // For example, an extra of {"isAutoInstallApk":false} turns off installation after
        // download.
        if ((extra != null) && (extra.length() > 0)) {
            try {
                JSONObject object = new JSONObject(this.extra);
                if (object.has("isAutoInstallApk")) {
                    this.isAutoInstallApk = object.getBoolean("isAutoInstallApk");
                }
            } catch (JSONException e) {
                this.isAutoInstallApk = true;
                e.printStackTrace();
            }
        }
        this.mRealUrl = Helper.getRealUrl(url);
        this.configs = Helper.getUrlConfig(url);
        this.threadCount = count;
        this.loadThreads = new DownloadThread[this.threadCount];
        this.mDatabaseUtil = new DatabaseUtil(DownloadService.getInstance());
        Helper.logI("$$创建任务：url=" + this.mUrl + "||extra=" + extra + "||threadCount=" + this.threadCount);
    }

    /**
     * Synchronized with getDoneLength so that concurrent additions and reads see a consistent
     * total.
     */
    protected synchronized void append(int length) {
        this.doneLength = (length + this.doneLength);
    }

    /**
     * Adds to the per-round snapshot rather than to the total.
     */
    protected synchronized void appendDone(int length) {
        this.startLength += length;
    }

    public void run() {
        HttpURLConnection conn = null;
        try {
            // Asking for the identity encoding keeps the reported content length equal to the
            // bytes written to the file.
            conn = (HttpURLConnection) new URL(this.mRealUrl).openConnection();
            conn.setConnectTimeout(Helper.TIMEOUT_TIME);
            conn.setRequestProperty("Accept-Encoding", "identity");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength returns -1 when the size is unknown; the branch below treats
                // that, or zero, as a failed download and marks the task finished.
                this.fileLength = conn.getContentLength();
                Helper.logI("$$请求下载文件响应成功，文件大小fileLength=" + this.fileLength);

                if (this.fileLength <= 0) {
                    isFinished = true;
                    if (DownloadService.getInstance().getIDownloadTask() != null) {
                        DownloadService.getInstance().getIDownloadTask()
                                .errorDownload(mUrl, "下载失败，服务器返回的文件大小异常，请稍后重试！", this.extra);
                    }
                    return;
                }

                // The file name comes from the connection's URL, which can differ from the request
                // after redirects; if it is blank, mRealUrl is used instead.
                String filename = conn.getURL().toString();
                if (filename == null || filename.trim().length() == 0) {
                    filename = this.mRealUrl;
                }
                try {
                    if (Helper.StorageUtils.isSDCardPresent()) {
                        String name = Helper.FileUtils.getFileNameFromUrl(filename, this.mRealUrl);
                        savedFile = new File(Helper.FileUtils.getRootDir(), name);  //savedFile 为需下载之文件！
                        // The chosen name is stored under "filename" in the extra JSON, so later
                        // callbacks and database records carry it.
                        if ((this.extra != null) && (this.extra.trim().length() > 0)) {
                            JSONObject jsonObject = new JSONObject(this.extra);
                            jsonObject.put("filename", name);
                            this.extra = jsonObject.toString();
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("filename", name);
                            this.extra = jsonObject.toString();
                        }
                    } else {
                        savedFile = null;
                    }
                } catch (Exception e) {
                    savedFile = null;
                }
                if (savedFile == null) {
                    if (DownloadService.getInstance().getIDownloadTask() != null) {
                        DownloadService.getInstance().getIDownloadTask()
                                .errorDownload(this.mUrl, "sd卡不可用！", this.extra);
                    }
                    isExceptionPause = true;
                    Helper.logE(DownloadTask.class.getName(), "$$创建下载文件失败，可能是SD卡不可用！");
                    return;
                }

                //如果savedFile 文件已经存在 ,直接使用已经存在的!
                accessFile = new RandomAccessFile(savedFile, "rwd");

                // An existing file of exactly fileLength counts as complete. A length from
                // fileLength up to fileLength plus threadCount*BUFFER_SIZE, the padded size set
                // below, counts as partial and is kept. Anything else is deleted and recreated.
                // With fileLength 1000 and 2 threads, 1000 is done, and 1000 to 1000+2*BUFFER_SIZE
                // continues.
                if (savedFile.exists() && accessFile.length() > 0) {
                    Helper.logD(DownloadTask.class.getName(), "dlsdk savedFile已经存在，accessFile.length() = " + accessFile.length());
                    if (accessFile.length() == this.fileLength) {
                        Helper.logD(DownloadTask.class.getName(), "文件大小一致，本地已经下载完成该文件！");
                        isFinished = true;
                        if (!isDeleted) {
                            // Records the task as finished, with done and total both set to
                            // fileLength and speed 0.
                            this.mDatabaseUtil.updateTaskData(this.mUrl, 3, this.fileLength, this.fileLength, 0, this.extra);
                        } else {
                            this.mDatabaseUtil.deleteTaskRecord(this.mUrl);
                        }
                        try {
                            if (this.isAutoInstallApk) {
                                Helper.installApk(DownloadService.getInstance().getApplicationContext(), this.savedFile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (DownloadService.getInstance() != null) {
                            DownloadService.getInstance().finishDownload(this);
                        }
                        accessFile.close();
                        return;
                    } else if ((accessFile.length() >= this.fileLength) && (accessFile.length() <= this.fileLength + this.threadCount * Helper.BUFFER_SIZE)) {
                        Helper.logD(DownloadTask.class.getName(), "本地文件未下载完成，继续下载！");
                    } else {
                        Helper.logD(DownloadTask.class.getName(), "本地文件记录已经失效，删除重新下载！");
                        accessFile.close();
                        savedFile.delete();
                        String name = Helper.FileUtils.getFileNameFromUrl(filename, this.mRealUrl);
                        savedFile = new File(Helper.FileUtils.getRootDir(), name);
                        accessFile = new RandomAccessFile(savedFile, "rwd");
                    }
                }

                Helper.logD(DownloadTask.class.getName(), "fileLength + Helper.BUFFER_SIZE * threadCount = " +
                        (this.fileLength + this.threadCount * Helper.BUFFER_SIZE));
                // The file is padded by BUFFER_SIZE per thread; the completion branch later trims
                // it to fileLength, and the padded size is what marks a partial file in the check
                // above.
                accessFile.setLength(this.fileLength + this.threadCount * Helper.BUFFER_SIZE);
                Helper.logD(DownloadTask.class.getName(), "buffersize+fileLength = " + (this.fileLength + this.threadCount * Helper.BUFFER_SIZE));

                if (DownloadService.getInstance().getIDownloadTask() != null) {
                    DownloadService.getInstance().getIDownloadTask().preDownload(this.mUrl, this.fileLength, this.extra);
                }

                // The block size is rounded up. With fileLength 10 and 3 threads, the block is 4:
                // worker 0 gets 0 to 3, worker 1 gets 4 to 7, and the last starts at 8 with
                // fileLength 10 as its end argument.
                if (this.threadCount != 1) {
                    long block;
                    if (this.fileLength % this.threadCount == 0L) {
                        block = this.fileLength / this.threadCount;
                    } else {
                        block = this.fileLength / this.threadCount + 1;
                    }
                    Helper.logI(Long.toString(block));
                    for (int i = 0; i < this.threadCount - 1; ++i) {
                        this.loadThreads[i] = new DownloadThread(this, this.mUrl, this.savedFile, i * block, (i + 1) * block - 1, i);
                        this.loadThreads[i].start();
                    }
                    this.loadThreads[(this.threadCount - 1)] = new DownloadThread(this, this.mUrl, this.savedFile,
                            (this.threadCount - 1) * block, this.fileLength, this.threadCount - 1);
                    this.loadThreads[(this.threadCount - 1)].start();
                } else {
                    this.loadThreads[0] = new DownloadThread(this, this.mUrl, this.savedFile, 0L, this.fileLength, 0);
                    this.loadThreads[0].start();
                }

                // 上一轮的耗时（秒）与下载量，用于平滑计算速度
                float lastSeconds = 0.0F;
                long lastLoaded = 0L;

                // Any stop condition ends supervision, including the service's isAlive going
                // false; the workers themselves are not paused by that exit.
                while (!isInterrupted() && DownloadService.isAlive && !isExceptionPause && !isPause && !isFinished && !isDeleted) {
                    this.startTime = SystemClock.elapsedRealtime();
                    this.startLength = doneLength;
                    try {
                        // An interrupt during the sleep marks the task paused and returns, leaving
                        // finally to close the file and connection.
                        Thread.sleep(1100);
                    } catch (InterruptedException e) {
                        isPause = true;
                        return;
                    }

                    // Starting from all-finished, all-paused and no-error, each worker can veto:
                    // the task is finished only if every non-null worker is, paused only if every
                    // one pauses, and in error if any one is.
                    isFinished = true;
                    isPause = true;
                    isExceptionPause = false;
                    int i = 0;
                    while (i < this.threadCount) {
                        if ((this.loadThreads[i] != null) && (!this.loadThreads[i].isFinished())) {
                            isFinished = false;
                        }
                        if ((this.loadThreads[i] != null) && (!this.loadThreads[i].isPausing())) {
                            isPause = false;
                        }
                        if ((this.loadThreads[i] != null) && (this.loadThreads[i].isExceptionPausing())) {
                            isExceptionPause = true;
                        }
                        ++i;
                    }


                    // Speed is in KB/s. Worked example: the previous round took 1.1 s for 110000
                    // bytes and this one 1.1 s for 115000; 225000/1024 gives 219 by integer
                    // division, and 219/2.2 truncates to 99.
                    float seconds = (SystemClock.elapsedRealtime() - this.startTime) / 1000.0F;
                    long loaded = this.doneLength - this.startLength;

                    // Clamped to zero when doneLength shrank during the round.
                    if (loaded < 0L) {//防止一些下载错误产生。
                        loaded = 0;
                    }
                    int speed;

                    if (lastSeconds * 1000.0F > 100.0F && (lastLoaded > 10)) {
                        speed = (int) ((lastLoaded + loaded) / 1024 / (lastSeconds + seconds));
                    } else {
                        speed = (int) (loaded / 1024 / seconds);
                    }

                    if (DownloadService.getInstance().getIDownloadTask() != null) {
                        DownloadService.getInstance().getIDownloadTask().updateProcess(this.mUrl, speed, doneLength, fileLength, this.extra);
                    }

                    // On completion the file is trimmed to its exact length, then optionally
                    // installed, the service is notified, and the record is set to status 3 or
                    // deleted.
                    if (isFinished) {
                        isPause = true;
                        accessFile.close();
                        accessFile = new RandomAccessFile(savedFile, "rwd");
                        accessFile.setLength(this.fileLength);
                        accessFile.close();
                        try {
                            if (this.isAutoInstallApk) {
                                Helper.installApk(DownloadService.getInstance().getApplicationContext(), this.savedFile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (DownloadService.getInstance() != null) {
                            DownloadService.getInstance().finishDownload(this);
                        }
                        if (!this.isDeleted) {
                            this.mDatabaseUtil.updateTaskData(this.mUrl, 3, doneLength, fileLength, speed, this.extra);
                        } else {
                            this.mDatabaseUtil.deleteTaskRecord(this.mUrl);
                        }
                    } else if (this.isExceptionPause) {
                        if (!this.isDeleted) {
                            this.mDatabaseUtil.updateTaskData(this.mUrl, 1, this.doneLength, fileLength, speed, this.extra);
                        } else {
                            this.mDatabaseUtil.deleteTaskRecord(this.mUrl);
                        }
                    } else if (this.isPause) {
                        if (!this.isDeleted) {
                            this.mDatabaseUtil.updateTaskData(this.mUrl, 2, this.doneLength, fileLength, speed, this.extra);
                        } else {
                            this.mDatabaseUtil.deleteTaskRecord(this.mUrl);
                        }
                    } else if (!this.isDeleted) {
                        this.mDatabaseUtil.updateTaskData(this.mUrl, 1, this.doneLength, fileLength, speed, this.extra);
                    }
                    lastSeconds = seconds;
                    lastLoaded = loaded;
                }
                return;
            }
            // A response other than 200 starts no workers; it is logged, flagged as an error pause
            // and reported to the listener.
            Helper.logI("Remote HTTP Server 响应失败，任务" + Helper.FileUtils.getFileNameFromUrl(this.mUrl, this.mRealUrl) + "未开始下载");
            Helper.logI(Integer.toString(conn.getResponseCode()));
            Helper.logI(conn.getResponseMessage());
            this.isExceptionPause = true;
            if (DownloadService.getInstance().getIDownloadTask() != null) {
                DownloadService.getInstance().getIDownloadTask()
                        .errorDownload(this.mUrl, "下载失败，服务器响应异常，请稍后重试！", this.extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.isExceptionPause = true;
            try {
                if (DownloadService.getInstance().getIDownloadTask() != null) {
                    DownloadService.getInstance().getIDownloadTask()
                            .errorDownload(this.mUrl, "下载失败，网络或文件异常，请稍后重试！", this.extra);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            // Closing an already closed RandomAccessFile has no effect, so this is harmless after
            // the paths that closed the file earlier.
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Sets the deleted flag first, so the supervising loop, on its next check, either removes the
     * record or stops because isDeleted is set. Only workers that have not finished are paused.
     */
    public void setPause(boolean isDeleted) {
        this.isDeleted = isDeleted;
        int i = 0;
        for (; i < this.threadCount; ++i) {
            if ((this.loadThreads[i] != null) && (!this.loadThreads[i].isFinished())) {
                Helper.logI("dlsdk 线程" + i + "开始暂停");
                this.loadThreads[i].setPause();
            }
        }
        this.isPause = true;
    }

    /**
     * Workers are paused before the interrupt, so a sleep in run that wakes early also finds them
     * pausing.
     */
    public void interrupt() {
        setPause();
        super.interrupt();
    }

    public void setPause() {
        setPause(false);
    }

    /**
     * Thread.start may be called only once per thread, so this resumes only a task whose thread
     * has never started, such as one restored from a database record.
     */
    public void setResume() throws Exception {
        this.isPause = false;
        this.doneLength = 0;
        this.startLength = 0;
        start();
    }

    public Boolean isFinished() {
        return this.isFinished;
    }

    public Boolean isExceptionPausing() {
        return this.isExceptionPause;
    }

    /**
     * Synchronized to match append, so readers on other threads see the latest total.
     */
    public synchronized long getDoneLength() {
        return this.doneLength;
    }

    public int getStatus() {
        return status;
    }

    public long getFileLength() {
        return this.fileLength;
    }

    /**
     * Takes an int, so values set this way are limited to the int range.
     */
    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
