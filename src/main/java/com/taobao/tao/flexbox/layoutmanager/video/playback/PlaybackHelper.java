/*
 * Playback for live card views: init keeps the last VideoModel2 in a static field, and play and
 * destroy forward to whichever of the two card types the view is, ignoring other views.
 * setCardParams and destroyCard act on a card directly, without that state. The query methods
 * return fixed values: not playing, not paused, position 0 and no video view.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import android.content.Context;
import android.view.View;

import com.taobao.taolive.uikit.livecard.TLWeiTaoCard;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;
import com.taobao.tao.flexbox.layoutmanager.video.VideoViewHost;
import com.taobao.tao.flexbox.layoutmanager.video.params.DestroyParams;
import com.taobao.tao.flexbox.layoutmanager.video.params.VideoModel2;

public class PlaybackHelper extends BasePlayback {
	static PlaybackHelper instance = new PlaybackHelper();
	public static Playback getInstance() {
		return instance;
	}

	/**
	 * Static, so it is shared across all callers; play does nothing until init has stored a
	 * non-null model.
	 */
	private static VideoModel2 params;

	/**
	 * Only bizId, cover and, for the older card, tag are read; id and host are unused, and this
	 * params is separate from the static field.
	 */
	public static void setCardParams(View view, int id, int width, int height, VideoModel2 params, VideoViewHost host) {
		if (view instanceof TaoliveCardv2) {
			((TaoliveCardv2) view).setParams(width, height, params.bizId, params.cover, "taolive_weitao_bigcardv2");
		    return;
        }
		if (view instanceof TLWeiTaoCard) {
			((TLWeiTaoCard) view).setParams(width, height, params.bizId, params.cover, params.tag);
		}
	}

	public static void destroyCard(View view) {
		if (view instanceof TaoliveCardv2) {
			TaoliveCardv2 liveCard = ((TaoliveCardv2) view);
			if (liveCard != null) {
				liveCard.destroy();
			}
			return;
		}
		if (view instanceof TLWeiTaoCard) {
			((TLWeiTaoCard) view).destroy();
		}
	}

	@Override
	public void init(Context context, int width, int height, VideoModel2 params) {
		this.params = params;
	}

	@Override
	public void play(View view) {
		if (params == null) {
			return;
		}
		if (view instanceof TaoliveCardv2) {
			((TaoliveCardv2) view).playVideo();
			return;
		}
		if (view instanceof TLWeiTaoCard) {
			((TLWeiTaoCard)view).playVideo();
		}
	}

	@Override
	public void destroy(DestroyParams params, View view) {
		if (view instanceof TaoliveCardv2) {
			// params is dereferenced only for the two card types, so it must be non-null there;
			// stop calls stopVideo instead of destroy.
			if (params.stop) {
				((TaoliveCardv2)view).stopVideo();
				return;
			}
			((TaoliveCardv2)view).destroy();
			return;
		}
		if (view instanceof TLWeiTaoCard) {
			if (params.stop) {
				((TLWeiTaoCard)view).stopVideo();
				return;
			}
			((TLWeiTaoCard)view).destroy();
			return;
		}
	}


	@Override
	public boolean paused() {
		return false;
	}

	@Override
	public boolean playing() {
		return false;
	}

	@Override
	public int position() {
		return 0;
	}

	@Override
	public void seek(int time) {

	}

	@Override
	public View videoView() {
		return null;
	}
	@Override
	public void setVideoBackgroundColor(int videoBackgroundColorId) {

	}

}
