/*
 * A button that, once started, disables itself and shows the whole seconds left, refreshing once
 * per second through its own message queue. When durationMillis (one minute) has passed, it
 * restores its saved label and enables itself again. isCounting lets other code keep it disabled
 * during the count.
 */
package cn.peldarel.baobao.personal.phonelogin;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.Button;

public class CuntdownButton extends Button{

    private long startTime = 0;
    private long durationMillis = DateUtils.MINUTE_IN_MILLIS;
    private String originalText = null;
    private boolean counting = false;

    public CuntdownButton(Context context) {
        super(context);
    }

    public CuntdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CuntdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(){
        // The label is saved only once per count, so a restart mid-count never stores the "Ns"
        // text as the label to restore.
        if(originalText == null) {
            originalText = getText().toString();
        }
        setEnabled(false);
        counting = true;
        startTime = System.currentTimeMillis();
        // Dropping any pending tick keeps a single tick chain running.
        removeCallbacks(tickRunnable);
        post(tickRunnable);
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            if(currentTime - startTime < durationMillis){
                // Seconds are truncated: 59,500 ms left shows "59s", and the last 500 ms shows
                // "0s" until the next tick ends the count.
                int left = (int)((durationMillis-(currentTime-startTime))/1000);
                setText(left + "s");
                removeCallbacks(this);
                postDelayed(this, 1000);
                counting = true;
            }else{
                setEnabled(true);
                setText(originalText);
                counting = false;
                originalText = null;
            }
        }
    };

    public boolean isCounting(){
        return counting;
    }
}
