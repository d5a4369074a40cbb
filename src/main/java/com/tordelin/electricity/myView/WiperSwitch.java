/*
 * Custom on/off switch drawn from three bitmaps: an on background, an off background and a sliding
 * ball. Touch events move the ball while a finger is down, flip the checked state on release, and
 * then redraw. onDraw places the ball from the drag position or, when idle, at the edge matching
 * the state. setChecked changes the state from code without notifying the listener, while a
 * release does notify it.
 */
package com.tordelin.electricity.myView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tordelin.electricity1.R;

public class WiperSwitch extends View implements View.OnTouchListener{
    private boolean nowStatus = false; //当前状态，初始为关
    //Bitmap从resource中得到imageBitmap或BitmapDrawable进而转换。
    private Bitmap mOnBg;
    private Bitmap mOffBg;
    private Bitmap mSlipBg;

    /**
     * True between a press inside the switch and its release; while it is set, the ball follows
     * mNowX.
     */
    private boolean mOnSlip = false;
    private boolean mNowChecked = false; //是否是on
    
    private boolean isChgLsnOn = false; //是否已经监听
    private float mDownX, mNowX; //初试点左边，当前坐标

    /**
     * Ball positions at rest: mBtnOn at the left edge, mBtnOff flush with the right edge of the
     * off background.
     */
    private Rect mBtnOn, mBtnOff; //开关图，关闭图矩形

    private float width, height;

    /**
     * 为内部类 可以回调实现OnChanged方法
     */
    public interface OnChangedListener {
        public abstract void OnChanged (WiperSwitch wiperSwitch, boolean checkState);
    }

    private OnChangedListener mChgLsn;


    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public WiperSwitch(Context context) {
        super(context);
        init();
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        mOnBg = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on1);
        mOffBg = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off1);
        mSlipBg = BitmapFactory.decodeResource(getResources(), R.drawable.switch_ball1);

        mBtnOn = new Rect(0, 0, mSlipBg.getWidth(), mSlipBg.getHeight());
        mBtnOff = new Rect(mOffBg.getWidth() - mSlipBg.getWidth(), 0, mOffBg.getWidth(), mSlipBg.getHeight());
        setOnTouchListener(this);
        width = mOffBg.getWidth();
        height = mOffBg.getHeight();
    }

    /**
     * 对切换图片进行绘图
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x;

        // The ball is centred on the finger: with a 100 px background and a 40 px ball, a finger
        // at 30 gives x 10, and one past 100 gives 80, which the clamp below cuts to 60.
        if(mOnSlip){ //是否已开始滑动
            if(mNowX >= mOnBg.getWidth()) //滑动到了尽头
                x = mOnBg.getWidth() - mSlipBg.getWidth()/2;
            else//滑动到中间
                x = mNowX - mSlipBg.getWidth()/2;
        }else {//根据之前的点击确定状态
            if(mNowChecked) //在开
                x = mBtnOff.left;
            else //在关
                x = mBtnOn.left;
        }

        //背景
        if (!mNowChecked) {
            canvas.drawBitmap(mOffBg , matrix, paint);
        } else {
            canvas.drawBitmap(mOnBg , matrix, paint);
        }

        //设置滑块的显示图片位置
        if (x < 0) { //滑块不能超过背景区域
            x = 0;
        } else if (x > mOnBg.getWidth() - mSlipBg.getWidth()) {
            x = mOnBg.getWidth() - mSlipBg.getWidth();
        }
        // The ball is centred vertically against the off background's height.
        canvas.drawBitmap(mSlipBg , x, (height - mSlipBg.getHeight()) / 2, paint);
    }

    /**
     * 处理滑动监听
     * @param v 控件
     * @param event 事件
     * @return true or false
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE://滑动
                mNowX = event.getX();
                break;
            case MotionEvent.ACTION_DOWN://按下
                // A press outside the on background's bounds returns false without starting a
                // slide.
                if (event.getX() > mOnBg.getWidth() || event.getY() > mOnBg.getHeight())
                    return false;
                mOnSlip = true;
                mDownX = event.getX();
                mNowX = mDownX;//获得x轴坐标
                break;
            case MotionEvent.ACTION_UP://松开
                mOnSlip = false; //设置不可滑
                boolean lastChoose = mNowChecked; //记录上次存储的选择
                // Any release flips the state, whatever the drag distance or direction, so a tap
                // and a drag to either side both toggle.
                if (!mNowChecked) {//切换按钮状态
                    mNowChecked = true;
                } else {
                    mNowChecked = false;
                }
                // After the flip the state always differs from lastChoose, so a registered
                // listener is told on every release.
                if (isChgLsnOn && lastChoose != mNowChecked) //如果状态有变，传给监听器
                    mChgLsn.OnChanged(this, mNowChecked);
                break;
            default:
                break;
        }
        invalidate(); //刷新
        return true;
    }

    /**
     * @param widthMeasureSpec 宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is fixed to the on background, whatever the parent's measure specs.
        setMeasuredDimension(mOnBg.getWidth(), mOnBg.getHeight());
    }

    /**
     * 为该开关设置状态
     * @param checked 状态
     */
    public void setChecked(boolean checked) {
        // Only a real change redraws; the listener is not called here.
        if (mNowChecked != checked) {
            mNowChecked = checked;
            invalidate();
        }
        nowStatus = checked;
    }

    public boolean getChecked() {
        return mNowChecked;
    }

    /**
     * 为开关设置监听
     * @param l 监听
     */
    public void setOnChangedListener(OnChangedListener l) {
        // Setting the flag enables the callback in onTouch's release branch.
        isChgLsnOn = true;
        mChgLsn = l;
    }
}
