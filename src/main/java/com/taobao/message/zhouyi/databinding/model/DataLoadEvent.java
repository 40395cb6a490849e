package com.taobao.message.zhouyi.databinding.model;

/** The steps of a data load. */
public enum DataLoadEvent {
    LOADING,
    SUCCESS,
    NO_NET,
    NO_DATA
}
