package cn.peldarel.baobaoplayer;

/**
 * The resource ids this package reads under the name ResourceIds; each one is the generated R's.
 */
public final class ResourceIds {

    public static final class layout {
        public static final int activity_video_edit = R.layout.activity_video_edit;
        public static final int layout_filter_thumb = R.layout.layout_filter_thumb;
    }

    public static final class id {
        public static final int tag_holder = R.id.tag_holder;
        public static final int tag_data = R.id.tag_data;
        public static final int progress_bar = R.id.progress_bar;
        public static final int text = R.id.text;
    }

    public static final class string {
        public static final int cutting = R.string.cutting;
        public static final int video_eidt_cancel = R.string.video_eidt_cancel;
        public static final int video_upload_done = R.string.video_upload_done;
        public static final int video_upload_error = R.string.video_upload_error;
    }

    public static final class drawable {
        public static final int icon_photoflash_off_24_n = R.drawable.icon_photoflash_off_24_n;
        public static final int icon_photoflash_open_24_n = R.drawable.icon_photoflash_open_24_n;
        public static final int icon_photoflash_off_24_d = R.drawable.icon_photoflash_off_24_d;
    }
}
