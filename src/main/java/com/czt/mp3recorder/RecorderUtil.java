/*
 * Records microphone audio through MP3Recorder into one reused MP3 file in the app cache and
 * reports progress to a single Callback. start() deletes the old file, starts the recorder and
 * posts the first tick to a Handler. Each tick recomputes the elapsed time, schedules the next
 * tick 200 ms later and forwards the recorder's volume, until 60 seconds pass and stop(false) runs
 * by itself. stop(delete) halts the recorder and the tick loop, then reports onCancel, or onStop
 * with the path and the duration in milliseconds. The volatile flags and times are shared between
 * these public calls and the Handler.
 */
package com.czt.mp3recorder;

import android.os.Handler;
import android.os.Message;

import com.driver.util.FilesUtil;

import java.io.File;
import java.io.IOException;

public class RecorderUtil {

    //最大录制时间
    public static final double MAX_RECORDER_TIME = 60*1000;

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static RecorderUtil instance;
    private String mFileName = null;
    private MP3Recorder mRecorder;
    /**
     * Elapsed recording time in milliseconds. The handler ticks and stop() both update it.
     */
    private volatile long timeInterval;//毫秒
    private volatile long startTime;
    private volatile boolean isRecording = false;

    /**
     * Double-checked locking, so only the first call constructs the recorder and its handler.
     */
    public static RecorderUtil getInstance(){
        if (instance==null){
            synchronized (RecorderUtil.class){
                if (instance==null){
                    instance = new RecorderUtil();
                }
            }
        }
        return instance;
    }
    /**
     * The no-argument Handler binds to the looper of whichever thread runs this constructor, and
     * every tick and callback is delivered there.
     */
    public RecorderUtil() {

        mFileName = FilesUtil.getCacheFilePath("tempAudio");
        mRecorder = new MP3Recorder(new File(mFileName));
        // Each message is one tick. It does nothing once isRecording is false, so a tick still
        // queued after stop has no effect.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isRecording){
                    RecorderUtil.this.timeInterval = System.currentTimeMillis() - RecorderUtil.this.startTime;
                    //录音时间超过 MAX_RECORDER_TIME，自动停止录音
                    if (RecorderUtil.this.timeInterval >= MAX_RECORDER_TIME){
                        RecorderUtil.this.stop(false);
                    }else{
                        if (mRecorder != null) {
                            // Schedules the next tick before reading the volume, so the 200 ms
                            // loop continues until stop() removes message 0.
                            handler.sendEmptyMessageDelayed(0, 200);
                            final int amplitude = mRecorder.getRealVolume();
                            // The amplitude reaches the callback through a posted Runnable. It
                            // runs after the current message, and timeInterval is read at that
                            // moment.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback!=null){
                                        callback.onAmplitude(amplitude,timeInterval);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        };
    }


    /**
     * 获取音频时长（秒）
     * @return
     */
    public long getTimeInterval() {
        // Integer division truncates, so 59,999 ms reports 59 seconds.
        return timeInterval/1000;
    }

    /**
     * 获取音频保存路劲
     * @return
     */
    public String getFilePath(){
        return mFileName;
    }

    /**
     * 开始录制
     */
    public void start() {
        if (mFileName==null){
            return;
        }

        // Starting while already recording cancels the current take through stop(true), which
        // calls onCancel before the new one begins.
        if (isRecording){
            stop(true);
        }

        // Every take overwrites the same file path, so the previous recording is removed first.
        File file = new File(mFileName);
        if (file.exists()){
            file.delete();
        }

        if (mRecorder.isRecording()){
            mRecorder.stop();
        }

        // Set before the recorder starts, so the first tick measures elapsed time from this point.
        startTime = System.currentTimeMillis();
        try {
            mRecorder.start();
            isRecording = true;
            // The first tick comes after 100 ms. Later ticks come every 200 ms.
            handler.sendEmptyMessageDelayed(0, 100);
            if (callback!=null){
                callback.onStart();
            }
        } catch (IOException e) {
            e.printStackTrace();
            isRecording = false;
        }
    }

    /**
     * 停止录制
     */
    public void stop(boolean delete){
        if (mFileName==null){
            return;
        }
        if (mRecorder == null || !isRecording) {
            return;
        }
        // Records the final duration before stopping, so onStop gets the full length in
        // milliseconds.
        timeInterval = System.currentTimeMillis() - startTime;
        try {
            isRecording = false;
            // Clears any pending tick so the polling loop ends.
            handler.removeMessages(0);
            mRecorder.stop();
            if (callback!=null){
                if (delete){
                    callback.onCancel();
                }else{
                    callback.onStop(mFileName,timeInterval);
                }
            }
        }catch (Exception e){
            // If the recorder fails to stop, the caller is told the take was cancelled, not given
            // a file.
            if (callback!=null){
                callback.onCancel();
                handler.removeMessages(0);
            }
        }
    }

    private Handler handler;
    private Callback  callback;
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Receives recording events. All of them are called on the handler's thread.
     */
    public interface Callback{
        /**
         * 开始录制
         */
        void onStart();

        /**
         * 停止录制
         * @param fileName 音频地址
         * @param timeInterval 录制时长
         */
        void onStop(String fileName,  long timeInterval);

        /**
         * 音量大小
         * @param amplitude
         * @param timeInterval 录制时长
         */
        void onAmplitude(int amplitude,  long timeInterval);

        /**
         * 取消录制/录制错误
         */
        void onCancel();
    }

}
