// Stand-in for the resource cache's smart-prefetch module contract (com.taobao.zcache.intelligent.IIntelligent):
// a marker its module manager holds; nobody in this build calls into it.
package com.taobao.zcache.intelligent;

public interface IIntelligent {
}
