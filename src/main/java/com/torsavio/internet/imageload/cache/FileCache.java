/*
 * Maps each url to a file in one cache directory, created up front and named after the url's
 * hashCode.
 */
package com.torsavio.internet.imageload.cache;

import java.io.File;

/**
 * 文件缓存: 每个url一个文件, 以url的hashCode命名
 */
public class FileCache {
    private File dir;

    public FileCache(String cache_path) {
        dir = new File(cache_path);
        dir.mkdirs();
    }

    public File getFile(String url) {
        return new File(dir, String.valueOf(url.hashCode()));
    }
}
