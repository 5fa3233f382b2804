/*
 * Loads an image into an ImageView from the memory cache, then the file cache, then over HTTP.
 * download runs on the calling thread: a memory hit is shown at once; otherwise a placeholder is
 * set, and the request is either parked in SysConfiguration's list data while its list scrolls or
 * handed to its pool. The pool thread runs load, which fills the file cache and decodes a scaled
 * bitmap. The result goes back through a main-looper Handler, which caches it and calls show, or
 * sets the failure drawable. Per-request Configuration values win over SysConfiguration's global
 * ones throughout.
 */
package com.torsavio.internet.imageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.torsavio.internet.imageload.config.Configuration;
import com.torsavio.internet.imageload.config.SysConfiguration;
import com.torsavio.internet.imageload.image.displayer.Displayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图片下载: 内存缓存, 文件缓存, 然后HTTP
 */
public class ImageDownloader {
    /**
     * Bound to the main looper so every ImageView update and callback posted from the pool runs on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void download(final String url, final ImageView imageView, final Configuration configuration) {
        final SysConfiguration sys = SysConfiguration.getInstance();
        // A memory hit skips the placeholder and the pool and is shown synchronously.
        Bitmap bitmap = sys.getBitMapLru().getBitmap(url);
        if (bitmap != null) {
            show(url, imageView, configuration, bitmap);
            return;
        }
        // The placeholder is set before the scroll check, so a parked request still shows the
        // default drawable until it is reloaded.
        imageView.setImageDrawable(configuration.getDefDrawable() != null ? configuration.getDefDrawable()
                : sys.getDef_drawable());
        // 列表滚动时延迟, 停止时由 SysConfiguration 的 onStop 重新下载
        if (configuration.isListView() && sys.getOnScrollLoaderListener().isScrolling()) {
            // Parked under the item's list position; the request is not started here at all.
            sys.getList_data().put(configuration.getPostion(), new ImageData(url, imageView, configuration));
            return;
        }
        sys.getPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; null means the download or the decode failed.
                final Bitmap bitmap = load(url, sys, configuration);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            // Only decoded bitmaps enter the memory cache, so a failed url is
                            // tried again on the next call.
                            sys.getBitMapLru().putBitmap(url, bitmap);
                            show(url, imageView, configuration, bitmap);
                            return;
                        }
                        imageView.setImageDrawable(configuration.getFailedDrawable() != null
                                ? configuration.getFailedDrawable() : sys.getFailed_drawable());
                        Displayer displayer = displayer(sys, configuration);
                        if (displayer != null) {
                            displayer.loadFailDisplay(imageView);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the bitmap first, then lets the displayer act on the shown image, then calls the finish
     * callback, for memory hits and fresh loads alike.
     */
    private void show(String url, ImageView imageView, Configuration configuration, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        Displayer displayer = displayer(SysConfiguration.getInstance(), configuration);
        if (displayer != null) {
            displayer.loadCompletedisplay(imageView, bitmap, configuration);
        }
        if (configuration.getOnFinsih() != null) {
            configuration.getOnFinsih().finish(url, imageView, bitmap);
        }
    }

    /**
     * The request's displayer wins; the global one is the fallback, and both may be null.
     */
    private static Displayer displayer(SysConfiguration sys, Configuration configuration) {
        return configuration.getDisplayer() != null ? configuration.getDisplayer() : sys.getDisplayer();
    }

    /**
     * 文件缓存中没有时下载到文件, 再按最大宽高缩小解码; 失败返回null
     */
    private static Bitmap load(String url, SysConfiguration sys, Configuration configuration) {
        // Every call for the same url gets the same file.
        File file = sys.getFileCache().getFile(url);
        try {
            // A file already on disk is decoded as it is, with no network request.
            if (!file.exists()) {
                // The body is copied in 8 KB chunks, and both streams are closed in finally.
                InputStream in = new URL(url).openStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1;) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } catch (IOException e) {
            // Removes a partly written file so a later call does not decode it as a cached image.
            file.delete();
            return null;
        }
        // A width or height of 0 in the request means unset, so the global limit is used.
        int maxWidth = configuration.getMax_width() != 0 ? configuration.getMax_width() : sys.getMaxWidth();
        int maxHeight = configuration.getMax_height() != 0 ? configuration.getMax_height() : sys.getMaxHeight();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // inSampleSize doubles until both sides fit; for example, 4000x3000 with limits 1000x1000
        // goes 1, 2, 4, ending at 4 since 1000 and 750 fit.
        while (options.outWidth / options.inSampleSize > maxWidth
                || options.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels at the chosen sample size.
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
