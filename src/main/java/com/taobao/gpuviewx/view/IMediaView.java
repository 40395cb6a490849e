package com.taobao.gpuviewx.view;

import com.taobao.gpuviewx.base.ImageMedia;

/** A view that draws an ImageMedia. */
public interface IMediaView {
    void setImageMedia(ImageMedia media);
}
