/*
 * Shows one of seven volume drawables, picking the image by the clamped level passed to
 * updateVolumRate().
 */
package com.taobao.message.chat.component.audiofloat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.message.chat.R;

@SuppressLint("AppCompatCustomView")
public class MicView extends ImageView{

    private int[] resArray = new int[]{R.drawable.volume_0,R.drawable.volume_1,R.drawable.volume_2,R.drawable.volume_3,
            R.drawable.volume_4,R.drawable.volume_5,R.drawable.volume_6};

    private double volumRate;
    public MicView(Context context) {
        super(context);
        init();
    }

    public MicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // No image is set here; the first updateVolumRate() call chooses one.
        volumRate = 0.5;
    }

    /**
     * 长按说话
     */
    public void toggleRecord(){
    }


    /**
     * 设置声音大小
     */
    public void updateVolumRate(int rate){

        if (rate < 0){
            rate = 0;
        }
        // Levels are clamped to 0..6 to index resArray: -3 shows volume_0 and 9 shows volume_6.
        volumRate = rate > resArray.length-1 ? resArray.length-1 : rate;
        setImageResource(resArray[(int)volumRate]);
    }
}
