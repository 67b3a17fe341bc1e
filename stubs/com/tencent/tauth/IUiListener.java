// Stand-in for the Tencent QQ open SDK interface com.tencent.tauth.IUiListener (not served by any
// registry): the result listener of a QQ share or login.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
