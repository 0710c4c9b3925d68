/*
 * Activity that hosts the update prompt. show() starts it with the VersionData extra. onCreate
 * dims its own window, inflates the layout, binds the text and buttons, and builds a centered
 * dialog through DialogFactory. Cancel stops UpdateService. The direct button starts the download,
 * and the shop button opens a market or the version address, falling back to a download. Each
 * button and any dialog dismissal finish the activity, and onDestroy dismisses the dialog. The
 * data survives recreation through onSaveInstanceState.
 */
package cn.peldarel.baobao.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.R2;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.data.UpdateData;
import cn.peldarel.adp.lib.util.FileUtil;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.sweetcone.sync.data.VersionData;

/**
 * 自定义的dialog窗口
 */
public class UpdateDialog extends BaseActivity {

    private VersionData versionData = null;
    private Dialog dialog = null;
    private View contentView = null;
    private UpdateData updateData = null;
    private Button directButton;
    private Button shopButton;

    /**
     * Null data starts nothing. NEW_TASK is needed because callers such as UpdateChecker pass the
     * application context, not an activity. SINGLE_TOP reuses an instance already on top instead
     * of stacking a second prompt.
     */
    public static void show(Context context, VersionData versionData) {
        if (versionData != null) {
            Intent intent = new Intent(context, UpdateDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("data", versionData);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An alpha of 0.1 makes this activity's own window nearly invisible, so what the user sees
        // is the dialog built from contentView.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.1f;
        getWindow().setAttributes(params);
        initViews();
        initData(savedInstanceState);
    }

    private void initViews() {
        contentView = LayoutInflater.from(this).inflate(R2.layout.update_dialog, null);
        directButton = (Button) contentView.findViewById(R2.id.down_direct);
        shopButton = (Button) contentView.findViewById(R2.id.down_shop);
        // On the channel matched by isGooglePlayChannel, direct download is hidden and only the
        // store button is offered, with store-specific text.
        if(ImageSelectUtils.isGooglePlayChannel()){
            directButton.setVisibility(View.GONE);
            shopButton.setVisibility(View.VISIBLE);
            shopButton.setText(getString(R2.string.google_play_prompt));
        }
    }


    /**
     * Saved state is preferred over the intent. update_data is read only from the launching
     * intent, so it is null after a recreation and the default texts are used.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            versionData = (VersionData) savedInstanceState.getSerializable("data");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                versionData = (VersionData) intent.getSerializableExtra("data");
                updateData = (UpdateData) intent.getSerializableExtra("update_data");
            }
        }
        // A showUpdate of 0 closes the activity at once without building any dialog.
        if (versionData == null || versionData.showUpdate == 0) {
            finish();
        } else {
            TextView updateTextView = (TextView) contentView.findViewById(R2.id.update_content);
            Button cancelButton = (Button) contentView.findViewById(R2.id.cancel);
            // Uses the same view id as directButton, so this is the same button and its label can
            // be replaced by updateData.positiveText.
            Button downButton = (Button) contentView.findViewById(R2.id.down_direct);
            contentView.findViewById(R2.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping UpdateService triggers its onDestroy, which cancels a running
                    // download and its notification.
                    stopDownload();
                    finish();
                }
            });
            contentView.findViewById(R2.id.down_direct).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDownload();
                    finish();
                }
            });

            contentView.findViewById(R2.id.down_shop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The market is picked by channel. Other channels try versionData.versionAddr
                    // and start a direct download only if openUrl reports failure.
                    if (ImageSelectUtils.isGooglePlayChannel()) {
                        ImageSelectUtils.openAppMarket("com.android.vending");
                    } else if (ImageSelectUtils.isXiaomiChannel()) {
                        ImageSelectUtils.openAppMarket("com.xiaomi.market");

                    } else {
                        // fall back to a direct download when the address cannot be opened
                        if (!ImageSelectUtils.openUrl(UpdateDialog.this, versionData.versionAddr)) {
                            startDownload();
                        }
                    }

                    finish();
                }
            });

            String message = "";
            // An empty or missing description falls back to the formatted resource string filled
            // with latestVersion.
            if (versionData.versionDesc != null && versionData.versionDesc.length() > 0) {
                message = versionData.versionDesc;
            } else {
                message = String.format(getString(R2.string.dialog_update_content), versionData.latestVersion);
            }
            // When updateData is present, its content and button labels replace the computed
            // message, which is then unused.
            if (updateData != null) {
                updateTextView.setText(updateData.content);
                cancelButton.setText(updateData.negativeText);
                downButton.setText(updateData.positiveText);
            } else {
                updateTextView.setText(message);
            }
            // The null check keeps this activity instance from creating more than one dialog
            // window.
            if (dialog == null) {
                dialog = DialogFactory.createCenterDialogWindow(this, contentView);
            }
            if (dialog != null) {
                // Outside touches cannot close the prompt. Any dismissal finishes the activity so
                // the nearly transparent window does not stay behind.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only when present; initData reads it back under the same "data" key.
        if (versionData != null) {
            outState.putSerializable("data", versionData);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here removes the dialog window together with the activity that owns it.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void startDownload() {
        // Without available storage the user only gets a toast and no service is started.
        if (!FileUtil.isSdCardAvailable()) {
            showToast("存储卡异常");
            return;
        }

        // The "data" extra is what UpdateService.onStartCommand reads to find the download
        // address.
        Intent intent = new Intent(this, UpdateService.class);
        intent.putExtra("data", versionData);
        startService(intent);
    }

    private void stopDownload() {
        Intent intent = new Intent(this, UpdateService.class);
        stopService(intent);
    }
}
