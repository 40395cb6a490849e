package com.taobao.message.container.config.data

import io.reactivex.ObservableTransformer

/**
 * A step of the resource fetch that works on the stream of packages.
 */
interface IAsyncNode<PKG> : ObservableTransformer<PKG, PKG>
