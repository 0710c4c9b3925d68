/*
 * Animates a view's top padding from its current value toward startPadding over duration
 * milliseconds, starting from the gap between endPadding and startPadding. ScrollRunnable drives a
 * Scroller by reposting itself on the target view, and each frame applyScrollOffset adds the
 * frame's step to the padding. A frame ends the run once the Scroller finishes, the time is up, or
 * the padding reaches either bound. Separately, stopRunnable on a Handler acts as a timeout after
 * duration. Stopping aborts the Scroller, removes pending posts and calls the ScrollStopListener,
 * so set the listener before startScroll.
 */
package cn.peldarel.adp.widget.ListView;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Scroller;

public class AutoScroller {
	View scrollTarget;

	private cn.peldarel.adp.widget.ScrollView.ScrollStopListener scrollListener;

	private int threshold = 1;

	private int startPadding;

	private int endPadding;

	/** 回弹的时间 */
	int duration;

	private boolean shouldScroll = true;

	Handler handler = new Handler();

	Runnable stopRunnable = new Runnable() {

		public void run() {
			if (scrollRunnable != null) {
				scrollRunnable.stopScrolling();
			}
		}

	};

	ScrollRunnable scrollRunnable;

	public AutoScroller(Context context, int endPadding, int startPadding, int duration) {
		int diff = Math.abs(endPadding - startPadding);
		this.startPadding = startPadding;
		this.endPadding = endPadding;
		// With threshold 1, only equal paddings (e.g. 100 and 100) disable the scroll, and
		// startScroll then does nothing.
		if (diff < threshold) {
			shouldScroll = false;
		}
		scrollRunnable = new ScrollRunnable(context);
		this.duration = duration;
	}

	public void setScrollListener(cn.peldarel.adp.widget.ScrollView.ScrollStopListener listener) {
		this.scrollListener = listener;
	}

	public void startScroll(View view) {
		if (shouldScroll && scrollRunnable != null) {
			this.scrollTarget = view;
			// Distance is startPadding - endPadding, e.g. start 0 and end 120 gives -120, so the
			// padding falls by 120 over duration.
			scrollRunnable.startScroll(startPadding - endPadding, duration);
			// Timeout: stops the animation after duration even if frames never report completion.
			handler.postDelayed(stopRunnable, duration);
		}

	}

	private boolean applyScrollOffset(int scrollOffset) {
		boolean ret = true;
		int padding = scrollTarget.getPaddingTop() + scrollOffset;
		// True when the new padding is at or past both bounds, meaning it left the range. For
		// example, with start 0, end 120 and padding 5 plus step -10 it is -5, so it snaps to 0
		// and ends the run.
		if ((padding <= startPadding && padding <= endPadding) || (padding >= startPadding && padding >= endPadding)) {
			ret = false;
			padding = startPadding;
		}
		scrollTarget.setPadding(scrollTarget.getPaddingLeft(), padding, scrollTarget.getPaddingRight(), scrollTarget.getPaddingBottom());
		return ret;
	}

	class ScrollRunnable implements Runnable {

		private Scroller scroller;

		ScrollRunnable(Context context) {
			scroller = new Scroller(context);
		}

		private int lastY;

		private void cancelCallbacks() {
			if (handler != null) {
				handler.removeCallbacks(stopRunnable);
			}
			if (scrollTarget != null) {
				scrollTarget.removeCallbacks(this);
			}
		}

		public void run() {
			if (scrollTarget == null || scroller == null) {
				return;
			}
			boolean finish = !scroller.computeScrollOffset();
			if (scroller.timePassed() >= duration) {
				finish = true;
			}
			int curY = scroller.getCurrY();
			// Scroller reports an absolute position from 0, so the step is the change since the
			// last applied frame; lastY only advances when a step is applied.
			int dy = curY - lastY;
			if (!finish) {
				if (dy != 0) {
					boolean ret = applyScrollOffset(dy);
					finish = !ret;
					lastY = curY;
				}
				if (!finish) {
					scrollTarget.post(this);
				}
			}
			if (finish) {
				// Replaces the pending timeout with an immediate stop on the next loop pass.
				handler.removeCallbacks(stopRunnable);
				handler.post(stopRunnable);
			}
		}

		public void startScroll(int dy, int duration) {
			if (scrollTarget == null || scroller == null) {
				return;
			}
			// Keeps the Scroller distance nonzero.
			if (dy == 0) {
				dy -= 1;
			}
			// Clears a previous run's timeout and frame posts before restarting; lastY resets
			// because the Scroller restarts at 0.
			cancelCallbacks();
			lastY = 0;
			scroller.startScroll(0, 0, 0, dy, duration);
			scrollTarget.post(this);
		}

		private void stopScrolling() {
			handler.removeCallbacks(stopRunnable);
			if (scroller != null) {
				scroller.abortAnimation();
				scroller.forceFinished(true);
			}
			if (scrollTarget != null) {
				scrollTarget.removeCallbacks(this);
			}
			if (scrollListener != null) {
				scrollListener.onScrollStop();
			}
		}
	}
}
