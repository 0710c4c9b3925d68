/*
 * ViewPager whose paging can be switched off with setLocked, and whose touch interception returns
 * false instead of throwing when the superclass raises IllegalArgumentException.
 */
package cn.peldarel.baobao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
	
	 /**
	  * While true, both touch methods return false without calling the superclass, so touches
	  * never reach the pager's own swipe handling.
	  */
	 private boolean locked=false;

	public HackyViewPager(Context context) {
		super(context);
	}
	
	public HackyViewPager(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked) {
            // An IllegalArgumentException from the superclass is printed and swallowed, so this
            // event falls through to the false return below.
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!locked) {
            return super.onTouchEvent(event);
        }
        return false;
    }

	/**
	 * Takes effect from the next touch event, because each event reads the flag again.
	 */
	public void setLocked(boolean isLock){
		locked=isLock;
	}
}
