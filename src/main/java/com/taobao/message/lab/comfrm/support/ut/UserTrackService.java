package com.taobao.message.lab.comfrm.support.ut;

/** The page's tracking service, registered with a container for its pages to report through. */
public interface UserTrackService {
}
