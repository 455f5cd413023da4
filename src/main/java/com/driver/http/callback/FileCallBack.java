/*
 * Streams a response body into destDir/destFileName on the background thread where RequestCall
 * parses. After each chunk it posts a progress value, then returns the written File, which
 * RequestCall hands to onResponse. A subclass only supplies onError and onResponse.
 */
package com.driver.http.callback;

import com.driver.http.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves the answer's body as destDir/destFileName, reporting inProgress on the main thread.
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destDir;
    private final String destFileName;

    public FileCallBack(String destDir, String destFileName) {
        this.destDir = destDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        ResponseBody body = response.body();
        // contentLength is -1 when the server sends no length, and progress then stays 0 rather
        // than dividing by it.
        final long total = body.contentLength();
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                sum += n;
                // Computed into a final local for each chunk because the Runnable runs later:
                // after 16384 of 65536 bytes it posts 0.25.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                OkHttpUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            out.flush();
        } finally {
            // Both streams close even when a read or write throws; that exception then reaches
            // RequestCall's catch and so onError.
            out.close();
            in.close();
        }
        return file;
    }
}
