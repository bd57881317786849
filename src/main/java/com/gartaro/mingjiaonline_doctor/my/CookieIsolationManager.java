/*
 * Separates cookies by session id inside a WebView. On LOLLIPOP and later, setupIsolatedCookies
 * allows third-party cookies for the view and wipes and flushes the cookie store. It then injects
 * a script that renames each cookie a page sets to "session_<id>_<name>" and lets the page read
 * only cookies carrying that prefix, with the prefix stripped. clearSessionCookies expires one
 * session's prefixed cookies for a single URL.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * Cookie隔离管理器 - 确保不同会话的Cookie隔离
 */
public class CookieIsolationManager {
    
    /**
     * 设置Cookie隔离
     */
    public static void setupIsolatedCookies(WebView webView, String sessionId) {
        // CookieManager.getInstance returns one store shared by the whole app, so wiping it
        // affects every WebView, not only this one.
        CookieManager cookieManager = CookieManager.getInstance();
        
        // 设置Cookie隔离策略
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            
            // 清除已有的全部Cookie
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        }
        
        // 注入JavaScript来隔离Cookie
        injectCookieIsolationScript(webView, sessionId);
    }
    
    /**
     * 注入Cookie隔离脚本
     */
    private static void injectCookieIsolationScript(WebView webView, String sessionId) {
        // 脚本为单行，注释须用块注释，否则会注释掉其后的全部代码
        String isolationScript = String.format(
            "javascript:(function() {" +
            "   /* 重写document.cookie的getter/setter */" +
            "   var originalCookieDescriptor = Object.getOwnPropertyDescriptor(Document.prototype, 'cookie') || " +
            "                                   Object.getOwnPropertyDescriptor(HTMLDocument.prototype, 'cookie');" +
            "   " +
            "   if (originalCookieDescriptor) {" +
            "       Object.defineProperty(document, 'cookie', {" +
            "           get: function() {" +
            "               var cookies = originalCookieDescriptor.get.call(document);" +
            "               /* 过滤出当前会话的cookie */" +
            "               return filterCookiesBySession(cookies, '%s');" +
            "           }," +
            "           set: function(value) {" +
            "               /* 为cookie添加会话前缀 */" +
            "               var sessionCookie = addSessionPrefix(value, '%s');" +
            "               return originalCookieDescriptor.set.call(document, sessionCookie);" +
            "           }" +
            "       });" +
            "   }" +
            "   " +
            "   function filterCookiesBySession(cookies, sessionId) {" +
            "       var cookieArray = cookies.split('; ');" +
            "       var result = [];" +
            "       var prefix = 'session_' + sessionId + '_';" +
            "       " +
            "       cookieArray.forEach(function(cookie) {" +
            "           if (cookie.startsWith(prefix)) {" +
            "               result.push(cookie.substring(prefix.length));" +
            "           }" +
            "       });" +
            "       return result.join('; ');" +
            "   }" +
            "   " +
            "   function addSessionPrefix(cookie, sessionId) {" +
            "       var prefix = 'session_' + sessionId + '_';" +
            "       var parts = cookie.split('=');" +
            "       if (parts.length > 0) {" +
            "           return prefix + parts[0] + '=' + parts.slice(1).join('=');" +
            "       }" +
            "       return cookie;" +
            "   }" +
            "})();", sessionId, sessionId);
        
        // The session id fills both %s slots, for the getter's filter and the setter's prefix, and
        // the override lives only in the page loaded at that moment. For example, with id "7",
        // setting "tok=a=b" splits at the first "=" and stores "session_7_tok=a=b". Reading it
        // back returns "tok=a=b", and cookies without "session_7_" stay hidden. Below KITKAT
        // nothing is injected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(isolationScript, null);
        }
    }
    
    /**
     * 清理指定会话在该网址下的Cookie（Cookie按网址保存）
     */
    public static void clearSessionCookies(String url, String sessionId) {
        CookieManager cookieManager = CookieManager.getInstance();
        
        // getCookie returns that URL's cookies as one "name=value; name2=value2" string, or null
        // when there are none.
        String cookies = cookieManager.getCookie(url);
        
        if (cookies != null) {
            String[] cookieArray = cookies.split(";");
            String prefix = "session_" + sessionId + "_";
            
            // Each piece is trimmed before the prefix test, and the key is taken before the first
            // "=". For "session_7_tok=abc; x=1" with id "7", only session_7_tok is rewritten, with
            // an empty value and a past expiry, which removes it.
            for (String cookie : cookieArray) {
                if (cookie.trim().startsWith(prefix)) {
                    String key = cookie.split("=")[0].trim();
                    cookieManager.setCookie(url, key + "=; expires=Thu, 01 Jan 1970 00:00:00 GMT");
                }
            }
            // flush writes the removals to persistent storage.
            cookieManager.flush();
        }
    }
}
