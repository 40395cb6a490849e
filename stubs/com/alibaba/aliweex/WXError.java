// Stand-in for the weex host kit's call error (com.alibaba.aliweex.WXError): the result code and
// message a navigation-bar call answers with when it fails (null means it went through).
package com.alibaba.aliweex;

public class WXError {
    public String result;
    public String message;
}
