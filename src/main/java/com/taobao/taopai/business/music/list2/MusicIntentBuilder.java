/*
 * Packages a chosen song as the picker's result: the Intent carries the original MusicInfo, the
 * category name, a MusicResource built from the same data, the like-changed flag and a fixed
 * action type, all under string keys the receiver reads back.
 */
package com.taobao.taopai.business.music.list2;

import android.content.Intent;
import android.os.Parcelable;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai2.material.res.MusicResource;

public class MusicIntentBuilder
{

    public static Intent buildResultIntent(MusicInfo musicInfo, String category, boolean likeChanged)
    {
        Intent result = new Intent();
        result.putExtra("music_info", musicInfo);
        result.putExtra("selected_category_name", category);

        // MusicResource mirrors MusicInfo field by field; filePath is written into both filePath
        // and musicPath, and the refrain start, end, source and directUseRefrain values are
        // carried over unchanged.
        MusicResource musicResource = new MusicResource();
        musicResource.artists = musicInfo.author;
        musicResource.duration = musicInfo.duration;
        musicResource.liked = musicInfo.hasLike;
        musicResource.logoUrl = musicInfo.logo;
        musicResource.id = musicInfo.musicId;
        musicResource.name = musicInfo.name;
        musicResource.filePath = musicInfo.filePath;
        musicResource.musicPath = musicInfo.filePath;
        musicResource.musicWavePath = musicInfo.wavePath;
        musicResource.vendorType = musicInfo.vendorType;
        musicResource.refrainStartTime = musicInfo.refrainStartTime;
        musicResource.refrainEndTime = musicInfo.refrainEndTime;
        musicResource.refrainSource = musicInfo.refrainSource;
        musicResource.directUseRefrain = musicInfo.directUseRefrain;

        // The cast picks the Parcelable overload of putExtra for the MusicResource.
        result.putExtra("select_music", (Parcelable) musicResource);

        // 标记收藏状态是否发生变化
        result.putExtra("like_change", likeChanged);

        result.putExtra("action_type", "add");

        return result;
    }
}
