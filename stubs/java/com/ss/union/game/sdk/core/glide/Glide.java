// Stand-in for the image loader the SDK ships relocated (Glide): decodes a file or URL off the
// main thread, then tells the listener on the main looper and sets the drawable unless the
// listener returns true.
package com.ss.union.game.sdk.core.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ss.union.game.sdk.core.glide.load.DataSource;
import com.ss.union.game.sdk.core.glide.load.engine.GlideException;
import com.ss.union.game.sdk.core.glide.request.RequestListener;
import com.ss.union.game.sdk.core.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class Glide {
    private final View view;

    private Glide(View view) {
        this.view = view;
    }

    public static Glide with(View view) {
        return new Glide(view);
    }

    public RequestBuilder load(String model) {
        return new RequestBuilder(view, model);
    }

    public static class RequestBuilder {
        private final View view;
        private final String model;
        private RequestListener<Drawable> listener;

        RequestBuilder(View view, String model) {
            this.view = view;
            this.model = model;
        }

        public RequestBuilder dontAnimate() {
            return this;
        }

        public RequestBuilder listener(RequestListener<Drawable> listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call reads the file or URL afresh with no cache and does not cancel an earlier load
         * into the same ImageView, unlike Glide, which caches results and clears a view's previous
         * request; here a slower earlier load can land after a later one.
         */
        public void into(final ImageView imageView) {
            final Handler main = new Handler(Looper.getMainLooper());
            final boolean remote = model != null && (model.startsWith("http://") || model.startsWith("https://"));
            final Target<Drawable> target = imageView::setImageDrawable;
            new Thread(() -> {
                Drawable drawable = null;
                Exception error = null;
                try (InputStream in = remote ? new URL(model).openStream() : new FileInputStream(model)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    byte[] bytes = out.toByteArray();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(view.getResources(), bitmap);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Drawable result = drawable;
                final GlideException exception = result == null ? new GlideException("Failed to load " + model, error) : null;
                main.post(() -> {
                    if (result == null) {
                        if (listener == null || !listener.onLoadFailed(exception, model, target, true)) {
                            imageView.setImageDrawable(null);
                        }
                    } else if (listener == null || !listener.onResourceReady(result, model, target,
                            remote ? DataSource.REMOTE : DataSource.LOCAL, true)) {
                        target.onResourceReady(result);
                    }
                });
            }, "lg-image").start();
        }
    }
}
