/*
 * Shows every given video surface in one vertical list whose rows split the view's height evenly,
 * with the local uid in the first row. notifyUiChanged rebuilds the uid order from the surface map
 * and merges statuses, while addVideoInfo and cleanVideoInfo change the text over each row. Each
 * change ends in a full rebind, and the adapter reads the shared uid list, surface map, status map
 * and info map at bind time. initViewContainer must run first, because it installs the adapter
 * that the other methods call.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.agora.propeller.VideoInfoData;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main video area: the given surfaces stacked to share its height, the local one first. A
 * peer whose video is muted (status 2) shows no surface; video info is written over its view.
 */
public class GridVideoViewContainer extends RecyclerView {

    /**
     * Row order: index 0 is the local uid when present, and the rest follow the surface map's
     * iteration order.
     */
    private final ArrayList<Integer> mUids = new ArrayList<>();
    /**
     * These are soft references, so a surface that has already been collected leaves its row with
     * only the info text.
     */
    private HashMap<Integer, SoftReference<SurfaceView>> mViews = new HashMap<>();
    private final HashMap<Integer, Integer> mStatus = new HashMap<>();
    private final HashMap<Integer, VideoInfoData> mVideoInfo = new HashMap<>();

    public GridVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViewContainer(Context context, int localUid, HashMap<Integer, SoftReference<SurfaceView>> uids) {
        // The adapter and layout manager are set only once, so a second call just refreshes the
        // rows.
        if (getAdapter() == null) {
            setLayoutManager(new LinearLayoutManager(context));
            setAdapter(new GridAdapter());
        }
        notifyUiChanged(uids, localUid, null, null);
    }

    public void notifyUiChanged(HashMap<Integer, SoftReference<SurfaceView>> uids, int localUid,
                                HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume) {
        // The caller's map is kept, not copied, so later changes to it show at the next bind.
        mViews = uids;
        mUids.clear();
        for (Integer uid : uids.keySet()) {
            if (uid == localUid) {
                // Inserting at 0 puts the local uid first, wherever it falls in the map's
                // iteration.
                mUids.add(0, uid);
            } else {
                mUids.add(uid);
            }
        }
        if (status != null) {
            // Statuses are merged: a uid missing from the new map keeps its old status, and a null
            // map changes none.
            mStatus.putAll(status);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void addVideoInfo(int uid, VideoInfoData info) {
        mVideoInfo.put(uid, info);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Skips the rebind when there is nothing to clear.
     */
    public void cleanVideoInfo() {
        if (!mVideoInfo.isEmpty()) {
            mVideoInfo.clear();
            getAdapter().notifyDataSetChanged();
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a frame that starts with only the info text at its bottom; the surface
            // is slid in under it at bind time.
            FrameLayout frame = new FrameLayout(parent.getContext());
            TextView info = new TextView(parent.getContext());
            frame.addView(info, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            return new ViewHolder(frame) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // Rows share the view's height: 1200 px with 3 uids gives 400 px each. Before the
            // first layout the height is 0, so a row fills the parent.
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getHeight() > 0 ? getHeight() / mUids.size() : ViewGroup.LayoutParams.MATCH_PARENT));
            int uid = mUids.get(position);
            // The info text is the last child, so removing from index 0 until one child is left
            // drops only the surface from an earlier bind.
            TextView info = (TextView) frame.getChildAt(frame.getChildCount() - 1);
            while (frame.getChildCount() > 1) {
                frame.removeViewAt(0);
            }
            SoftReference<SurfaceView> ref = mViews.get(uid);
            SurfaceView surface = ref == null ? null : ref.get();
            if (surface != null) {
                // A view can have only one parent, so the surface is first taken out of whatever
                // frame held it before.
                if (surface.getParent() != null) {
                    ((ViewGroup) surface.getParent()).removeView(surface);
                }
                // With both z-order flags off, these surfaces stay under the small views, which
                // turn the flags on.
                surface.setZOrderOnTop(false);
                surface.setZOrderMediaOverlay(false);
                Integer status = mStatus.get(uid);
                // Status 2 hides the surface but keeps its space, so the row and its text stay in
                // place.
                surface.setVisibility(status != null && status == 2 ? View.INVISIBLE : View.VISIBLE);
                frame.addView(surface, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            VideoInfoData data = mVideoInfo.get(uid);
            // The text is empty when there is no info; otherwise it reads like 640x360 15fps
            // 400kbps 80ms.
            info.setText(data == null ? "" : data.toString());
        }

        @Override
        public int getItemCount() {
            return mUids.size();
        }
    }
}
