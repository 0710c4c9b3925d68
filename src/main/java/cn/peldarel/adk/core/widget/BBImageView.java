package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.cache.ImageSuffix;
import cn.peldarel.adk.core.cache.ListImagePreloader;
import cn.peldarel.adp.lib.util.BdNetUtil;
import cn.peldarel.adp.widget.image.BDImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An image view that shows the picture named by its image id (a URL) through the image loader,
 * with the size suffix that fits the network type.
 */
public class BBImageView extends BDImageView {
    private ImageSuffix suffix;
    private BdNetUtil.NetTpyeEnmu net;

    public BBImageView(Context context) {
        super(context);
    }

    public BBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSuffix(ImageSuffix suffix) {
        this.suffix = suffix;
    }

    public void setNet(BdNetUtil.NetTpyeEnmu net) {
        this.net = net;
    }

    /**
     * Loads the image id set last; nothing happens without one. The suffix is added only to http
     * URLs; without a network type set, the current one is used.
     */
    public void loadImage() {
        String url = getImageID();
        if (url == null || url.length() == 0) {
            return;
        }
        String s = ListImagePreloader.selectSuffix(suffix, net != null ? net : BdNetUtil.getNetType());
        if (s != null && url.startsWith("http")) {
            url = url + s;
        }
        ImageLoader.getInstance().displayImage(url, this, ImageConfig.defaultOptions);
    }

    public void load() {
        loadImage();
    }

    /**
     * Loads again, for a new network type.
     */
    public void refresh() {
        loadImage();
    }
}
