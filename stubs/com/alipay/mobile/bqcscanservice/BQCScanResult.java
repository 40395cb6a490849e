// Stand-in for the scan service's result base (com.alipay.mobile.bqcscanservice.BQCScanResult).
package com.alipay.mobile.bqcscanservice;

public class BQCScanResult {
}
