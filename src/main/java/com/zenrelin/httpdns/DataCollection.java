/*
 * Measures latency in milliseconds for two probes: a TCP connect to port 80 of a given IP, and a
 * system resolver lookup of a host name. Each probe reads HttpDnsTools.currentTimeMillis before
 * and after the operation and returns the difference, or -1 when the probe fails.
 */
package com.zenrelin.httpdns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class DataCollection {

	/**
	 * Static and overwritten by every test-mode probe, so it holds the address of the most recent
	 * connect attempt.
	 */
	private static InetSocketAddress socketAddress = null;
    //test mode timeout
    private static int timeout = 2 * 1000;
    
    public DataCollection() {
    }

    protected static void sendDataCollection(String jsonPostData, ArrayList<HttpDnsOrigin> originList) {

    }

    /**
     * Returns the connect time, or -1 if the socket never connected. For example, begin 1000 and
     * connected at 1150 gives 150; a refused connect, or one that runs past the 2 s timeout,
     * leaves -1.
     */
    public static long getHttpByTestMode(String ip, DnsEvent event) {
       long connectTime = -1;
        long beginTime = 0;

        final int defaultPort = 80;
        Socket connection = null;

        try {
            beginTime = HttpDnsTools.currentTimeMillis();
            connection = new Socket();
            socketAddress = new InetSocketAddress(ip, defaultPort);
            connection.connect(socketAddress, timeout);
        } catch (IOException e) {
            HttpDnsLog.Logd("httpdns", "socket connect failed" + e.getMessage());
        } catch (Throwable e) {
            // any other failure is reported through the default result
        } finally {
            if (connection != null) {
                if (connection.isConnected()) {
                    // End time is read before close, so the cost of closing is not counted in the
                    // result.
                    long endTime = HttpDnsTools.currentTimeMillis();
                    try {
                        connection.close();
                    } catch (IOException e) {
                        HttpDnsLog.Logd("httpdns",
                                "socket close failed" + e.getMessage());
                    }
                    connectTime = endTime - beginTime;
                }
            }
        }
        return connectTime;
    }

    /**
     * Times a blocking system lookup. An exception from the lookup or from the clock returns -1,
     * as does a null address.
     */
    public static long getIpBySystemDns(String host, DnsEvent event) {
        long beginTime = -1;
        try {
			beginTime = HttpDnsTools.currentTimeMillis();
			InetAddress address = null;
            try {
                address = InetAddress.getByName(host);
            } catch (Exception e) {
                HttpDnsLog.Logd("httpdns", "local dns relslove failed" + e.getMessage());
                return -1;
            }
			if (address != null) {
				long endTime = HttpDnsTools.currentTimeMillis();
				return endTime - beginTime;
			} else {
				return -1;
			}
		} catch (Throwable e) {
			return -1;
		}
    }
}
