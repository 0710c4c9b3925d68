package cn.peldarel.adk.core.cache;

/**
 * The size suffixes the image server takes after a picture URL: one for Wi-Fi and a smaller one
 * for mobile networks. type is the preloader's item type.
 */
public class ImageSuffix {
    public int type;
    public String wifiSuffix;
    public String mobileSuffix;

    public ImageSuffix(int type, String wifiSuffix, String mobileSuffix) {
        this.type = type;
        this.wifiSuffix = wifiSuffix;
        this.mobileSuffix = mobileSuffix;
    }
}
