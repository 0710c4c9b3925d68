/*
 * Builds its layout in code: one full-screen BBImageView for the URL that start puts in the "url"
 * extra.
 */
package cn.peldarel.sweetcone.chat.chatmsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.widget.BBImageView;

/**
 * Shows one chat picture over the whole screen; a tap closes it.
 */
public class ImageActivity extends BaseActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("url", url);
        // Android starts an activity from an application or service context only with
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BBImageView imageView = new BBImageView(this);
        imageView.setImageID(getIntent().getStringExtra("url"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
        // Loading is asked for only after the image id is set and the view is attached as content.
        imageView.loadImage();
    }
}
