// Stand-in for ShareSDK's Platform: share() sends nothing; it logs the params and keeps them in lastShared.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.util.Log;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    /** The params of the latest share() call, on any platform. */
    public static volatile ShareParams lastShared;
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void share(ShareParams params) {
        lastShared = params;
        Log.i("ShareSDK", name + " share: type " + params.getShareType() + ", title " + params.getTitle()
                + ", text " + params.getText() + ", imageUrl " + params.getImageUrl() + ", imageData " + params.getImageData());
    }

    public static class ShareParams {
        private String title, text, imageUrl;
        private Bitmap imageData;
        private int shareType;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public Bitmap getImageData() { return imageData; }
        public void setImageData(Bitmap imageData) { this.imageData = imageData; }
        public int getShareType() { return shareType; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
