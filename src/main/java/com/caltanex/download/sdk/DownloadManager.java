/*
 * Keeps download tasks in three collections (a waiting queue, a running list and a paused list)
 * and records each task's state in a database so the collections can be rebuilt when a manager is
 * created. The object is itself a Thread whose run loop takes a waiting task whenever fewer tasks
 * are running than the limit, and starts it. Callers add, pause, continue, delete and complete
 * tasks through synchronized methods. These move tasks between the collections and write the
 * matching status code. Paused tasks and tasks stopped by a network error are resumed by queuing a
 * newly built task with the same url and extra. When the loop ends, the download service is asked
 * to stop itself.
 */
package com.caltanex.download.sdk;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * run is the manager loop, and the constructor starts it, so a new manager begins polling for work
 * as soon as it is built.
 */
public class DownloadManager extends Thread {
    /**
     * Holds tasks that have been started, plus status-1 records restored at startup. Its size is
     * what the running limit is compared against, and both the loop thread and callers change it
     * while holding the manager's lock.
     */
    private List<DownloadTask> mDownloadingTasks;
    /**
     * Holds paused tasks that are doing no work; continueTask moves them back into the queue.
     */
    private List<DownloadTask> mPausingTasks;
    /**
     * Holds waiting tasks, in the order they were offered; the loop takes them from the head.
     */
    private TaskQueue mTaskQueue;

    /**
     * Is stored and returned by getMaxTaskCount; no method here checks it when adding tasks.
     */
    private int _maxTaskCount;
    /**
     * Is the upper bound on mDownloadingTasks: TaskQueue.poll hands out a task only while the list
     * is smaller than this. The same comparison picks status 0 or 1 whenever a task is queued.
     */
    private int _maxRunningTaskCount;

    private DatabaseUtil mDatabaseUtil;

    /**
     * Clearing it ends the run loop once the current poll returns; poll also clears it after a
     * long idle stretch.
     */
    private Boolean isRunning = false;

    /**
     * Is passed to every DownloadTask built by newDownloadTask.
     */
    private int _maxTaskThreadCount;

    /**
     * The thread that runs the manager loop: this one first, a new one after it has ended.
     */
    private Thread mThread = this;

    /**
     * Uses the defaults: 100 tasks in total, up to 100 running at once, and 2 threads per task.
     */
    public DownloadManager() {
        super();
        int defaultMaxTaskCount = 100;
        int defaultMaxTaskThreadCount = 2;
        init(defaultMaxTaskCount, defaultMaxTaskCount, defaultMaxTaskThreadCount);
    }

    public DownloadManager(int maxRunningTaskCount, int maxTaskThreadCount) {
        super();
        int defaultMaxTaskCount = 100;
        init(defaultMaxTaskCount, maxRunningTaskCount, maxTaskThreadCount);
    }

    public DownloadManager(int maxTaskCount, int maxRunningTaskCount, int maxTaskThreadCount) {
        super();
        init(maxTaskCount, maxRunningTaskCount, maxTaskThreadCount);
    }

    /**
     * The order matters. Limits are set first because newDownloadTask reads the thread count
     * during restoration. The collections must exist before restored records are put into them.
     * The loop starts last.
     */
    private void init(int maxTaskCount, int maxRunningTaskCount, int maxTaskThreadCount) {

        initMaxCount(maxTaskCount, maxRunningTaskCount, maxTaskThreadCount);

        this.mTaskQueue = new TaskQueue();
        this.mDownloadingTasks = new ArrayList<DownloadTask>();
        this.mPausingTasks = new ArrayList<DownloadTask>();

        mDatabaseUtil = new DatabaseUtil(DownloadService.getInstance());

        //程序初始化时，将数据库中的任务恢复至队列中
        //任务状态：0 未下载，1 下载中，2 已暂停
        List<DbTaskRecord> dbTaskRecords = mDatabaseUtil.queryAllTaskRecord();
        // A null result restores nothing, and records whose status is not 0, 1 or 2 are skipped.
        if (dbTaskRecords != null) {
            for (DbTaskRecord dbTaskRecord : dbTaskRecords) {
                if (dbTaskRecord.getStatus() == 0) {
                    mTaskQueue.offer(newDownloadTask(dbTaskRecord.getUrl(), dbTaskRecord.getExtra()));
                    Helper.logI(DownloadManager.class.getName(), "STATUS_UNDOWNLOAD mDownloadingTasks=" + mDownloadingTasks.size(), "zsy");
                } else if (dbTaskRecord.getStatus() == 1) {
                    // Records left in the downloading state are started at once and put straight
                    // into the running list. They skip the queue, so the running limit is not
                    // checked for them.
                    DownloadTask downloadTask = newDownloadTask(dbTaskRecord.getUrl(), dbTaskRecord.getExtra());
                    downloadTask.start();
                    mDownloadingTasks.add(downloadTask);
                    Helper.logI(DownloadManager.class.getName(), "STATUS_DOWNLOADING mDownloadingTasks=" + mDownloadingTasks.size(), "zsy");
                } else if (dbTaskRecord.getStatus() == 2) {
                    mPausingTasks.add(newDownloadTask(dbTaskRecord.getUrl(), dbTaskRecord.getExtra()));
                    Helper.logI(DownloadManager.class.getName(), "STATUS_PAUSED mPausingTasks.size()=" + mPausingTasks.size(), "zsy");
                }
            }
        }

        // The constructor itself starts the manager thread.
        startManager();
    }

    /**
     * Can be called after construction. The loop rereads the running limit on every check, but
     * only tasks built afterwards get the new thread count.
     */
    public void initMaxCount(int maxTaskCount, int maxRunningTaskCount, int maxTaskThreadCount) {
        this._maxTaskCount = maxTaskCount;
        this._maxRunningTaskCount = maxRunningTaskCount;
        this._maxTaskThreadCount = maxTaskThreadCount;
    }

    /**
     * 网络恢复时，重新检测哪些任务需要恢复
     * 即恢复网络异常暂停的任务
     */
    public synchronized void onNetConnected() {
        try {
            Helper.logI(DownloadManager.class.getName(), "mPausingTasks.size()=" + mPausingTasks.size(), "zsy");
            Helper.logI(DownloadManager.class.getName(), "mDownloadingTasks.size()=" + mDownloadingTasks.size(), "zsy");
            Helper.logI(DownloadManager.class.getName(), "taskQueue.size()=" + mTaskQueue.size(), "zsy");

            Helper.logD("zsy1229 Thread.sleep(1000) end", "zsy1229");

            // Collects running tasks that were paused by an error, takes them out of the running
            // list and builds replacements. The i-- keeps the index on the element that moved into
            // the freed slot. For example, with tasks A and B where A is removed, B is still
            // checked at index 0.
            List<DownloadTask> continueTasks = new ArrayList<>();
            for (int i = 0; i < mDownloadingTasks.size(); i++) {
                DownloadTask downloadTask = mDownloadingTasks.get(i);
                if (downloadTask != null && downloadTask.isExceptionPausing()) {
                    continueTasks.add(newDownloadTask(downloadTask.getUrl(), downloadTask.getExtra()));
                    mDownloadingTasks.remove(downloadTask);
                    i--;
                }
            }
            // Each replacement is queued first, then its status is chosen. With a running limit of
            // 2 and two tasks still running, the record gets 0; with fewer running, it gets 1.
            for (int i = 0; i < continueTasks.size(); i++) {
                DownloadTask downloadTask = continueTasks.get(i);
                mTaskQueue.offer(downloadTask);
                if (mDownloadingTasks.size() >= _maxRunningTaskCount) {
                    mDatabaseUtil.updateTaskStatus(downloadTask.getUrl(), 0);
                } else {
                    mDatabaseUtil.updateTaskStatus(downloadTask.getUrl(), 1);
                }
            }

            Helper.logI(DownloadManager.class.getName(), "mPausingTasks.size()=" + mPausingTasks.size(), "zsy");
            Helper.logI(DownloadManager.class.getName(), "mDownloadingTasks.size()=" + mDownloadingTasks.size(), "zsy");
            Helper.logI(DownloadManager.class.getName(), "taskQueue.size()=" + mTaskQueue.size(), "zsy");

            Helper.logD("zsy1229 Thread.sleep(1000) end", "zsy1229");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startManager() {
        // Does nothing while the flag is already set, so a second call never starts a second loop.
        if (isRunning) {
            return;
        }

        Helper.logI(DownloadManager.class.getName(), "startManager::this.isAlive()=" + this.isAlive(), "zsy");

        isRunning = true;
        // Thread.start may be called only once per object, so a thread that has ended is replaced
        // with a new one. One still alive sees isRunning again and goes on.
        if (!mThread.isAlive()) {
            if (mThread.getState() == State.TERMINATED) mThread = new Thread(this);
            mThread.start();
        }
    }

    /**
     * Only clears the flag. The loop ends after its current poll returns, which can take up to one
     * 2-second sleep, and then the service is asked to stop.
     */
    public void stopManager() {
        if (!isRunning) {
            return;
        }
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void run() {
        // Thread.run does nothing here, because this object was created without a Runnable target.
        super.run();
        while (isRunning) {
            Helper.logD("zsy1229 run ...", "zsy1229");

            // Waits inside poll until a slot is free and a task is waiting, or returns null once
            // the flag is false.
            DownloadTask task = mTaskQueue.poll();
            if (task != null) {
                // The add is done under the manager's lock because the caller methods walk and
                // change this list under that same lock.
                synchronized (this) {
                    mDownloadingTasks.add(task);
                }
                Helper.logD("zsy1229 mDownloadingTasks.size = " + mDownloadingTasks.size(), "zsy1229");
                try {
                    // If start throws, the exception is printed and the loop goes on to the next
                    // poll.
                    task.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        //如果没有下载任务，则关闭服务
        if (!isRunning) {
            // Stopping is skipped when no service instance exists, and an error from stopSelf is
            // printed.
            if (DownloadService.getInstance() != null){
                try {
                    DownloadService.getInstance().stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes this task object from the running list, which frees a slot for the loop; nothing
     * happens when the list is empty.
     */
    public synchronized void finishDownload(DownloadTask task) {
        if (mDownloadingTasks != null && mDownloadingTasks.size() > 0) {
            mDownloadingTasks.remove(task);
        }
    }

    public synchronized void addTask(String url, boolean isPausing, String extra) throws RemoteException {
        // A url already held in any collection is not added again, although hasTask may resume it
        // as a side effect.
        if (hasTask(url)) return;

        DownloadTask task = newDownloadTask(url, extra);

        // A paused add goes straight to the paused list with status 2 and is not queued until
        // continueTask is called.
        if (isPausing) {
            this.mPausingTasks.add(task);

            //更新数据库记录的状态
            mDatabaseUtil.updateTaskStatus(task.getUrl(), 2);

        } else {
            mTaskQueue.offer(task);

            //更新数据库记录的状态
            if (mDownloadingTasks.size() >= _maxRunningTaskCount) {
                mDatabaseUtil.updateTaskStatus(task.getUrl(), 0);
            } else {
                mDatabaseUtil.updateTaskStatus(task.getUrl(), 1);
            }
        }

        // Starts the manager if it is not running.
        if (!isRunning) {
            startManager();
        }
    }

    /**
     * Has side effects. A match in mDownloadingTasks that is exception-paused is swapped for a new
     * task, re-queued, and reported as true. A match in mPausingTasks is resumed through
     * continueTask and reported as true.
     */
    public synchronized boolean hasTask(String url) {
        DownloadTask currTask = null;

        boolean hasTask = false;
        // Searches in a fixed order (running list, then queue, then paused list), and the first
        // match decides the result.
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            currTask = mDownloadingTasks.get(i);
            if (currTask != null && currTask.getUrl().equals(url)) {
                hasTask = true;
                if (currTask.isExceptionPausing()) {
                    //从下载队列中找出暂停任务,恢复被异常终止的任务
                    DownloadTask continueTask = newDownloadTask(currTask.getUrl(), currTask.getExtra());
                    mDownloadingTasks.remove(currTask);
                    mTaskQueue.offer(continueTask);
                    if (mDownloadingTasks.size() >= _maxRunningTaskCount) {
                        mDatabaseUtil.updateTaskStatus(continueTask.getUrl(), 0);
                    } else {
                        mDatabaseUtil.updateTaskStatus(continueTask.getUrl(), 1);
                    }
                }
                return hasTask;
            }
        }

        // A match in the queue is left unchanged, because it is already waiting to run.
        for (int i = 0; i < mTaskQueue.size(); i++) {
            currTask = mTaskQueue.get(i);
            if (currTask != null && currTask.getUrl().equals(url)) {
                hasTask = true;
                return hasTask;
            }
        }

        for (int i = 0; i < mPausingTasks.size(); i++) {
            currTask = mPausingTasks.get(i);
            if (currTask != null && currTask.getUrl().equals(url)) {
                hasTask = true;
                break;
            }
        }

        if (hasTask) {
            // The lock is already held here; continueTask locks the same object, and Java monitors
            // are reentrant, so this call does not block.
            continueTask(url);
        }

        return hasTask;
    }

    /**
     * 删除某任务
     * 界面删除后，该任务不再需要断点下载后续续传
     *
     */
    public synchronized void deleteTask(String url, boolean isDeleteFile) {
        Helper.logI(DownloadService.class.getName(), "E deleteTask::isDeleteFile=" + isDeleteFile, "zsy");
        DownloadTask currTask = null;

        //查询正在下载队列中是否有该下载任务
        Helper.logI(DownloadService.class.getName(), "mDownloadingTasks.size()=" + mDownloadingTasks.size(), "zsy");
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            currTask = mDownloadingTasks.get(i);
            if (currTask != null && currTask.getUrl().equals(url)) {

                Helper.logI(DownloadService.class.getName(), "在mDownloadingTasks中删除该任务", "zsy");

                // A running task is flagged with setPause(true) before its record is deleted and
                // it leaves the list.
                currTask.setPause(true);

                if (isDeleteFile) {
                    Helper.FileUtils.deleteFile(url);
                }
                //删除数据库记录
                mDatabaseUtil.deleteTaskRecord(currTask.getUrl());
                mDownloadingTasks.remove(currTask);
                return;
            }
        }

        //查询线程阻塞队列中是否有该下载任务
        Helper.logI(DownloadService.class.getName(), "mTaskQueue.size()=" + mTaskQueue.size(), "zsy");
        for (int i = 0; i < mTaskQueue.size(); i++) {
            currTask = mTaskQueue.get(i);
            if (currTask != null && currTask.getUrl().equals(url)) {

                Helper.logI(DownloadService.class.getName(), "在mTaskQueue中删除该任务", "zsy");

                mTaskQueue.remove(currTask);
                //如果是用来下载的 删除文件
                if (isDeleteFile) {
                    Helper.FileUtils.deleteFile(url);
                }
                //删除数据库记录
                mDatabaseUtil.deleteTaskRecord(currTask.getUrl());

                return;
            }
        }

        //查询暂停队列中是否有该下载任务
        Helper.logI(DownloadService.class.getName(), "mPausingTasks.size()=" + mPausingTasks.size(), "zsy");
        for (int i = 0; i < mPausingTasks.size(); i++) {
            currTask = mPausingTasks.get(i);
            if (currTask != null && currTask.getUrl().equals(url)) {

                Helper.logI(DownloadService.class.getName(), "在mPausingTasks中删除该任务", "zsy");

                mPausingTasks.remove(currTask);
                //如果是用来下载的 删除文件
                if (isDeleteFile) {
                    Helper.FileUtils.deleteFile(url);
                }
                //删除数据库记录
                mDatabaseUtil.deleteTaskRecord(currTask.getUrl());

                return;
            }
        }

        //从已下载完成的任务中删除该任务
        Helper.logI(DownloadService.class.getName(), "从已下载完成的任务中删除该任务", "zsy");

        //如果是用来下载的 删除文件
        if (isDeleteFile) {
            Helper.FileUtils.deleteFile(url);
        }
        //删除数据库记录
        mDatabaseUtil.deleteTaskRecord(url);
    }

    /**
     * 继续某任务
     *
     */
    public synchronized void continueTask(String url) {
        // Checks the paused list first, where the same task object is moved back to the queue.
        // Otherwise a running task paused by an error is replaced by a new one. Any other running
        // task, and any unknown url, is left alone.
        DownloadTask currTask = null;

        //从暂停队列中找出暂停任务,恢复
        for (int i = 0; i < mPausingTasks.size(); i++) {
            DownloadTask task = mPausingTasks.get(i);
            if (task != null && task.getUrl().equals(url)) {
                currTask = task;
                break;
            }
        }
        if (currTask != null) {
            mPausingTasks.remove(currTask);
            mTaskQueue.offer(currTask);
            if (mDownloadingTasks.size() >= _maxRunningTaskCount) {
                mDatabaseUtil.updateTaskStatus(currTask.getUrl(), 0);
            } else {
                mDatabaseUtil.updateTaskStatus(currTask.getUrl(), 1);
            }
        } else {
            //从下载队列中找出暂停任务,恢复被异常终止的任务
            currTask = null;
            for (int i = 0; i < mDownloadingTasks.size(); i++) {
                DownloadTask task = mDownloadingTasks.get(i);
                if (task != null && task.getUrl().equals(url)) {
                    currTask = task;
                    break;
                }
            }
            if (currTask != null && currTask.isExceptionPausing()) {
                DownloadTask continueTask = newDownloadTask(currTask.getUrl(), currTask.getExtra());
                mDownloadingTasks.remove(currTask);
                mTaskQueue.offer(continueTask);
                if (mDownloadingTasks.size() >= _maxRunningTaskCount) {
                    mDatabaseUtil.updateTaskStatus(continueTask.getUrl(), 0);
                } else {
                    mDatabaseUtil.updateTaskStatus(continueTask.getUrl(), 1);
                }
            }
        }
    }

    /**
     * 暂停某任务
     *
     */
    public synchronized void pauseTask(String url, boolean isPauseAll) {
        DownloadTask currTask = null;

        // With isPauseAll set, the url is ignored and stopAllTask pauses everything. A null or
        // blank url returns with no change.
        if (isPauseAll) {
            stopAllTask();
        } else {
            if (url == null || url.trim().length() <= 0) {
                return;
            }

            //从下载队列中找出暂停任务，暂停
            for (int i = 0; i < mDownloadingTasks.size(); i++) {
                DownloadTask task = mDownloadingTasks.get(i);
                if (task != null && task.getUrl().equals(url)) {
                    currTask = task;
                    break;
                }
            }
            // The running task is interrupted and removed. A new task with the same url and extra
            // goes to the paused list, so a later resume starts from a newly built object.
            if (currTask != null) {
                mDownloadingTasks.remove(currTask);
                currTask.interrupt();

                //更新数据库记录的状态
                mDatabaseUtil.updateTaskStatus(url, 2);

                //将被暂停的任务从正在下载队列转至暂停队列
                DownloadTask pausingTask = newDownloadTask(url, currTask.getExtra());
                this.mPausingTasks.add(pausingTask);
            } else {
                //查询线程阻塞队列中是否有该下载任务
                if (currTask == null) {
                    for (int i = 0; i < mTaskQueue.size(); i++) {
                        DownloadTask task = mTaskQueue.get(i);
                        if (task != null && task.getUrl().equals(url)) {
                            currTask = task;
                            break;
                        }
                    }
                }
                // A waiting task is interrupted and replaced in the same way. If the url is
                // neither running nor waiting, nothing happens, including when it is already
                // paused.
                if (currTask != null) {
                    mTaskQueue.remove(currTask);
                    currTask.interrupt();

                    //更新数据库记录的状态
                    mDatabaseUtil.updateTaskStatus(url, 2);

                    //将被暂停的任务从阻塞队列转至暂停队列
                    DownloadTask pausingTask = newDownloadTask(url, currTask.getExtra());
                    this.mPausingTasks.add(pausingTask);
                    return;
                }

            }
        }
    }

    /**
     * 停止所有下载
     */
    public synchronized void stopAllTask() {
        DownloadTask currTask = null;

        // Queued tasks are flagged as paused and moved as they are. Running tasks are flagged and
        // replaced by new objects in the paused list. Both collections are cleared only after
        // their loops, so the indices stay valid while copying.
        for (int i = 0; i < mTaskQueue.size(); i++) {
            currTask = mTaskQueue.get(i);
            if (currTask != null) {
                currTask.setPause();
                mPausingTasks.add(currTask);
            }
        }
        mTaskQueue.clear();

        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            currTask = mDownloadingTasks.get(i);
            if (currTask != null) {
                currTask.setPause();
                DownloadTask pausingTask = newDownloadTask(currTask.getUrl(),currTask.getExtra());
                this.mPausingTasks.add(pausingTask);
            }
        }
        mDownloadingTasks.clear();

        //更新数据库记录的各任务状态
        mDatabaseUtil.updateALLTaskStatus(2);
    }

    /**
     * 完成后删除对应任务
     *
     */
    public synchronized void completeTask(String url) {
        // Matches by url and removes the first running task that has it, which frees a slot for
        // the loop. Queued and paused entries with the same url stay where they are.
        DownloadTask currTask = null;
        for (DownloadTask task : mDownloadingTasks) {
            if (task.getUrl().equals(url)) {
                currTask = task;
                break;
            }
        }
        if (currTask != null) {
            mDownloadingTasks.remove(currTask);
        }
    }

    /**
     * 更新所有任务状态到DB
     *
     */
    public synchronized void upadteAllTask2DB() {
        //正在下载中的任务
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            // Writes each task's status from the collection it sits in, overwriting the 0 or 1
            // chosen when it was queued. A task that is in no collection keeps whatever record it
            // has.
            DownloadTask task = mDownloadingTasks.get(i);
            mDatabaseUtil.updateTaskStatus(task.getUrl(), 1);
        }

        //阻塞队列中的任务
        for (int i = 0; i < mTaskQueue.size(); i++) {
            DownloadTask task = mTaskQueue.get(i);
            mDatabaseUtil.updateTaskStatus(task.getUrl(), 0);
        }

        //暂停下载队列中的任务
        for (int i = 0; i < mPausingTasks.size(); i++) {
            DownloadTask task = mPausingTasks.get(i);
            mDatabaseUtil.updateTaskStatus(task.getUrl(), 2);
        }
    }

    /**
     * 先按正在下载队列、再按阻塞队列的顺序取任务
     *
     */
    public DownloadTask getTask(int position) {
        // Positions run across the running tasks, then the queued ones. With 3 running, position 4
        // maps to queue index 1. A position past the end of the queue gives null, and a negative
        // position throws from ArrayList.get.
        if (position >= mDownloadingTasks.size()) {
            return mTaskQueue.get(position - mDownloadingTasks.size());
        }
        return mDownloadingTasks.get(position);
    }

    public int getQueueTaskCount() {
        return mTaskQueue.size();
    }

    public int getDownloadingTaskCount() {
        return mDownloadingTasks.size();
    }

    public int getPausingTaskCount() {
        return mPausingTasks.size();
    }

    public int getTotalTaskCount() {
        // Counts waiting, running and paused tasks; tasks that have finished and left the lists
        // are not counted.
        return getQueueTaskCount() + getDownloadingTaskCount() + getPausingTaskCount();
    }

    /**
     * Every new or resumed task is built here, so it takes the thread count that is current at
     * that moment.
     */
    private DownloadTask newDownloadTask(String url, String extra) {
        return new DownloadTask(url, _maxTaskThreadCount, extra);
    }

    /**
     * Uses a LinkedList behind the Queue interface, which gives the index access that get and the
     * position-based lookups rely on.
     */
    private class TaskQueue {
        private long idleCount = 0;
        private Queue<DownloadTask> taskQueue;

        public TaskQueue() {
            taskQueue = new LinkedList<DownloadTask>();
        }

        public void offer(DownloadTask task) {
            taskQueue.offer(task);
        }

        public DownloadTask poll() {
            // idleCount starts again at 0 on each call, so only one continuous wait counts toward
            // stopping.
            idleCount = 0;
            do {
                // Locks the manager only around the check and the take. Callers can therefore
                // change the lists while the loop sleeps.
                synchronized (DownloadManager.this) {
                    if (mDownloadingTasks.size() < _maxRunningTaskCount) {
                        DownloadTask task = taskQueue.poll();
                        if (task != null) {
                            return task;
                        }
                    }
                }
                //如果线程阻塞队列中没有任务需处理，则休眠一段时间
                try {
                    sleep(2000);
                    idleCount++;
                    // After more than 10000 empty 2-second waits (10001 × 2 = 20002 seconds) with
                    // nothing running or waiting, the manager clears its own flag and poll returns
                    // null.
                    if (idleCount > 10000 && (mDownloadingTasks.size() + taskQueue.size()) == 0) {
                        isRunning = false;
                        idleCount = 0;
                    }
                    if (!isRunning) {
                        return null;
                    }
                } catch (InterruptedException e) {
                    // An interrupt during the sleep is printed and the wait continues.
                    e.printStackTrace();
                }
            } while (true);
        }

        public DownloadTask get(int position) {
            if (position >= this.size()) {
                return null;
            }
            // The cast holds because the constructor always creates a LinkedList.
            return ((LinkedList<DownloadTask>) taskQueue).get(position);
        }

        public int size() {
            return taskQueue.size();
        }

        public boolean remove(int index) {
            // An out-of-range index makes get return null. Removing null finds nothing in a queue
            // that holds no null entries, so the result is false.
            return taskQueue.remove(this.get(index));
        }

        public boolean remove(DownloadTask task) {
            return taskQueue.remove(task);
        }

        public void clear() {
            taskQueue.clear();
        }
    }

    public int getMaxTaskCount() {
        return _maxTaskCount;
    }

    /**
     * Only changes the stored value; it does not affect tasks that are already held.
     */
    public void setMaxTaskCount(int maxTaskCount) {
        this._maxTaskCount = maxTaskCount;
    }
}
