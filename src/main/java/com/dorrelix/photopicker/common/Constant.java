/*
 * A static list shared by all callers, so its entries last until something removes them.
 */
package com.dorrelix.photopicker.common;

import java.util.ArrayList;

public class Constant {
    public static ArrayList<String> selectImgList=new ArrayList<>();//存储已经选择的图片
}
