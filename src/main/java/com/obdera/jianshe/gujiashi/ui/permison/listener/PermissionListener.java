/*
 * Extends the library permission listener with callbacks for a held permission and a failed
 * request.
 */
package com.obdera.jianshe.gujiashi.ui.permison.listener;

public interface PermissionListener extends com.obdera.dlpermison.permison.listener.PermissionListener {
  void havePermission();
  void requestPermissionFail();
}
