// Stand-in for the mini program kernel's marker of services kept by RVProxy (com.alibaba.ariver.kernel.common.Proxiable).
package com.alibaba.ariver.kernel.common;

public interface Proxiable {
}
