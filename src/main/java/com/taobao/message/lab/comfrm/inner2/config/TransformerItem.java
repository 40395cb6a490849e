package com.taobao.message.lab.comfrm.inner2.config;

/** A transformer of a page's config. */
public class TransformerItem {
}
