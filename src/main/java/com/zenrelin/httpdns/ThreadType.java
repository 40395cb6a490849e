package com.zenrelin.httpdns;

/**
 * The task a TaskThread runs: an HttpDns request (first, for new hosts, after a timeout, after a
 * network change), reading or writing the stored results, or a system DNS/HTTP test.
 */
public enum ThreadType {
    HTTPDNSREQUEST_INIT,
    HTTPDNSREQUEST_NEWADD,
    HTTPDNSREQUEST_TIMEOUT,
    HTTPDNSREQUEST_NETWORKCHANGE,
    HTTPDNSFILE_READ,
    HTTPDNSFILE_WRITE,
    SYSTEMDNSTEST,
    SYSTEMHTTPTEST
}
