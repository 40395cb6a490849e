/*
 * Data object describing one template; DxView parses version as a long and reads name and url.
 */
package com.taobao.gardelix.framework.mediaplatform.container.dx;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RenderResource implements IMTOPDataObject {
    public String version;
    public String name;
    // 渲染类型
    public String renderType;
    // 资源的下载地址
    public String url;
}
