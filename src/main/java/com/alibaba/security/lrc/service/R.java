package com.alibaba.security.lrc.service;

public final class R {}
