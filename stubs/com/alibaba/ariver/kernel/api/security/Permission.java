// Stand-in for the mini program kernel's com.alibaba.ariver.kernel.api.security.Permission: what a bridge
// extension asks to be allowed (its permit() answers null when it asks for nothing).
package com.alibaba.ariver.kernel.api.security;

public interface Permission {
}
