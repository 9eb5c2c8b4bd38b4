// Stand-in for simplecropview's LoadCallback: told when CropImageView has loaded (or failed to load) its image.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
