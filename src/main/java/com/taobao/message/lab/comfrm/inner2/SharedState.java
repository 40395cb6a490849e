package com.taobao.message.lab.comfrm.inner2;

/** The state a page's transformers hand on, one to the next. */
public class SharedState {
}
