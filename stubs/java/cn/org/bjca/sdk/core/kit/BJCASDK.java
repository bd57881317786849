// Stand-in for the BJCA certificate and e-signature SDK (cn.org.bjca): a local record stands for the certificate; a signature goes to the stand-in server when the setting app.server is given.
package cn.org.bjca.sdk.core.kit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.values.EnvType;

/**
 * Every call answers its YWXListener at once with {"status","message",...}; status "0" is success.
 * certDown records a certificate (holder's mobile, a one-year term) in preferences; the other calls
 * fail with status "1" until then. No certificate is issued; sign sends the holder's mobile and the ids to the server, which
 * records them (without the setting it answers success at once).
 */
public class BJCASDK {
    private static final BJCASDK INSTANCE = new BJCASDK();
    private static final long DAY = 24 * 3600 * 1000L;

    public static BJCASDK getInstance() {
        return INSTANCE;
    }

    /** There is no CA server to choose. */
    public void setServerUrl(EnvType envType) {
    }

    /** The stand-in shows no screens of its own. */
    public void changeActionBar(ActionbarBean bean) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bjca_cert", Context.MODE_PRIVATE);
    }

    public boolean existsCert(Context context) {
        return prefs(context).contains("mobile");
    }

    /** Returns "" when there was no certificate, else the result JSON. */
    public String clearCert(Context context) {
        if (!existsCert(context)) return "";
        prefs(context).edit().clear().apply();
        return result("0", "清除成功").toString();
    }

    public boolean clearPin(Context context) {
        if (!existsCert(context)) return false;
        prefs(context).edit().remove("pinUntil").apply();
        return true;
    }

    public boolean isPinExempt(Context context) {
        return existsCert(context) && prefs(context).getLong("pinUntil", 0) > System.currentTimeMillis();
    }

    public String getStampPic(Context context) {
        return prefs(context).getString("stamp", "");
    }

    public void certDown(Context context, String clientId, String mobile, YWXListener listener) {
        if (TextUtils.isEmpty(mobile)) {
            listener.callback(result("1", "手机号为空").toString());
            return;
        }
        prefs(context).edit().putString("mobile", mobile).apply();
        renew(context);
        listener.callback(result("0", "证书下载成功").toString());
    }

    public void certUpdate(Context context, String clientId, YWXListener listener) {
        if (noCert(context, listener)) return;
        renew(context);
        listener.callback(result("0", "证书更新成功").toString());
    }

    public void certResetPin(Context context, String clientId, YWXListener listener) {
        if (noCert(context, listener)) return;
        listener.callback(result("0", "重置成功").toString());
    }

    public void showCertActivity(Context context, String clientId, YWXListener listener) {
        if (noCert(context, listener)) return;
        listener.callback(result("0", "成功").toString());
    }

    /** The stamp is a red ring around the holder's mobile number, as a Base64 PNG. */
    public void drawStamp(Context context, String clientId, YWXListener listener) {
        if (noCert(context, listener)) return;
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        canvas.drawCircle(120, 120, 110, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(prefs(context).getString("mobile", ""), 120, 130, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        String stamp = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        prefs(context).edit().putString("stamp", stamp).apply();
        listener.callback(put(result("0", "设置成功"), "stampPic", stamp).toString());
    }

    public void getUserInfo(Context context, String clientId, YWXListener listener) {
        if (noCert(context, listener)) return;
        SharedPreferences p = prefs(context);
        JSONObject o = result("0", "成功");
        put(o, "startTime", p.getString("startTime", ""));
        put(o, "endTime", p.getString("endTime", ""));
        listener.callback(put(o, "existsStamp", p.contains("stamp")).toString());
    }

    /** Signing needs no PIN for the given number of days. */
    public void keepPin(Context context, String clientId, int days, YWXListener listener) {
        if (noCert(context, listener)) return;
        prefs(context).edit().putLong("pinUntil", System.currentTimeMillis() + days * DAY).apply();
        listener.callback(result("0", "免密签名已开启").toString());
    }

    public void sign(Context context, String clientId, List<String> uniqueIds, YWXListener listener) {
        if (noCert(context, listener)) return;
        if (uniqueIds == null || uniqueIds.isEmpty()) {
            listener.callback(result("1", "没有待签名的数据").toString());
            return;
        }
        final String server = System.getProperty("app.server", System.getenv("APP_SERVER"));
        if (TextUtils.isEmpty(server)) {
            listener.callback(put(result("0", "签名成功"), "uniqueIds", new JSONArray(uniqueIds)).toString());
            return;
        }
        // With the setting app.server the signature goes to the CA host there (praise-core/ca/sign); the answer comes on the main thread.
        final String form = "clientId=" + Uri.encode(clientId) + "&mobile=" + Uri.encode(prefs(context).getString("mobile", "")) + "&uniqueIds=" + Uri.encode(TextUtils.join(",", uniqueIds));
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject r;
            try {
                JSONObject a = new JSONObject(post(server.replaceAll("/+$", "") + "/praise-core/ca/sign", form));
                r = a.optInt("code", 1) == 0 ? put(result("0", "签名成功"), "uniqueIds", new JSONArray(uniqueIds)) : result("1", a.optString("msg"));
            } catch (Exception e) {
                r = result("1", "签名失败：" + e.getMessage());
            }
            final String answer = r.toString();
            main.post(() -> listener.callback(answer));
        }).start();
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public void signForSignAuto(Context context, String clientId, String sysTag, YWXListener listener) {
        if (noCert(context, listener)) return;
        Set<String> tags = new HashSet<>(prefs(context).getStringSet("sysTags", new HashSet<String>()));
        tags.add(sysTag);
        prefs(context).edit().putStringSet("sysTags", tags).apply();
        listener.callback(result("0", "自动签名已开启").toString());
    }

    public void stopSignAuto(Context context, String clientId, String sysTag, YWXListener listener) {
        if (noCert(context, listener)) return;
        Set<String> tags = new HashSet<>(prefs(context).getStringSet("sysTags", new HashSet<String>()));
        tags.remove(sysTag);
        prefs(context).edit().putStringSet("sysTags", tags).apply();
        listener.callback(result("0", "自动签名已关闭").toString());
    }

    /** data.selfSignSession.sysTags lists the systems that auto-sign is on for. */
    public void signAutoInfo(Context context, String clientId, YWXListener listener) {
        if (noCert(context, listener)) return;
        JSONArray tags = new JSONArray(prefs(context).getStringSet("sysTags", new HashSet<String>()));
        JSONObject data = put(new JSONObject(), "selfSignSession", put(new JSONObject(), "sysTags", tags));
        listener.callback(put(result("0", "成功"), "data", data).toString());
    }

    private void renew(Context context) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        prefs(context).edit().putString("startTime", f.format(new Date(now)))
                .putString("endTime", f.format(new Date(now + 365 * DAY))).apply();
    }

    private boolean noCert(Context context, YWXListener listener) {
        if (existsCert(context)) return false;
        listener.callback(result("1", "请先下载证书").toString());
        return true;
    }

    private static JSONObject result(String status, String message) {
        return put(put(new JSONObject(), "status", status), "message", message);
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
