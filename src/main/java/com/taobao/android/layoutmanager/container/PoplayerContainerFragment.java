package com.taobao.android.layoutmanager.container;

/** The container's page in pop-layer form ("type=poplayer"); nothing of its own appears in the tree. */
public class PoplayerContainerFragment extends BaseContainerFragment {
}
