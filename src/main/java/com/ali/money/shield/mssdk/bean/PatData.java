package com.ali.money.shield.mssdk.bean;

/** Patterns of local-network hosts (loopback and private IPv4 ranges) that url rules treat as LAN. */
public class PatData {
    public static final String[] LAN_PAT = {
            "^(https?://)?127(\\.\\d{1,3}){3}",
            "^(https?://)?localhost\\b",
            "^(https?://)?10(\\.\\d{1,3}){3}",
            "^(https?://)?172\\.(1[6-9]|2\\d|3[01])(\\.\\d{1,3}){2}",
            "^(https?://)?192\\.168(\\.\\d{1,3}){2}",
    };
}
