// Stand-in for top.zibin.luban.OnCompressListener of Luban image compression, which no registry
// serves: what a compression tells.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
