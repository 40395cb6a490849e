package com.alibaba.wireless.aliprivacy;

import android.Manifest;

/** 权限类型: the kinds of access a page can ask for, each with the runtime permissions it needs. */
public enum AuthType {
    ALBUM(Manifest.permission.READ_EXTERNAL_STORAGE),
    CONTACTS(Manifest.permission.READ_CONTACTS),
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    MICROPHONE(Manifest.permission.RECORD_AUDIO),
    CAMERA(Manifest.permission.CAMERA);

    public final String[] permissions;

    AuthType(String... permissions) {
        this.permissions = permissions;
    }
}
