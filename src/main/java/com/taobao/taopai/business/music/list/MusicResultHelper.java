/*
 * Builds the result Intent returned after a track is picked. It carries the MusicInfo itself, the
 * selected category name, a MusicResource copy of the same track, the like-changed flag and the
 * fixed action type "add".
 */
package com.taobao.taopai.business.music.list;

import android.content.Intent;
import android.os.Parcelable;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai2.material.res.MusicResource;

public class MusicResultHelper {

    /**
     * musicInfo is dereferenced field by field, so it must not be null.
     */
    public static Intent getSelectMusicIntent(MusicInfo musicInfo, String selectedCategoryName, boolean likeChanged) {
        Intent intent = new Intent();
        intent.putExtra("music_info", musicInfo);
        intent.putExtra("selected_category_name", selectedCategoryName);
        // The MusicResource is filled by copying the MusicInfo fields one to one, including the
        // refrain timing fields.
        MusicResource musicResource = new MusicResource();
        musicResource.artists = musicInfo.author;
        musicResource.duration = musicInfo.duration;
        musicResource.liked = musicInfo.hasLike;
        musicResource.logoUrl = musicInfo.logo;
        musicResource.id = musicInfo.musicId;
        musicResource.name = musicInfo.name;
        musicResource.filePath = musicInfo.filePath;
        // musicPath and filePath both receive the same file path.
        musicResource.musicPath = musicInfo.filePath;
        musicResource.musicWavePath = musicInfo.wavePath;
        musicResource.vendorType = musicInfo.vendorType;
        musicResource.refrainStartTime = musicInfo.refrainStartTime;
        musicResource.refrainEndTime = musicInfo.refrainEndTime;
        musicResource.refrainSource = musicInfo.refrainSource;
        musicResource.directUseRefrain = musicInfo.directUseRefrain;
        // The cast selects the Parcelable overload of putExtra for the resource.
        intent.putExtra("select_music", (Parcelable) musicResource);
        intent.putExtra("like_change", likeChanged);
        intent.putExtra("action_type", "add");
        return intent;
    }
}
