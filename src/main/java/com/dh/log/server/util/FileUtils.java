/*
 * Builds and writes to a tree of plain-text log files under the directory that holds this class's
 * code. getAppPath finds that directory from the class's own resource URL. getLogPath adds log,
 * level, year, month, day and hour to it, creating any missing folders and the file. writeLog
 * appends one line to that file. Level names come from getLevel and date parts from TimeUtils, so
 * each hour of each level gets its own file.
 */
package com.dh.log.server.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;

public class FileUtils {

    // server Directory
    private static final String CURRENT_PATH = System.getProperty("user.dir");

    // log Directory
    private static final String PARENT_LOG_DIR = "log";

    // log file suffix
    private static final String LOG_SUFFIX = ".log";

    private static final String INFO = "info";
    private static final String WARN = "warn";
    private static final String ERROR = "error";

    public static String getServerDir() {
        return CURRENT_PATH;
    }

    /**
     * Ends with a separator, so a file name can be appended directly.
     */
    public static String getLogDir() {
        return getAppPath(FileUtils.class) + File.separator + PARENT_LOG_DIR + File.separator;
    }

    /**
     * Creates every missing parent as well. An existing path is left alone, and the result of
     * mkdirs is not checked.
     */
    public static void mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Does nothing if the file already exists. I/O failures are printed, not thrown, so callers
     * may go on with a file that was never created.
     */
    public static void createFile(File file) {
        if (!file.exists()) {
            mkdirs(file.getParent());
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the folder or jar location the class was loaded from, URL-decoded as UTF-8. For
     * example, for com.dh.log.server.util.FileUtils, path becomes com/dh/log/server/util/ and
     * clsName becomes FileUtils.class. A resource path
     * /app/classes/com/dh/log/server/util/FileUtils.class is then cut just before path+clsName,
     * minus the slash, giving /app/classes.
     */
    public static String getAppPath(Class clazz) {
        // 检查用户传入的参数是否为空

        if (clazz == null)
            throw new IllegalArgumentException("参数不能为空！");

        ClassLoader loader = clazz.getClassLoader();

        // 获得类的全名，包括包名

        String clsName = clazz.getName() + ".class";

        // 获得传入参数所在的包

        Package pack = clazz.getPackage();

        String path = "";

        // 如果不是匿名包，将包名转化为路径

        if (pack != null) {

            String packName = pack.getName();

            // 此处简单判定是否是Java基础类库，防止用户传入JDK内置的类库

            if (packName.startsWith("java.") || packName.startsWith("javax."))
                throw new IllegalArgumentException("请不要传送系统内置类！");

            // 在类的名称中，去掉包名的部分，获得类的文件名

            clsName = clsName.substring(packName.length() + 1);

            // 判定包名是否是简单包名，如果是，则直接将包名转换为路径，

            if (packName.indexOf(".") < 0)
                path = packName + "/";

            else {

                // 否则按照包名的组成部分，将包名转换为路径

                int start = 0;
                int end = packName.indexOf(".");

                // Splits on each dot: a.b.c yields a/, then b/, and the step after the loop adds
                // the last part, c/.
                while (end != -1) {
                    path = path + packName.substring(start, end) + "/";
                    start = end + 1;
                    end = packName.indexOf(".", start);
                }

                path = path + packName.substring(start) + "/";

            }

        }

        // 调用ClassLoader的getResource方法，传入包含路径信息的类文件名

        java.net.URL url = loader.getResource(path + clsName);

        // 从URL对象中获取路径信息

        String realPath = url.getPath();

        // 去掉路径信息中的协议名"file:"

        int pos = realPath.indexOf("file:");

        // Jar URLs carry file: inside the path, as in file:/app/x.jar!/..., so it is stripped
        // wherever it appears.
        if (pos > -1) {
            realPath = realPath.substring(pos + 5);
        }

        // 去掉路径信息最后包含类文件信息的部分
        realPath = realPath.substring(0, realPath.indexOf(path + clsName) - 1);

        // After the cut a jar path ends in !, as in /app/x.jar!. Cutting at the last slash leaves
        // the jar's folder, /app.
        if (realPath.endsWith("!"))
            realPath = realPath.substring(0, realPath.lastIndexOf("/"));

        try {
            // Reverses percent-encoding, such as %20 for a space in a folder name.
            realPath = URLDecoder.decode(realPath, "utf-8");

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return realPath;
    }

    /**
     * With parentPath /data, level 'w' and hour 9, the result is
     * /data/log/warn/<year>/<month>/<day>/9.log, with numbers not zero-padded. A null or empty
     * parentPath falls back to getAppPath.
     */
    public static File getLogPath(String parentPath, String _package, char level) {
        if (parentPath == null || "".equals(parentPath))
            parentPath = getAppPath(FileUtils.class);
        String path = parentPath + File.separator
                + PARENT_LOG_DIR + File.separator
                + getLevel(level) + File.separator
                + TimeUtils.getYear() + File.separator
                + TimeUtils.getMonth() + File.separator
                + TimeUtils.getDay() + File.separator
                + TimeUtils.getHour() + LOG_SUFFIX;

        File file = new File(path);
        // Creating the file here means writeLog always receives a path whose folders have been
        // made.
        createFile(file);
        return file;
    }

    public static void writeLog(String parentPath, String content, String package_info, char level) {
        writeLog(getLogPath(parentPath, package_info, level), content);
    }

    public static void writeLog(File file, String content) {
        FileWriter writer = null;
        try {
            // true opens the file in append mode, so each call adds one line after earlier
            // entries, ended by the platform line separator.
            writer = new FileWriter(file, true);
            writer.write(content + System.getProperty("line.separator"));
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps 'w' to warn and 'e' to error. 'd' and any other char fall back to info.
     */
    public static String getLevel(char level) {
        String sLevel = INFO;
        switch (level) {
            case 'w':
                sLevel = WARN;
                break;
            case 'e':
                sLevel = ERROR;
                break;
            case 'd':
            default:
                break;
        }
        return sLevel;
    }
}
