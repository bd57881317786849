// Stand-in for ShareSDK (cn.sharesdk): platform lookup.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
