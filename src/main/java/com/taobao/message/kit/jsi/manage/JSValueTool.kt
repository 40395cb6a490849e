package com.taobao.message.kit.jsi.manage

import com.alibaba.jsi.standard.b_2
import com.alibaba.jsi.standard.js.a_2
import com.alibaba.jsi.standard.js.j
import com.alibaba.jsi.standard.js.o
import com.alibaba.jsi.standard.js.s
import com.alibaba.jsi.standard.js.w
import com.alibaba.jsi.standard.js.h

object JSValueTool {

  /**
   * Thin wrappers so callers need not reference the jsi classes by their short names directly.
   */
  fun getArg(args: a_2,i:Int) : w{
    return args.a(i);
  }
  fun newString(value:String) : s{
    return s(value);
  }

  fun newObj(jsC:b_2) : o{
    return o(jsC);
  }
  fun newFunc(jsC: b_2, jsCb: h, name:String) : j{
    return j(jsC,jsCb,name)
  }

}
