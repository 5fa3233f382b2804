/*
 * Holds the url, target view and configuration of a download put off while a list scrolls, so it
 * can be restarted later with the same arguments.
 */
package com.torsavio.internet.imageload;

import android.widget.ImageView;

import com.torsavio.internet.imageload.config.Configuration;

/**
 * 列表滚动时延迟的下载
 */
public class ImageData {
    public String url;
    public ImageView imageView;
    public Configuration configuration;

    public ImageData(String url, ImageView imageView, Configuration configuration) {
        this.url = url;
        this.imageView = imageView;
        this.configuration = configuration;
    }
}
