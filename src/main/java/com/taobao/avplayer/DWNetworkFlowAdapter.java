/*
 * Declares a network-flow adapter class that adds no members of its own.
 */
package com.taobao.avplayer;

public class DWNetworkFlowAdapter implements IDWNetworkFlowAdapter {
}
