/*
 * Wraps the WeChat open SDK for sharing text, images, mini-program cards and web pages. init must
 * run first, and SophixStubApplication calls it in attachBaseContext, because every share method
 * uses the API handle and context it stores. Each share checks that WeChat is installed and
 * otherwise only shows a toast. It then builds a media message, with a JPEG thumbnail where
 * needed, and sends a request tagged with a type-plus-timestamp transaction.
 */
package com.gartaro.mingjiaonline_doctor;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatShareManager {

    private static final String TAG = "WeChatShareManager";

    private static WeChatShareManager instance;

    private Context context;
    private IWXAPI wxApi;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the inner null
     * check stops two racing threads from each creating one.
     */
    public static WeChatShareManager getInstance() {
        if(instance == null) {
            synchronized (WeChatShareManager.class) {
                if(instance == null) {
                    instance = new WeChatShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any share or getWxApi call, since wxApi stays null until then. The context
     * stored here is used for the not-installed toasts.
     */
    public void init(Context context) {
        this.context = context;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        // 将应用的appId注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    // 分享文本
    public void shareText(String text, boolean scene) {
        // Every share method begins with this check; without WeChat installed, nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // 发送文本类型的消息时，title字段不起作用
        msg.description = text;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // true分享到朋友圈，false分享到会话
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    // 检查是否安装微信
    public void testDemo() {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(context, "安装微信了", Toast.LENGTH_SHORT).show();

    }

    // 分享图片
    public void shareImage(Bitmap bitmap, boolean scene) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // WXImageObject carries the full bitmap; the 150x150 thumbnail below is a separate,
        // smaller payload.
        WXImageObject imageObj = new WXImageObject(bitmap);
        // build mediaMessage
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;
        // 设置压缩 缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // bmpToByteArray recycles whatever it is given. createScaledBitmap can return the source
        // bitmap itself when no scaling is needed, so in that case a copy is compressed and the
        // caller's bitmap stays usable.
        msg.thumbData = bmpToByteArray(thumbBmp != bitmap ? thumbBmp : bitmap.copy(Bitmap.Config.ARGB_8888, false));
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // true分享到朋友圈，false分享到会话
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    // 分享小程序
    public void shareMiniProgram(String title, String desc, Bitmap bitmap, String miniProgramPath) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        // 兼容低版本的网页链接
        miniProgram.webpageUrl="http:www.baidu.com";
        // 1--测试版；2--体验版；0--正式版
        miniProgram.miniprogramType=0;
        // 小程序原始 ID
        miniProgram.userName="YOUR_MINI_PROGRAM_ID";
        // 小程序页面路径
        miniProgram.path=miniProgramPath;
        WXMediaMessage mediaMessage = new WXMediaMessage(miniProgram);
        // 小程序消息title需要小于等于128字节
        mediaMessage.title=title;
        mediaMessage.description=desc;
        // 小程序消息封面图片，小于128k (jpg格式)
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 200, 160, true);
        // The cover is scaled to 200x160, not square, and follows the same copy-if-unchanged rule
        // before JPEG compression.
        mediaMessage.thumbData = bmpToByteArray(bitmap1 != bitmap ? bitmap1 : bitmap.copy(Bitmap.Config.ARGB_8888, false));
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求，调用api接口发送数据到微信
        req.transaction = buildTransaction("miniprogram");
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到会话
        wxApi.sendReq(req);
    }

    // 分享H5
    public void shareWebPage(String webpageUrl, String title, String desc, Bitmap bitmap) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webpageUrl;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = desc;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.thumbData = bmpToByteArray(thumbBmp != bitmap ? thumbBmp : bitmap.copy(Bitmap.Config.ARGB_8888, false));

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 分享到朋友圈
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current epoch milliseconds to the type, for example "img" followed by the
        // millisecond count. A null type gives the bare number. Two requests of one type in the
        // same millisecond get equal values.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // 分享时bitmap 的 压缩
    private byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compresses at JPEG quality 100, then recycles bmp, so the bitmap passed in must not be
        // used afterwards.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
