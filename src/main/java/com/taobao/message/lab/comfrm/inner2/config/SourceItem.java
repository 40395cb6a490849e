package com.taobao.message.lab.comfrm.inner2.config;

/** A data source of a page's config. */
public class SourceItem {
}
