/*
 * Common activity base that unpacks the IntentData extra and passes request codes from one range
 * to ActivityResults.
 */
package cn.peldarel.baobaoplayer;

import android.content.Intent;
import android.os.Bundle;

import cn.peldarel.baobaoplayer.data.IntentData;

public abstract  class BaseActivity extends cn.peldarel.adk.base.BaseActivity {
    protected IntentData intentData = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra is replaced by an empty IntentData, so subclasses never see null here.
        intentData = (IntentData) getIntent().getSerializableExtra("data");
        if(intentData==null){
            intentData = new IntentData();
        }
        // The uri always comes from the intent's data and replaces any uri carried in the extra,
        // even when that data is null.
        intentData.uri = getIntent().getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Integer division equals 1 only for codes from REQUEST_CODE_RANGE up to twice that value
        // minus one, assuming a positive range. All other codes are left to subclasses.
        if (requestCode
                / cn.peldarel.baobaoplayer.activity.ActivityResults.REQUEST_CODE_RANGE == 1) {
            cn.peldarel.baobaoplayer.activity.ActivityResults.handleResult(requestCode, resultCode, data);
        }
    }
}
