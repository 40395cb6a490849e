/*
 * Fills the view with copies of a wave bitmap placed side by side and centred vertically.
 * onSizeChanged records the view size, and onDraw uses it to draw as many whole copies as fit and
 * then a cropped copy for the leftover width.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.taopai.business.R;

public class MusicDrawView extends View {
	private Bitmap bmp;
	private int WIDTH;
	private int HEIGHT;
	private int mTotalWidth,mTotalHeight;
	private Rect src,dst;
	 public MusicDrawView(Context context) {
	        super(context);
	        init();
	    }


	    public MusicDrawView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init();
	    }
	    /**
	     * The added 0.5 rounds to the nearest pixel: at density 3, 10.2 dp gives 30.6 + 0.5, which
	     * becomes 31.
	     */
	    public static int dp2px(Context context, float dip) {
	        return (int) (context.getResources().getDisplayMetrics().density * dip + 0.5f);
	    }
	    public MusicDrawView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        init();
	    }
	    private void init() {
	        // The bitmap is decoded once per view, and its natural pixel size sets the tile width
	        // and height used by onDraw.
	        bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.tp_music_wave);
	        WIDTH = bmp.getWidth();
	        HEIGHT = bmp.getHeight();
	        src = new Rect();
	        dst = new Rect();
	    }
	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        // The ratio is rounded to one decimal before it is truncated: width 1000 with
	        // 300-pixel tiles gives 3.3, so 3 tiles are drawn, while 598 gives 1.99, which rounds
	        // to 2.0, so 2 tiles are drawn and the leftover width is negative.
	        double count = (Math.round((double)mTotalWidth/WIDTH*10)/10.0);
	        int num = (int) count;
	        // This is negative when the view is shorter than the bitmap, so the tiles are cropped
	        // evenly at the top and bottom.
	        int top = (mTotalHeight-HEIGHT)/2;
	        for(int i=0; i<num; i++){
	            canvas.drawBitmap(bmp, WIDTH*i, top, null);
	        }

	        // draw the remaining partial tile
	        if(mTotalWidth - WIDTH*num > 0){
	            // The leftmost pixels of the bitmap fill the leftover width, drawn at full scale:
	            // with 100 pixels left over, columns 0 to 100 are copied.
	            src.left = 0;
	            src.top = 0;
	            src.right = src.left + mTotalWidth - WIDTH*num;
	            src.bottom = src.top + HEIGHT;
	            dst.left = WIDTH*num;
	            dst.top = top;
	            dst.right = dst.left + (mTotalWidth - WIDTH*num);
	            dst.bottom = dst.top + HEIGHT;
	            canvas.drawBitmap(bmp, src, dst, null);
	        }
	    }
	    @Override
	    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	        super.onSizeChanged(w, h, oldw, oldh);
	        mTotalHeight = h;
	        mTotalWidth = w;
	    }

}
