/*
 * Shows the user's popularity value, its calculation date and a list of named items fetched from
 * the server. onCreate registers hotListener and sends command 1043005 once. The listener stores
 * the reply in hotData and asks TagAdapter to redraw. The adapter reads hotData directly on every
 * call, so the list stays empty until data arrives.
 */
package cn.peldarel.sweetcone.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.mine.data.HotDegreeData;
import cn.peldarel.sweetcone.mine.data.HotDegreeResponseMessage;
import cn.peldarel.sweetcone.mine.data.HotDegreeTag;

import com.hudongdianjing.liao.R;

/**
 * 个人热度界面
 */
public class PersonalHotActivity extends BaseActivity {

    private TextView hotValueText;
    private TextView calDateText;
    private ListView tagList;
    private TagAdapter tagAdapter;
    /**
     * Null until the first accepted reply. The listener writes it and TagAdapter reads it.
     */
    private HotDegreeData hotData;
    // 热度数据回应
    private HttpMessageListener hotListener = new HttpMessageListener(1043005) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            HttpResponsedMessage customHttpMsg = (HttpResponsedMessage) responsedMessage;
            handleHotResponse(customHttpMsg);
        }

        public void handleHotResponse(HttpResponsedMessage customHttpMsg) {
            if (isFinishing()) {
                return;
            }
            if (customHttpMsg.hasError()) {
                if (!isFinishing()) {
                    showToast(customHttpMsg.getErrorString());
                }
            } else {
                if (customHttpMsg.getOrginalMessage().getTag() != getUniqueId() ||
                        !(customHttpMsg instanceof HotDegreeResponseMessage)) {
                    return;
                }
                // The data is replaced first, so the adapter reads the new list when notified.
                hotData = ((HotDegreeResponseMessage) customHttpMsg).getHotDegreeData();
                tagAdapter.notifyDataSetChanged();
                hotValueText.setText(hotData.hotDegree);
                calDateText.setText(hotData.calDate);
            }
        }
    };

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PersonalHotActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_hot);
        hotValueText = (TextView) findViewById(R.id.personal_hot_value);
        calDateText = (TextView) findViewById(R.id.caldate);
        tagList = (ListView) findViewById(R.id.lvtags);
        // Rows are inflated with the application context passed in here.
        tagAdapter = new TagAdapter(getApplicationContext());
        tagList.setAdapter(tagAdapter);
        // Registered before the request is sent, so the reply cannot arrive unheard.
        registerListener(hotListener);
        requestHotData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 请求热度数据
    private void requestHotData() {
        // The request carries no parameters. Its reply is matched by tag in hotListener.
        BBBaseHttpMessage message = new BBBaseHttpMessage(1043005);
        sendMessage(message);
    }

    // 数据展示
    private class TagAdapter extends BaseAdapter {
        private Context context;

        TagAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reports zero rows until data with a list has arrived.
            return hotData != null && hotData.list != null ? hotData.list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return hotData.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            if (contentView == null) {
                // A row is inflated only when no recycled view is offered. Its two text views are
                // cached in a ViewHolder kept as the view's tag.
                contentView = LayoutInflater.from(this.context).inflate(R.layout.view_personal_hot_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.contentText = (TextView) contentView.findViewById(R.id.content);
                viewHolder.titleText = (TextView) contentView.findViewById(R.id.title);
                contentView.setTag(viewHolder);
            }
            // A position beyond the current list leaves a recycled row showing its old text.
            if (hotData != null && hotData.list != null && hotData.list.size() > position) {
                HotDegreeTag tag = hotData.list.get(position);
                ViewHolder viewHolder = (ViewHolder) contentView.getTag();
                viewHolder.contentText.setText(tag.itemValue);
                viewHolder.titleText.setText(tag.itemName);
                // bolColor 0 uses id_color. Any other value uses personal_hot_red.
                if (tag.bolColor == 0) {
                    viewHolder.contentText.setTextColor(getResources().getColor(R.color.id_color));
                } else {
                    viewHolder.contentText.setTextColor(getResources().getColor(R.color.personal_hot_red));
                }
            }
            return contentView;
        }
    }

    /**
     * Holds a row's value and title views so getView does not search for them again.
     */
    private static class ViewHolder {
        private TextView contentText;
        private TextView titleText;
    }
}
