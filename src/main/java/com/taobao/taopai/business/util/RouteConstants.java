/*
 * Keeps the page addresses used for routing as public static Strings that are not final, so any
 * code can replace one at run time, and later reads see the new value. One group is declared
 * without values, so each of its fields reads null until something assigns it. getImageEditUrl is
 * the only method and returns one of these fields.
 */
package com.taobao.taopai.business.util;

import android.content.Context;

/**
 * Holds only static state and one static method, so no instance is needed.
 */
public class RouteConstants {

	/**
	 * Each name is a separate field even where two hold the same text: imageEditUrl and
	 * imageEditLegacyUrl match, as do mediaPickUrl and mediaPickAltUrl, so reassigning one leaves
	 * its twin unchanged. The public groups are separated only by blank lines and comment headings
	 * and share the same modifiers.
	 */
	public static String
		flatRecordUrl						 = "https://h5.m.taobao.com/umi/flat_record.html",
		albumUrl                             = "https://h5.m.taobao.com/umi/album.html",
		relatedGoodsUrl                      = "https://h5.m.taobao.com/ugc_vision/qn/related_goods.html",
		unihostUrl                           = "http://h5.m.taobao.com/taolive/unihost.html",
		liveThemeEditorUrl                   = "http://h5.m.taobao.com/ugc_vision/qn/live_theme_editor.html",
		shareVideoCoverUrl					 = "http://h5.m.taobao.com/taopai/share_video_cover.html",
		cropUrl								 ="http://h5.m.taobao.com/taopai/crop.html",
		imageSelectUrl						 = "http://h5.m.taobao.com/taopai/image_select.html",
		livePreviewUrl						 = "http://h5.m.taobao.com/taopai/live_preview.html",
		posephotoEditUrl                     ="http://h5.m.taobao.com/taopai/pose-photo-edit.html",
		defaultTpUrl                         ="http://h5.m.taobao.com/taopai/tpdefault.html",
		selectMusicUrl						 = "http://h5.m.taobao.com/taopai/select_music.html",
		testOutputUrl						 = "http://h5.m.taobao.com/taopai/test_output.html",
		puzzleUrl							 = "http://h5.m.taobao.com/unipublish/puzzle.html",
		goodsTagSelectUrl                    = "https://h5.m.taobao.com/umi/goods_tag_select.html",
		socialPreviewRefactorUrl			 = "http://h5.m.taobao.com/taopai/social_preview_refactor.html",

		degradeRecordUrl                     = "http://h5.m.taobao.com/taopai/degraderecord.html",
		degradeImageEditUrl                  = "http://h5.m.taobao.com/taopai/degradeimageedit.html",
		degradeVideoEditUrl                  = "http://h5.m.taobao.com/taopai/degradevideoedit.html";


	/**
	 * Private and not final: a JSON array of two strings, each a name and a weight of 100 joined
	 * by a pipe.
	 */
	private static String
		defaultTagWeights                    ="[\"ifashion|100\",\"tbonion|100\"]";

	//taopai
	public static String
		selectUrl                            = "http://h5.m.taobao.com/taopai/select.html",
		publishUrl                           = "http://h5.m.taobao.com/taopai/publish.html",
		videoEditUrl                         = "http://h5.m.taobao.com/taopai/videoedit.html",
		socialPreviewUrl                     = "http://h5.m.taobao.com/taopai/social_preview.html",
		imageGalleryUrl 					 = "http://h5.m.taobao.com/taopai/image_gallery.html",
		recordUrl                            = "http://h5.m.taobao.com/taopai/record.html",
        tpRecordUrl                          = "http://h5.m.taobao.com/taopai/tprecord.html",
		clipUrl                              = "http://h5.m.taobao.com/taopai/clip.html",
		socialRecordUrl                      = "http://h5.m.taobao.com/taopai/socialrecord.html",
		socialRecordRefactorUrl              = "http://h5.m.taobao.com/taopai/socialrecord_refactor.html",
		socialRecordV1Url                    = "http://h5.m.taobao.com/taopai/socialrecordv1.html",
		smartRecommendUrl 					 = "http://h5.m.taobao.com/taopai/smart_recommend.html",
		shareLinkLocationUrl				 = "http://h5.m.taobao.com/taopai/share_link_loaction.html",
		musicUrl							 = "http://h5.m.taobao.com/taopai/music.html",
		otherMusicUrl                        = "http://h5.m.taobao.com/taopai/other_music.html",
		selectSubMusicUrl                    = "http://h5.m.taobao.com/taopai/select_sub_music.html",
		mergeVideoUrl						 = "http://h5.m.taobao.com/taopai/merge_video.html",
		socialLivePreviewUrl              = "http://h5.m.taobao.com/taopai/social_live_preview.html",
		imagePreviewUrl               = "http://h5.m.taobao.com/taopai/image_preview.html",
		imageEditUrl                         = "http://h5.m.taobao.com/taopai/imageedit.html",
		imageEditLegacyUrl                   = "http://h5.m.taobao.com/taopai/imageedit.html",
		newImageEditUrl						 = "http://h5.m.taobao.com/taopai/new_imageedit.html",
		imageClipUrl 						 ="http://h5.m.taobao.com/taopai/imageClip.html";

	/**
	 * The pages after recording and editing, and the workflow pages the first commit names but
	 * gives no address for (video picker, local template, its single-pick form, live record,
	 * template preview, the fitting room's edit page, the pissarro image edit pages). They stay unset until the pages are registered.
	 */
	public static String
		PREVIEW_PAGE_URL,
		EDIT_PAGE_URL,
		PUBLISH_PAGE_URL,
		pickVideoUrl,
		templateLocalUrl,
		templateLocalSingleUrl,
		taoliveRecordUrl,
		templatePreviewUrl,
		FITTING_ROOM_EDIT,
		PISSARRO_EDIT,
		PISSARRO_ENCRYPTED_EDIT;

	//vision
    public static String
                    mediaPickUrl                    ="http://h5.m.taobao.com/ugc_vision/qn/mediapick.html",
                    mediaPickAltUrl                    ="http://h5.m.taobao.com/ugc_vision/qn/mediapick.html",
            templateEditorUrl               ="http://h5.m.taobao.com/ugc_vision/qn/template_editor.html";

	/**
	 * The result is whatever imageEditLegacyUrl holds at the time of the call; neither url nor
	 * context changes it, and reassigning imageEditUrl does not affect this method.
	 */
	public static String getImageEditUrl(String url, Context context) {
		return imageEditLegacyUrl;
	}
}
