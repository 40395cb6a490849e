package com.taobao.ugcvision.liteeffect.script.ae.content;

/**
 * One item of a shape layer's content: a shape, a fill, a group or a transform.
 */
public interface ContentModel {
}
