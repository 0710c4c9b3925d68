/*
 * Static view helpers for inflating a layout, visiting every view of a tree and starting
 * animations. The sequenced startAnimation hands off to play, which loads one animation at a time
 * and starts the next from the previous one's end callback, so the array runs in order on one
 * view. hide builds on that chain to set GONE only after its animation ends, while show makes the
 * view VISIBLE before animating it.
 */
package cn.peldarel.adk.core.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;

/** View helpers: inflating, showing and hiding with an animation, walking a view tree. */
public class AnimUtil {

    /** Receives each view of a tree walked by traverseViews. */
    public interface ViewNetUpdater {
        void update(View view);
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    /**
     * Pre-order walk: the updater sees a parent before its children, and the children in index
     * order; recursion goes as deep as the tree.
     */
    public static void traverseViews(View view, ViewNetUpdater updater) {
        updater.update(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                traverseViews(group.getChildAt(i), updater);
            }
        }
    }

    /** Stops a running fling. */
    public static void stopScroll(AbsListView listView) {
        // A scroll by zero distance replaces the running fling with one that goes nowhere, so the
        // list stops.
        listView.smoothScrollBy(0, 0);
    }

    public static void setViewSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    /** Puts the cursor after the text. */
    public static void initEditText(EditText editText) {
        // A selection at the text's length puts the cursor past the last character; for "abc" it
        // lands at 3.
        editText.setSelection(editText.getText().length());
    }

    public static void startAnimation(View view, int animRes) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animRes));
    }

    /** Plays the animations one after another, then runs end. */
    public static void startAnimation(final View view, final int[] animRes, final Runnable end) {
        play(view, animRes, 0, end);
    }

    /**
     * index counts the animations already played; once it reaches the array length, end runs if
     * given, so an empty array runs end at once without animating.
     */
    private static void play(final View view, final int[] animRes, final int index, final Runnable end) {
        if (index >= animRes.length) {
            if (end != null) {
                end.run();
            }
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), animRes[index]);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining from onAnimationEnd instead of a loop keeps each animation from cutting
                // off the one before; with {a, b}, b starts only when a ends.
                play(view, animRes, index + 1, end);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    public static void show(View view, int animRes) {
        // Made visible first, or the animation would play on a view that cannot be seen.
        view.setVisibility(View.VISIBLE);
        startAnimation(view, animRes);
    }

    public static void showWithAnim(View view, int animRes) {
        show(view, animRes);
    }

    /** Plays the animation, then hides the view (GONE). */
    public static void hide(final View view, int animRes) {
        startAnimation(view, new int[]{animRes}, new Runnable() {
            @Override
            public void run() {
                // Set only once the animation has ended, so the view stays visible while it plays.
                view.setVisibility(View.GONE);
            }
        });
    }

    public static void hideWithAnim(View view, int animRes) {
        hide(view, animRes);
    }
}
