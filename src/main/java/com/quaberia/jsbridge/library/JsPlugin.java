package com.quaberia.jsbridge.library;

/**
 * 网页可调用对象的基类（window.Native 即其子类）
 */
public class JsPlugin {
    public void save() {
    }

    public void showSource(String html) {
    }
}
