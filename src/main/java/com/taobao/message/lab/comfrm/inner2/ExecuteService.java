package com.taobao.message.lab.comfrm.inner2;

/** The page's task pipe service: the channel through which the page runs the open API's calls. */
public interface ExecuteService {
}
