/*
 * Shows the filter screen for the image URI carried in the launching intent and passes that URI to
 * the fragment declared in the layout; with no URI, the activity finishes at once.
 */
package cn.peldarel.adk.camera.filter;

import android.content.Intent;
import android.os.Bundle;

import cn.peldarel.adk.R2;
import cn.peldarel.adk.core.ActivityLauncher;

public class CameraFilterActivity extends ActivityLauncher{

    private FilterFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R2.layout.bb_filter_activity);
        // The fragment comes from the layout, so it exists after setContentView and before
        // setImageUri is called.
        fragment = (FilterFragment) getSupportFragmentManager().findFragmentById(R2.id.filter_fragment);
        
        Intent intent = getIntent();
        if(intent!=null && intent.getData() != null) {
            fragment.setImageUri(intent.getData());
        } else {
            finish();
        }
    }

}
