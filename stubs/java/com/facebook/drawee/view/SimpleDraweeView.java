// Stand-in for Fresco's SimpleDraweeView: a plain ImageView showing local uris only (no network), with an aspect ratio.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.facebook.drawee.interfaces.DraweeController;
import java.io.InputStream;

public class SimpleDraweeView extends ImageView {
    private float ratio;

    public SimpleDraweeView(Context c) { super(c); }

    public SimpleDraweeView(Context c, AttributeSet a) { super(c, a); }

    /** Decodes content/file/resource uris itself; http(s) and unreadable ones show nothing. */
    @Override
    public void setImageURI(Uri u) {
        Bitmap b = null;
        String s = u == null ? null : u.getScheme();
        if (s != null && !s.startsWith("http")) {
            try (InputStream in = getContext().getContentResolver().openInputStream(u)) {
                b = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                b = null;
            }
        }
        setImageDrawable(b == null ? null : new BitmapDrawable(getResources(), b));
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
