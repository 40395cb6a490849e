// Stand-in for fastjson's com.alibaba.fastjson.parser.deserializer.ParseProcess: the hooks a caller may hand
// to a parse (none of its callers implement one; the gson-backed JSON stand-in calls none).
package com.alibaba.fastjson.parser.deserializer;

public interface ParseProcess {
}
