/*
 * Hook that takes a list of parsed resource models and returns a replacement list, which may add,
 * drop or keep entries.
 */
package com.taobao.message.container.config.adapter;

import com.taobao.message.container.config.model.ResourceModel;

import java.util.List;

import kotlin.Metadata;

/**
 * Describe:
 * 扩展点信息
 */

@Metadata
public interface OpenPointProcessor {

    List<ResourceModel> beforeStore(List<ResourceModel> preParseResorceModes);

}
