// Stand-in for ShareSDK: hands out platforms that record what they are asked to share.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
