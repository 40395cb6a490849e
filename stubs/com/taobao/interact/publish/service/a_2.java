// Stand-in for the interactive SDK's picture picker (com.taobao.interact.publish.service.a_2, as its callers name
// it): the picker contract IPublish under its short name.
package com.taobao.interact.publish.service;

public interface a_2 extends IPublish {
}
