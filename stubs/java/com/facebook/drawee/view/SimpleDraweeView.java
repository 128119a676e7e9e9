// Stand-in for Fresco's SimpleDraweeView: an ImageView showing local uris at once and http(s) ones fetched with OkHttp, with an aspect ratio.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SimpleDraweeView extends ImageView {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private float ratio;
    private Uri wanted;

    public SimpleDraweeView(Context c) { super(c); }

    public SimpleDraweeView(Context c, AttributeSet a) { super(c, a); }

    @Override
    public void setImageURI(Uri u) { show(u, null); }

    /**
     * Decodes content/file/resource uris at once; fetches http(s) ones off the main thread and shows them on it
     * if this view still wants that uri. Tells l whether an image came of it.
     */
    public void show(final Uri u, final ControllerListener l) {
        if (u != null && u.equals(wanted) && getDrawable() != null) {
            done(u, null, l);
            return;
        }
        wanted = u;
        setImageDrawable(null);
        String s = u == null ? null : u.getScheme();
        if (s == null || !s.startsWith("http")) {
            Bitmap b = null;
            if (s != null) {
                try (InputStream in = getContext().getContentResolver().openInputStream(u)) {
                    b = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    b = null;
                }
            }
            done(u, b, l);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        HTTP.newCall(new Request.Builder().url(u.toString()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                main.post(() -> done(u, null, l));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Bitmap b = null;
                try (InputStream in = response.body().byteStream()) {
                    if (response.isSuccessful()) b = BitmapFactory.decodeStream(in);
                }
                final Bitmap shown = b;
                main.post(() -> done(u, shown, l));
            }
        });
    }

    // b null: keep what is shown (nothing, or the same uri's image)
    private void done(Uri u, Bitmap b, ControllerListener l) {
        if (u == null ? wanted != null : !u.equals(wanted)) return;
        if (b != null) setImageDrawable(new BitmapDrawable(getResources(), b));
        if (l == null) return;
        String id = String.valueOf(u);
        if (getDrawable() != null) l.onFinalImageSet(id, null, null);
        else l.onFailure(id, new FileNotFoundException(id));
    }

    /** Width over height; the height follows the measured width. */
    public void setAspectRatio(float r) {
        ratio = r;
        requestLayout();
    }

    public void setController(DraweeController c) { c.attach(this); }

    @Override
    protected void onMeasure(int w, int h) {
        super.onMeasure(w, h);
        int width = getMeasuredWidth();
        if (ratio > 0 && width > 0) setMeasuredDimension(width, Math.round(width / ratio));
    }
}
