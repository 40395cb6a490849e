// Stand-in for the Momo share SDK's com.immomo.momo.sdk.openapi.IMomoApiEventHandler: told the
// Momo app's answer to a share (no Momo app answers here).
package com.immomo.momo.sdk.openapi;

public interface IMomoApiEventHandler {
}
