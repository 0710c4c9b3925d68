/*
 * Collects static UI and device helpers: toasts, screen metrics and dip conversion, soft keyboard
 * control, gallery pick and camera capture intents, bitmap loading from a content Uri, opening
 * links or the app's market page, a permission check and analytics-channel tests. Several methods
 * are aliases that forward to one implementation, so behaviour changes belong in the target
 * method. Helpers without a Context parameter use the application instance, which must exist
 * before they are called. Activity-result flows only start here; the caller's onActivityResult
 * handles the outcome.
 */
package cn.peldarel.adp.lib.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.peldarel.adp.base.AdpApplication;

import com.umeng.analytics.AnalyticsConfig;

import java.io.InputStream;

/** Screen, keyboard, toast, picture picking and channel helpers. */
public class ImageSelectUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        // Resolves the string resource through the given context first.
        showToast(context, context.getString(resId));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dip at density 1.5 is
        // 4.5 + 0.5 = 5.0, giving 5.
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static int dipToPixel(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static int getCpuCoreNum() {
        // Processors available to the runtime at the time of the call; the value can change
        // between calls.
        return Runtime.getRuntime().availableProcessors();
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (view != null) {
            // A null view does nothing; flags 0 hide the keyboard however it was shown.
            imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyPad(Context context, View view) {
        hideSoftKeyboard(context, view);
    }

    public static void showSoftKeyboard(Context context, View view) {
        if (view != null) {
            // The view is focused first so the input method has a target for showSoftInput.
            view.requestFocus();
            imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftKeyboard(final Context context, final View view, int delay) {
        // Posted on the view's own queue, so it runs on the UI thread after delay ms; unlike the
        // undelayed form, view must not be null here.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard(context, view);
            }
        }, delay);
    }

    public static void showSoftKeyPad(Context context, View view) {
        showSoftKeyboard(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        showSoftKeyboard(context, view);
    }

    /** Shows the keyboard for whatever has the focus. */
    public static void showSoftInput(Context context, String unused) {
        // Toggles rather than shows, so a keyboard that is already up is hidden instead.
        imm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private static Intent pickIntent() {
        // Targets images in shared external media through the pick action.
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** Lets the user pick a gallery picture; the result comes to onActivityResult(requestCode). */
    public static void pickImage(Activity activity, int requestCode) {
        activity.startActivityForResult(pickIntent(), requestCode);
    }

    public static void pickImage(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(pickIntent(), requestCode);
    }

    public static void choosePhoto(Fragment fragment, int requestCode) {
        pickImage(fragment, requestCode);
    }

    public static void selectImage(Activity activity, int requestCode) {
        pickImage(activity, requestCode);
    }

    private static Intent captureIntent(String fileName) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size photo to this file instead of returning it in the
        // result; the path comes from FileUtil's root.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.getImageFile(fileName)));
        return intent;
    }

    /** Takes a picture with the camera app into FileUtil.getImageFile(fileName). */
    public static void takePhoto(Activity activity, int requestCode, String fileName) {
        activity.startActivityForResult(captureIntent(fileName), requestCode);
    }

    public static void takePhoto(Fragment fragment, int requestCode, String fileName) {
        fragment.startActivityForResult(captureIntent(fileName), requestCode);
    }

    public static Bitmap loadBitmap(Context context, Uri uri) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            // decodeStream returns null for data it cannot decode, and the finally block closes
            // the stream even when decoding throws.
            return BitmapFactory.decodeStream(in);
        } finally {
            // openInputStream can return null, so close is guarded.
            if (in != null) {
                in.close();
            }
        }
    }

    /** Opens the url in a browser; false when nothing can open it. */
    public static boolean openUrl(Context context, String url) {
        try {
            // Called with a non-activity context, this start also needs the new-task flag, which
            // is not added here.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Opens this app's page in the given market app. */
    public static void openAppMarket(String marketPackage) {
        Context context = AdpApplication.getInstance();
        // Builds a market details link for this app's own package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Restricting the intent to one package means a missing market app fails instead of
        // showing a chooser.
        intent.setPackage(marketPackage);
        // Needed because the application context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no market " + marketPackage);
        }
    }

    public static boolean hasRecordPermission() {
        Context context = AdpApplication.getInstance();
        // Only checks the microphone permission for the caller or this app; it never requests it.
        return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /** The channel the analytics were set up with. */
    public static String getChannel() {
        String channel = AnalyticsConfig.getChannel(AdpApplication.getInstance());
        // A null channel becomes empty text so the contains checks below never meet null.
        return channel == null ? "" : channel;
    }

    public static boolean isGooglePlayChannel() {
        // A substring match ignoring case, so any channel name that merely contains the marker
        // counts.
        return getChannel().toLowerCase().contains("google");
    }

    public static boolean isXiaomiChannel() {
        return getChannel().toLowerCase().contains("xiaomi");
    }

    public static boolean isMiui() {
        // Judged by the device manufacturer string, ignoring case, not by the channel.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
