// Stand-in for the privacy double-list SDK's com.alibaba.mobsec.privacydoublelist.BasePreStat
// (outside code): only its debug switch (print caught errors) is read.
package com.alibaba.mobsec.privacydoublelist;

public class BasePreStat {
    public static boolean debug;
}
