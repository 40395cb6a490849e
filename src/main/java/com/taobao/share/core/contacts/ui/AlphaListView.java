/*
 * Draws a vertical index strip of the 27 labels in zmpy, highlights the one at index choose, and
 * turns touches on the strip back into a label for an OnTouchingLetterChangedListener. The first
 * onDraw fixes the vertical layout: a top and a bottom margin of one eighth of the view height
 * each, with the strip height between them. dispatchTouchEvent reuses those same two fields to map
 * a touch y to an index, so touch mapping depends on a draw having run first. The listener
 * decides, through isAlphaIndex, which labels can be picked on down and move.
 */
package com.taobao.share.core.contacts.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.clipboard_share.R;
import com.taobao.tao.log.TLog;

public class AlphaListView extends View {
	public static final String[] zmpy = {
		"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
		"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
		"Y", "Z", "#"
		};	
	/**
	 * Index into zmpy of the highlighted label; -1 means none is highlighted.
	 */
	private int choose = -1; // 选中
	private Paint paint = new Paint();
	private boolean showBkg = false;
	private int headHeight = 0;
	private int height = 0;

	private Context mContext;
	
	public AlphaListView(Context context) {
		super(context);
		mContext = context;
	}
	public AlphaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public AlphaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void setContext(Context context){
		mContext = context;
	}
	
	/**
	 * Linear scan in which the last match wins; an unknown label leaves choose unchanged. It does
	 * not call invalidate, so the new highlight appears on the next draw.
	 */
	public void setChoosedAlpha(String alpha){
		for (int i=0; i<zmpy.length; ++i){
			if (zmpy[i].equals(alpha))
			{
				choose = i;
			}
		}
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		TLog.logi("AlphaListView","onDraw 1");
		
		// Computed only once: with a view height of 800, headHeight is 100 and height is 600, and
		// later size changes keep these values.
		if(headHeight == 0){
			headHeight = getHeight()/8;
			height = getHeight() - 2*headHeight;
		}
		
		int width = getWidth(); // 获取对应宽度
		// The strip is split into zmpy.length+2 = 29 slots and label i sits at slot i+2, so with
		// height 600 each slot is 20 px and the baseline of A is 2*20+100 = 140.
		int singleHeight = height / (zmpy.length+2);	// 获取每一个字母的高度
		// 字体大小不超过宽度
		int textSize = singleHeight;
		if(textSize >= width){
			textSize = width;
		}
		textSize -= 4;
		if(textSize < 6){
			textSize = 6;
		}

		TLog.logi("AlphaListView","onDraw 2 height="+height+" width="+width+" singleHeight="+singleHeight+" headHeight="+headHeight);
			
		for (int i = 0; i < zmpy.length; i++) {
			paint.setColor(Color.GRAY);
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			// 选中的状态
			if (i == choose) {
				if(mContext != null){
					paint.setColor(mContext.getResources().getColor(R.color.share_red_text));
				}else{
					paint.setColor(Color.parseColor("#ff0000"));
				}
				paint.setFakeBoldText(true);
			}
			// x坐标等于中间-字符串宽度的一半.
			float xPos = width / 2 - paint.measureText(zmpy[i]) / 2;
			float yPos = ((i + 2)*singleHeight)+ headHeight;
			canvas.drawText(zmpy[i], xPos, yPos, paint);
			// Clears the fake bold set for the chosen label, so later labels draw plain.
			paint.reset();// 重置画笔
		}

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		TLog.logi("AlphaListView","dispatchTouchEvent 1");
		final int action = event.getAction();
		final float y = event.getY();// 点击y坐标
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Inverse of the yPos formula, truncated toward zero: with headHeight 100 and height 600,
		// y = 160 gives (60/600)*29 - 1 = 1.9, which is index 1 (B).
		int c = (int) ((y - headHeight) / height*(zmpy.length+2) - 1);// 点击位置在字母区中的高度比例换算为字母下标
		TLog.logi("AlphaListView","dispatchTouchEvent 2 c="+c);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			TLog.logi("AlphaListView","dispatchTouchEvent 3");
			showBkg = true;
			
			if (listener != null ) {
				TLog.logi("AlphaListView","dispatchTouchEvent 4");
				// Down and move accept only an in-range index that the listener calls selectable;
				// touches on the margins or on rejected labels change nothing.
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
			TLog.logi("AlphaListView","dispatchTouchEvent 5");
			if (oldChoose != c && listener != null) {
				TLog.logi("AlphaListView","dispatchTouchEvent 6");
				if (c >= 0 && c < zmpy.length && listener.isAlphaIndex(zmpy[c])) {
					listener.onTouchingLetterChanged(zmpy[c]);
					choose = c;
					invalidate();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (listener != null ){
				TLog.logi("AlphaListView","dispatchTouchEvent ACTION_UP 1 c="+c);
				// Up always reports a label, clamping out-of-range positions to the first or last
				// entry, and skips the isAlphaIndex check.
				if(c < 0){
					c = 0;
				}
				if(c >= zmpy.length){
					c = zmpy.length -1;
				}
				TLog.logi("AlphaListView","dispatchTouchEvent ACTION_UP 2 c="+c+" zmpy[c]="+zmpy[c]);
				listener.onTouchingLetterUp(zmpy[c]);
			}
			break;
		}
		// Every event is consumed, so this view keeps receiving the whole gesture.
		return true;
	}

	/**
	 * 向外公开的方法
	 */
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 回调方法
	 */
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
		void onTouchingLetterDown(String s);
		void onTouchingLetterUp(String s);
		boolean isAlphaIndex(String s);
	}
}
