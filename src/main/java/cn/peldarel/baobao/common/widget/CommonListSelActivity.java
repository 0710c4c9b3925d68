/*
 * Shows a titled list of strings and returns the one the user taps. The caller passes the items,
 * the title and the currently selected value as intent extras under key_data, key_title and
 * key_selected. onCreate builds the list and adapter, then loadArguments fills the fields from
 * saved state if present, otherwise from the intent, and refreshes the view. A tap on a non-empty
 * item finishes with RESULT_OK and the chosen string under the extra "data". The adapter reads the
 * activity's fields directly, so it always shows what loadArguments last loaded.
 */
package cn.peldarel.baobao.common.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adp.widget.ListView.BdListView;

import java.util.ArrayList;

public class CommonListSelActivity extends BaseActivity {
    private BdListView listView = null;
    private ListSelAdapter adapter = null;
    private String title = null;
    private ArrayList<String> data = null;
    private String selectedValue = null;

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list_sel_activity);

        listView = (BdListView) findViewById(R.id.list);

        // Passing the activity itself works because onItemClick below overrides the listener
        // method BaseActivity provides.
        listView.setOnItemClickListener(this);

        titleBar = (TitleBar) findViewById(R.id.title_bar);

        adapter = new ListSelAdapter();
        listView.setAdapter(adapter);

        // Must run after the adapter and title bar exist, since it writes to both.
        loadArguments(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the same three values under the same keys loadArguments reads, so a recreated
        // activity restores list, title and highlight without the intent.
        outState.putStringArrayList("key_data", data);
        outState.putString("key_title", title);
        outState.putString("key_selected", selectedValue);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String value = (String) parent.getAdapter().getItem(position);

        // A null or empty entry is ignored: the tap does nothing and the activity stays open.
        if (StringUtils.isNotEmpty(value)) {
            Intent intent = new Intent();
            intent.putExtra("data", value);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void loadArguments(Bundle savedInstanceState) {
        // Saved state takes priority over the intent; both sources use the same keys and fill the
        // same fields.
        if (savedInstanceState != null) {
            data = savedInstanceState.getStringArrayList("key_data");
            title = savedInstanceState.getString("key_title");
            selectedValue = savedInstanceState.getString("key_selected");
        } else {
            data = getIntent().getStringArrayListExtra("key_data");
            title = getIntent().getStringExtra("key_title");
            selectedValue = getIntent().getStringExtra("key_selected");
        }
        titleBar.setText(title);
        // Needed because the adapter was attached before data was loaded and reported zero rows
        // until now.
        adapter.notifyDataSetChanged();
    }

    private class ListSelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, as when the caller passed no key_data extra, shows as an empty list.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when one is given; the inflated row is cast to TextView, so
            // the layout's root must be a TextView.
            View convertView = view;
            if (convertView == null) {
                convertView = LayoutInflater.from(CommonListSelActivity.this).inflate(R.layout.common_list_item, null);
            }

            ((TextView) convertView).setText((String) getItem(position));

            // A row whose value equals selectedValue gets the highlight color and a trailing check
            // icon. Every other row is reset explicitly because a recycled view may still carry
            // the highlight from another position.
            if (selectedValue != null && selectedValue.equals(getItem(position))) {
                convertView.setSelected(true);
                ((TextView) convertView).setTextColor(getResources().getColor(R.color.common_purple));
                ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_lbs_select_ok, 0);
            } else {
                convertView.setSelected(false);
                ((TextView) convertView).setTextColor(getResources().getColor(R.color.home_poi_color));
                ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return convertView;
        }
    }
}
