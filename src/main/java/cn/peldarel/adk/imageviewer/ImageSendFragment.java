/*
 * Shows a picked image in a head-overlay view with a checkbox that toggles the overlay, a label
 * that opens a list of destroy-time choices, and send, cancel and back controls. The constructor
 * finds every view and wires the listeners; the host then calls loadImage with a URI and attaches
 * its own send handler. Choosing a list entry rewrites the label and stores the first number in
 * that entry as picDestroyTime, which the host reads together with getResultBitmap. Each change of
 * the checkbox saves 1 (checked) or 2 (unchecked) under show_fake_last.
 */
package cn.peldarel.adk.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R2;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.util.AnimUtil;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adp.lib.util.ImageSelectUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.peldarel.baobao.common.BooleanCallback;

/**
 * 聊天页面的图片效果设置页面
 */
public class ImageSendFragment extends BaseFragment {

    private FakeHeadImageView headImageView = null;
    private TextView timeTextView = null;
    private Button sendButton = null;
    private Button cancelButton = null;
    private CheckBox fakeHeadSwitch = null;
    private ListView selectListView = null;
    private View backButton = null;
    private TimeSelectAdapter timeAdapter;
    /**
     * Starts at 10, but loadImage resets it to 0 through updateTimeText(""), so it stays 0 until a
     * list entry is chosen.
     */
    private int picDestroyTime = 10;
    /**
     * Shared by the label, cancel, checkbox and back views; the finishing branches cast context to
     * Activity, so it must be one. Cancel ends with result code 1, back with RESULT_CANCELED (0).
     */
    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (v == timeTextView) {
                // Stops any fade still running on the list before its visibility is read to choose
                // between showing and hiding it.
                selectListView.clearAnimation();
                if (selectListView.getVisibility() == View.GONE) {
                    AnimUtil.showWithAnim(selectListView, R2.anim.alpha_show);
                } else {
                    AnimUtil.hideWithAnim(selectListView, R2.anim.alpha_hide);
                }
            } else if (v == cancelButton) {
                ((Activity) context).setResult(1);
                ((Activity) context).finish();
            } else if (v == fakeHeadSwitch) {
                // A CheckBox flips its own state before this listener runs, so its state is reset
                // from the head view's new visibility to keep the two in step; the change listener
                // then saves the result.
                boolean show = !headImageView.isFakeHeadVisible();
                headImageView.setFakeHeadVisable(show);
                fakeHeadSwitch.setChecked(show);
            } else if(v==backButton){
                ((Activity) context).setResult(Activity.RESULT_CANCELED);
                ((Activity) context).finish();
            }
        }
    };

    /**
     * Field initializers, both listener fields included, run before this body, so they are already
     * set when attached here.
     */
    public ImageSendFragment(Context context) {
        super(context, R2.layout.image_viewer_fragment_layout);
        fakeHeadSwitch = (CheckBox) rootView.findViewById(R2.id.fake_head_switch);
        headImageView = (FakeHeadImageView) rootView.findViewById(R2.id.image_view);
        sendButton = (Button) rootView.findViewById(R2.id.send);
        timeTextView = (TextView) rootView.findViewById(R2.id.time_sel);
        selectListView = (ListView) rootView.findViewById(R2.id.sel_layout);
        cancelButton = (Button) rootView.findViewById(R2.id.cancel);
        backButton=rootView.findViewById(R2.id.back);
        backButton.setOnClickListener(clickListener);
        timeAdapter = new TimeSelectAdapter();
        selectListView.setAdapter(timeAdapter);

        timeTextView.setOnClickListener(clickListener);
        selectListView.setVisibility(View.GONE);
        selectListView.setOnItemClickListener(itemClickListener);
        cancelButton.setOnClickListener(clickListener);
        fakeHeadSwitch.setOnClickListener(clickListener);
        headImageView.setOnStateChangedListener(new BooleanCallback() {

            @Override
            public void onResult(boolean show) {
                fakeHeadSwitch.setChecked(show);
            }
        });
        // Set before the change listener is attached, so this starting state is not saved; later
        // changes of state are.
        fakeHeadSwitch.setChecked(true);
        fakeHeadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ConfigManager.saveInt("show_fake_last", 1);
                } else {
                    ConfigManager.saveInt("show_fake_last", 2);
                }
            }
        });
    }

    @Override
    public void setSendListener(View.OnClickListener l) {
        sendButton.setOnClickListener(l);
    }

    public View getSendButton() {
        return sendButton;
    }

    /**
     * Keeps overlay and checkbox together; if the checkbox state changes, the change listener
     * saves it.
     */
    public void setFakeHeadVisible(boolean visible) {
        headImageView.setFakeHeadVisable(visible);
        fakeHeadSwitch.setChecked(visible);
    }

    /**
     * Width over height as a float, e.g. 600 by 400 gives 1.5; before layout both are 0 and the
     * result is NaN.
     */
    public float getImageRatio() {
        return headImageView.getWidth() / (float) headImageView.getHeight();
    }

    public void setFakeSwitchVisible(boolean visiable) {
        fakeHeadSwitch.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE keeps the view's space while loading. The loader is asked for a 600 by 600 target
     * size; on failure the URI is decoded directly, and exceptions from that fallback are printed
     * and dropped.
     */
    public void loadImage(final Uri u) {
        headImageView.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().loadImage(u.toString(), new ImageSize(600, 600), ImageConfig.defaultOptions, new ImageLoadingListener() {
            
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // fall back to decoding the picture directly from the uri
                try {
                    Bitmap bitmap = ImageSelectUtils.loadBitmap(rootView.getContext(), u);
                    headImageView.setImage(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                headImageView.setImage(loadedImage);
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        // An empty string has no digits, so picDestroyTime becomes 0 and the label shows the
        // format with empty text.
        updateTimeText("");
    }

    /**
     * Lists the pic_destory_time string array, read once when the adapter is built.
     */
    private class TimeSelectAdapter extends BaseAdapter {
        private String[] times = BaseApplication.getContext().getResources().getStringArray(R2.array.pic_destory_time);

        @Override
        public int getCount() {
            return times.length;
        }

        @Override
        public Object getItem(int position) {
            return times[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // The row layout's root must be a TextView because it is cast below; recycled rows
                // are reused.
                view = LayoutInflater.from(BaseApplication.getContext()).inflate(R2.layout.image_sel_text, null);
            }

            String s = (String) getItem(position);
            TextView textView = (TextView) view;
            textView.setText(s);
            return textView;
        }

    }

    /**
     * Shows the chosen entry on the label, takes its number as the destroy time and fades the list
     * out.
     */
    private android.widget.AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String s = (String) timeAdapter.getItem(position);
            updateTimeText(s);
            AnimUtil.hideWithAnim(selectListView, R2.anim.alpha_hide);
        }

    };

    /**
     * Takes the first run of digits anywhere in the text, e.g. "after 30 s" gives 30, and text
     * without digits gives 0; a run too long for an int makes parseInt throw. The whole text is
     * then put into the chat_msg_send_img format.
     */
    private void updateTimeText(String text) {
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(text);
        if (m.find()) {
            String d = m.group(0);
            picDestroyTime = Integer.parseInt(d);
        } else {
            picDestroyTime = 0;
        }
        String t = String.format(BaseApplication.getContext().getString(R2.string.chat_msg_send_img), text);
        timeTextView.setText(t);
    }

    public int getPicDestroyTime() {
        return picDestroyTime;
    }

    public Bitmap getResultBitmap() {
        return headImageView.getResultDrawable();
    }
}
