/*
 * A toggle that draws itself. A click listener it installs on itself flips the state and notifies.
 * onMeasure asks for 50 by 30 dp by default, and onDraw paints the track and knob from the current
 * state.
 */
package cn.peldarel.adp.widget.BdSwitchView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a green track with the knob right when on, a grey one with the knob left when
 * off. A tap flips it and tells the listener; switchOn / switchOff set it without telling.
 */
public class BdSwitchView extends View implements View.OnClickListener {

    public enum SwitchState {ON, OFF}

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChanged(View view, SwitchState state);
    }

    /**
     * One paint is reused for both the track and the knob. onDraw sets its color before drawing
     * each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SwitchState state = SwitchState.OFF;
    private OnSwitchStateChangeListener listener;

    public BdSwitchView(Context context) {
        this(context, null);
    }

    public BdSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so calling setOnClickListener from outside replaces
        // the toggle behaviour.
        setOnClickListener(this);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public SwitchState getState() {
        return state;
    }

    public void switchOn() {
        state = SwitchState.ON;
        invalidate();
    }

    public void switchOff() {
        state = SwitchState.OFF;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener is called, so the listener receives the new state.
        if (state == SwitchState.ON) {
            switchOff();
        } else {
            switchOn();
        }
        if (listener != null) {
            listener.onSwitchStateChanged(this, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize keeps 50 by 30 dp unless the parent's spec limits it. At density 2 that is
        // 100 by 60 px under UNSPECIFIED; under AT_MOST it is capped at the limit.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(state == SwitchState.ON ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
        // A corner radius of h/2 turns both ends into full semicircles.
        canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob sits 3 px inside the track edge, with its centre h/2 from one end. For example,
        // w=100 and h=60 give radius 27, with the centre at x=70 when on and x=30 when off.
        float r = h / 2 - 3;
        canvas.drawCircle(state == SwitchState.ON ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
