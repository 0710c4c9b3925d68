/*
 * Shows a two-item single-choice list for sex, with the item preselected from the User passed as
 * the "data" extra. Tapping an item makes it the only selection and sends request 1043001 with its
 * key if the selection changed. It then returns the item's label as "sex" and its key as "sexCode"
 * with RESULT_OK, and finishes.
 */
package cn.peldarel.sweetcone.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.ChoiceItemData;
import cn.peldarel.adp.widget.ListView.BdListView;
import cn.peldarel.baobao.adapter.ChoiceItemAdapter;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

import java.io.Serializable;
import java.util.LinkedList;

public class ProfileSexActivity extends BaseActivity {
    private BdListView listView;
    private ChoiceItemAdapter adapter;
    private LinkedList<ChoiceItemData> choices;

    /**
     * obj must be a User, because setupList casts the "data" extra to one.
     */
    public static void start(BaseActivity context, Serializable obj, int requestCode) {

        Intent intent = new Intent(context, ProfileSexActivity.class);
        intent.putExtra("data", obj);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_sex_layout);
        setupList();
    }

    protected void setupList() {
        listView = (BdListView) findViewById(R.id.list);
        listView.setDividerHeight(0);
        adapter = new ChoiceItemAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // The keys 1 and 2 are compared with user.userBase.sex. A sex value that matches neither
        // key leaves both items unselected.
        choices = new LinkedList<ChoiceItemData>();
        ChoiceItemData data = new ChoiceItemData(1, "男");
        ChoiceItemData data1 = new ChoiceItemData(2, "女");

        choices.add(data);
        choices.add(data1);
        User user = (User) getIntent().getSerializableExtra("data");

        for (ChoiceItemData temp : choices) {
            if (temp.itemKey == user.userBase.sex) {
                temp.isSelected = true;
            } else {
                temp.isSelected = false;
            }
        }
        adapter.setItems(choices);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            // Items are matched by itemValue, the label. isChange becomes true only when the
            // tapped item was not already selected, so tapping the current choice sends no
            // request.
            ChoiceItemData data = choices.get(position);
            boolean isChange = false;
            for (ChoiceItemData temp : choices) {
                if (temp.itemValue.equals(data.itemValue)) {
                    if (!temp.isSelected) {
                        isChange = true;
                    }
                    temp.isSelected = true;
                } else {
                    temp.isSelected = false;
                }
            }

            adapter.notifyDataSetChanged();
            data = choices.get(position);

            if (isChange) {
                sendSex(data.itemKey);
            }

            // The result is set and the screen finishes whether or not a request was sent.
            Intent intent = new Intent();
            intent.putExtra("sex", data.itemValue);
            intent.putExtra("sexCode", data.itemKey);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * This class registers no listener for 1043001, so the reply is not handled here. The activity
     * finishes right after sending.
     */
    public void sendSex(int sex) {

        BBBaseHttpMessage msg = new BBBaseHttpMessage(1043001);
        msg.addParam("sex", sex);
        sendMessage(msg);
    }

}
