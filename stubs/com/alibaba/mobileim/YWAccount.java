// Stand-in for the IM SDK core's account (com.alibaba.mobileim.YWAccount, outside code no file holds): a type only;
// its callers here call none of its members.
package com.alibaba.mobileim;

public interface YWAccount {
}
