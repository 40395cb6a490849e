package com.taobao.avplayer;

import com.taobao.avplayer.common.IDWEventAdapter;

/**
 * The host's adapters that every player instance shares; the host's instance classes set them.
 */
public class DWAdapterManager {
    public static IDWEventAdapter mDWEventAdapter;
    public static IDWConfigAdapter mDWConfigAdapter;
}
