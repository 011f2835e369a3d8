/*
 * Draws a spinning prize wheel on a SurfaceView from a background thread and stops it so that it
 * lands inside a chosen sector. surfaceCreated builds the paints and starts a loop that calls draw
 * about every 50 ms. Each frame rotates the background, draws the pointer bitmap, then draws the
 * sectors and their two text lines starting at mStartAngle. It then advances mStartAngle by
 * mSpeed. Callers first call luckyStart(index), which spins the wheel at a constant speed. They
 * then call luckyEnd, which resets the angle to 0 and lowers mSpeed by 1 each frame until it
 * reaches 0.
 */
package com.welrerex.edui.ui.duiplay.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.welrerex.edui.R;

public class LuckyPanView extends SurfaceView implements SurfaceHolder.Callback, Runnable {


    /**
     * Sector labels by index: entry i is drawn in the i-th sector clockwise from mStartAngle, and
     * calInExactArea logs them by the same index.
     */
    String[] mStrs = new String[]{"特等奖", "四等奖", "六等奖", "一等奖", "二等奖", "谢谢参与", "五等奖", "三等奖"};
    /**
     * Each of these ints has a zero alpha byte, so the arcs drawn with them add no visible fill
     * over the background bitmap.
     */
    int[] mColors = new int[]{0xffffff, 0xffffff, 0xffffff, 0Xffffff,
            0xffffff, 0xffffff, 0Xffffff, 0xffffff};



    String details[];
    /**
     * Second, smaller text line for each sector, matched to mStrs by index; draw reads this array
     * directly.
     */
    String mDetails[] = new String[]{"日本东京双人游","100元优惠卷","10元优惠券",
            "水样系列套装","话音美容工具","再来一次","50元优惠券","化妆包"};

    /**
     * Sets the sector angle through integer division: 360 / 8 gives exactly 45 degrees.
     */
    int mItemCount = 8;
    Bitmap pointBitmap;
    private RectF mRange = new RectF();
    private int mRadius;
    private Paint mArcPaint;
    private Paint mTextPaint;
    private Paint mTextPaint2;
    private float mTextSize;
    private float mTextSize2;

    private SurfaceHolder mHolder;
    private Canvas mCanvas;
    private Thread mThread;

    private double mSpeed;
    /**
     * Written by the drawing thread every frame and reset to 0 by luckyEnd from the caller's
     * thread.
     */
    private volatile float mStartAngle = 0;
    private boolean isShouldEnd;
    private int mCenter;
    private int mPadding;
    private boolean isRunning;

    private Bitmap mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fortune_wheel_wheel);

    public LuckyPanView(Context context) {
        this(context, null);


    }

    /**
     * The surface is placed on top and made transparent so that only what draw paints shows over
     * the views behind it.
     */
    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolder = getHolder();
        mHolder.addCallback(this);
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSPARENT);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        pointBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.choujiang1);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16
                , getResources().getDisplayMetrics());
        mTextSize2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12
                , getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = Math.min(getMeasuredWidth(), getMeasuredHeight());

        // Holds the full width inside the padding, not half of it. For a 900 px square with 50 px
        // side padding it is 800, and it is used as the side of mRange.
        mRadius = width - getPaddingLeft() - getPaddingRight();
        mPadding = getPaddingLeft();
        mCenter = width / 2;
        setMeasuredDimension(width, width);
    }

    /**
     * Paints and mRange are created before the thread starts, so draw never runs without them.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setDither(true);
        mTextPaint = new Paint();
        mTextPaint.setColor(0xFFE70F02);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint2 = new Paint();
        mTextPaint2.setColor(0xFFE70F02);
        mTextPaint2.setTextSize(mTextSize2);
        mRange = new RectF(getPaddingLeft(), getPaddingLeft(), mRadius + getPaddingLeft(), mRadius + getPaddingLeft());

        // Copies the first mItemCount entries of mDetails, so mDetails must hold at least
        // mItemCount items.
        details = new String[mItemCount];
        for (int i=0;i<details.length; i++){
            details[i] = mDetails[i];
        }

        isRunning = true;
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only ends the loop; the thread leaves after its current frame.
        isRunning = false;
    }

    /**
     * Keeps frames about 50 ms apart. A draw that takes 12 ms is followed by a 38 ms sleep, and a
     * draw that takes 50 ms or more gets no sleep.
     */
    @Override
    public void run() {
        while (isRunning) {
            long start = System.currentTimeMillis();
            draw();
            long end = System.currentTimeMillis();
            if (end - start < 50) {
                try {
                    Thread.sleep(50 - (end - start));
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    private void draw() {
        try {
            // lockCanvas can return null when the surface is not ready; the frame is then skipped,
            // and finally posts only a canvas that was actually locked.
            mCanvas = mHolder.lockCanvas();
            if (mCanvas != null) {
                drawBg();
                // Must run before the text calls, because it sets imageWidth, which they use as
                // the start distance of their text paths.
                drawPoint();
                float tmpAngle = mStartAngle;
                float sweepAngle = 360 / mItemCount;

                for (int i = 0; i < mItemCount; i++) {
                    mArcPaint.setColor(mColors[i]);
                    mCanvas.drawArc(mRange, tmpAngle, sweepAngle, true, mArcPaint);
                    drawText(tmpAngle, sweepAngle, mStrs[i]);
                    drawTwoText(tmpAngle, sweepAngle, mDetails[i]);
                    tmpAngle += sweepAngle;
                }
                // While isShouldEnd is false the wheel turns a constant mSpeed degrees per frame.
                // After luckyEnd each frame covers one degree less than the last.
                mStartAngle += mSpeed;
                if (isShouldEnd) {
                    mSpeed -= 1;
                }
                // Clamps overshoot from a fractional speed. For example, 0.4 - 1 becomes 0, and
                // clearing isShouldEnd makes isStart report false.
                if (mSpeed <= 0) {
                    mSpeed = 0;
                    isShouldEnd = false;
                }
                Log.i("LuckyPanView", "mSpeed：" + mSpeed + "  mStartAngle:" + mStartAngle);
                calInExactArea(mStartAngle);
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (mCanvas != null) {
                mHolder.unlockCanvasAndPost(mCanvas);
            }
        }

    }

    /**
     * Rotates the canvas about the view centre by mStartAngle so that the bitmap turns with the
     * sectors. It then draws the bitmap into a square inset by half the left padding, and restore
     * undoes the rotation before the pointer is drawn.
     */
    private void drawBg() {
        mCanvas.save();
        mCanvas.translate(getWidth() / 2, getHeight() / 2);
        mCanvas.rotate(mStartAngle);
        mCanvas.translate(-getWidth() / 2, -getHeight() / 2);
        mCanvas.drawBitmap(mBgBitmap, null, new Rect(mPadding / 2, mPadding / 2, getMeasuredWidth() - mPadding / 2, getMeasuredWidth() - mPadding / 2), null);
        mCanvas.restore();
    }

    /**
     * Shifts the angle by 90 degrees and wraps it into [0, 360). It then logs the label of the
     * first index whose from/to range contains it; the result is only logged and not returned.
     */
    public void  calInExactArea(float startAngle) {
        // 让指针从水平向右开始计算
        float rotate = startAngle + 90;
        rotate %= 360.0;
        for (int i = 0; i < mItemCount; i++) {
            // 每个菜单项的起始角度
            float from = 360 - (i + 1) * (360 / mItemCount);
            // 每个菜单项的结束角度
            float to = from + 360 - (360 / mItemCount) * i;
            if (rotate > from && rotate < to) {
                Log.d("TAG", mStrs[i]);
                break;
            }
        }
    }

    private void drawIcon(float startAngle, int i) {
        int imgWidth = mRadius / 8;

        float angle = (float) ((30 + startAngle) * (Math.PI / 180));

        int x = (int) (mCenter + mRadius / 2 / 2 * Math.cos(angle));
        int y = (int) (mCenter + mRadius / 2 / 2 * Math.sin(angle));

        Rect rect = new Rect(x - imgWidth / 2, y - imgWidth / 2,
                x + imgWidth / 2, y + imgWidth / 2);

    }

    /**
     * Builds a straight path that starts imageWidth/2 from the centre at startAngle+15 degrees (0
     * points up and angles grow clockwise) and runs 200 px away. The label is drawn along that
     * path.
     */
    private void drawText(float startAngle, float sweepAngle, String string) {
        int width = getMeasuredWidth();
        int height = getMeasuredWidth();
        float fx1 = (float) (width/2 + Math.sin((15+startAngle)*Math.PI/180)*(imageWidth/2));
        float fy1 = (float) (height/2 - Math.cos((15+startAngle)*Math.PI/180)*(imageWidth/2));

        float fx2 = (float) (width/2+Math.sin((30+startAngle)*Math.PI/180) * mRadius/2);
        float fy2 = (float)(height/2 - Math.cos((30+startAngle)*Math.PI/180)*mRadius/2);

        Path path = new Path();
       float textWidth = mTextPaint.measureText(string);
        //利用直角三角函数，求出第二个点的位置
        float fx11= (float) (fx1 + 200*Math.cos((15+startAngle-100)*Math.PI/180));
        float fy11 = (float) (fy1 + 200*Math.sin((15+startAngle-100)*Math.PI/180));
        //重新构造路径
        path.moveTo(fx1,fy1);
        path.lineTo(fx11,fy11);
        // Centres the text on half a sector's arc length. With mRadius 800 and 8 items, 800·π/8/2
        // ≈ 157 px, minus half the text width.
        float hOffset = (float) (mRadius * Math.PI / mItemCount / 2 - textWidth / 2);// 水平偏移
        // Pushes the text off the path by one sixteenth of mRadius; integer division makes it 50
        // for 800.
        float vOffset = mRadius / 2 / 8;

        Log.i("result", "hOffset：" + hOffset);
        Log.i("result", "vOffset：" + vOffset);

       mCanvas.drawTextOnPath(string, path, hOffset, vOffset, mTextPaint);
       mCanvas.save();
    }

    /**
     * Same path layout as drawText, with a 20-degree start and a different path direction. The
     * detail line therefore sits apart from the label, drawn with the smaller paint.
     */
    private void drawTwoText(float startAngle, float sweepAngle, String string) {
        int width = getMeasuredWidth();
        int height = getMeasuredWidth();
        float fx1 = (float) (width/2 + Math.sin((20+startAngle)*Math.PI/180)*(imageWidth/2));
        float fy1 = (float) (height/2 - Math.cos((20+startAngle)*Math.PI/180)*(imageWidth/2));


        Path path = new Path();
       float textWidth = mTextPaint2.measureText(string);
        //利用直角三角函数，求出第二个点的位置
        float fx11= (float) (fx1 + 200*Math.cos((30+startAngle-95)*Math.PI/180));
        float fy11 = (float) (fy1 + 200*Math.sin((30+startAngle-95)*Math.PI/180));
        //重新构造路径
        path.moveTo(fx1,fy1);
        path.lineTo(fx11,fy11);
        float hOffset = (float) (mRadius * Math.PI / mItemCount / 2 - textWidth / 2);// 水平偏移
        float vOffset = mRadius / 2 / 8;

        Log.i("result", "hOffset：" + hOffset);
        Log.i("result", "vOffset：" + vOffset);

       mCanvas.drawTextOnPath(string, path, hOffset, vOffset, mTextPaint2);
       mCanvas.save();
    }

    /**
     * Picks a speed so that the slowdown started by luckyEnd covers 4 turns plus a point inside
     * sector index. Falling by 1 per frame from v covers about v(v+1)/2 degrees, so solving gives
     * v = (√(8d+1) − 1)/2. For 8 items and index 0: d ranges from 1665 to 1710, so v ranges from
     * about 57.2 to 58.0, and a random v inside that range is chosen. isShouldEnd false keeps the
     * speed constant until luckyEnd.
     */
    public void luckyStart(int index) {
        float angle = 360 / mItemCount;
        float from = 270 - (index + 1) * angle;
        float to = from + angle;

        float targetFrom = 4 * 360 + from;
        float v1 = (float) ((Math.sqrt(8 * targetFrom + 1) - 1) / 2);
        float targetTo = 4 * 360 + to;
        float v2 = (float) ((Math.sqrt(8 * targetTo + 1) - 1) / 2);
        mSpeed = (float) (v1 + Math.random() * (v2 - v1));
        isShouldEnd = false;
    }

    public void luckyEnd() {
        // The stopping distance chosen in luckyStart is measured from angle 0, so the wheel snaps
        // to 0 before it starts to slow down.
        mStartAngle = 0;
        isShouldEnd = true;
    }

    /**
     * True from luckyStart until the slowdown brings mSpeed to 0.
     */
    public boolean isStart() {
        return mSpeed != 0;
    }

    public boolean isShouldEnd() {
        return isShouldEnd;
    }


/**
 * Set from the pointer bitmap on each frame and read by both text-path methods.
 */
int  imageWidth;
    int imageHeiht;

    private void drawPoint() {
        imageWidth = pointBitmap.getWidth();
        imageHeiht = pointBitmap.getHeight();

        // Places the pointer bitmap, unrotated, centred 60 px right of and below the point
        // (mRadius/2, mRadius/2).
        Rect rect = new Rect(mRadius/2 + 60 - imageWidth/2, mRadius/2 +  60 - imageHeiht/2,
                mRadius/2 +  60 + imageWidth/2, mRadius/2 +  60 + imageHeiht/2);

       mCanvas.drawBitmap(pointBitmap, null,rect,null);



        // Returning false leaves touch events unconsumed, so they reach the view's default
        // handling.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }
}
