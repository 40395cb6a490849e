// Stand-in for fastjson's com.alibaba.fastjson.serializer.SerializeFilter: the hooks a caller may hand to a
// write (none of its callers implement one; the gson-backed JSON stand-in calls none).
package com.alibaba.fastjson.serializer;

public interface SerializeFilter {
}
