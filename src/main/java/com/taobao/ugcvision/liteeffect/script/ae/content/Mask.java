package com.taobao.ugcvision.liteeffect.script.ae.content;

/**
 * A mask of a layer. The lite effect engine keeps a layer's masks but draws none of them
 * (TransformParser.parseMask does nothing).
 */
public class Mask {
}
