// Stand-in for the image library's (Phenix) base load event, handed to event listeners.
package com.taobao.phenix.g.a;

public class e {
}
