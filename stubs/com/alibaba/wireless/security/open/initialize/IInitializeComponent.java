// Stand-in for the newer security guard SDK's initialize component (com.alibaba.wireless.security.open.initialize.IInitializeComponent, outside code):
// the env detector only looks for one held by the SDK's manager.
package com.alibaba.wireless.security.open.initialize;

public interface IInitializeComponent {
}
