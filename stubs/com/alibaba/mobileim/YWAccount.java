// Stand-in for the IM SDK core's account (com.alibaba.mobileim.YWAccount, outside code no file holds): the
// signed-in account; the kit's search history keys its file by getLid().
package com.alibaba.mobileim;

public interface YWAccount {
    String getLid();
}
