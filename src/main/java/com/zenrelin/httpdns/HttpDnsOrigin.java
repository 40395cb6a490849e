/*
 * Holds one resolved address for a host: IP, plain port, HTTPS port, TTL, whether SPDY can be
 * used, and an extra SPDY port. The port getters choose their value from the SPDY flag, and the
 * SPDY getters return 0 when SPDY is off.
 */
package com.zenrelin.httpdns;

public class HttpDnsOrigin {
	private String ip;			// ip 
	private int port;			// port
//   need use spdy
	private boolean canSPDY = false;
	private long ttl;	// ttl
	private int securityPort; //https port
	/**
	 * Zero serves as the "no port" value; the cache's JSON export leaves out any port that is 0 or
	 * less.
	 */
	private static int UnavailablePort = 0;
	int extendPort = 0; //extend port on spdy
		
	public HttpDnsOrigin() {
		ip = null;
		port = 0;
		ttl = 0;
		securityPort = 0;
	}
	public HttpDnsOrigin(String ip, int port, int sport, long ttl, boolean canSPDY, int xport) {
		this.ip = ip;
		this.port = port;
		this.ttl = ttl;
		this.securityPort = sport;
		this.canSPDY = canSPDY;
		this.extendPort = xport;
		// The extra port only has meaning with SPDY, so it is forced to 0 otherwise, which keeps
		// getSpdyExtPort and the exported "eport" empty.
		if(!this.canSPDY)
			this.extendPort = 0;
	}
	/**
	 * Leaves the HTTPS port at 0 and SPDY off.
	 */
	public HttpDnsOrigin(String ip, int port, long ttl) {
		this.ip = ip;
		this.port = port;
		this.ttl = ttl;
	}
	public String getOriginIP() {
		return ip;
	}
	
	public int getOriginPort() {
		return port;
	}
	
	public long getOriginTTL() {
		return ttl;
	}
	
	public int getOriginsecurityPort() {
		return securityPort;
	}

	public boolean canWithSPDY()
	{
		return this.canSPDY;
	}
	
	public String toString() {
		return (ip + 
				" port " + String.valueOf(port) + 
				",sport:" + String.valueOf(securityPort) + 
				",ttl: " + String.valueOf(ttl) + 
				",spdy " + this.canSPDY + 
				",extend port : " + this.extendPort);
	}
	
	public int getHttpPort() {
		int hp = this.port;
		// With SPDY on, plain HTTP goes to port 80 and the stored port becomes the SPDY port; for
		// example port 8080 with SPDY gives getHttpPort 80 and getSpdyPort 8080, and without SPDY
		// gives 8080 and 0.
		if(this.canSPDY) 
			hp = 80;	
		return hp;
	}
	
	public int getSpdyPort() {
		int hp = UnavailablePort;
		if (this.canSPDY) 
			hp = this.port;	
		return hp;
	}
	public int getSpdyExtPort() {
		int hp = UnavailablePort;
		if (this.canSPDY) 
			hp = this.extendPort;	
		return hp;
	}
	public int getSpdySecPort() {
		int hp = UnavailablePort;
		if(this.canSPDY) 
			hp = this.securityPort;
		return hp;
	}
	public int getHttpSecPort() {
		return 443;
	}
	
}
