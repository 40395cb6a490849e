// Stand-in for the tcms push SDK's registered client (com.alibaba.tcms.client.ClientRegInfo, outside code no file
// holds): the app whose tcms service serves the device.
package com.alibaba.tcms.client;

public class ClientRegInfo {
    public String appname;
}
