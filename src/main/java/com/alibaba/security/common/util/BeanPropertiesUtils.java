/*
 * Copies property values from one object to another by reflection, pairing each source method
 * whose name contains "get" with a target method named "set" plus the same suffix. Only methods
 * declared on each object's own class are searched, not inherited ones. The exclude variant copies
 * every pair except listed names and names containing "getId"; the include variant copies only
 * listed names. Neither writes a null result or an empty Collection, so the target keeps its
 * existing value there.
 */
package com.alibaba.security.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class BeanPropertiesUtils {
    /**
     * 拷贝两个实体对象的属性值，按同名的 getter/setter 拷贝，空值和空集合不拷贝
     *
     * @param source 值的来源对象
     * @param target 值的目标对象，最终装载结果
     */
    public static void copyProperties(Object source, Object target) {
        try {
            // A null ignore list copies every pair; any failure, including a setter rejecting the
            // value's type, is caught and printed, leaving the target partly updated.
            copyPropertiesExclude(source, target, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝两个实体对象的属性值，按同名的 getter/setter 拷贝，空值和空集合不拷贝
     *
     * @param source       值的来源对象
     * @param target       值的目标对象，最终装载结果
     * @param ignoreFields 值指定排除的属性字段
     */
    public static void copyPropertiesExclude(Object source, Object target, String[] ignoreFields) throws IllegalAccessException, InvocationTargetException {
        List<String> ignoreList = null;
        if (ignoreFields != null && ignoreFields.length > 0) {
            // 指定排除的属性字段数组
            ignoreList = Arrays.asList(ignoreFields);
        }

        Method[] sourceMethods = source.getClass().getDeclaredMethods();
        Method[] targetMethods = target.getClass().getDeclaredMethods();

        for (int i = 0; i < sourceMethods.length; ++i) {

            Method sourceMethod = sourceMethods[i];
            String methodName = sourceMethod.getName();

            // Any name containing "getId" is skipped, so getIdCard is passed over as well as
            // getId.
            if (methodName.contains("get") && !methodName.contains("getId")) {
                // The ignore list is compared with the property name with its first letter lowered,
                // e.g. getUserName checks "userName", and with the whole name in lower case, "username".
                String property = methodName.substring(3);
                // A method named just "get" leaves an empty property, which is kept as is instead
                // of being indexed.
                String lowerProperty = property.isEmpty() ? property : property.substring(0, 1).toLowerCase() + property.substring(1);
                if (ignoreList == null || (!ignoreList.contains(property.toLowerCase()) && !ignoreList.contains(lowerProperty))) {
                    // The setter is matched by name alone, e.g. getUserName pairs with
                    // setUserName.
                    Method targetMethod = findMethodByName(targetMethods, "set" + methodName.substring(3));
                    if (targetMethod != null) {
                        Object result = sourceMethod.invoke(source);
                        // Non-collection values such as empty strings are still copied; only null
                        // and zero-size collections are passed over.
                        if (result != null && (!(result instanceof Collection) || ((Collection) result).size() > 0)) {
                            targetMethod.invoke(target, result);
                        }
                    }
                }
            }
        }

    }

    /**
     * 仅仅拷贝指定的字段属性
     *
     * @param source        值的来源对象
     * @param target        值的目标对象，最终装载结果
     * @param includeFields 包含哪些字段属性
     */
    public static void copyPropertiesInclude(Object source, Object target, String[] includeFields) throws IllegalAccessException, InvocationTargetException {
        // A null or empty include list copies nothing.
        if (includeFields != null && includeFields.length > 0) {
            // 包含属性字段数组
            List<String> includeList = Arrays.asList(includeFields);

            Method[] sourceMethods = source.getClass().getDeclaredMethods();
            Method[] targetMethods = target.getClass().getDeclaredMethods();

            for (int i = 0; i < sourceMethods.length; ++i) {

                Method sourceMethod = sourceMethods[i];
                String methodName = sourceMethod.getName();

                // Unlike the exclude variant, names containing "getId" are not skipped here.
                if (methodName.contains("get")) {

                    String property = methodName.substring(3);
                    // Only the first letter is lowered here, e.g. getUserName checks "userName".
                    String lowerProperty = property.substring(0, 1).toLowerCase() + property.substring(1);
                    if (includeList.contains(lowerProperty)) {
                        Method targetMethod = findMethodByName(targetMethods, "set" + methodName.substring(3));
                        if (targetMethod != null) {
                            Object result = sourceMethod.invoke(source);
                            if (result != null && (!(result instanceof Collection) || ((Collection) result).size() > 0)) {
                                targetMethod.invoke(target, result);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first method whose name equals methodName, ignoring parameter types, or null;
     * getDeclaredMethods gives no fixed order, so with overloaded setters the one picked can vary.
     */
    public static Method findMethodByName(Method[] methods, String methodName) {
        for (int i = 0; i < methods.length; ++i) {
            if (methods[i].getName().equals(methodName)) {
                return methods[i];
            }
        }
        return null;
    }
}
