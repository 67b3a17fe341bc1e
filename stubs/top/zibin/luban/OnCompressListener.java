// Stand-in for the Luban interface top.zibin.luban.OnCompressListener (not served by any
// registry): the callbacks of a compression, delivered on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
