/*
 * Builds and shows the app's dialogs and a bottom popup. The confirm and common variants inflate a
 * layout with title, message, OK and cancel. They hide an empty title or message, style the OK
 * button by highlight, and wire each button to run its action and then dismiss. Every show method
 * except showOpsPopup builds its dialog with createCenterDialogWindow. That method returns null
 * for a finishing or destroyed activity, so those show methods can return null too. showOpsPopup
 * instead slides a two-button sheet up from the bottom and makes the activity window translucent
 * until the sheet is dismissed.
 */
package cn.peldarel.baobao.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.baobao.b.text.TextHolder;

public class DialogFactory {

    /**
     * Non-highlighted confirm dialog whose cancel button only closes it.
     */
    public static Dialog showConfirmDialog(Context context, String title, String msg, Runnable okAction) {
        return showConfirmDialog(context, title, msg, okAction, null);
    }

    public static Dialog showConfirmDialog(Context context, String title, String msg, Runnable okAction, Runnable cancelAction) {
        return showConfirmDialog(context, title, msg, okAction, cancelAction, "", "");
    }

    /**
     * Routes to the eight-argument showCommonDialog with highlight off, so the OK button keeps the
     * layout's default style.
     */
    public static Dialog showConfirmDialog(Context context, String title, String msg, Runnable okAction, Runnable cancelAction, String okText, String cancelText) {
        return showCommonDialog(context, false, title, msg, okAction, cancelAction, okText, cancelText);
    }

    /**
     * Highlighted single-button dialog on the centered layout.
     */
    public static Dialog showCenterConfirmDialog(Context context, String title, String msg, Runnable okAction) {
        return showCenterCommonDialog(context, true, title, msg, okAction, "");
    }

    /**
     * Single-button variant on the left-aligned layout. The cancel button is hidden, so the dialog
     * closes through OK or by touching outside.
     */
    public static Dialog showCommonDialog(Context context, boolean highlight, String title, String msg, Runnable okAction, String okText) {
        View v = LayoutInflater.from(context).inflate(R.layout.common_dialog_gravity_left_layout, null);
        TextView titleText = (TextView) v.findViewById(R.id.title);
        TextView msgText = (TextView) v.findViewById(R.id.content);
        TextView okBut = (TextView) v.findViewById(R.id.ok);
        TextView cancelBut = (TextView) v.findViewById(R.id.cancel);

        // The dialog is created and shown before its views are filled, so the texts below land on
        // views already in the window.
        final Dialog dialog = createCenterDialogWindow(context, v);
        if (dialog == null) {
            return null;
        }
        if (!StringUtils.isNotEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        if (!StringUtils.isNotEmpty(msg)) {
            msgText.setVisibility(View.GONE);
        } else {
            msgText.setText(msg);
        }

        if (StringUtils.isNotEmpty(okText)) okBut.setText(okText);
        // Only the non-highlighted case restyles OK to gray; highlighted keeps the layout's own
        // look.
        if (!highlight) {
            okBut.setBackgroundResource(R.drawable.but_call_gray);
            okBut.setTextColor(context.getResources().getColor(R.color.reply_text_gray));
        }
        cancelBut.setVisibility(View.GONE);
        okBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // okAction runs before dismiss, so it still sees the dialog open.
                if (okAction != null) {
                    okAction.run();
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Same flow as the six-argument showCommonDialog, but on the centered layout and styling OK
     * both ways: gray when not highlighted, green with white text when highlighted.
     */
    public static Dialog showCenterCommonDialog(Context context, boolean highlight, String title, String msg, Runnable okAction, String okText) {
        View v = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
        TextView titleText = (TextView) v.findViewById(R.id.title);
        TextView msgText = (TextView) v.findViewById(R.id.content);
        TextView okBut = (TextView) v.findViewById(R.id.ok);
        TextView cancelBut = (TextView) v.findViewById(R.id.cancel);

        final Dialog dialog = createCenterDialogWindow(context, v);
        if (dialog == null) {
            return null;
        }
        if (!StringUtils.isNotEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        if (!StringUtils.isNotEmpty(msg)) {
            msgText.setVisibility(View.GONE);
        } else {
            msgText.setText(msg);
        }

        if (StringUtils.isNotEmpty(okText)) okBut.setText(okText);
        if (!highlight) {
            okBut.setBackgroundResource(R.drawable.but_call_gray);
            okBut.setTextColor(context.getResources().getColor(R.color.reply_text_gray));
        } else {
            okBut.setBackgroundResource(R.drawable.but_green_round_40);
            okBut.setTextColor(context.getResources().getColor(R.color.white));
        }
        cancelBut.setVisibility(View.GONE);
        okBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okAction != null) {
                    okAction.run();
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Same checks and sizing as createCenterDialogWindow, but with the no-title window animation
     * and a cleared window background, so only the content view's own background shows.
     */
    public static Dialog createDialogWindow(Context context, View v) {
        // A finishing or destroyed activity cannot host a new window, so null is returned instead
        // of showing.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        } else if (context instanceof ActivityLauncher) {
            ActivityLauncher activityLauncher = (ActivityLauncher) context;
            if (activityLauncher.isFinishing() || activityLauncher.isDestroyed()) {
                return null;
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null) {
            return null;
        }
        dialog.show();
        window.setWindowAnimations(R.style.dialog_no_title);
        window.setGravity(Gravity.CENTER);//这里可以设置弹出的位置
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams WLMP = window.getAttributes();
        WLMP.width = context.getResources().getDimensionPixelOffset(R.dimen.default_gap_600);
        window.setAttributes(WLMP);
        window.setContentView(v);
        return dialog;
    }

    public static Dialog createCenterDialogWindow(Context context, View v) {
        if (context instanceof BaseActivity) {
            if (((BaseActivity) context).isFinishing() || ((BaseActivity) context).isDestroyed()) {
                return null;
            }
        } else if (context instanceof ActivityLauncher) {
            ActivityLauncher activityLauncher = (ActivityLauncher) context;
            if (activityLauncher.isFinishing() || activityLauncher.isDestroyed()) {
                return null;
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Touching outside dismisses the dialog without running any button action.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null) {
            return null;
        }
        // show comes before setContentView because AlertDialog installs its own layout when first
        // shown, and that layout would replace content set earlier.
        dialog.show();
        window.setWindowAnimations(R.style.share_dialog_center_style);
        window.setGravity(Gravity.CENTER);//这里可以设置弹出的位置
        WindowManager.LayoutParams WLMP = window.getAttributes();
        // The width comes from the default_gap_600 dimension instead of matching the screen.
        WLMP.width = context.getResources().getDimensionPixelOffset(R.dimen.default_gap_600);
        window.setAttributes(WLMP);
        window.setContentView(v);
        return dialog;
    }

    /**
     * cancelAction is null here, so cancel only closes the dialog.
     */
    public static Dialog showCommonDialog(Context context, boolean highlight, String title, String msg, Runnable okAction) {
        return showCommonDialog(context, highlight, title, msg, okAction, null, null, null);
    }

    /**
     * The ChoiceDialogView is filled before its window exists. If the window cannot be created,
     * null is returned and the click listener is never called.
     */
    public static Dialog showChoiceDialog(Context context, String title, CharSequence[] items, DialogInterface.OnClickListener clickListener) {
        ChoiceDialogView dv = new ChoiceDialogView(context, clickListener);
        TextHolder dialog = new TextHolder();

        dialog.title = title;
        dialog.items = items;
        dv.setData(dialog);

        final Dialog myDialog = createCenterDialogWindow(context, dv.getView());
        if (myDialog == null) {
            return null;
        }
        // Runs after the null check and before the user can click, since the item listener
        // dismisses this dialog.
        dv.setDialog(myDialog);
        return myDialog;
    }

    public static Dialog showCommonDialog(Context context, boolean highlight, String title, String msg, Runnable okAction, Runnable cancelAction, String okText, String cancelText) {
        View v = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
        TextView titleText = (TextView) v.findViewById(R.id.title);
        TextView msgText = (TextView) v.findViewById(R.id.content);
        TextView okBut = (TextView) v.findViewById(R.id.ok);
        TextView cancelBut = (TextView) v.findViewById(R.id.cancel);

        final Dialog dialog = createCenterDialogWindow(context, v);
        if (dialog == null) {
            return null;
        }
        if (!StringUtils.isNotEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        if (!StringUtils.isNotEmpty(msg)) {
            msgText.setVisibility(View.GONE);
        } else {
            msgText.setText(msg);
        }

        // Unlike the single-button variants, a non-highlighted dialog keeps the layout's default
        // OK style rather than turning gray.
        if (StringUtils.isNotEmpty(okText)) okBut.setText(okText);
        if (StringUtils.isNotEmpty(cancelText)) cancelBut.setText(cancelText);
        if (highlight) {
            okBut.setBackgroundResource(R.drawable.but_green_round_40);
            okBut.setTextColor(context.getResources().getColor(R.color.white));
        }
        okBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okAction != null) {
                    okAction.run();
                }
                dialog.dismiss();
            }
        });
        // Cancel runs cancelAction, if any, and then dismisses; touching outside dismisses without
        // running it.
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelAction != null) {
                    cancelAction.run();
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Shows a full-width bottom sheet with two option buttons and a cancel button, anchored to v's
     * window; each option button dismisses the popup before running its action.
     */
    public static PopupWindow showOpsPopup(Activity mContext, View v, String buttonText1,
                                     String buttonText2, Runnable buttonAction1,
                                     Runnable buttonAction2) {

        LinearLayout mLinearLayout = (LinearLayout) ((LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.anchor_details_ops_view,
                null);

        final PopupWindow mPopupWindow = new PopupWindow(mLinearLayout, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.living_share_dialog);
        // Outside touches close the popup, which also fires the dismiss listener that restores the
        // window.
        mPopupWindow.setOutsideTouchable(true);

        TextView bottomb = (TextView) mLinearLayout.findViewById(R.id.item1);
        View cancel = mLinearLayout.findViewById(R.id.cancel);
        TextView topb = (TextView) mLinearLayout.findViewById(R.id.item0);

        if (StringUtils.isNotEmpty(buttonText1)) {
            topb.setText(buttonText1);
        }

        if (StringUtils.isNotEmpty(buttonText2)) {
            bottomb.setText(buttonText2);
        }

        bottomb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (buttonAction1 != null) {
                    buttonAction1.run();
                }
            }
        });

        topb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (buttonAction2 != null) {
                    buttonAction2.run();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // Gravity.BOTTOM with zero offsets places the popup flush against the bottom of the
        // window.
        mPopupWindow.showAtLocation(v,
                Gravity.BOTTOM, 0, 0);

        final Window window = mContext.getWindow();
        final WindowManager.LayoutParams params = window
                .getAttributes();
        // Sets the activity window to 30% opacity while the popup is open. The same params object
        // is set back to full opacity on dismiss, so every way of closing the popup restores the
        // window.
        params.alpha = 0.3f;
        window.setAttributes(params);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                window.setAttributes(params);
            }
        });
        return mPopupWindow;
    }
}
