/*
 * Shows a prize wheel as a plain View whose item texts are drawn once and which spins by rotating
 * the whole view. setItems supplies the text lists and sizes, and onDraw lays each pair of texts
 * along a line from the centre through its item's middle angle. Spinning is a three-state machine
 * guarded by setState: luckyStart moves idle to running, luckyEnd moves running to ending, and the
 * end of the slowdown moves ending back to idle. A FlingRunnable reposted on each animation frame
 * advances mCurrentRotate from elapsed time. It turns at a fixed speed while running, and while
 * ending it slows at a constant rate chosen so that it stops on the target angle.
 */
package com.welrerex.edui.ui.duiplay.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.List;
import java.util.Random;

/**
 * 每个item包含2个Text，第一个Text用于标识命名，第二个Text用于展示礼品
 */
public class LuckyView extends View {
    /**
     * Each state can only be entered from the one before it in the cycle idle, running, ending,
     * idle; setState ignores any other request.
     */
    public static final int STATE_IDEL = 0;// 闲置状态
    public static final int STATE_RUNNING = 1;// 旋转状态
    public static final int STATE_ENDING = 2;// 停止中状态

    /**
     * 外部圆的半径
     */
    private float mRadius;
    private float mCenter;// 中心点
    private Path mPath;
    private Paint mTextPaint;
    private float mTextSize1;// 菜单文本1
    private float mTextSize2;// 菜单文本2
    private int mState = STATE_IDEL;// 当前状态
    private OnStateChangeListener mOnStateChangeListener;

    private List<String> mTexts1;// 菜单文本1
    private List<String> mTexts2;// 菜单文本2

    private int mItemCount;

    /**
     * Zero marks the first running frame, which then moves by no angle.
     */
    private long mLastTime;// 上次转的时间
    private double mCurrentRotate;// 当前转的角度
    /**
     * In degrees per millisecond: 1.08 means 1080 degrees per second.
     */
    private double mVelocity;// 角速度
    private double mAcceleration;// 加速度
    /**
     * Angle in degrees, within [0, 360), at which the view is left when the slowdown ends.
     */
    private int mTargetRotate;// 目标角度

    public LuckyView(Context context) {
        this(context, null);
    }

    public LuckyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setColor(0xFFE70F02);
        mPath = new Path();

        mTextSize1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        mTextSize2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces a square view, so the radius and the centre are both half the shorter side.
        int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
        mRadius = width / 2f;
        mCenter = mRadius;

        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setItems sets mItemCount; the spin comes from setRotation on the
        // view, not from redrawing.
        for (int i = 0; i < mItemCount; i++) {
            drawItem(canvas, i);
        }
    }

    /**
     * 绘制一个菜单
     *
     * @param itemIndex
     */
    private void drawItem(Canvas canvas, int itemIndex) {
        String text1 = mTexts1.get(itemIndex);
        String text2 = null;
        // The second list may be shorter than the first, and items past its end show only the
        // title. The list itself must not be null once items exist.
        if (itemIndex < mTexts2.size()) {
            text2 = mTexts2.get(itemIndex);
        }

        float sweepAngle = 360f / mItemCount;// 每个菜单占有的角度区域
        float startAngle = itemIndex * sweepAngle;// 菜单的起始角度
        float centerAngle = startAngle + sweepAngle / 2;// 菜单标题的中心角度

        mTextPaint.setTextSize(mTextSize1);// 菜单标题固定字体大小
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        float text1Width = mTextPaint.measureText(text1);// 菜单文本1的宽度
        float text1Height = mTextPaint.getFontMetrics().descent
                - mTextPaint.getFontMetrics().ascent;// 菜单文本1的高度

        float text2Width = 0;// 菜单文本2的宽度
        float text2Height = 0;// 菜单文本2的高度
        if (!TextUtils.isEmpty(text2)) {
            mTextPaint.setTextSize(mTextSize2);
            mTextPaint.setTypeface(Typeface.DEFAULT);

            text2Width = mTextPaint.measureText(text2);// 菜单文本2的宽度
            text2Height = mTextPaint.getFontMetrics().descent
                    - mTextPaint.getFontMetrics().ascent;// 菜单文本2的高度
        }

        // Zero degrees points straight up and angles grow clockwise, because x uses sin and y uses
        // −cos. For 4 items, item 1 sits at 135 degrees, down and to the right.
        double radian = centerAngle * Math.PI / 180;
        float endX = (float) (mCenter + Math.sin(radian) * mRadius);
        float endY = (float) (mCenter - Math.cos(radian) * mRadius);
        // 根据中心点坐标和2点坐标画出Path
        mPath.rewind();
        mPath.moveTo(mCenter, mCenter);
        mPath.lineTo(endX, endY);

        mTextPaint.setTextSize(mTextSize1);// 菜单标题固定字体大小
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Centres the title along the radius from centre to edge, at half its length. For a 400 px
        // radius and 120 px text this gives 140.
        float hOffset = (mRadius - text1Width) / 2;// 水平偏移
        // Puts the title on the path and the gift text below it: shifts of (h1−h2)/2 and (h1+h2)/2
        // make the gap between them one text height.
        float vOffset = (text1Height - text2Height) / 2;

        canvas.drawTextOnPath(text1, mPath, hOffset, vOffset, mTextPaint);

        if (!TextUtils.isEmpty(text2)) {
            mTextPaint.setTextSize(mTextSize2);
            mTextPaint.setTypeface(Typeface.DEFAULT);

            hOffset = (mRadius - text2Width) / 2;
            vOffset = (text1Height + text2Height) / 2;

            canvas.drawTextOnPath(text2, mPath, hOffset, vOffset, mTextPaint);
        }
    }

    public void setItems(List<String> text1s, List<String> text2s, int textSize1, int textSize2) {
        mTexts1 = text1s;
        mTexts2 = text2s;
        mTextSize1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize1, getResources().getDisplayMetrics());
        mTextSize2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize2, getResources().getDisplayMetrics());
        // The item count follows the first list only.
        mItemCount = mTexts1.size();
        invalidate();
    }

    /**
     * 开始转动
     */
    public void luckyStart() {
        setState(STATE_RUNNING);
    }

    /**
     * 结束转动
     *
     * @param index 结束时，转轮的位置
     */
    public void luckyEnd(int index) {
        float sweepAngle = 360f / mItemCount;// 每个菜单占有的角度区域
        // Rounded up after the multiply, so the stop stays inside the item: with 7 items, index 3
        // starts at 155 (154.29 exactly) and 155 + 50 stays below its end at 205.71.
        int startAngle = (int) Math.ceil(sweepAngle * index);// 菜单的起始角度

        // A random whole degree inside the item's sector is picked, so the stop varies within that
        // item.
        Random random = new Random();
        mTargetRotate = startAngle + random.nextInt((int) sweepAngle);// 根据传递进来的index计算需要转的角度值
        mTargetRotate = 360 - mTargetRotate;// 由于动画是顺时针旋转，所以这里使用360减去角度位置，再加上3圈，即1080度
        // Remaining distance in degrees to the target, including three extra turns. With target
        // 260 and current 200 this is 260 + 1080 − 200 = 1140.
        double s = mTargetRotate + 360 * 3 - mCurrentRotate;
        // Constant deceleration that takes the current speed to zero over exactly s degrees (v² =
        // 2as). With 1.08 and 1140 this gives about 0.000512 degrees per ms².
        mAcceleration = Math.pow(mVelocity, 2) / (2 * s);
        setState(STATE_ENDING);
    }

    /**
     * 获取当前状态
     *
     * @return
     */
    public int getState() {
        return mState;
    }

    /**
     * 设置当前状态
     *
     * @param state
     */
    private void setState(int state) {
        // Each transition notifies the listener only when it is accepted, so repeated calls such
        // as a second luckyStart while running do nothing.
        switch (state) {
            case STATE_IDEL:

                if (mState == STATE_ENDING) {
                    mState = state;

                    if (mOnStateChangeListener != null) {
                        mOnStateChangeListener.onStateChange(mState);
                    }
                }
                break;
            case STATE_RUNNING:

                if (mState == STATE_IDEL) {
                    // Cleared so that the first running frame measures no elapsed time instead of
                    // time since an older run.
                    mLastTime = 0;
                    mState = state;

                    ViewCompat.postOnAnimation(LuckyView.this, new FlingRunnable());

                    if (mOnStateChangeListener != null) {
                        mOnStateChangeListener.onStateChange(mState);
                    }
                }
                break;
            case STATE_ENDING:

                if (mState == STATE_RUNNING) {
                    mState = state;

                    if (mOnStateChangeListener != null) {
                        mOnStateChangeListener.onStateChange(mState);
                    }
                }
                break;
            default:
                break;
        }
    }

    public OnStateChangeListener getOnStateChangeListener() {
        return mOnStateChangeListener;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.mOnStateChangeListener = onStateChangeListener;
    }

    // 状态回调接口
    public interface OnStateChangeListener {
        void onStateChange(int state);
    }

    // 转动的任务
    private class FlingRunnable implements Runnable {
        @Override
        public void run() {
            long currentTime;// 当前时间
            long timeOffset;// 时间偏移量
            switch (mState) {
                case STATE_IDEL:
                    // Runs once after the slowdown and snaps the rotation to the exact target,
                    // without posting again, which ends the frame loop.
                    mCurrentRotate = mTargetRotate;
                    setPivotX(mCenter);
                    setPivotY(mCenter);
                    setRotation((float) mCurrentRotate);
                    break;
                case STATE_RUNNING:
                    // Time since boot, so idle time between frames counts too.
                    currentTime = SystemClock.uptimeMillis();
                    timeOffset = 0;
                    if (mLastTime != 0) {
                        timeOffset = currentTime - mLastTime;
                    }

                    mVelocity = 1.08;// 给一个固定的速度转动
                    // Wraps the whole-degree part into [0, 360) and keeps the fraction before
                    // adding this frame's step. For example, 725.3 becomes 5.3, so the angle never
                    // grows without bound.
                    mCurrentRotate = ((int) mCurrentRotate) % 360 + (mCurrentRotate - (int) mCurrentRotate) + timeOffset * mVelocity;
                    setPivotX(mCenter);
                    setPivotY(mCenter);
                    setRotation((float) mCurrentRotate);
                    ViewCompat.postOnAnimation(LuckyView.this, this);

                    mLastTime = currentTime;
                    break;
                case STATE_ENDING:
                    // Uses the mLastTime left by the last running frame, so the first ending frame
                    // includes the time since then.
                    if (mVelocity > 0) {
                        currentTime = SystemClock.uptimeMillis();
                        timeOffset = currentTime - mLastTime;

                        // 减速转
                        mVelocity = mVelocity - timeOffset * mAcceleration;
                        mCurrentRotate = ((int) mCurrentRotate) % 360 + (mCurrentRotate - (int) mCurrentRotate) + timeOffset * mVelocity;
                        setPivotX(mCenter);
                        setPivotY(mCenter);
                        setRotation((float) mCurrentRotate);
                        mLastTime = currentTime;
                    } else {// 转动结束
                        // The runnable is still reposted after this, which lets the idle case
                        // above run once more to snap to the target.
                        setState(STATE_IDEL);
                    }

                    ViewCompat.postOnAnimation(LuckyView.this, this);
                    break;
                default:
                    break;
            }
        }
    }
}
