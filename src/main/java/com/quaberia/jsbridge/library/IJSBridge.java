package com.quaberia.jsbridge.library;

/**
 * 注入网页的 Java 对象表：按名字登记、查找，并给出注入用的脚本
 */
public interface IJSBridge {
    void register(String name, Object javaObject);

    Object queryJavaObject(String name);

    String getJsCode();
}
