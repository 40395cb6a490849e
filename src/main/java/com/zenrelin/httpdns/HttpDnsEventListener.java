package com.zenrelin.httpdns;

/**
 * Receives the events HttpDns fires (see HttpDns.addListener).
 */
public interface HttpDnsEventListener {

    void getMessageFromHttpDns(DnsEvent event);
}
