// Stand-in for the Tencent QQ open SDK class com.tencent.tauth.UiError (not served by any
// registry): the error passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
