package cn.peldarel.chatroom;

import android.os.Bundle;

/**
 * Base of the call screens: initUIandEvent runs once onCreate is done (unless the activity is
 * already finishing), and deInitUIandEvent undoes it when the activity is destroyed.
 */
public abstract class BaseActivity extends cn.peldarel.adk.base.BaseActivity {

    private boolean uiInitialized = false;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isFinishing()) {
            uiInitialized = true;
            initUIandEvent();
        }
    }

    @Override
    protected void onDestroy() {
        if (uiInitialized) {
            uiInitialized = false;
            deInitUIandEvent();
        }
        super.onDestroy();
    }

    protected abstract void initUIandEvent();

    protected abstract void deInitUIandEvent();
}
