// Stand-in for Fresco's DraweeController: an image uri and the listener told how showing it went.
package com.facebook.drawee.interfaces;

import android.net.Uri;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

public class DraweeController {
    private final Uri uri;
    private final ControllerListener listener;

    public DraweeController(Uri uri, ControllerListener listener) {
        this.uri = uri;
        this.listener = listener;
    }

    /** Shows the uri in v; the listener hears whether an image came of it. */
    public void attach(SimpleDraweeView v) {
        v.show(uri, listener);
    }
}
