package com.taobao.taopai.business.music2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.music.MusicListModel;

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

    /**
     * A row of a category list (MusicFragment) was selected or unselected: the selected track is
     * the page's result, in the form the music dialog reads back; unselecting takes it back.
     */
    public void musicSelected(boolean selected, MusicListModel.MusicInfo musicInfo) {
        if (!selected) {
            setResult(RESULT_CANCELED);
            return;
        }
        MusicInfo info = new MusicInfo();
        info.musicId = musicInfo.audioId;
        info.name = musicInfo.name;
        info.logo = musicInfo.coverUrl;
        info.url = musicInfo.url;
        info.filePath = musicInfo.musicPath;
        if (!TextUtils.isEmpty(musicInfo.duration) && TextUtils.isDigitsOnly(musicInfo.duration)) {
            info.duration = Long.parseLong(musicInfo.duration);
        }
        setResult(RESULT_OK, new Intent().putExtra("music_info", info));
    }
}
