/*
 * The shared base for the resource allocation presenters: it keeps the runtime context and
 * publishes ResourceAllocationState through the reactive presenter base.
 */
package com.taobao.message.x.decoration.resource

import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.mvp.BaseReactPresenter

abstract class ResourceAllocationBasePresenter(val runtimeContext: RuntimeContext): BaseReactPresenter<ResourceAllocationState>()
