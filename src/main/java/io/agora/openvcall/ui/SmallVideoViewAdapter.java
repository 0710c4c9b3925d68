/*
 * Builds one fixed-size frame per uid, skipping the excepted one, and moves that uid's surface
 * into it. Each surface is set to draw above other surfaces, so these views appear over the main
 * view. notifyUiChanged replaces the uid list and the excepted uid, then rebinds everything. Each
 * frame's tag holds its uid, which a double tap hands to the listener together with the frame. A
 * single tap reaches the listener only after the double-tap wait has passed.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The small video views: every surface but the excepted uid's (shown in the main view), drawn
 * over the main view. A tap or double tap on one is passed to the listener.
 */
public class SmallVideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final VideoViewEventListener mListener;
    private final ArrayList<Integer> mUids = new ArrayList<>();
    /**
     * This is the caller's map itself, read at bind time; a surface that has been collected leaves
     * its frame empty.
     */
    private HashMap<Integer, SoftReference<SurfaceView>> mViews;
    private int mExceptedUid;

    public SmallVideoViewAdapter(Context context, int localUid, int exceptedUid,
                                 HashMap<Integer, SoftReference<SurfaceView>> uids, VideoViewEventListener listener) {
        mContext = context;
        mListener = listener;
        notifyUiChanged(uids, exceptedUid, null, null);
    }

    public void notifyUiChanged(HashMap<Integer, SoftReference<SurfaceView>> uids, int exceptedUid,
                                HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume) {
        mViews = uids;
        mExceptedUid = exceptedUid;
        mUids.clear();
        for (Integer uid : uids.keySet()) {
            // Only the excepted uid is left out, and the order follows the map's iteration.
            if (uid != exceptedUid) {
                mUids.add(uid);
            }
        }
        notifyDataSetChanged();
    }

    public int getExceptedUid() {
        return mExceptedUid;
    }

    public void setLocalUid(int uid) {
    }

    /**
     * Whether the main view shows this side's own video, so the small views show the peers.
     */
    public void setSelfOnTop(boolean selfOnTop) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = mContext.getResources().getDisplayMetrics().density;
        FrameLayout frame = new FrameLayout(mContext);
        // The frame size is in dp, so at density 2 it is 180 by 320 px.
        frame.setLayoutParams(new RecyclerView.LayoutParams((int) (90 * density), (int) (160 * density)));
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(frame) {
        };
        final GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector see the rest of the gesture
                // and report taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mListener.onSingleTapUp();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The tag is the uid set in onBindViewHolder, so the listener learns which video
                // was double tapped.
                mListener.onItemDoubleClick(holder.itemView, holder.itemView.getTag());
                return true;
            }
        });
        frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes through the detector, and its result decides whether the frame
                // consumes the event.
                return detector.onTouchEvent(event);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        int uid = mUids.get(position);
        // Each bind overwrites the tag, so a recycled frame reports the uid it now shows.
        frame.setTag(uid);
        // Clears the surface left over from an earlier bind.
        frame.removeAllViews();
        SoftReference<SurfaceView> ref = mViews.get(uid);
        SurfaceView surface = ref == null ? null : ref.get();
        if (surface != null) {
            // A surface can have only one parent, so it is detached from the main view or another
            // frame first.
            if (surface.getParent() != null) {
                ((ViewGroup) surface.getParent()).removeView(surface);
            }
            // Both flags are set so this surface draws above the main view's surfaces, which clear
            // them.
            surface.setZOrderOnTop(true);
            surface.setZOrderMediaOverlay(true);
            frame.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public int getItemCount() {
        return mUids.size();
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its uid.
        return mUids.get(position);
    }
}
