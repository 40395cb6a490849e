package com.zenrelin.httpdns;

/**
 * Kinds of DnsEvent; RESLOVERROR: a host could not be resolved through the HttpDns server.
 */
public enum MessageType {
    RESLOVERROR
}
