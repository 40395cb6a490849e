// Stand-in for the image loader's com.taobao.phenix.intf.event.PhenixEvent: the base of the load outcome events.
package com.taobao.phenix.intf.event;

public class PhenixEvent {
}
