/*
 * Vertical index bar that draws A to Z and # as a column and turns touches into letter callbacks.
 * onDraw sets aside a top and a bottom margin of one eighth of the height each, and splits the
 * middle band into 29 equal slots. Touch handling maps y back to a slot using the same margins.
 * The listener decides which letters are live through isAlphaIndex: down and move fire only for
 * those, while up always reports the nearest letter. The field choose holds the highlighted index,
 * -1 for none, and is shared by drawing and touch handling.
 */
package com.taobao.message.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.R;

public class AlphaListView extends View {
    /**
     * 当前提示字母的View的常量
     */
    // international charset all collation index
    public static final String[] zmpy = { "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    /**
     * 当前选中的字母下标
     */
    private int choose = -1;
    // 画笔
    private Paint paint = new Paint();

    /**
     * Used only to look up the highlight color; when it is null, the selected letter is drawn red
     * instead.
     */
    private Context mContext;
    /**
     * 触摸监听器
     */
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    /**
     * Top margin and letter-band height, computed on the first draw while headHeight is still 0
     * and reused later by touch handling.
     */
    private int headHeight = 0;
    private int height = 0;

    public AlphaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public AlphaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AlphaListView(Context context) {
        super(context);
        mContext = context;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setChoosedAlpha(String alpha){
        // Linear search; if nothing matches, choose stays as it was. Nothing calls invalidate, so
        // the new highlight appears on the next redraw.
        for(int i = 0;i< zmpy.length;i++){
            if(zmpy[i].equals(alpha)){
                choose = i;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MessageLog.i("AlphaListView","onDraw 1");
        // Example: an 800 px tall view gives headHeight 100 and a band of 600, so each slot is 600
        // / 29 = 20 px.
        if (headHeight == 0) {
            headHeight = this.getHeight() / 8;
            height = this.getHeight() - headHeight * 2;
        }
        int width = getWidth(); // 获取对应宽度
        int singleHeight = height / (zmpy.length + 2); // 获取每一个字母的高度
        // Four pixels less than the slot height or the width, whichever is smaller, and never
        // below 6; with 20 px slots the font size is 16.
        int fontSize = Math.min(singleHeight, width) - 4;
        if (fontSize < 6) {
            fontSize = 6;
        }
        MessageLog.i("AlphaListView","onDraw 2 height=" + height + " width=" + width + " singleHeight=" + singleHeight + " headHeight=" + headHeight);
        for (int i = 0; i < zmpy.length; i++) {
            paint.setColor(0xFF888888);
            paint.setAntiAlias(true);
            paint.setTextSize(fontSize);
            // 选中的状态
            if (i == choose) {
                if (mContext != null) {
                    paint.setColor(mContext.getResources().getColor(R.color.wx_orange_text));
                } else {
                    paint.setColor(0xFFFF0000);
                }
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(zmpy[i]) / 2;
            // Baselines start two slots into the band; with the numbers above, A sits at 20 * 2 +
            // 100 = 140.
            float yPos = singleHeight * (i + 2) + headHeight;
            canvas.drawText(zmpy[i], xPos, yPos, paint);
            // Clears color, size and fake bold so the highlight does not carry over into the next
            // letter.
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        MessageLog.i("AlphaListView","dispatchTouchEvent 1");
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Reverses the drawing layout: y = 140 gives (140 - 100) / 600 * 29 - 1 = 0.93, which
        // truncates to 0, the letter A. The int cast rounds toward zero, so values just below zero
        // also become 0.
        final int c = (int) ((y - headHeight) / height * (zmpy.length + 2) - 1);
        MessageLog.i("AlphaListView","dispatchTouchEvent 2 c=" + c);
        switch (action) {
        case MotionEvent.ACTION_UP:
            if (listener != null) {
                MessageLog.i("AlphaListView","dispatchTouchEvent ACTION_UP 1 c=" + c);
                int selectedIndex = 0;
                // Because of the clamp, lifting the finger above or below the letters still
                // reports A or #, with no isAlphaIndex check.
                if (c < 0) {
                    selectedIndex = 0;
                } else if (c >= zmpy.length) {
                    selectedIndex = zmpy.length - 1;
                } else {
                    selectedIndex = c;
                }
                MessageLog.i("AlphaListView","dispatchTouchEvent ACTION_UP 2 c=" + selectedIndex + " ZMPY[c]=" + zmpy[selectedIndex]);
                listener.onTouchingLetterUp(zmpy[selectedIndex]);
            }
            // The highlight is cleared on every release, whether or not a listener is set.
            choose = -1;
            invalidate();
            break;
        case MotionEvent.ACTION_DOWN:
            MessageLog.i("AlphaListView","dispatchTouchEvent 3");
            if (listener != null) {
                MessageLog.i("AlphaListView","dispatchTouchEvent 4");
                // Touches in the margins and letters the listener rejects are ignored, so the
                // highlight stays where it was.
                if (c >= 0 && c < zmpy.length && listener.isAlphaIndex(zmpy[c])) {
                    listener.onTouchingLetterDown(zmpy[c]);
                    if (oldChoose != c) {
                        choose = c;
                        invalidate();
                    }
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            MessageLog.i("AlphaListView","dispatchTouchEvent 5");
            // Fires only when the finger enters a slot other than the highlighted one, so moving
            // within one letter does not repeat the callback.
            if (oldChoose != c && listener != null) {
                MessageLog.i("AlphaListView","dispatchTouchEvent 6");
                if (c >= 0 && c < zmpy.length && listener.isAlphaIndex(zmpy[c])) {
                    listener.onTouchingLetterChanged(zmpy[c]);
                    choose = c;
                    invalidate();
                }
            }
            break;
        }
        // Consuming every event keeps the whole gesture coming to this view; actions other than
        // down, move and up change nothing.
        return true;
    }

    /**
     * 向外公开的方法
     *
     * @param onTouchingLetterChangedListener 触摸监听器
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 接口
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * Filter for down and move: a letter for which this returns false is neither reported nor
         * highlighted.
         */
        boolean isAlphaIndex(String s);
        void onTouchingLetterChanged(String s);
        void onTouchingLetterDown(String s);
        void onTouchingLetterUp(String s);
    }

}
