/*
 * Shows a loaded photo with a strip of filter thumbnails and a list of destroy-time choices, then
 * returns the edited photo to the calling activity. The host sets an image URI, which is loaded at
 * up to 1000 by 1000 and handed to a FilterProcessor. The processor's callbacks fill the thumbnail
 * strip and replace the main image whenever a filter is applied. One click listener serves the
 * send, back, time and filter buttons, telling them apart by view identity or type. The chosen
 * destroy time is parsed from the selected label, saved to config and sent back as an intent extra
 * along with the saved JPEG's URI.
 */
package cn.peldarel.adk.camera.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R2;
import cn.peldarel.adk.camera.CameraActivity;
import cn.peldarel.adk.camera.photo.PhotoSaver;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.util.AnimUtil;
import cn.peldarel.adp.lib.util.BitmapUtil;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.widget.BBImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lets the user pick a filter and a destroy time for a photo before sending it.
 */
public class FilterFragment extends BaseFragment{

    private FilterProcessor filterProcessor;
    private Uri imageUri;
    private int selectedIndex = 0;
    private LinearLayout filterContainer;
    private TextView timeView = null;
    private ListView timeList = null;
    private FilterAdapter adapter;
    /**
     * Reads the clicked label back from the adapter, turns it into destroyTime and fades the list
     * out, so one choice both updates the label and closes the list.
     */
    private AdapterView.OnItemClickListener timeItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            String item = (String) adapter.getItem(arg2);
            setDestroyTime(item);
            AnimUtil.hide(timeList, R2.anim.alpha_hide);
        }
    };

    /**
     * Feeds the destroy-time labels from the pic_destory_time string array to the list; the labels
     * are read from resources once, when the adapter is built.
     */
    public static class FilterAdapter extends BaseAdapter {

        private String[] labels = BaseApplication.getContext().getResources()
                .getStringArray(R2.array.pic_destory_time);

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int position) {
            return labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses the recycled row when the list offers one; a new row is given list layout
            // params because it is inflated without a parent.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R2.layout.image_sel_text, null);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                view = convertView;
            }
            String item = (String) getItem(position);
            // The root of the inflated row must be a TextView, since the row is cast and returned
            // directly.
            TextView textView = (TextView)view;
            textView.setText(item);
            return textView;
        }
    }

    private BBImageView mainImage = null;
    private View backButton = null;
    private TextView sendView = null;
    private View selectedView = null;
    /**
     * Starts from the last saved value, but onCreateView resets it through setDestroyTime.
     */
    private int destroyTime = ConfigManager.getInt("config_key_destory_time",0);
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == sendView) {
                // Send does nothing unless the main image currently holds a BitmapDrawable, since
                // only such a drawable yields a bitmap to save.
                if (!(mainImage.getDrawable() instanceof BitmapDrawable)) {
                    return;
                }
                Bitmap bitmap = ((BitmapDrawable) mainImage.getDrawable()).getBitmap();
                // The file name is the current time in milliseconds plus ".jpg", appended directly
                // to the default photo directory string.
                File file = BitmapUtil.saveBitmap(PhotoSaver.getDefaultDir()
                                + System.currentTimeMillis() + ".jpg"
                        , bitmap);
                // A result is set only when saving returned a file; otherwise the activity still
                // finishes, but without RESULT_OK or the data.
                if (file != null) {

                    Intent intent = new Intent();
                    intent.setData(Uri.fromFile(file));
                    intent.putExtra("key_destory_time", destroyTime);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                getActivity().finish();
                // Records an analytics event once the screen has been told to finish.
                MobclickAgent.onEvent(BaseApplication.getContext(), "camera_3_filter");
            } else if(v == backButton) {
                getActivity().finish();
            } else if(v instanceof LinearLayout) {
                // The tag is the full filter entry, label and code joined by "!", set when the
                // button was built.
                String filterName = (String) v.getTag();
                filterProcessor.applyFilter(filterName);
                // Moves the selection marker: the previous button's marker is hidden before the
                // clicked button's marker is shown.
                if(selectedView != null) {
                    selectedView.findViewById(R2.id.selected).setVisibility(View.INVISIBLE);
                }
                selectedView = v;
                selectedView.findViewById(R2.id.selected).setVisibility(View.VISIBLE);
                hide();
            } else if(v == timeView) {
                // Stops any running fade on the list before deciding whether to show or hide it.
                timeList.clearAnimation();
                if(timeList.getVisibility()==View.GONE) {
                    AnimUtil.show(timeList, R2.anim.alpha_show);
                } else {
                    AnimUtil.hide(timeList, R2.anim.alpha_hide);
                }
            }

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        filterProcessor = new FilterProcessor(activity);
        filterProcessor.setListener(filterCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflated without a parent, so the layout_ attributes on the XML root are not applied
        // here.
        View view = inflater.inflate(R2.layout.camera_filter_fragment, null);
        backButton = view.findViewById(R2.id.back);
        filterContainer = (LinearLayout) view.findViewById(R2.id.filter_container);
        mainImage = (BBImageView)view.findViewById(R2.id.main_view);
        timeView = (TextView) view.findViewById(R2.id.time_sel);
        timeList = (ListView) view.findViewById(R2.id.sel_layout);
        timeView.setOnClickListener(clickListener);
        sendView = (TextView)view.findViewById(R2.id.send);
        sendView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        adapter = new FilterAdapter();
        timeList.setAdapter(adapter);
        // The time list starts hidden and is toggled by the time label.
        timeList.setVisibility(View.GONE);
        timeList.setOnItemClickListener(timeItemClickListener);
        // This label has no ASCII digits, so destroyTime becomes 0 and 0 is written to config,
        // replacing the value read when the field was initialised.
        setDestroyTime("不销毁");
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the URI and starts loading at once, so the fragment's views must already exist; the
     * host calls this after setContentView.
     */
    public void setImageUri(Uri uri) {
        imageUri = uri;
        loadImage();
    }

    public void loadImage() {
        // Loads asynchronously with a 1000 by 1000 target size; failure and cancellation are
        // ignored, leaving the main image empty and send inactive.
        ImageLoader.getInstance().loadImage(imageUri.toString(), new ImageSize(1000, 1000),
                ImageConfig.defaultOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason reason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Shows the unfiltered image, starts thumbnail generation for it and
                        // clears selectedView, so the first thumbnail built is marked as selected.
                        mainImage.setImageBitmap(loadedImage);
                        filterProcessor.setSourceBitmap(loadedImage);
                        selectedView = null;
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }

    private FilterProcessor.FilterListener filterCallback = new FilterProcessor.FilterListener() {

        @Override
        public void onThumbnailsReady(final LinkedHashMap<String, Bitmap> thumbnails) {
            // Skips the update when the fragment is no longer attached to an activity.
            if(getActivity() != null) {
                filterContainer.removeAllViews();
                final LayoutInflater inflater = getActivity().getLayoutInflater();

                // Buttons are inflated on a separate thread, and each one is added to the strip by
                // posting to the container, so they appear in the map's insertion order.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        for(final Map.Entry<String,Bitmap> e: thumbnails.entrySet()) {
                            final View view =
                                    inflater.inflate(R2.layout.filter_button, null);
                            ImageView img = (ImageView) view.findViewById(R2.id.image);
                            img.setImageBitmap(e.getValue());
                            // Keys take the form "label!code"; the part before the first "!" is
                            // shown under the thumbnail.
                            String[] params = e.getKey().split("!");
                            TextView tv = (TextView) view.findViewById(R2.id.text);
                            tv.setText(params[0]);
                            view.setOnClickListener(clickListener);
                            view.setTag(e.getKey());
                            filterContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    filterContainer.addView(view);
                                }
                            });


                            // Only the first button gets the marker, and only when no filter
                            // button is selected; selectedView is null right after an image load.
                            if(selectedView == null) {
                                view.findViewById(R2.id.selected).setVisibility(View.VISIBLE);
                                selectedView = view;
                            }
                        }
                    }
                };
                new Thread(task).start();
                // Runs right after the thread starts, before the buttons have been added to the
                // strip.
                showContent();
            }
        }

        @Override
        public void onFilterApplied(String filter, Bitmap filteredImage) {
            // Replaces the main image with the full-size filtered bitmap, which is the one send
            // saves.
            mainImage.setImageBitmap(filteredImage);
            showContent();
        }
    };

    /**
     * Takes the first run of digits in the label as the destroy time: "30 s" gives 30, "5 to 10"
     * gives 5, and a label with no digits gives 0.
     */
    private void setDestroyTime(String text) {
        // 匹配时间的正则表达式
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(text);
        if (m.find()) {
            destroyTime = Integer.parseInt(m.group(0));
        } else {
            destroyTime = 0;
        }
        // The label is formatted into the chat_msg_send_img string and shown on the time view, and
        // the number is saved under config_key_destory_time.
        String time = String.format(BaseApplication.getContext().getString(R2.string.chat_msg_send_img), text);
        timeView.setText(time);
        ConfigManager.putInt("config_key_destory_time", destroyTime);
    }

}
