package com.taobao.taolive.room.mediaplatform.service.media;

import com.taobao.taolive.room.mediaplatform.service.AbsService;

/**
 * The room's media service ("media_service"): containers register their message callbacks on it
 * and the service manager passes its lifecycle on. The anchor side has no player view, so it has
 * nothing of its own to report (the media platform's VideoPlaybackPlugin likewise).
 */
public class TBLiveMediaService extends AbsService {
}
