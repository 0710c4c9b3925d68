package cn.peldarel.baobaoplayer.activity;

import android.content.Intent;

/**
 * Results of the request codes from REQUEST_CODE_RANGE to twice that, less one, which
 * BaseActivity hands here. No screen of the app starts an activity with such a code, so there is
 * nothing to hand them on to.
 */
public class ActivityResults {

    public static final int REQUEST_CODE_RANGE = 1000;

    public static void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
