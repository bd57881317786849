/*
 * Gives a WebView page storage scoped to a session key. A script wraps localStorage,
 * sessionStorage and indexedDB.open so every key or database name carries the session prefix.
 * Below KitKat, the WebView's database path is also pointed at a per-session app directory. Pages
 * using different keys on the same origin therefore see separate entries in the shared stores. The
 * script acts on the page loaded when it is evaluated, so it has to be run again after the WebView
 * loads a new page.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

public class StorageIsolationManager {
    /**
     * Installs the script wrappers first, then the directory setting. Both read the same
     * sessionKey, which becomes part of every prefix and of the directory name.
     */
    public static void setupIsolatedStorage(WebView webView, String sessionKey) {
        // 注入JavaScript代码来重写storage访问
        injectStorageIsolationScript(webView, sessionKey);

        // 设置独立的数据库路径
        setIndependentDatabasePath(webView, sessionKey);
    }

    private static void setIndependentDatabasePath(WebView webView, String sessionKey) {
        // Only runs below KitKat (API 19). It creates or opens the private app directory for
        // "webview_dbs_" + sessionKey, e.g. app_webview_dbs_s1 for key "s1", and makes it the
        // WebSettings database path; on newer versions nothing is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            File dbDir = webView.getContext().getDir("webview_dbs_" + sessionKey, Context.MODE_PRIVATE);
            WebSettings settings = webView.getSettings();
            settings.setDatabasePath(dbDir.getPath());
        }
    }

    /**
     * Builds one self-invoking script, with sessionKey inserted by String.format. The localStorage
     * wrapper stores each key as sessionKey + '_' + key, so with key s1, setItem('token', v)
     * writes s1_token. clear walks the real store and steps i back after each removal, because
     * removing an entry shifts later indexes down. key(index) and length look only at prefixed
     * entries, and key strips sessionKey.length + 1 characters to return the plain name.
     * Object.defineProperty then makes window.localStorage return the wrapper.
     */
    private static void injectStorageIsolationScript(WebView webView, String sessionKey) {
        // 脚本被拼成一行，因此其中只能使用块注释
        String script = String.format(
                "javascript:(function() {" +
                        "   var sessionKey = '%s';" +
                        "   " +
                        "   /* 重写 localStorage */" +
                        "   var originalLocalStorage = window.localStorage;" +
                        "   var isolatedLocalStorage = {" +
                        "       setItem: function(key, value) {" +
                        "           var isolatedKey = sessionKey + '_' + key;" +
                        "           return originalLocalStorage.setItem(isolatedKey, value);" +
                        "       }," +
                        "       getItem: function(key) {" +
                        "           var isolatedKey = sessionKey + '_' + key;" +
                        "           return originalLocalStorage.getItem(isolatedKey);" +
                        "       }," +
                        "       removeItem: function(key) {" +
                        "           var isolatedKey = sessionKey + '_' + key;" +
                        "           return originalLocalStorage.removeItem(isolatedKey);" +
                        "       }," +
                        "       clear: function() {" +
                        "           /* 只清理当前会话的存储 */" +
                        "           for (var i = 0; i < originalLocalStorage.length; i++) {" +
                        "               var key = originalLocalStorage.key(i);" +
                        "               if (key && key.startsWith(sessionKey + '_')) {" +
                        "                   originalLocalStorage.removeItem(key);" +
                        "                   i--;" +
                        "               }" +
                        "           }" +
                        "       }," +
                        "       key: function(index) {" +
                        "           var sessionKeys = [];" +
                        "           for (var i = 0; i < originalLocalStorage.length; i++) {" +
                        "               var key = originalLocalStorage.key(i);" +
                        "               if (key && key.startsWith(sessionKey + '_')) {" +
                        "                   sessionKeys.push(key.substring(sessionKey.length + 1));" +
                        "               }" +
                        "           }" +
                        "           return sessionKeys[index] || null;" +
                        "       }," +
                        "       get length() {" +
                        "           var count = 0;" +
                        "           for (var i = 0; i < originalLocalStorage.length; i++) {" +
                        "               var key = originalLocalStorage.key(i);" +
                        "               if (key && key.startsWith(sessionKey + '_')) {" +
                        "                   count++;" +
                        "               }" +
                        "           }" +
                        "           return count;" +
                        "       }" +
                        "   };" +
                        "   " +
                        "   /* 替换原生的localStorage */" +
                        "   Object.defineProperty(window, 'localStorage', {" +
                        "       get: function() { return isolatedLocalStorage; }" +
                        "   });" +
                        "   " +
                        "   /* 同样处理sessionStorage */" +
                        "   var originalSessionStorage = window.sessionStorage;" +
                        "   var isolatedSessionStorage = {" +
                        "       setItem: function(key, value) {" +
                        "           var isolatedKey = sessionKey + '_session_' + key;" +
                        "           return originalSessionStorage.setItem(isolatedKey, value);" +
                        "       }," +
                        "       getItem: function(key) {" +
                        "           var isolatedKey = sessionKey + '_session_' + key;" +
                        "           return originalSessionStorage.getItem(isolatedKey);" +
                        "       }," +
                        "       removeItem: function(key) {" +
                        "           var isolatedKey = sessionKey + '_session_' + key;" +
                        "           return originalSessionStorage.removeItem(isolatedKey);" +
                        "       }," +
                        "       clear: function() {" +
                        "           for (var i = 0; i < originalSessionStorage.length; i++) {" +
                        "               var key = originalSessionStorage.key(i);" +
                        "               if (key && key.startsWith(sessionKey + '_session_')) {" +
                        "                   originalSessionStorage.removeItem(key);" +
                        "                   i--;" +
                        "               }" +
                        "           }" +
                        "       }," +
                        "       key: function(index) {" +
                        "           var sessionKeys = [];" +
                        "           for (var i = 0; i < originalSessionStorage.length; i++) {" +
                        "               var key = originalSessionStorage.key(i);" +
                        "               if (key && key.startsWith(sessionKey + '_session_')) {" +
                        "                   sessionKeys.push(key.substring(sessionKey.length + 9));" +
                        "               }" +
                        "           }" +
                        "           return sessionKeys[index] || null;" +
                        "       }," +
                        "       get length() {" +
                        "           var count = 0;" +
                        "           for (var i = 0; i < originalSessionStorage.length; i++) {" +
                        "               var key = originalSessionStorage.key(i);" +
                        "               if (key && key.startsWith(sessionKey + '_session_')) {" +
                        "                   count++;" +
                        "               }" +
                        "           }" +
                        "           return count;" +
                        "       }" +
                        "   };" +
                        "   " +
                        "   Object.defineProperty(window, 'sessionStorage', {" +
                        "       get: function() { return isolatedSessionStorage; }" +
                        "   });" +
                        "   " +
                        "   /* 重写IndexedDB数据库名称 */" +
                        "   if (window.indexedDB) {" +
                        "       var originalOpen = window.indexedDB.open;" +
                        "       window.indexedDB.open = function(name, version) {" +
                        "           var isolatedName = sessionKey + '_' + name;" +
                        "           return originalOpen.call(window.indexedDB, isolatedName, version);" +
                        "       };" +
                        "   }" +
                        "})();", sessionKey);

        // In the evaluated script, sessionStorage keys use sessionKey + '_session_', so key()
        // strips sessionKey.length + 9, nine being the length of '_session_'; s1_session_tab
        // yields tab. indexedDB.open is replaced so it opens sessionKey + '_' + name with the same
        // version. evaluateJavascript runs the script in the current page, with no callback for
        // its result.
        webView.evaluateJavascript(script, null);
    }
}
