/*
 * Thin wrappers for building jsi values: each method only forwards its arguments to one
 * constructor or to one call on the argument list, adding no checks.
 */
package com.taobao.message.kit.jsi.manage

import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.js.a_2
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.o
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.w
import com.alibaba.jsi.standard.js.h

object JSValueTool {

  fun getArg(args: a_2,i:Int) : w{
    return args.a(i);
  }
  fun newString(value:String) : JSString{
    return JSString(value);
  }

  fun newObj(jsC:JSContext) : o{
    return o(jsC);
  }
  fun newFunc(jsC: JSContext, jsCb: h, name:String) : JSFunction{
    return JSFunction(jsC,jsCb,name)
  }

}
