/* Stand-in for the Tencent QQ SDK's IUiListener: how sign-in and share outcomes reach the app. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
