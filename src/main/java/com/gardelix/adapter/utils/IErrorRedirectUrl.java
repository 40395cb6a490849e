package com.gardelix.adapter.utils;

/**
 * The host's error-page address, handed to the live SDK through GardeLixAdapters.setErrRedirUrl.
 */
public interface IErrorRedirectUrl {
    String getErrRedirectUrl();
}
