/*
 * Locates the app's cache folders, preferring external storage, and copies files byte for byte.
 * CameraUtil builds its image paths on getCacheFolder.
 */
package com.driver.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * The app's external cache folder when storage is mounted, else its internal one.
     */
    public static File getCacheFolder(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            dir = context.getExternalCacheDir();
        // getExternalCacheDir can return null even while storage is mounted, so the internal cache
        // is the fallback.
        if (dir == null)
            dir = context.getCacheDir();
        // The result of mkdirs is not checked; the folder is returned either way.
        dir.mkdirs();
        return dir;
    }

    /**
     * A sub folder of the cache folder (e.g. "DCIM/Camera"), created if missing.
     */
    public static File getCacheFolder(Context context, String subDir) {
        File dir = new File(getCacheFolder(context), subDir);
        dir.mkdirs();
        return dir;
    }

    public static void copyFile(String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1)
                out.write(buf, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
            // The checked IOException becomes an unchecked one that keeps its cause; an existing
            // dst is overwritten.
            throw new RuntimeException("copy failed: " + src + " -> " + dst, e);
        } finally {
            close(in);
            // Both streams are closed even on failure, and close swallows any error from closing.
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
