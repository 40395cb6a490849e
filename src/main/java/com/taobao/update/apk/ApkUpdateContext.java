package com.taobao.update.apk;

/**
 * The context an apk update flow's steps run on; the steps that fill and read it are not in the
 * tree, so it carries nothing yet.
 */
public class ApkUpdateContext {
}
