package com.dh.m3g.sdk;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存池工具类，用于从硬盘中读取文件
 *
 */
public class FileCacheTools {
    /**
     * Updated on every getSDPath() call. It reflects the last check only.
     */
    private static boolean hasSDCard = false;//判断sd卡是否存在的变量
    private static String saveFileDir = "m3g";//保存文件的目录
    /**
     * 获得硬盘上文件路径。SD卡已挂载时返回SD卡根目录，
     * 否则返回系统下载缓存目录
     *
     * @return 文件路径
     */
    public static String getSDPath() {
        // 检查SD卡是否已挂载
        hasSDCard = (android.os.Environment.getExternalStorageState().
                equals(android.os.Environment.MEDIA_MOUNTED));
        if (hasSDCard) {
            return android.os.Environment.getExternalStorageDirectory().toString();//获得SD卡根目录
        } else {
            return android.os.Environment.getDownloadCacheDirectory().toString();//获取下载缓存目录
        }

    }


    /**
     * 检查是否有指定文件. 这个路径name如果不包括一个\\符号。默认把这个参数视为此文件的默认名称
     *
     * @param saveFileName 文件路径或文件名字
     * @return 返回布尔值，检测当前文件是否存在
     */
    public static boolean isFileExit(String saveFileName) {
        // A name without a backslash is put in the m3g folder of getSDPath(). For example, "cfg"
        // becomes root + "/m3g/cfg".
        if (saveFileName.indexOf("\\") < 0) {//如果当前传递进来的字符串中不存在\\，那就视为这是文件的默认名字。需要配上当前文件默认目录
            saveFileName = getSDPath() + "/" + saveFileDir + "/" + saveFileName;
        }
        File file = new File(saveFileName);

        return file.exists();
    }


    /**
     * 删除原有文件,写入新文件,文件为很随意的字符串
     *
     * @param fileData  写入的字符串
     * @param saveFileName 文件路径或文件名字
     */
    public static void saveFile(String fileData, String saveFileName) {
        if (saveFileName.indexOf("\\") < 0) {//如果当前传递进来的字符串中不存在\\，那就视为这是文件的默认名字。需要配上当前文件默认目录
            saveFileName = getSDPath() + "/" + saveFileDir + "/" + saveFileName;
        }

        FileOutputStream  fos=null;
        try {
            File data = new File(saveFileName);
            // Any existing file is removed first, so a failed write leaves no old content behind.
            if(data.exists()){data.delete();}
            File parent = data.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            fos = new FileOutputStream (data);
            // Encoded with the platform default charset. readFile() decodes with the same default.
            byte[] bytes = fileData.getBytes();//字符串转为字节

            fos.write(bytes);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }finally {
            try {
            if (fos!=null){
                fos.close();
            }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 读取已有的写入过的文件
     *
     * @param readFileName 文件路径或文件名字
     * @return 读取这个路径目录下的文本信息
     */
    public static String readFile( String readFileName) {
        if (readFileName.indexOf("\\") < 0) {//如果当前传递进来的字符串中不存在\\，那就视为这是文件的默认名字。需要配上当前文件默认目录
            readFileName = getSDPath() + "/" + saveFileDir + "/" + readFileName;
        }
        FileInputStream  fis=null;
        // The file is read in chunks of up to 1 MiB. The returned string is built only from the
        // bytes actually read; it is empty if the file cannot be read.
        byte[] input = new byte[1024 * 1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {//读取原有数据到数组中
            fis=new FileInputStream (new File(readFileName));//把原数据读出来放入到字节缓冲区里面
                int n;
                while ((n = fis.read(input)) != -1) {
                    out.write(input, 0, n);
                }
        } catch (FileNotFoundException e) {
                    e.printStackTrace();
        } catch (IOException e){
                    e.printStackTrace();
        }finally {
                try {
            if (fis!=null){
                    fis.close();
            }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return new String(out.toByteArray());
    }

}
