// Stand-in for Fresco's DraweeController: an image uri and the listener told how showing it went.
package com.facebook.drawee.interfaces;

import android.net.Uri;
import android.widget.ImageView;
import com.facebook.drawee.controller.ControllerListener;
import java.io.FileNotFoundException;

public class DraweeController {
    private final Uri uri;
    private final ControllerListener listener;

    public DraweeController(Uri uri, ControllerListener listener) {
        this.uri = uri;
        this.listener = listener;
    }

    /** Shows the uri in v and reports whether an image came of it. */
    public void attach(ImageView v) {
        v.setImageURI(uri);
        if (listener == null) return;
        String id = String.valueOf(uri);
        if (v.getDrawable() != null) listener.onFinalImageSet(id, null, null);
        else listener.onFailure(id, new FileNotFoundException(id));
    }
}
