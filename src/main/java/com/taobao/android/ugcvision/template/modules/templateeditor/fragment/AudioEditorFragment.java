/*
 * Builds the template editor's audio panel, which mixes two volumes sent to the player controller:
 * a source track and background music. preInit picks starting levels from a per-scene remote
 * config before any view exists. onCreateView then shows those levels on two seek bars and number
 * labels, and each bar move writes the new level back and resends both values. Both volumes live
 * in the two float fields shared by these paths.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.BottomBarManager;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.IPlayerController;
import com.taobao.android.ugcvision.template.util.StringUtil;
import com.taobao.orange.OrangeConfig;

public class AudioEditorFragment extends BaseEditorFragment {

    private TextView mTvBGM;
    private TextView mTvSRC;

    /**
     * These are the starting levels until preInit or a seek bar changes them; 1.0 is shown as a
     * label of 100.
     */
    private float mSrcVolume = 0.0F;
    private float mBgmVolume = 1.0F;

    private final static String SCENE_NAME = "scene";

    /**
     * This reads the inherited mPlayerController rather than its second argument, so
     * setPlayerController must run first. The config value has the form "src,bgm". With a
     * non-empty le_temp_info extra the default is source 1.0 and music 0.1; otherwise the source
     * is silent and the music is full. Any failure is caught after whatever was already parsed, so
     * a value of "0.5" sets the source to 0.5 and leaves the music at its earlier value.
     */
    @Override
    public void preInit(final Context context, IPlayerController liteEffectCreator) {
        String sceneName = StringUtil.getStringExtraParam((Activity) context, SCENE_NAME);
        boolean isLiveTheme = !TextUtils.isEmpty(StringUtil.getStringExtraParam((Activity) context, "le_temp_info"));
        String defaultSrcBgmVolumeConfig;
        if (isLiveTheme) {
            defaultSrcBgmVolumeConfig = "1.0,0.1";
        } else {
            defaultSrcBgmVolumeConfig = "0.0,1.0";
        }
        try {
            String srcBgmVolumeConfig = OrangeConfig.getInstance().getConfig("lite_effect", "SrcBgmVolumeConfig_" + sceneName, defaultSrcBgmVolumeConfig);
            String volumeArr[] = srcBgmVolumeConfig.split(",");
            mSrcVolume = Float.parseFloat(volumeArr[0]);
            mBgmVolume = Float.parseFloat(volumeArr[1]);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The argument order is music first, then source, the reverse of the config string.
        mPlayerController.setBgmSrcVolume(mBgmVolume, mSrcVolume);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lay_template_editor_panel_audio, null);
        mTvBGM = root.findViewById(R.id.tv_bgm);
        mTvSRC = root.findViewById(R.id.tv_src);

        AppCompatSeekBar seekBarBGM = root.findViewById(R.id.sb_bgm);
        AppCompatSeekBar seekBarSRC = root.findViewById(R.id.sb_src);

        // Each bar step is two percent, so a music volume of 1.0 shows "100" and sets progress 50.
        // These calls run before the listeners are attached, so they do not echo back to the
        // player.
        mTvBGM.setText(String.valueOf((int) (mBgmVolume * 100)));
        seekBarBGM.setProgress((int) (mBgmVolume * 100) / 2);

        mTvSRC.setText(String.valueOf((int) (mSrcVolume * 100)));
        seekBarSRC.setProgress((int) (mSrcVolume * 100) / 2);

        // One white SRC_IN filter recolors the track and thumb of both bars while keeping their
        // shapes.
        PorterDuffColorFilter pcf = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        seekBarBGM.getProgressDrawable().setColorFilter(pcf);
        seekBarBGM.getThumb().setColorFilter(pcf);
        seekBarBGM.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This is the inverse of the setup: progress 25 gives volume 0.5 and label "50".
                // Both levels are resent because the controller call always takes the pair.
                mBgmVolume =  ((float) progress * 2.0F) / 100.0F;
                mTvBGM.setText(String.valueOf(progress * 2));
                mPlayerController.setBgmSrcVolume(mBgmVolume, mSrcVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarSRC.getProgressDrawable().setColorFilter(pcf);
        seekBarSRC.getThumb().setColorFilter(pcf);
        seekBarSRC.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSrcVolume = ((float) progress * 2.0F) / 100.0F;
                mTvSRC.setText(String.valueOf(progress * 2));
                mPlayerController.setBgmSrcVolume(mBgmVolume, mSrcVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return root;

    }

    /**
     * Both arguments are ignored and the same icon and label resources are always returned.
     */
    @Override
    public BottomBarManager.TabItem getTabItem(int type, Context context) {
        return new BottomBarManager.TabItem(R.string.icon_template_panel_audio, R.string.str_template_panel_audio_size);
    }
}
