/*
 * Callback that receives the URL string of a clicked link.
 */
package com.obdera.dlpermison.permison.listener;

public interface UrlClickListener {
    void onUrlClicked(String url);
}
