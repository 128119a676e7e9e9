// Stand-in for Fresco's ControllerListener: told how showing an image went.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener {
    void onFinalImageSet(String id, Object imageInfo, Animatable animatable);

    void onIntermediateImageFailed(String id, Throwable throwable);

    void onFailure(String id, Throwable throwable);
}
