// Stand-in for Fresco's BaseControllerListener: a ControllerListener that ignores everything.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener implements ControllerListener {
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {}

    public void onIntermediateImageFailed(String id, Throwable throwable) {}

    public void onFailure(String id, Throwable throwable) {}
}
