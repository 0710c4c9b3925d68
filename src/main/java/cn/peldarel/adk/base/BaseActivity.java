/*
 * Base screen that ties the message framework to the activity lifecycle. A unique id, taken on
 * first use, tags each listener and outgoing message that has no tag of its own. onDestroy unbinds
 * listeners and removes pending messages by that id, so this cleanup reaches only what was
 * registered or sent through these methods. It also offers launch helpers that pass a Serializable
 * as the "data" extra, one spinner added on first use behind several show/hide aliases, toasts and
 * soft keyboard helpers.
 */
package cn.peldarel.adk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adp.framework.IdGenerator;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.MessageListener;
import cn.peldarel.adp.framework.message.NetMessage;

import java.io.Serializable;

/**
 * The app's screen. Its listeners and messages carry its unique id as their tag, so that once it
 * is destroyed its listeners are unbound and the answers still to come for it are dropped.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Zero means no id has been taken yet; getUniqueId fills it on first use and keeps it for the
     * life of the screen.
     */
    private int uniqueId;
    /**
     * Created by the first showProgressBar call and reused after that; while it is still null,
     * hideProgressBar has nothing to hide.
     */
    private ProgressBar progressBar;

    private static Intent intent(Context context, Class<?> cls, Serializable data) {
        Intent intent = new Intent(context, cls);
        if (data != null) {
            intent.putExtra("data", data);
        }
        return intent;
    }

    /** Starts cls with data (the "data" extra) for a result; from a context that is no activity it is only started. */
    public static void startActivityForResult(Context context, Class<?> cls, Serializable data, int requestCode) {
        // Only an Activity context can receive the result; with any other context the requestCode
        // is dropped.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent(context, cls, data), requestCode);
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            context.startActivity(intent(context, cls, data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Starts cls with data for a result that comes back to the fragment. */
    public static void startActivityForResult(Fragment fragment, Class<?> cls, Serializable data, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), cls, data), requestCode);
    }

    public int getUniqueId() {
        if (uniqueId == 0) {
            uniqueId = IdGenerator.getInstance().nextId();
        }
        return uniqueId;
    }

    public int getRequestTag() {
        return getUniqueId();
    }

    public void registerListener(MessageListener<?> listener) {
        registerListener(listener.getCmd(), listener);
    }

    /** Binds the listener to cmd; one listener may be bound to several commands. */
    public void registerListener(int cmd, MessageListener<?> listener) {
        // Only an untagged listener (tag 0) takes this screen's id; a listener that already has a
        // tag keeps it rather than taking this screen's id.
        if (listener.getTag() == 0) {
            listener.setTag(getUniqueId());
        }
        MessageManager.getInstance().registerListener(cmd, listener);
    }

    public boolean sendMessage(NetMessage<?> msg) {
        // Same rule as for listeners: a message that already carries a tag is sent under that tag.
        if (msg.getTag() == 0) {
            msg.setTag(getUniqueId());
        }
        return ConnectionManager.getInstance().sendMessage(msg);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /** Shows a spinner over the content. */
    public void showProgressBar() {
        if (progressBar == null) {
            progressBar = new ProgressBar(this);
            // Added on top of the content that setContentView set, not into it, and centred so it
            // overlays that layout.
            addContentView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progressBar.setVisibility(ProgressBar.VISIBLE);
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.GONE);
        }
    }

    public void showLoading() {
        showProgressBar();
    }

    public void hideLoading() {
        hideProgressBar();
    }

    public void showProgress() {
        showProgressBar();
    }

    public void hideProgress() {
        hideProgressBar();
    }

    public void showLoadingDialog() {
        showProgressBar();
    }

    public void closeLoadingDialog() {
        hideProgressBar();
    }

    public void showError(String text) {
        // The spinner is hidden first so that the toast does not appear while loading still shows.
        hideProgressBar();
        showToast(text);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void HidenSoftKeyPad(View v) {
        HidenSoftKeyPad((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), v);
    }

    public void HidenSoftKeyPad(InputMethodManager imm, View v) {
        // If either argument is null, nothing happens.
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /** Shows the soft keyboard for v after delay ms. */
    public void ShowSoftKeyPadDelay(final View v, int delay) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay may outlast the screen, so a finishing activity gets no focus and no
                // keyboard.
                if (!isFinishing()) {
                    v.requestFocus();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(v, 0);
                }
            }
        }, delay);
    }

    @Override
    protected void onDestroy() {
        // If no id was ever taken, getUniqueId takes a fresh one here, under which nothing was
        // registered or sent. This cleanup runs before super.onDestroy.
        MessageManager.getInstance().unRegisterListener(getUniqueId());
        MessageManager.getInstance().removeMessage(getUniqueId());
        super.onDestroy();
    }
}
