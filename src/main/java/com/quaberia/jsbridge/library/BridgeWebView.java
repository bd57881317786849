/*
 * A WebView that lets page scripts call methods on Java objects looked up by name. After each page
 * finishes, the wrapping client injects EASY_JS plus the JSBridge script. Page code calls
 * EasyJS.call, which tags each argument and passes a JSON string to call through the EasyJSBridge
 * interface. call finds the target object, parses the arguments and posts invoke to the main
 * thread, returning null at once, so JS never gets a return value. invoke picks a public method by
 * name and converts each argument to its parameter type.
 */
package com.quaberia.jsbridge.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 带 JS 桥的 WebView：页面加载完后注入 EasyJS 与 JSBridge 的脚本（window.Native），
 * EasyJS.call(对象名, 方法名, 参数) 在主线程上调用登记的 Java 对象的同名方法；
 * 参数里的 JS 函数变为 JSFunction，对象/数组变为 JSONObject / ArrayList
 */
public class BridgeWebView extends WebView {
    /**
     * The script defines window.EasyJS only once per page. call encodes each argument as a pair:
     * functions as ['f', id] with the function stored in fs under ids cb0, cb1 and so on; non-null
     * objects as ['o', JSON text]; everything else as ['s', string or null]. invoke(id, args) runs
     * a stored function, which is how Java calls back. Stored functions stay in fs for the life of
     * the page.
     */
    private static final String EASY_JS = "if(typeof(window.EasyJS)=='undefined'){window.EasyJS={injectFlag:0,n:0,fs:{},"
            + "call:function(o,m,a){var r=[];for(var i=0;i<a.length;i++){var v=a[i],t=typeof v;"
            + "if(t=='function'){var id='cb'+(EasyJS.n++);EasyJS.fs[id]=v;r.push(['f',id]);}"
            + "else if(t=='object'&&v!=null){r.push(['o',JSON.stringify(v)]);}else{r.push(['s',v==null?null:String(v)]);}}"
            + "return EasyJSBridge.call(o,m,JSON.stringify(r));},"
            + "invoke:function(id,a){var f=EasyJS.fs[id];if(f){f.apply(null,a);}}};}";
    /**
     * Handler on the main looper, so bridged methods run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Exposes this view to JavaScript as EasyJSBridge; only its @JavascriptInterface methods,
        // here call, can be reached from script.
        addJavascriptInterface(this, "EasyJSBridge");
        // Goes through the override below, so even the default client is wrapped and the scripts
        // get injected.
        setWebViewClient(new WebViewClient());
    }

    public static IJSBridge getJsBridge() {
        return JSBridge.get();
    }

    /** 调用方的 WebViewClient 外包一层，先注入桥再交给它 */
    @Override
    public void setWebViewClient(final WebViewClient client) {
        // Only these four callbacks are forwarded to client, so its overrides of any other
        // WebViewClient callback are never called.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Injects on every finished load because each navigation starts a fresh window.
                // The undefined check keeps a repeated finish on the same page from resetting fs.
                view.evaluateJavascript(EASY_JS + getJsBridge().getJsCode(), null);
                client.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Called by WebView on a background thread, which is why the actual invocation is posted to
     * handler.
     */
    @JavascriptInterface
    public String call(String objectName, final String methodName, String argsJson) {
        final Object target = getJsBridge().queryJavaObject(objectName);
        // Unknown object names are dropped silently.
        if (target == null) {
            return null;
        }
        try {
            // Malformed JSON is caught and printed, and nothing is posted.
            final JSONArray args = new JSONArray(argsJson);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invoke(target, methodName, args);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void invoke(Object target, String methodName, JSONArray args) {
        // Keeps the first public method with the name; a later match replaces it only when its
        // parameter count equals the argument count. Example: with foo(a) and foo(a, b) and two
        // arguments, foo(a, b) wins. The order of getMethods is not defined, so overloads with the
        // same count are picked arbitrarily.
        Method found = null;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(methodName) && (found == null || m.getParameterTypes().length == args.length())) {
                found = m;
            }
        }
        if (found == null) {
            return;
        }
        try {
            Class<?>[] types = found.getParameterTypes();
            Type[] generic = found.getGenericParameterTypes();
            Object[] values = new Object[types.length];
            // Fills parameters up to the shorter of the two lengths; missing or null arguments
            // stay null, and a primitive parameter given null makes invoke throw.
            for (int i = 0; i < types.length && i < args.length(); i++) {
                JSONArray arg = args.getJSONArray(i);
                // Only the payload at index 1 is read; the tag at index 0 is ignored, and
                // conversion follows the parameter type.
                String value = arg.isNull(1) ? null : arg.getString(1);
                if (value == null) {
                    continue;
                }
                if (types[i] == JSFunction.class) {
                    // The payload here is the callback id from EASY_JS, handed to JSFunction
                    // together with this view.
                    values[i] = new JSFunction(this, value);
                } else if (types[i] == JSONObject.class) {
                    values[i] = new JSONObject(value);
                } else if (types[i] == JSONArray.class) {
                    values[i] = new JSONArray(value);
                } else if (types[i].isAssignableFrom(ArrayList.class)) {
                    // The condition also matches List, Collection and Object, so an Object
                    // parameter is parsed as a JSON array. Elements become JSONObject only when
                    // the declared element type is exactly JSONObject; otherwise, including for
                    // raw types, they become strings.
                    JSONArray array = new JSONArray(value);
                    boolean objects = generic[i] instanceof ParameterizedType
                            && ((ParameterizedType) generic[i]).getActualTypeArguments()[0] == JSONObject.class;
                    ArrayList<Object> list = new ArrayList<>();
                    for (int j = 0; j < array.length(); j++) {
                        list.add(objects ? array.getJSONObject(j) : array.getString(j));
                    }
                    values[i] = list;
                } else {
                    // Every other type receives the payload string, so a parameter that cannot
                    // hold a String makes invoke throw IllegalArgumentException.
                    values[i] = value;
                }
            }
            // Exceptions from conversion or from the target method are caught and printed, so the
            // page receives no error.
            found.invoke(target, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
