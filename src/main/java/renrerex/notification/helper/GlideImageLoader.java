/*
 * Wraps Glide so a view can load an image from a drawable id, file, Uri or string with one call.
 * Every overload uses the application context, a stub placeholder, and disk caching of the
 * transformed result. Clearing Glide's disk cache is also offered, and it runs on a background
 * thread.
 */
package renrerex.notification.helper;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;

import renrerex.notification.R;
import renrerex.notification.app.AppConfig;

public class GlideImageLoader {

    /**
     * Loads image into image view from drawable resource.
     */
    public static void display(int drawableId, ImageView imageView) {

        // The signature is the current time in milliseconds, so each call gets a new cache key and
        // never reuses an earlier cached result for the same source.
        Glide.with(AppConfig.getInstance())
                .load(drawableId)
                .placeholder(R.drawable.stub)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .into(imageView);
    }

    /**
     * Loads image into image view from File.
     */
    public static void display(File imageFile, ImageView imageView) {

        Glide.with(AppConfig.getInstance())
                .load(imageFile)
                .placeholder(R.drawable.stub)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .priority(Priority.IMMEDIATE)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .into(imageView);
    }

    /**
     * Loads image into image view from Uri.
     */
    public static void display(Uri imageUri, ImageView imageView) {

        // Unlike the other overloads this one sets no time-based signature, so a cached result for
        // the same Uri can be reused across calls.
        Glide.with(AppConfig.getInstance())
                .load(imageUri)
                .placeholder(R.drawable.stub)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .priority(Priority.IMMEDIATE)
                .into(imageView);
    }


    /**
     * Loads image into image view from a path or uri string.
     */
    public static void display(String path, ImageView imageView) {

        Glide.with(AppConfig.getInstance())
                .load(path)
                .placeholder(R.drawable.stub)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .priority(Priority.IMMEDIATE)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(imageView);
    }

    /**
     * Clears disk cache.
     */
    public static void clearDiskCache() {
        // Glide does not allow clearing its disk cache on the main thread, so the work runs on a
        // new thread, and this method returns before clearing finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(AppConfig.getInstance()).clearDiskCache();
            }
        }).start();
    }
}
