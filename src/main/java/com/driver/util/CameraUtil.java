/*
 * Names a new JPEG file in the image cache folder after the current time in milliseconds, without
 * creating the file.
 */
package com.driver.util;

import android.content.Context;

import java.io.File;

/**
 * 拍照/压缩用的临时图片文件
 */
public class CameraUtil {

    public static File createCacheImage(Context context) {
        return new File(FileUtil.getCacheFolder(context, "image"), System.currentTimeMillis() + ".jpg");
    }
}
