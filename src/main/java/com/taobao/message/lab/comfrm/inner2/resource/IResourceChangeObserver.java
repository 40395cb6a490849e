package com.taobao.message.lab.comfrm.inner2.resource;

/** Told by a resource provider when its resources change (the providers written so far never change). */
public interface IResourceChangeObserver {
}
