// Stand-in for Fresco's entry point: only the controller builder.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;

public final class Fresco {
    /**
     * Works without Fresco.initialize, which Fresco's own builder needs to have been called first.
     */
    public static Builder newDraweeControllerBuilder() { return new Builder(); }

    public static final class Builder {
        private Uri uri;
        private ControllerListener listener;

        public Builder setUri(Uri u) { uri = u; return this; }

        public Builder setControllerListener(ControllerListener l) { listener = l; return this; }

        public DraweeController build() { return new DraweeController(uri, listener); }
    }
}
