// Stand-in for the tcms push SDK's environment types (com.alibaba.tcms.env.TcmsEnvType, outside code no file holds).
package com.alibaba.tcms.env;

public enum TcmsEnvType {
    ONLINE, PRE, DAILY, TEST, SANDBOX
}
