package com.taobao.taopai.business.music2;

import android.os.Bundle;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.BaseActivity;

/**
 * The music picker page: hosts the music list, which hands the chosen track back as this page's
 * result ("music_info", "selected_category_name") or on to the workflow's next scene.
 */
public class TPSelectMusicActivity extends BaseActivity {

    @Override
    protected void init() {
        setContentView(R.layout.tp_activity_select_music);
        TPSelectMusicFragment fragment = new TPSelectMusicFragment();
        Bundle args = new Bundle();
        args.putSerializable("taopai_enter_param", mTaopaiParams);
        fragment.setArguments(args);
        fragment.setLike(true);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.tp_select_music_container, fragment)
                .commit();
    }
}
