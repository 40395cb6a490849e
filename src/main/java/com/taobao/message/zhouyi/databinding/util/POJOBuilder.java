/*
 * Flattens a data object into a ViewModelPOJO that maps "$"-prefixed bind keys to observable
 * values, using reflection over the object's own declared fields and then its declared methods.
 * Fields whose type is already an IObserableField are registered as they are, while UIField fields
 * are wrapped in a new OBField holding the current value. POJOField and POJOListField fields
 * recurse into the child object or into each list element, extending the dotted prefix. Methods
 * marked UIField are invoked and their results wrapped in OBField, and so are zero-argument getX
 * methods. Every recursive call writes into the one ViewModelPOJO handed down from the top-level
 * build.
 */
package com.taobao.message.zhouyi.databinding.util;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.OBField;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

public class POJOBuilder {
  private static final String TAG = POJOBuilder.class.getSimpleName();

  /**
   * 标记pojo中的字段
   * 
   * @param dataModel
   */
  public static final ViewModelPOJO build(Object dataModel) {
    ViewModelPOJO viewModel = new ViewModelPOJO(dataModel);
    // A null prefix makes top-level keys come out as "$name" with no dotted part.
    POJOBuilder.build(dataModel, null, viewModel);
    return viewModel;
  }

  public static void build(Object dataModel, String currentPrefix, ViewModelPOJO viewModel) {
    // Null data, such as a null nested POJO field or list element, adds nothing. getDeclaredFields
    // and getDeclaredMethods do not scan members inherited from superclasses.
    if (dataModel == null) {
      return;
    }
    Field fields[] = dataModel.getClass().getDeclaredFields();
    try {
      int length = fields.length;
      for (int index = 0; index < length; ++index) {
        if (IObserableField.class.isAssignableFrom(fields[index].getType())) {
          fields[index].setAccessible(true);
          // A null observable field is skipped and not bound.
          IObserableField field = (IObserableField) fields[index].get(dataModel);
          if (field == null) {
            continue;
          }
          if (field.get() == null) {
            field.set(null);
          }
          viewModel.put(formatBindKey(currentPrefix, fields[index].getName()), field);
        } else {
          UIField uiField = fields[index].getAnnotation(UIField.class);
          if (uiField != null) {
            fields[index].setAccessible(true);
            // An empty bindKey in the annotation falls back to the field name.
            String bindKey = TextUtils.isEmpty(uiField.bindKey()) ? fields[index].getName()
                                                                  : uiField.bindKey();
            viewModel.put(formatBindKey(currentPrefix, bindKey),
                new OBField(fields[index].get(dataModel)));
          }

          POJOField pojoField = fields[index].getAnnotation(POJOField.class);
          if (pojoField != null) {
            fields[index].setAccessible(true);
            String bindKey = TextUtils.isEmpty(pojoField.bindKey()) ? fields[index].getName()
                                                                    : pojoField.bindKey();
            // A POJOField named user whose class has a UIField named name produces the key
            // "$user.name".
            build(fields[index].get(dataModel), formatPrefix(currentPrefix, bindKey), viewModel);
          }

          POJOListField pojoListField = fields[index].getAnnotation(POJOListField.class);
          if (pojoListField != null) {
            fields[index].setAccessible(true);
            String bindKey = TextUtils.isEmpty(pojoListField.bindKey()) ? fields[index].getName()
                                                                        : pojoListField.bindKey();
            Object object = fields[index].get(dataModel);
            // Null, non-List and empty values are skipped. Element j of a list keyed items gets
            // the prefix "items.[j]", so the name field of element 0 becomes "$items.[0].name".
            if (object != null && (object instanceof List) && ((List) object).size() > 0) {
              for (int j = 0; j < ((List) object).size(); ++j) {
                build(((List) object).get(j), formatPrefix(currentPrefix, bindKey + ".[" + j + "]"),
                    viewModel);
              }
            }
          }
        }
      }
    } catch (IllegalAccessException ex) {
      // An IllegalAccessException stops the rest of the field scan, but the method scan below
      // still runs.
      Log.e("BaseModelSupport", "Execute onBindLogic failed!", ex);
    }
    Method methods[] = dataModel.getClass().getDeclaredMethods();
    // Each method is handled in its own try, so one failing getter is logged and the other methods
    // are still bound.
    for (Method method : methods) {
      try {
        UIField uiField = method.getAnnotation(UIField.class);
        if (uiField != null) {
          String bindKey = TextUtils.isEmpty(uiField.bindKey()) ? getBindKey(method.getName())
                                                                : uiField.bindKey();
          viewModel.put(formatBindKey(currentPrefix, bindKey),
              new OBField(method.invoke(dataModel)));
        } else if ("get".equals(method.getName()) || !method.getName().startsWith("get")) {
          continue;
        } else {
          Type params[] = method.getGenericParameterTypes();
          // Only zero-argument getters are invoked, because invoke is called with no arguments.
          if (params.length == 0) {
            String bindKey = getBindKey(method.getName());
            if (!viewModel.containField(bindKey)) {
              viewModel.put(formatBindKey(currentPrefix, bindKey),
                  new OBField(method.invoke(dataModel)));
            }
          }
        }
      } catch (IllegalAccessException e) {
        Log.e(TAG, "", e);
      } catch (InvocationTargetException e) {
        Log.e(TAG, "", e);
      }
    }
  }

  private static String getBindKey(String methodName) {
    // Drops the first three characters and lowercases the next one, so getUserName becomes
    // userName.
    Character headChar = methodName.charAt(3);
    String remainChar = methodName.substring(4, methodName.length());
    return Character.toLowerCase(headChar) + remainChar;
  }

  private static String formatBindKey(String prefixKey, String rawKey) {
    // Leaf keys start with "$" while formatPrefix builds an unmarked dotted path, so each key has
    // exactly one leading "$" however deep the nesting goes.
    StringBuilder builder = new StringBuilder("$");
    if (!TextUtils.isEmpty(prefixKey)) {
      builder.append(prefixKey).append(".");
    }
    builder.append(rawKey);
    return builder.toString();
  }

  private static String formatPrefix(String prefixKey, String rawKey) {
    StringBuilder builder = new StringBuilder();
    if (!TextUtils.isEmpty(prefixKey)) {
      builder.append(prefixKey).append(".");
    }
    builder.append(rawKey);
    return builder.toString();
  }

  /**
   * Creates an empty ViewModelPOJO without scanning any data object.
   */
  public static final ViewModelPOJO build() {
    return new ViewModelPOJO();
  }
}
