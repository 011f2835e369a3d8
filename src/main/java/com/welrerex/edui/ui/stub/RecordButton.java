/*
 * Press-and-hold voice recorder: pressing starts a MediaRecorder writing AAC audio to PATH_NAME
 * and shows a popup image. ObtainDecibelThread samples loudness every 200 ms and posts level 0 or
 * 1 to mHandler, which swaps that image on the UI thread. Lifting inside the button keeps the
 * clip, while lifting outside discards it. stopRecord measures the duration and then either calls
 * IPlayer.recordFinish or deletes the file. It locks the button instance, as the sampling thread
 * does, so the recorder is not released mid-read.
 */
package com.welrerex.edui.ui.stub;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welrerex.edui.R;

import java.io.File;
import java.io.IOException;

public class RecordButton extends Button {
    /**
     * Static, so every RecordButton shares one output path, and each new instance's init
     * overwrites it.
     */
    public static String PATH_NAME;
    private ImageView mPic;
    private Dialog mDialog;
    private MediaRecorder mRecorder;
    private ObtainDecibelThread mDecibelThread;
    private Handler mHandler;
    private long mStartTime;
    /**
     * Duration in milliseconds of the most recent stopRecord that had a recorder; it is shared by
     * all instances and returned by voiceTime.
     */
    public static long intervalTime;
    private static int[] res = {R.drawable.record1, R.drawable.record2};
    private final String TEXT_NORMAL = "";
    private final String TEXT_PRESSED = "";
    private final String TEXT_CANCEL = "";

    /**
     * These message codes sit far above 1, so handleMessage can tell them apart from the level
     * values 0 and 1, which it uses as indexes into res.
     */
    private final int NORMAL = 10001;
    private final int PRESSED = 10002;
    private final int CANCEL = 10003;
    private int index = 0;
    private MediaPlayer mediaPlayer;

    public void setPlayer(IPlayer player) {
        this.player = player;
    }

    private IPlayer player = null;

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Created on the constructing thread, normally the UI thread, so messages posted by the
        // sampling thread are handled where views may be touched.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == NORMAL) {
                    setText(TEXT_NORMAL);
                } else if (msg.what == PRESSED) {
                    setText(TEXT_PRESSED);
                } else if (msg.what == CANCEL) {
                    setText(TEXT_CANCEL);
                } else {
                    // volume level 0 or 1 from ObtainDecibelThread
                    mPic.setImageResource(res[msg.what]);
                }
            }
        };
        mHandler.sendEmptyMessage(NORMAL);
        PATH_NAME = getExternalCacheDir(getContext()) + "/mly.mp3";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // UP, CANCEL and OUTSIDE all end the recording the same way: the clip is kept if the
        // pointer is still over the button and discarded otherwise.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;

            case MotionEvent.ACTION_MOVE:
                checkPosition(event);
                break;

            case MotionEvent.ACTION_UP:
                if (inRageOfView(this, event)) {
                    stopRecord(true);
                } else {
                    stopRecord(false);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (inRageOfView(this, event)) {
                    stopRecord(true);
                } else {
                    stopRecord(false);
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                if (inRageOfView(this, event)) {
                    stopRecord(true);
                } else {
                    stopRecord(false);
                }
                break;
        }

        // Consuming every event, DOWN included, keeps the following MOVE and UP events coming to
        // this view.
        return true;
    }

    boolean isRecording = false;

    private void startRecord() {
        try {
            // The setter order (source, format, encoder, output file, then prepare and start)
            // follows the sequence MediaRecorder's state machine requires; a different order
            // throws IllegalStateException.
            mRecorder = new MediaRecorder();
            mRecorder.reset();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(PATH_NAME);
            try {
                // If prepare fails, start throws IllegalStateException, which is caught below
                // before the popup or level thread is created, and the recorder is released.
                mRecorder.prepare();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            mRecorder.start();
            // Set only after start succeeds; stopRecord subtracts it to get the clip length.
            mStartTime = System.currentTimeMillis();
            mDialog = new Dialog(getContext(), R.style.like_toast_dialog_style);
            mPic = new ImageView(getContext());
            mPic.setImageResource(R.drawable.record1);
            mDialog.setContentView(mPic, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.gravity = Gravity.TOP;
            lp.y = 100;
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                }
            });
            mDialog.show();
            mHandler.sendEmptyMessage(PRESSED);
            // Sampling starts last, once the recorder is running and mPic exists for the level
            // messages to update.
            mDecibelThread = new ObtainDecibelThread();
            mDecibelThread.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
        }
    }

    public long voiceTime() {
        return intervalTime;
    }

    /** Synchronized with ObtainDecibelThread, which reads the recorder that this releases. */
    private synchronized void stopRecord(boolean isSave) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mDecibelThread != null) {
            // Clearing flag ends the sampling loop. The thread rechecks it under the same lock, so
            // it takes no reading after this method has run.
            mDecibelThread.flag = false;
        }
        if (mRecorder != null) {
            try {
                isRecording = false;
                // stop throws when too little audio was captured. The catch lets the duration
                // check and UI reset still run, and the recorder is released either way.
                mRecorder.stop();
                mRecorder.reset();
            } catch (Exception e) {
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        } else {
            // This press started no recorder (startRecord failed), so there is no clip to report;
            // only the button is reset.
            mHandler.sendEmptyMessage(NORMAL);
            return;
        }
        intervalTime = System.currentTimeMillis() - mStartTime;
        // Worked cases: a release inside after 1500 ms calls recordFinish. After 40000 ms it shows
        // only the over-30-seconds toast and keeps the file. After 600 ms, or after a release
        // outside at any length, control falls to the else branch.
        if (isSave && intervalTime >= 1000) {
            if (intervalTime >= 1000
                    && intervalTime <= 30000) {
                if (player != null) {
                    player.recordFinish();
                }
            } else if (intervalTime > 3000) {
                Toast.makeText(getContext(), "语音时间不能超过30秒", Toast.LENGTH_LONG).show();
            }
        } else {
            // With index at 0 the clip file is deleted, and the too-short toast appears only when
            // the release was inside the button.
            if (index == 0) {
                if (isSave)
                    Toast.makeText(getContext(), "录音时间太短！", Toast.LENGTH_SHORT).show();
                File file = new File(PATH_NAME);
                if (file.exists()) {
                    file.delete();
                }
            } else if (index == 1) {
                Log.i("result", "播放");
                Log.i("result", getRecordPath());
            }
        }
        mHandler.sendEmptyMessage(NORMAL);
    }

    public static File getExternalCacheDir(Context context) {
        String fullPath = null;
        // With external storage mounted, the app's external cache dir is preferred, and the
        // literal path /Android/data/<package>/ is the fallback. Otherwise the internal cache dir
        // is used.
        if (TextUtils.equals(Environment.getExternalStorageState(),
                Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO &&
                    context.getExternalCacheDir() != null) {
                fullPath = context.getExternalCacheDir().getPath();
            }
            if (TextUtils.isEmpty(fullPath)) {
                fullPath = "/Android/data/" + context.getPackageName() + "/";
            }
        } else {
            fullPath = context.getCacheDir().getPath();
        }
        File cache = new File(fullPath);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    private void checkPosition(MotionEvent event) {

        // Moving back inside restores the pressed text, but a popup dismissed here is not shown
        // again for this press. Recording continues until release either way.
        if (inRageOfView(this, event)) {
            mHandler.sendEmptyMessage(PRESSED);
        } else {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mHandler.sendEmptyMessage(CANCEL);
        }
    }

    private boolean inRageOfView(View v, MotionEvent ev) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Strict bounds in screen coordinates, using this button's size: for a button at (100,
        // 200) sized 300x80, raw (150, 250) is inside, while raw x exactly 100 is outside.
        return ev.getRawX() > x && ev.getRawY() > y && ev.getRawX() < x + getWidth() && ev.getRawY() < y + getHeight();
    }

    class ObtainDecibelThread extends Thread {
        public boolean flag = true;

        @Override
        public void run() {
            while (flag) {
                try {
                    // An interrupt only cuts the sleep short; the loop continues until flag is
                    // cleared or the recorder is gone.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Rechecked after sleeping so a recording stopped meanwhile is not sampled. The
                // lock keeps stopRecord from releasing the recorder between the check and the read.
                int x;
                synchronized (RecordButton.this) {
                    if (mRecorder == null || !flag) break;
                    x = mRecorder.getMaxAmplitude();
                }
                // Zero readings are skipped, which also avoids taking log(0).
                if (x != 0) {
                    // This is 10·log10 of the amplitude, truncated. x = 1000 gives 30, which is
                    // level 1, and x = 500 gives 26.99, i.e. 26, which is level 0. Level 1 starts
                    // at x = 631.
                    int db = (int) (10 * Math.log(x) / Math.log(10));
                    if (db < 28) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    public String getRecordPath() {
        return PATH_NAME;
    }

    public interface IPlayer {
        /**
         * Called by stopRecord when a clip released inside the button lasts 1 to 30 seconds; the
         * clip is at getRecordPath.
         */
        public void recordFinish();

        public void startPlay(String PATH_NAME);
    }
}
