// Stand-in for the tcms push SDK's IM environment types (com.alibaba.tcms.env.YWEnvType, outside code no file holds).
package com.alibaba.tcms.env;

public enum YWEnvType {
    ONLINE, PRE, DAILY, TEST, SANDBOX
}
