/*
 * Records one loaded resource (type, URL, page, status code, timing and size) in public fields.
 * Its identity is only the pair of resource URL and page URL, so hash-based collections treat
 * repeated loads of one URL on one page as the same entry.
 */
package com.alibaba.ariver.tracedebug.bean;

public class ResourceBean {
    public String  type;
    public String  url;
    public String  pageUrl;
    public int code;
    public long startTime;
    public long endTime;
    public long size;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
    
        ResourceBean resourceBean = (ResourceBean) o;
    
        // Null-safe comparison: two null urls count as equal, and a null url never equals a
        // non-null one.
        if (url != null ? !url.equals(resourceBean.url) : resourceBean.url != null) {
            return false;
        }
        // type, code, startTime, endTime and size are left out, so beans that differ only in those
        // fields are equal.
        return pageUrl != null ? pageUrl.equals(resourceBean.pageUrl) : resourceBean.pageUrl == null;
    }
    
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with null hashing to 0, so equal beans share a hash.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (pageUrl != null ? pageUrl.hashCode() : 0);
        return result;
    }
    
}
