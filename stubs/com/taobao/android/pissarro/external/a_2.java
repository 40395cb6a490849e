// Stand-in for the image editor SDK's result callback (com.taobao.android.pissarro.external.a_2, as
// its callers name it): the SDK's Callback under its short name.
package com.taobao.android.pissarro.external;

public interface a_2 extends Callback {
}
