/*
 * Lists countries from the country_code string array and returns the tapped one to the caller.
 * Each array entry is split on "!" into name, code and pinyin and stored in an array that the
 * inner adapter reads. A tap sets RESULT_OK with that CountryData under the "data" extra and
 * finishes, which PhoneNumActivity reads for request code 11.
 */
package cn.peldarel.baobao.personal.phonenum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.data.CountryData;
import cn.peldarel.adp.widget.ListView.BdListView;
import cn.peldarel.baobao.res.R;

public class PhoneNumCountryActivity extends BaseActivity{

    private BdListView listView=null;
    private CountryData[] countries=null;
    private CountryAdapter adapter = new CountryAdapter();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_num_country_activity);
        listView = (BdListView)findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadCountries();
    }


    public static void start(Activity ac, int reqCode){
        Intent intent = new Intent(ac, PhoneNumCountryActivity.class);
        ac.startActivityForResult(intent, reqCode);
    }


    /**
     * Each entry needs at least three "!"-separated fields, or indexing itemSplit throws; extra
     * fields are ignored. For example, "A!1!a" yields name A, code 1 and pinyin a. The whole array
     * is filled before the adapter is told to redraw.
     */
    private void loadCountries(){
        String[] items = this.getResources().getStringArray(R.array.country_code);
        countries = new CountryData[items.length];
        int i=0;
        for(String item : items){
            CountryData data = new CountryData();
            String[] itemSplit = item.split("!");
            data.mCountryName = itemSplit[0];
            data.mCode = itemSplit[1];
            data.mPinyin = itemSplit[2];
            countries[i++] = data;
        }
        adapter.notifyDataSetInvalidated();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row position indexes countries directly, so the result is the same object that row
        // displays.
        CountryData data = (CountryData) adapter.getItem(i);
        Intent intent = new Intent();
        intent.putExtra("data", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    public class CountryAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Reports zero rows until loadCountries has filled the array, so drawing before then
            // yields an empty list.
            return countries==null?0:countries.length;
        }

        @Override
        public Object getItem(int i) {
            return countries[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused, and only their two text fields are rewritten.
            if(view==null){
                view = LayoutInflater.from(PhoneNumCountryActivity.this).inflate(R.layout.phone_num_country_item, null);
            }
            CountryData data = (CountryData) getItem(i);
            ((TextView)view.findViewById(R.id.country_name)).setText(data.mCountryName);
            ((TextView)view.findViewById(R.id.country_code)).setText(data.mCode);
            return view;
        }
    }
}
