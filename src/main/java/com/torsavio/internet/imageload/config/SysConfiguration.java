/*
 * Process-wide settings and shared services for the image loader, reached through a lazily created
 * singleton. Callers set sizes, drawables, thread count and paths through the setters and then
 * call init, which fills each field still at zero or null with a default and builds the thread
 * pool, file cache and bitmap cache once. It also owns a map from list positions to pending image
 * requests; when the attached scroll listener reports a stop, the onStop handler downloads the
 * entries for the visible positions again and empties the map.
 */
package com.torsavio.internet.imageload.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.torsavio.internet.imageload.ImageData;
import com.torsavio.internet.imageload.ImageDownloader;
import com.torsavio.internet.imageload.OnScrollLoaderListener;
import com.torsavio.internet.imageload.cache.BitMapLru;
import com.torsavio.internet.imageload.cache.FileCache;
import com.torsavio.internet.imageload.image.displayer.Displayer;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片初始化配置
 * 
 */
public class SysConfiguration {

    /**
     * Declared volatile so the double-checked locking in getInstance cannot hand out a reference
     * to a partly built object.
     */
    private static volatile SysConfiguration instance;
    /**
     * 缓存url对应
     */
    private HashMap<Integer, ImageData> list_data = new HashMap<Integer, ImageData>();

    /**
     * Checks once without the lock, then again under the class lock, so two threads racing on
     * first use still create only one instance.
     */
    public static SysConfiguration getInstance() {
        if (instance == null) {
            synchronized (SysConfiguration.class) {
                if (instance == null) {
                    instance = new SysConfiguration();
                }
            }
        }
        return instance;
    }

    private ExecutorService pool;
    private FileCache fileCache;
    private BitMapLru bitMapLru;
    /**
     * These values are stored in type_image; init falls back to image_png while it is still 0.
     */
    public static final int image_png = 0x01;
    public static final int image_jpg = 0x02;
    public static final int DEFAULT_CPU_SIZE = 3;
    /**
     * 10 * 1024 * 1024 = 10485760, a byte budget because BitMapLru sizes its entries in bytes.
     */
    private static final int DEFAULT_MAX_SIZE = 10 * 1024 * 1024;// 内存缓存10M
    public static final int DEFAULT_QUEUE_MAX_SIZE = 30;
    /**
     * 默认图片
     */
    private Drawable def_drawable;
    /**
     * 失败图片
     */
    private Drawable failed_drawable;
    /**
     * 最大宽度
     */
    private int maxWidth;
    /**
     * 最大高度
     */
    private int maxHeight;

    /**
     * 内存缓存大小
     */
    private int memory_size;
    /**
     * 实现处理的对象
     */
    private Displayer displayer;
    /**
     * JPEG or PNG
     */
    private int type_image;
    /**
     * 处理线程池线程个数
     */
    private int cpu;
    /**
     * 软缓存 key 队列信息
     */
    private int queue_cache_size;
    /**
     * cache dirs
     */
    private String cache_path;
    /**
     * 图片文件夹名字
     */
    private String image_dirs;
    /**
     * 列表滚动监听
     */
    private OnScrollLoaderListener onScrollLoaderListener;

    private ImageDownloader inDownloader = new ImageDownloader();
    /**
     * The same handler is attached to whichever scroll listener is in use, both in init and in
     * setOnScrollLoaderListener.
     */
    private OnScrollLoaderListener.OnStop onStop = new OnScrollLoaderListener.OnStop() {

        @Override
        public void refer(int starPostion, int visibleCount) {
            // Replays positions starPostion up to starPostion + visibleCount - 1; for example, start 5
            // and visibleCount 3 give 5, 6 and 7.
            for (int i = 0; i < visibleCount; i++) {
                if (list_data.containsKey(starPostion + i)) {
                    ImageData imageData = list_data.get(starPostion + i);
                    imageData.configuration.setListView(false);
                    inDownloader.download(imageData.url, imageData.imageView, imageData.configuration);

                }
            }
            // Everything left in the map, including positions outside the visible range, is
            // discarded, so off-screen requests are not replayed on a later stop.
            list_data.clear();
        }

    };

    /**
     * Only fields still at zero or null are filled, so setters must run before init to take
     * effect. The pool, file cache and bitmap cache are created once, so later calls to setCpu,
     * setCache_path or setMemory_size do not rebuild them. The soft-cache limit is the exception,
     * because BitMapLru reads getQueue_cache_size again on each insertion.
     */
    public void init(Context context) {
        // 获取手机系统当前屏幕信息
        WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wmManager.getDefaultDisplay();
        if (maxWidth == 0)
            maxWidth = display.getWidth();
        if (maxHeight == 0)
            maxHeight = display.getHeight();
        if (memory_size == 0)
            memory_size = DEFAULT_MAX_SIZE;
        if (queue_cache_size == 0)
            queue_cache_size = DEFAULT_QUEUE_MAX_SIZE;
        if (cpu == 0)
            cpu = DEFAULT_CPU_SIZE;
        if (type_image == 0)
            type_image = image_png;
        if (pool == null)
            pool = Executors.newFixedThreadPool(cpu);
        if (image_dirs == null)
            image_dirs = "imageCaches";
        /**
         * 创建缓存文件
         */
        if (cache_path == null) {
            File mCacheDir = null;
            // 是否存在SDCARD
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                mCacheDir = new File(Environment.getExternalStorageDirectory() + "/android/data/"
                        + context.getPackageName() + "/cache", image_dirs);
            } else {
                mCacheDir = context.getCacheDir();
            }
            if (!mCacheDir.exists()) {
                mCacheDir.mkdirs();
            }
            cache_path = mCacheDir.getPath();
        }
        if (fileCache == null)
            fileCache = new FileCache(cache_path);
        // Must come after the size defaults above, because the constructor reads the queue and
        // memory sizes from this object.
        if (bitMapLru == null)
            bitMapLru = new BitMapLru(this);
        // Each init replaces any listener set earlier with one whose two overridden callbacks are
        // empty, then attaches onStop to it.
        onScrollLoaderListener = new OnScrollLoaderListener() {

            @Override
            public void onScrollStateChange(AbsListView view, int scrollState) {
            }

            @Override
            public void onScrollListener(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
        onScrollLoaderListener.setOnStop(onStop);
    }

    public OnScrollLoaderListener getOnScrollLoaderListener() {
        return onScrollLoaderListener;
    }

    /**
     * Attaches the shared onStop to the new listener so the replay still runs; a null argument
     * throws at the setOnStop call.
     */
    public void setOnScrollLoaderListener(OnScrollLoaderListener onScrollLoaderListener) {
        this.onScrollLoaderListener = onScrollLoaderListener;
        this.onScrollLoaderListener.setOnStop(onStop);
    }

    public BitMapLru getBitMapLru() {
        return bitMapLru;
    }

    public FileCache getFileCache() {
        return fileCache;
    }

    public ExecutorService getPool() {
        return pool;
    }

    public String getCache_path() {
        return cache_path;
    }

    public Drawable getFailed_drawable() {
        return failed_drawable;
    }

    public void setFailed_drawable(Drawable failed_drawable) {
        this.failed_drawable = failed_drawable;
    }

    public SysConfiguration setCache_path(String cache_path) {
        this.cache_path = cache_path;
        return this;
    }

    public int getCpu() {
        return cpu;
    }

    public SysConfiguration setCpu(int cpu) {
        this.cpu = cpu;
        return this;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public SysConfiguration setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getQueue_cache_size() {
        return queue_cache_size;
    }

    public void setQueue_cache_size(int queue_cache_size) {
        this.queue_cache_size = queue_cache_size;
    }

    public SysConfiguration setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public int getMemory_size() {
        return memory_size;
    }

    public SysConfiguration setMemory_size(int memory_size) {
        this.memory_size = memory_size;
        return this;
    }

    public Drawable getDef_drawable() {
        return def_drawable;
    }

    public SysConfiguration setDef_drawable(Drawable def_drawable) {
        this.def_drawable = def_drawable;
        return this;
    }

    public Displayer getDisplayer() {
        return displayer;
    }

    public SysConfiguration setDisplayer(Displayer displayer) {
        this.displayer = displayer;
        return this;
    }

    /**
     * Returns the live map that refer reads and clears, not a copy, so entries added through it
     * are what the next scroll stop replays.
     */
    public HashMap<Integer, ImageData> getList_data() {
        return list_data;
    }
}
