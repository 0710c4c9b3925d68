/*
 * Fragment base with the same tagging scheme as BaseActivity: a unique id, taken on first use,
 * tags untagged listeners and messages, and onDestroy unbinds and removes by that id. Loading
 * calls go to the spinner of the hosting BaseActivity and do nothing under any other host.
 * Visibility changes from setUserVisibleHint and onHiddenChanged both lead into
 * onVisibilityChanged once the fragment has a view. Reselect and load hooks form chains of empty
 * methods that subclasses can override at any level.
 */
package cn.peldarel.adk.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adp.framework.IdGenerator;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.MessageListener;
import cn.peldarel.adp.framework.message.NetMessage;

/**
 * A part of a screen. Hosted as a Fragment it registers listeners and sends messages under its
 * unique id, which are dropped with it, and hears when its tab is shown, hidden or tapped again.
 * Built with (context, layout) it is a plain view holder: the inflated layout (view / rootView /
 * mRootView) showing the data given to setData.
 */
public class BaseFragment<T> extends Fragment implements View.OnClickListener {
    /**
     * Zero until the first getUniqueId call.
     */
    private int uniqueId;
    protected Activity activity;
    /**
     * Set only by the view-holder constructor; the toast helpers fall back to it when the fragment
     * has no activity.
     */
    protected Context context;
    protected Context mContext;
    protected View view;
    protected View rootView;
    protected View mRootView;
    protected T mData;

    public BaseFragment() {
    }

    public BaseFragment(Context context, int layoutId) {
        this.context = context;
        this.mContext = context;
        // Inflated without a parent, so the layout parameters on the layout's own root are not
        // applied; all three fields point at the same view.
        view = rootView = mRootView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View getView() {
        // A view-holder instance returns its inflated layout; a hosted fragment returns the view
        // made in onCreateView.
        return rootView != null ? rootView : super.getView();
    }

    public View createView() {
        return getView();
    }

    public void setData(T data) {
        mData = data;
    }

    public void bind(T data) {
        setData(data);
    }

    public void setClickListener(View.OnClickListener listener) {
    }

    public void setSendListener(View.OnClickListener listener) {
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
        // An untagged listener (tag 0) takes this fragment's id; a listener that already has a tag
        // keeps it.
        if (listener.getTag() == 0) {
            listener.setTag(getUniqueId());
        }
        MessageManager.getInstance().registerListener(cmd, listener);
    }

    public void registerCmdListener(int cmd, MessageListener<?> listener) {
        registerListener(cmd, listener);
    }

    public boolean sendMessage(NetMessage<?> msg) {
        if (msg.getTag() == 0) {
            msg.setTag(getUniqueId());
        }
        return ConnectionManager.getInstance().sendMessage(msg);
    }

    public void showToast(String text) {
        // Uses the host activity first, then the constructor context; with neither, the toast is
        // skipped without any error.
        Context c = getActivity() != null ? getActivity() : context;
        if (c != null) {
            Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        Context c = getActivity() != null ? getActivity() : context;
        if (c != null) {
            showToast(c.getString(resId));
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void showLoading() {
        // The spinner belongs to the activity, so fragments under one host share it, and hiding it
        // from one hides it for all of them.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressBar();
        }
    }

    public void showProgress() {
        showLoading();
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgressBar();
        }
    }

    public void hideProgress() {
        hideLoading();
    }

    /** Hides the content while work for it runs: the spinner shows until showContent. */
    public void hide() {
        // The fragment's view is not hidden here; only the host's spinner is shown.
        showLoading();
    }

    public void showContent() {
        hideLoading();
    }

    public void showError(String text) {
        hideLoading();
        showToast(text);
    }

    /** Called before a list starts loading (refresh or more). */
    public void prepareLoad() {
    }

    public void onStartLoad() {
        // Both onStartLoad and beginRefresh reach prepareLoad, so overriding prepareLoad covers
        // either entry point.
        prepareLoad();
    }

    public void beginRefresh() {
        prepareLoad();
    }

    public void onRefresh() {
    }

    public void onPullRefresh() {
    }

    /** The tab of this fragment was tapped while shown. */
    public void onReselect() {
        // The chain runs onReselect, then onReselected, then onTabReselected; an override that
        // does not call super stops the links after it.
        onReselected();
    }

    public void onReselected() {
        onTabReselected();
    }

    public void onTabReselected() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Checks super.getView, the fragment's own created view, and not the view-holder rootView;
        // a hint that arrives before onCreateView fires no callback.
        if (super.getView() != null) {
            onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (super.getView() != null) {
            // hidden is inverted so that onVisibilityChanged receives true for visible.
            onVisibilityChanged(!hidden);
        }
    }

    public void onVisibilityChanged(boolean isVisibleToUser) {
        // Each change goes to both hooks, in this order.
        onVisibleChanged(isVisibleToUser);
        onScreenStateChanged(isVisibleToUser);
    }

    public void onVisibleChanged(boolean isVisibleToUser) {
    }

    public void onScreenStateChanged(boolean onScreen) {
    }

    @Override
    public void onDestroy() {
        // If no id was ever taken, this takes a new one with nothing under it. This cleanup runs
        // before super.onDestroy.
        MessageManager.getInstance().unRegisterListener(getUniqueId());
        MessageManager.getInstance().removeMessage(getUniqueId());
        super.onDestroy();
    }
}
