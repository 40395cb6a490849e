// Stand-in for the panoramic VR SDK's com.alibaba.ais.vrsdk.panovr.common.VRRenderType (outside
// code): how the VR view renders. No caller names one of its values.
package com.alibaba.ais.vrsdk.panovr.common;

public enum VRRenderType {
}
