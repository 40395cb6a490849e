/*
 * Evaluates a condition string: test hands it to parse, which cuts it at &&, || and brackets and
 * turns each comparison into a boolean at once through singleAsset, then translate folds those
 * tokens left to right, with a stack keeping pending values across brackets. An empty string
 * passes; any exception, such as a non-numeric side of ">", makes test return false.
 */
package com.taobao.message.kit.regular

import android.util.Log
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import java.util.Stack

/**
 * 解析并计算由 &&、|| 和括号连接的条件表达式，从左到右依次求值
 */

object ExpressionPredicate {

  const val TAG = "ExpressionPredicate";

  const val TYPE_ASSET = "asset";
  const val TYPE_LEFT = "left";
  const val TYPE_RIGHT = "right";
  const val TYPE_AND = "and";
  const val TYPE_OR = "or";

  /**
   * Characters that can form a comparison operator; singleAsset treats a run of them as the
   * operator.
   */
  val ops = listOf("=", ">", "<", "!");
  /**
   * Matched by index in parse: the first two start && and ||, the last two are brackets.
   */
  val logs = listOf("&","|","(",")");

  @JvmStatic
  fun test(regularStr: String) : Boolean{
    if (TextUtils.isEmpty(regularStr)) {
      return true;
    }else{
      return try {
        translate(parse(regularStr));
      }catch (e:Exception){
        MessageLog.e(TAG, regularStr + Log.getStackTraceString(e))
        false;
      }
    }
  }

  fun parse(regularStr: String) : List<AtomicItem>{
    val list: MutableList<AtomicItem> = mutableListOf();
    var s:Int = 0;
    var i:Int = 0;
    var isOp:Boolean = false;
    // i is one ahead of the current character's index, so substring(s, i - 1) is the text from s
    // up to that character, and s = i + 1 lands past both characters of && or ||.
    for (c in regularStr.toCharArray()){
      i++;
      // 跳过 && 或 || 的第二个字符
      if (isOp) {
        isOp = false;
        continue;
      }
      when (c.toString()) {
        logs[0] -> {
          val str = regularStr.substring(s, i - 1).trim();
          if (str.isNotBlank()) {
            list.add(AtomicItem(TYPE_ASSET, singleAsset(str)));
          }
          list.add(AtomicItem(TYPE_AND));
          isOp = true;
          s = i+1;
        }
        logs[1] -> {
          val str = regularStr.substring(s, i - 1).trim();
          if (str.isNotBlank()) {
            list.add(AtomicItem(TYPE_ASSET, singleAsset(str)));
          }
          list.add(AtomicItem(TYPE_OR));
          isOp = true;
          s = i+1;
        }
        logs[2] -> {
          list.add(AtomicItem(TYPE_LEFT));
          s = i;
        }
        logs[3] -> {
          val str = regularStr.substring(s, i - 1).trim();
          if (str.isNotBlank()) {
            list.add(AtomicItem(TYPE_ASSET, singleAsset(str)));
          }
          list.add(AtomicItem(TYPE_RIGHT));
          s = i;
        }
      }
    }

    if (s != regularStr.length) {
      val str = regularStr.substring(s);
      list.add(AtomicItem(TYPE_ASSET, singleAsset(str)));
    }

    if (list.size == 0 && regularStr.isNotBlank()) {
      list.add(AtomicItem(TYPE_ASSET, singleAsset(regularStr)));
    }

    return list;
  }

  fun translate(list: List<AtomicItem>) : Boolean{
    var prevType = TYPE_ASSET;
    var firstValue: Boolean? = null;
    val bracketStack = Stack<BracketItem>();

    // There is no precedence: "1==1 || 2>3 && 1==2" becomes [true, or, false, and, false], folded
    // as (true || false) && false = false.
    list.forEach {
      when(it.type) {
        TYPE_LEFT -> {
          // On "(" the value so far and the operator before the bracket are saved; the bracket
          // then starts a fresh value. A bracket opening a group saves a neutral entry instead.
          firstValue?.run { bracketStack.push(BracketItem(this, prevType)); firstValue = null }
            ?: bracketStack.push(BracketItem(true, TYPE_AND))
        }
        TYPE_ASSET -> {
          if (firstValue == null) {
            firstValue = it.v;
          }
          // firstValue holds everything left of the operator, so each comparison after && or ||
          // folds into it at once.
          if (prevType == TYPE_AND || prevType == TYPE_OR) {
            firstValue = firstValue?.run { opResult(BracketItem(this, prevType), it.v!!) }
          }
        }
        // Closing a bracket combines its result with the value and operator saved at the matching
        // "("; a ")" with nothing open is ignored.
        TYPE_RIGHT -> {
          if(!bracketStack.isEmpty()) {
            val pop = bracketStack.pop();
            if (pop != null) {
              firstValue = opResult(pop, firstValue!!);
            }
          }
        }
        else -> {

        }
      }
      prevType = it.type;
    }
    // Input with no comparison, such as "&&", leaves firstValue null and throws here, which test
    // reports as false.
    return firstValue!!;
  }

  fun opResult(item: BracketItem, value: Boolean) : Boolean{
    if (item.op == TYPE_AND) {
      return item.v && value
    }
    return item.v || value;
  }

  @JvmStatic
  fun singleAsset(regularStr: String) : Boolean{
    var i:Int = 0;
    var s:Int = 0;
    var e:Int = 0;
    var isOp:Boolean = false;
    for (it in regularStr.toCharArray()) {
      if (!ops.contains(it.toString())) {
        if (isOp) {
          isOp = false;
          e = i;
        }
      }else{
        if (!isOp) {
          isOp = true;
          s = i;
        }
      }
      i++;
    }
    val k = regularStr.substring(0, s).trim();
    val op = regularStr.substring(s, e);
    val v = regularStr.substring(e).trim();

    when(op) {
      "==" -> {
        return k == v;
      }
      "!=" -> {
        return k != v;
      }
      ">=" -> {
        return k.toLong() >= v.toLong();
      }
      ">" -> {
        return k.toLong() > v.toLong();
      }
      "<=" -> {
        return k.toLong() <= v.toLong();
      }
      "<" -> {
        return k.toLong() < v.toLong();
      }
      else -> {
        return false;
      }
    }
  }

  data class BracketItem(val v:Boolean, val op:String);

  /**
   * v is set only for comparison tokens; operator and bracket tokens leave it null.
   */
  data class AtomicItem(val type:String,val v:Boolean? = null);

}
