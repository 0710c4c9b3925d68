/*
 * Data-binding support for a flash icon: the static adapter for the "flash" attribute picks the
 * image for mode 0, 1 or 2. Mode 2 also disables the view.
 */
package cn.peldarel.baobaoplayer.data;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

import cn.peldarel.baobaoplayer.ResourceIds;

public class FlashBindings {
    public int modeOn = 1;
    public long lastTime = 0;
    public int modeDisabled = 2;
    public boolean enabled = false;

    @BindingAdapter("flash")
    public static void setFlash(ImageView view, int mode) {

        // The view is enabled first, so leaving mode 2 makes it clickable again. A value other
        // than 0, 1 or 2 keeps the current image but still enables the view.
        view.setEnabled(true);
        switch (mode) {
            case 0:
                view.setImageResource(ResourceIds.drawable.icon_photoflash_off_24_n);
                break;
            case 1:
                view.setImageResource(ResourceIds.drawable.icon_photoflash_open_24_n);
                break;
            case 2:
                view.setImageResource(ResourceIds.drawable.icon_photoflash_off_24_d);
                view.setEnabled(false);
                break;
        }
    }

}
