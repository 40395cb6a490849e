package com.taobao.message.launcher.init.dependency;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 2, d1 = {"\u0000\b\n\u0002\b\u0003\n\u0002\u0010\b\n\u0000\"\u000e\u0010\u0000\u001a\u00020\u0001XT¢\u0006\u0002\n\u0000¨\u0006\u0002"}, d2 = {"TAG", "", "MessageTransfer_release"})
public final class FullLinkImplKt {
    public static final String TAG = "FullLinkImpl";
}
