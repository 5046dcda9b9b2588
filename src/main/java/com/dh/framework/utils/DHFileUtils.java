/*
 * Static helpers for files on Android: choosing cache and id-file locations by whether external
 * storage is mounted, reading and writing text, copying, renaming and deleting files and trees,
 * measuring sizes, and formatting byte counts. The device-id methods work as a set:
 * setLocalDeviceMd5 writes a 32-character id to a per-app file and a shared file, and
 * getLocalDeviceMd5 reads the per-app file first, then falls back to the shared one and copies its
 * value back. Every method is static, and the class keeps no state of its own. Most methods catch
 * their own exceptions and report failure through the return value: null, an empty string, false,
 * 0 or -1.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p/>
 * Description: sd卡/存储卡文件帮助类
 */
public class DHFileUtils {

    //app缓存主目录
    public static String getDiskCacheDir(Context context) {
        // The choice depends only on the mount state at call time. A mounted card gives the
        // external DH/<package>/data path, and anything else gives the app's internal cache
        // directory.
        String cachePath;
        //有存储卡的存储卡目录
        if (checkSDCard()) {
            // The path is only built here. The directory is not created, so callers must create it
            // before writing.
            cachePath = getExternalCacheDir(context).getPath();
        } //没有存储卡的内部存储目录
        else {
            cachePath = getAppCacheDir(context);
        }
        return cachePath;
    }

    //存储卡缓存目录 DH/应用名字包名
    public static File getExternalCacheDir(Context context) {
        // The path has the form <external root>/DH/<package name>/data, so each package gets its
        // own subtree under a shared DH folder.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory().getPath() + "/DH/"),
                context.getPackageName() + "/data/");
        return dataDir;
    }

    //订单缓存目录
    public static String getOrderCacheDir(Context context) {
        // This always returns the external path, whatever the mount state, unlike getDiskCacheDir.
        return getExternalCacheDir(context).getAbsolutePath();
    }

    //获取 本地唯一ID 文件类,看在sd卡或存储卡
    public static File getDeviceUidFile(Context context) {
        File dataDir;

        // Per-app id file, named by package, under the card root or else under the app's files directory.
        if (checkSDCard()) {
            dataDir = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                    + context.getPackageName() + "/" + "deviceUid.txt");
        } else {
            dataDir = new File(context.getFilesDir(), "deviceUid.txt");
        }
        return dataDir;
    }

    //获取 多个APP共享 本地唯一ID 文件类,看在sd卡或存储卡
    public static File getDHDeviceUidFile(Context context) {
        File dataDir;

        // The path does not include the package name, so every app using this code resolves the
        // same file. This is what lets one app's id be picked up by another.
        if (checkSDCard()) {
            dataDir = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/com.dh.sdk/" + "deviceUid.txt");
        } else {
            // Without a mounted card, the file goes under the system data directory in a
            // com.dh.sdk folder, not under the app's own files directory.
            dataDir = new File(Environment.getDataDirectory().getPath()
                    + "/com.dh.sdk/" + "deviceUid.txt");
        }
        return dataDir;
    }

    //sd卡或存储卡写入本地唯一Id ,两个文件都保存
    public static void setLocalDeviceMd5(Context context, String uid) {
        // The id goes to both locations, so a later read can recover it from whichever one
        // survives.
        File uidFile = getDeviceUidFile(context);
        saveLocalDeviceId(uidFile, uid);
        File uidDHFile = getDHDeviceUidFile(context);
        saveLocalDeviceId(uidDHFile, uid);
    }

    //保存唯一Id
    public static void saveLocalDeviceId(File saveFile, String uid) {
        // Missing parent directories are created first, because createNewFile and FileOutputStream
        // fail when the parent does not exist.
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }

        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
                OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(saveFile));
                out.write(uid);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // getLocalDeviceContent returns either exactly 32 characters or an empty string. So an
            // existing file is overwritten only when it holds no readable 32-character value. A
            // valid id already stored is kept even when uid differs.
            String fileUid = getLocalDeviceContent(saveFile);
            if (TextUtils.isEmpty(fileUid) || fileUid.length() != 32) {
                try {
                    OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(
                            saveFile));
                    out.write(uid);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //读取本地MD5文件
    public static String getLocalDeviceMd5(Context context) {
        //先从默认文件路径中取得identifier
        File uidFile = getDeviceUidFile(context);
        // The per-app file has priority. If it holds a valid id, the shared file is not consulted
        // at all.
        String fileUid = getLocalDeviceContent(uidFile);
        if (!TextUtils.isEmpty(fileUid)) {
            return fileUid;
        }

        //再从DH统一存储路径中取identifier
        File uidDHFile = getDHDeviceUidFile(context);
        String dhUid = getLocalDeviceContent(uidDHFile);
        if (!TextUtils.isEmpty(dhUid)) {
            //文件内容非null，则写入当前文件
            saveLocalDeviceId(uidFile, dhUid);
            return dhUid;
        }

        // An empty string means neither file held a 32-character value. The caller must then
        // create an id and store it through setLocalDeviceMd5.
        return "";
    }

    //读取文件
    public static String getLocalDeviceContent(File file) {
        if (file.exists()) {
            try {
                FileReader fr = new FileReader(file);
                // Reads only the first 32 chars. A file that gives fewer than 32 chars yields an
                // empty string.
                char[] cbuf = new char[32];
                int read = fr.read(cbuf);
                fr.close();
                return read == 32 ? String.valueOf(cbuf) : "";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    //读出锁定大小
    public static long getUsableSpace(File path) {
        try {
            StatFs stats = new StatFs(path.getPath());
            // getBlockSize returns an int. Casting the block count to long makes the product long,
            // so large volumes do not overflow int. For example, 4096-byte blocks times 1,000,000
            // available blocks gives 4,096,000,000. On any failure, -1 is returned instead.
            return stats.getBlockSize() * ((long) stats.getAvailableBlocks());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    //字节 转化
    public static String formatSize(long size) {
        String suffix = null;
        float fSize = 0;
        if (size >= 1024) {
            suffix = "KB";
            // size / 1024 is integer division done before the float conversion, so the kilobyte
            // value is truncated. For example, 1536 gives 1 and formats as "1.00KB".
            fSize = size / 1024;
            if (fSize >= 1024) {
                suffix = "MB";
                fSize /= 1024;
            }
            if (fSize >= 1024) {
                suffix = "GB";
                fSize /= 1024;
            }
        } else {
            // Values below 1024 get no suffix. For example, 500 becomes "500.00".
            fSize = size;
        }
        java.text.DecimalFormat df = new java.text.DecimalFormat("#0.00");
        StringBuilder resultBuffer = new StringBuilder(df.format(fSize));
        if (suffix != null)
            resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    //sd卡or外部存储卡
    public static boolean checkSDCard() {
        // Only the MEDIA_MOUNTED state counts. Read-only or removed media are treated as if there
        // were no card.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    //app文件目录
    public static String getAppFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    //app缓存目录
    public static String getAppCacheDir(Context context) {
        return context.getCacheDir().getPath();
    }

    /**
     * 读取文件
     *
     * @param filePath
     * @return
     */
    public static String readFile(String filePath) {
        // null means an empty path or a missing file, while an existing empty file yields an empty
        // string.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        StringBuffer fileContentBuffer = new StringBuffer();
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        try {
            FileInputStream is = new FileInputStream(file);
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            try {
                String line = null;
                // readLine drops line terminators and none are added back, so the lines are joined
                // directly. For example, "a\nb" becomes "ab".
                while ((line = in.readLine()) != null) {
                    fileContentBuffer.append(line);
                }
            } catch (IOException e) {

            } finally {
                is.close();
            }
            in.close();
        } catch (Exception e) {

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // A read error ends the loop quietly, so the text gathered so far, trimmed, is returned as
        // if it were the whole file.
        return fileContentBuffer.toString().trim();
    }

    public static String getFromAssets(Context context, String fileName) {
        String Result = "";
        try {
            InputStream is = context.getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled with a single read. Any failure
            // leaves Result as an empty string.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            Result = new String(buffer, "UTF-8");
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return Result;
    }

    /**
     * 将字符串写入到文本文件中
     *
     * @param content 写入的内容
     * @param file    文件路径
     * @param append  内容附加到后面
     */
    public static boolean writeStringToFile(String content, String file, boolean append) {
        // An empty encoding is passed through, and the four-argument overload ignores it.
        return writeStringToFile(content, "", file, append);
    }

    /**
     * 将字符串写入到文本文件中
     *
     * @param content    写入的内容
     * @param encoding   文本文件字符集编码（未使用）
     * @param file       文件路径
     * @param append     内容附加到后面
     */
    public static boolean writeStringToFile(String content, String encoding, String file, boolean append) {
        boolean bRet = false;
        // Null or empty content writes nothing and returns false, even when the file exists.
        if (!TextUtils.isEmpty(content)) {
            int FileSize = content.length();
            File outFile = new File(file);
            // Missing parent directories are created before the file, because the stream cannot
            // open a file inside a directory that does not exist.
            File outFilePath = new File(outFile.getParent());
            if (!outFilePath.exists()) {
                outFilePath.mkdirs();
            }
            try {
                if (!outFile.exists()) {
                    outFile.createNewFile();
                }

                // With append false, an existing file is truncated. With append true, content is
                // added after the current end.
                FileOutputStream os = new FileOutputStream(outFile, append);
                byte[] buf = new byte[FileSize];
                try {
                    // getBytes() encodes with the platform default charset, not the encoding
                    // parameter.
                    os.write(content.getBytes());
                    os.flush();
                    bRet = true;
                } catch (IOException e) {
                } finally {
                    os.close();
                }
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bRet;
    }

    public static boolean rename(String oldPath, String newPath) {
        if (!TextUtils.isEmpty(oldPath)) {
            File file = new File(oldPath);
            File newFile = new File(newPath);
            if (file.exists()) {
                // renameTo's own result is returned. An empty oldPath or a missing source gives
                // false without trying.
                return file.renameTo(newFile);
            }
        }
        return false;
    }

    public static boolean deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * 删除目录下文件和目录
     *
     * @param path 目录
     */
    public static void deleteDirectoryAllFile(String path) {
        deleteDirectoryAllFile(new File(path));
    }

    /**
     * 删除目录下文件和目录
     *
     * @param filedir 目录
     */
    public static void deleteDirectoryAllFile(File filedir) {
        if (!filedir.exists()) {
            return;
        }

        // A single delete call succeeds only for a plain file or an empty directory. Otherwise the
        // children are removed.
        boolean isDelete = filedir.delete();
        if (!isDelete) {
            File[] files = filedir.listFiles();
            // Subdirectories are emptied by recursion before their own delete. The top directory
            // is not deleted again after its children are gone, so it stays in place as an empty
            // directory.
            for (int i = 0, len = files.length; i < len; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectoryAllFile(files[i]);
                }
                isDelete = files[i].delete();
            }
        }
    }

    public static boolean deleteEndFile(String path, String suffix) {
        if (path == null || suffix == null)
            return false;
        try {
            File files = new File(path);
            // Only plain files directly inside the directory are checked. Subdirectories are
            // skipped, not searched.
            if (files.isDirectory()) {
                String[] list = files.list();
                File fileFiles;
                for (String aList : list) {
                    fileFiles = new File(path + "/" + aList);
                    if (fileFiles.isFile()) {
                        deleteEndFile(fileFiles.toString(), suffix);
                    }
                }
            } else if (files.isFile()) {
                if (files.toString().contains(".")) {
                    // The suffix is the text after the last dot of the whole path, compared
                    // without a leading dot and with matching case. For example, "/x/a.log"
                    // matches suffix "log".
                    String fileSuffix = files.toString().substring(files.toString().lastIndexOf(".") + 1);
                    if (fileSuffix.equals(suffix)) {
                        files.delete();
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        // true only means no exception occurred. It does not report whether any file was actually
        // deleted.
        return true;
    }

    /**
     * 删除文件
     *
     * @param filepath 文件名 或 父目录名
     */
    public static boolean deleteAllFile(String filepath) {
        try {
            File files = new File(filepath);
            // A path that is not a directory is deleted as a file. A missing path falls through
            // here too, and the method still returns true.
            if (!files.isDirectory()) {
                files.delete();
            } else if (files.isDirectory()) {
                String[] list = files.list();
                for (String aList : list) {
                    File fileFiles = new File(filepath + "/" + aList);
                    if (!fileFiles.isDirectory()) {
                        fileFiles.delete();
                    } else if (fileFiles.isDirectory()) {
                        // 递归
                        deleteAllFile(filepath + "/" + aList);
                    }
                }
                // The directory itself is deleted only after its children, because a non-empty
                // directory cannot be removed. The results of these deletes are not checked.
                files.delete();
                return true;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * * 根据路径删除指定的目录或文件，无论存在与否
     *
     * @param filePath 要删除的目录或文件
     * @return 删除成功返回 true，否则返回 false。
     */
    public static boolean deleteDirectory(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        boolean flag = true;
        // 如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            // A trailing separator is added to the path before it is passed to File.
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        if (files != null) {
            // The loop stops at the first child that fails to delete, and the method returns
            // false, leaving the rest of the tree in place.
            for (int i = 0; i < files.length; i++) {
                // 删除子文件
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                } // 删除子目录
                else {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
            }
        }
        if (!flag)
            return false;
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    public static String getFileExtName(String fileName) {
        String result = "";
        if (fileName != null && fileName.length() > 0) {
            int nStart = fileName.lastIndexOf('.');
            // A dot at the very end yields an empty result. For example, "a.txt" gives "txt",
            // while "a." and "abc" both give "".
            if (nStart > -1 && nStart < fileName.length() - 1) {
                result = fileName.substring(nStart + 1);
            }
        }
        return result;
    }

    //通过url得到get方式中的文件名字
    public static String getFileName(String urlPath) {
        String result = "";
        if (!TextUtils.isEmpty(urlPath)) {
            int start = urlPath.lastIndexOf(File.separator) + 1;
            result = urlPath.substring(start);
        }
        return result;
    }

    //通过url得到get方式中的文件路径
    public static String getFilePath(String urlPath) {
        int start = urlPath.lastIndexOf(File.separator) + 1;
        return urlPath.substring(0, start);
    }

    /*==== 拷贝文件 ===== begin*/
    public static long copyFile(String srcPath, String desPath) {
        long size = 0;
        try {
            // The destination is split at its last separator into a directory and a file name. If
            // there is no separator, substring(0, -1) throws, the catch swallows it, and 0 is
            // returned.
            int index = desPath.lastIndexOf(File.separator);
            String dirStr = desPath.substring(0, index);
            String fileName = desPath.substring(index + 1);
            File dir = new File(dirStr);
            if (!dir.exists())
                dir.mkdirs();

            File src = new File(srcPath);
            File des = new File(dirStr);
            // The result is the byte count from the File overload, or 0 if an exception was caught
            // here.
            size = copyFile(src, des, fileName);
        } catch (Exception e) {

        }

        return size;
    }


    /**
     * 拷贝文件
     *
     * @param src      需要拷贝的文件 被 拷贝放在目标路径des下，且文件名字为filename
     * @param des      目标目录
     * @param fileName 新文件名
     * @return filesize 文件大小，参数无效时返回 -1，拷贝出错时返回 0
     */
    public static long copyFile(File src, File des, String fileName) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        long fileSize = -1L;

        // A missing source, a missing destination directory or a null name returns -1 before any
        // stream is opened. That keeps -1 distinct from the 0 returned on an I/O error.
        if (!src.exists() || !des.exists() || fileName == null)
            return fileSize;
        try {
            fis = new FileInputStream(src);
            inputChannel = fis.getChannel();

            File desPath = new File(des, fileName);
            fos = new FileOutputStream(desPath);
            outputChannel = fos.getChannel();
            // The size is read before the transfer; transferTo is repeated until it is all copied,
            // and the count actually copied is returned.
            fileSize = inputChannel.size();
            long position = 0;
            while (position < fileSize) {
                long count = inputChannel.transferTo(position, fileSize - position, outputChannel);
                // A zero or negative transfer stops the loop, which keeps it from spinning
                // forever. The returned count is then smaller than the source size.
                if (count <= 0)
                    break;
                position += count;
            }
            fileSize = position;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fileSize = 0;
        } catch (IOException e) {
            e.printStackTrace();
            fileSize = 0;
        } finally {
            try {
                // Only the channels are closed, in the finally block, so they are released on both
                // success and failure.
                if (inputChannel != null)
                    inputChannel.close();
                if (outputChannel != null)
                    outputChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileSize;
    }
    /*==== 拷贝文件 ===== end*/



    //是否在资产下面
    public static boolean existInAsset(Context context, String filePath) {
        try {
            // The asset directory comes from getFilePath and the name from getFileName, both split
            // at the last separator. For "fonts/a.ttf", the method lists "fonts/" and looks for
            // "a.ttf".
            String[] names = context.getAssets().list(getFilePath(filePath));
            for (String s : names) {
                if (s.equals(getFileName(filePath))) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 返回文件夹中有多少文件
     *
     * @param file
     * @return
     */
    public static long getlist(File file) {
        long size = 0;
        try {
            File[] flist = file.listFiles();
            // Every entry is counted first. Then each subdirectory adds its own count and
            // subtracts 1 for itself, so only non-directory files are counted. For example, a file
            // plus a subdirectory holding two files gives 2 + 2 - 1 = 3.
            size = flist.length;
            for (int i = 0; i < flist.length; i++) {
                if (flist[i] != null && flist[i].isDirectory()) {
                    size = size + getlist(flist[i]);
                    size--;
                }
            }
        } catch (Exception e) {
            // An unreadable directory makes listFiles return null, and the exception caught here
            // leaves the count gathered so far.
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 取得文件夹大小
     *
     * @param f
     * @return
     */
    public static long getFileSize(File f) {
        long size = 0;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i] != null) {
                    if (flist[i].isDirectory()) {
                        // Sizes are summed recursively over the files' lengths. Directory entries
                        // add nothing themselves, and an unreadable directory stops the summing at
                        // that level.
                        size = size + getFileSize(flist[i]);
                    } else {
                        size = size + flist[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     *
     * @param file
     * @return
     */
    public static String getAutoFileOrFilesSize(File file) {
        if (file == null) {
            // A null file is reported as "0B" without walking anything.
            return "0B";
        }
        long fileS = getFileSize(file);
        return FormetFileSize(fileS);
    }

    /**
     * 转换文件大小
     *
     * @param
     * @return
     */
    private static String FormetFileSize(long fileS) {// 转换文件大小
        // Each unit step divides by a power of 1024 and keeps two decimals. For example, 1536
        // gives 1.5 and "1.50KB", and 512 gives "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /*
     * 写入sd卡
     */
    public static void writeFileSdcard(String message) {
        // 每次写入时,都换行写
        String strContent = "-------当前时间===" + new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss")
                .format(new Date(System.currentTimeMillis())) + "\r\n" + message + "\r\n";

        try {
            // The log goes to a fixed file at the root of external storage and is shared by every
            // call.
            String path = Environment.getExternalStorageDirectory() + "/lunxun.text";

            File file = new File(path);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + path);
                file.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            // Seeking to the current length makes each write append after the existing text
            // instead of overwriting it.
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
            // Any failure, such as unmounted storage, is only logged, and the message is dropped.
            Log.e("TestFile", "Error on write File.");
        }
    }

    public static String getCurrentTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        String date = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
        // The two trailing spaces let callers put text right after the timestamp.
        date += "  ";
        return date;
    }
}
