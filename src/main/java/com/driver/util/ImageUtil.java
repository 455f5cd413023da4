/*
 * Prepares photos for upload. It reads their size from the header, downsamples by a power of two
 * and turns them upright from the EXIF orientation. It then lowers JPEG quality until the bytes
 * fit a limit. The two public compress methods differ only in the side and byte limits they pass
 * to compress.
 */
package com.driver.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片尺寸与上传前压缩
 */
public class ImageUtil {

    /** Long side of a normal upload, in px, and its size limit in bytes. */
    private static final int SIDE = 1280;
    private static final int BYTES = 200 * 1024;
    /** Long side and size limit of a large (house photo) upload. */
    private static final int BIG_SIDE = 1920;
    private static final int BIG_BYTES = 500 * 1024;

    /**
     * Scales and compresses the picture at srcPath into dest as JPEG.
     */
    public static void compressPicForupload(File dest, String srcPath) throws IOException {
        compress(dest, srcPath, SIDE, BYTES);
    }

    public static void compressBigPicForupload(File dest, String srcPath) throws IOException {
        compress(dest, srcPath, BIG_SIDE, BIG_BYTES);
    }

    /**
     * {width, height} of the picture, read from its header; {0, 0} when it is not a picture.
     */
    public static int[] getBitmapHW(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // outWidth and outHeight are -1 when the file cannot be decoded, so max turns that into 0.
        return new int[]{Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
    }

    /**
     * {width, height}, turned by the picture's EXIF orientation.
     */
    public static int[] getBitmapSize(String path) {
        int[] wh = getBitmapHW(path);
        int degree = readDegree(path);
        // A picture stored as 4000x3000 with a 90 or 270 degree orientation is reported as
        // 3000x4000.
        return degree == 90 || degree == 270 ? new int[]{wh[1], wh[0]} : wh;
    }

    private static void compress(File dest, String srcPath, int side, int maxBytes) throws IOException {
        int[] wh = getBitmapHW(srcPath);
        if (wh[0] <= 0 || wh[1] <= 0)
            throw new IOException("not a picture: " + srcPath);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 1;
        // Doubles the sample size while halving once more would still keep the long side at or
        // above side. For 4000 px with side 1280 it stops at 2, decoding about 2000 px, so a long
        // side at or above side ends up between side and about twice side.
        while (Math.max(wh[0], wh[1]) / (o.inSampleSize * 2) >= side)
            o.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, o);
        if (bitmap == null)
            throw new IOException("cannot decode " + srcPath);
        int degree = readDegree(srcPath);
        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            // Rotating bakes the orientation into the pixels, since the JPEG written below carries
            // no EXIF orientation.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Quality falls 90, 80, and so on down to 30, and stops there even if the output is still
        // above maxBytes.
        while (bos.size() > maxBytes && quality > 30) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        File parent = dest.getParentFile();
        if (parent != null)
            parent.mkdirs();
        FileOutputStream out = new FileOutputStream(dest);
        try {
            // Only the last attempt's bytes are written, and an existing dest is replaced.
            bos.writeTo(out);
        } finally {
            out.close();
        }
    }

    private static int readDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
