// Stand-in for the security guard SDK's initialize component (com.taobao.wireless.security.sdk.initialize.IInitializeComponent, outside code):
// the env detector only looks for one held by the SDK's manager.
package com.taobao.wireless.security.sdk.initialize;

public interface IInitializeComponent {
}
