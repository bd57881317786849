/*
 * Attaches a token header only to requests whose Domain-Name header is subei, and retries such a
 * request once with a fresh token when the response body carries code 1003. The token comes from
 * DemoCache, falling back to shared preferences keyed by account ID. A refresh fetches a new token
 * through a blocking Retrofit call and writes it back to both stores for later requests.
 */
package com.gartaro.mingjiaonline_doctor.http;

import android.text.TextUtils;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.TokenBean;
import com.gartaro.mingjiaonline_doctor.main.util.AESUtil2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 给Domain-Name为subei的请求添加token请求头，token过期时重新获取并重试
 */

public class RequestPropertyInterceptor_token_subei implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        String domainName = original.header("Domain-Name");
        // isEmpty guards against a missing header before equals, so only the exact, case-sensitive
        // value subei takes the token path.
        if (!TextUtils.isEmpty(domainName) && domainName.equals("subei")) {
            // 添加通用请求头
            Request.Builder requestBuilder = chain.request().newBuilder();
            if (!TextUtils.isEmpty(DemoCache.getToken())) {
                requestBuilder.header("token", DemoCache.getToken());
            } else {
                // The fallback reads the per-account key, for example token plus account 42 gives
                // token42, and caches the result so the next request skips this read.
                String token = SharedPreferencesUtil.getShareString("token" + MyApplication.getInstance().accountID, DemoCache.getContext());
                requestBuilder.header("token", token);
                DemoCache.setToken(token);
            }

            // 创建请求对象
            Request request = requestBuilder.build();

            // 执行请求并获取响应
            Response response = chain.proceed(request);

            // 检查是否是token过期的响应
            if (isTokenExpired(response)) {
                // token过期，重新获取token
                // 关闭旧响应，避免连接泄漏
                response.close();

                String newToken = getNewToken();

                // 重新构建请求，添加新的token
                requestBuilder = chain.request().newBuilder();
                // header replaces the old token; the retried response is not checked again, so at
                // most one refresh happens per request.
                requestBuilder.header("token", newToken);
                Request newRequest = requestBuilder.build();

                // 重新发起请求
                response = chain.proceed(newRequest);
            }
            return response;

        } else {
            return chain.proceed(original);
        }
    }

    // 检查是否是token过期的响应
    private boolean isTokenExpired(Response response) {
        boolean isTokenExpired = false;
        // peekBody copies up to Long.MAX_VALUE bytes without consuming the response, so the caller
        // can still read the body; a non-JSON body throws into the catch and counts as not
        // expired.
        try {
            // 读取响应体
            String httpResponseStr = response.peekBody(Long.MAX_VALUE).string();
            // 解析JSON
            JSONObject responseObject = new JSONObject(httpResponseStr);
            // optInt yields 0 when code is absent or not numeric, so only an explicit 1003 counts
            // as expired.
            int code = responseObject.optInt("code");

            // 判断返回码是否为 1003
            if (code == 1003) {
                isTokenExpired = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTokenExpired;
    }

    // 获取新的token
    private String getNewToken() throws IOException {
        // Stays empty when the call returns no body or no data; Retrofit's body() is null for a
        // non-success status, and the caller then retries with this empty header.
        String token = "";
        // 发起请求获取新的token
        Call<ResponseBase<TokenBean>> call = RetrofitManager.getInstance().getService().getAccessTokenCall(
                AESUtil2.encrypt(MyApplication.getInstance().accountID, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"), "4.0.30", "android", "aijia");
        ResponseBase<TokenBean> tokenResponse = call.execute().body();

        // 解析新的token
        if (tokenResponse != null && tokenResponse.getData() != null) {
            TokenBean tokenData = tokenResponse.getData();
            // The 1000L factor keeps the arithmetic in long before the result is added to the
            // millisecond clock: expire 7200 gives 7,200,000, stored as now plus 7,200,000.
            long expire = tokenData.getExpire() * 1000L;
            token = tokenData.getToken();

            SharedPreferencesUtil.setShareString("token" + MyApplication.getInstance().accountID, token, DemoCache.getContext());
            SharedPreferencesUtil.setShareLong("expire" + MyApplication.getInstance().accountID, System.currentTimeMillis() + expire, DemoCache.getContext());
            DemoCache.setToken(token);
        }

        return token;
    }
}
