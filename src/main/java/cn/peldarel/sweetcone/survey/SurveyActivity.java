/*
 * Survey screen. onCreate registers both listeners, sets up the option list and requests the
 * survey as command 1040010. The reply is stored in surveyData, which both the title view and the
 * inner adapter read. Tapping an option sends the survey type and that option's key as command
 * 1040011, and a successful reply starts MainActivity. Pressing back does nothing on this screen.
 */
package cn.peldarel.sweetcone.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.anchorlist.model.SurveyListData;
import cn.peldarel.sweetcone.anchorlist.model.SurveyListResponsedMessage;
import cn.peldarel.sweetcone.data.OptionData;

import com.hudongdianjing.liao.R;

public class SurveyActivity extends BaseActivity {

    private TextView titleView;
    private ListView optionListView;
    private SurveyOptionAdapter adapter;
    private SurveyListData surveyData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);

        // Both listeners are registered before loadSurvey sends its request, so the reply has a
        // receiver.
        registerListener(submitListener);
        registerListener(surveyListener);
        titleView = (TextView) findViewById(R.id.title);
        optionListView = (ListView) findViewById(R.id.list);
        adapter = new SurveyOptionAdapter();
        optionListView.setAdapter(adapter);
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows rows only after surveyData is loaded, so surveyData is always
                // set when a row can be tapped.
                submitOption(surveyData.type, surveyData.optionList.get(position).optionKey);
            }
        });
        loadSurvey();
    }

    private void loadSurvey() {
        BBBaseHttpMessage httpMessage = new BBBaseHttpMessage<>(1040010);
        sendMessage(httpMessage);
    }

    private HttpMessageListener surveyListener = new HttpMessageListener(1040010) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleSurveyResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleSurveyResponse(HttpResponsedMessage responsedMessage) {
            if (responsedMessage.hasError()) {
                showToast(responsedMessage.getErrorString());
            } else {
                // A reply of any other message class leaves surveyData and the list unchanged.
                if (responsedMessage instanceof SurveyListResponsedMessage) {
                    SurveyListResponsedMessage resMsg = (SurveyListResponsedMessage) responsedMessage;
                    surveyData = resMsg.getSurveyListData();
                    titleView.setText(surveyData.title);
                    // The adapter reads surveyData directly, so notifying it is enough to show the
                    // new options.
                    adapter.notifyDataSetChanged();
                }
            }
        }

    };

    public void submitOption(int type, String option) {
        BBBaseHttpMessage httpMessage = new BBBaseHttpMessage(1040011);
        httpMessage.addParam("type", type);
        httpMessage.addParam("optionKey", option);
        sendMessage(httpMessage);
    }

    private HttpMessageListener submitListener = new HttpMessageListener(1040011) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleSubmitResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleSubmitResponse(HttpResponsedMessage responsedMessage) {
            // On error a toast is shown and the screen stays open, so another option can be
            // picked.
            if (responsedMessage.hasError()) {
                showToast(responsedMessage.getErrorString());
            } else {
                MainActivity.start(SurveyActivity.this);
            }
        }
    };

    /**
     * Empty override that does not call super, so the back key has no effect here.
     */
    @Override
    public void onBackPressed() {
    }

    private class SurveyOptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows until the survey reply sets surveyData with an option list.
            return surveyData != null && surveyData.optionList != null ? surveyData.optionList.size():0;
        }

        @Override
        public Object getItem(int position) {
            return surveyData.optionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            SurveyOptionHolder holder;
            if (view == null) {
                // Inflated from the application context with no parent; the holder caches the
                // single text view, so recycled rows skip findViewById.
                view = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.dialog_survey_list_item, null);
                holder = new SurveyOptionHolder();
                holder.timeLimitView = (TextView) view.findViewById(R.id.time_limit);
                view.setTag(holder);
            } else {
                holder = (SurveyOptionHolder) view.getTag();
            }
            OptionData data = (OptionData) getItem(position);
            // Each row shows only the option's display value; its key is used only when
            // submitting.
            holder.timeLimitView.setText(data.optionValue);
            return view;
        }
    }
    private static class SurveyOptionHolder {
        private TextView timeLimitView;
    }

}
