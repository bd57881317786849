/*
 * Sends blocking form-encoded POST requests through HttpURLConnection and returns the body as
 * UTF-8 text. Both public methods go through post, which sets version, device, client and language
 * headers. Only the subei variant adds a token header, and only when DemoCache.getToken() is
 * non-empty. The call can block up to 10 s to connect and 20 s per read, so it must run off
 * Android's main thread.
 */
package com.gartaro.mingjiaonline_doctor.http;

import android.text.TextUtils;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 表单方式POST请求（参数串形如"&key=value"），同步返回响应文本，失败返回空串
 */
public class HttpUtil {

    public static String questDataAsString(String url, String params) {
        return post(url, params, null);
    }

    //苏北接口，带token请求头
    public static String questDataAsString_subei(String url, String params) {
        return post(url, params, DemoCache.getToken());
    }

    private static String post(String url, String params, String token) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("version", CommonUtils.getVersionName(DemoCache.getContext()));
            conn.setRequestProperty("device", "android");
            conn.setRequestProperty("client", "doctor");
            conn.setRequestProperty("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
            if (!TextUtils.isEmpty(token)) conn.setRequestProperty("token", token);
            // A leading & is dropped, so "&id=5&page=1" is sent as "id=5&page=1"; null params send
            // an empty body, and values are written without URL-encoding.
            String body = params == null ? "" : (params.startsWith("&") ? params.substring(1) : params);
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes(StandardCharsets.UTF_8));
            os.close();
            // A status of 400 or above reads the error stream, so the caller gets the server's
            // error body instead of an exception; a null error stream leaves the result empty.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while (in != null && (n = in.read(buf)) > 0) bos.write(buf, 0, n);
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a timeout or a bad URL, returns an empty string instead of
            // propagating.
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
