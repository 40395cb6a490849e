/*
 * Contract for producing default resource models from a list of scenes through a single method.
 */
package com.taobao.message.container.config.adapter;

import com.taobao.message.container.config.model.ResourceModel;
import com.taobao.message.container.config.model.Scene;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface IDefaultFetcher {
    public List<ResourceModel> fetchDefault(List<Scene> sceneList);
}
