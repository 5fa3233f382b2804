/*
 * Per-request display options: the caller fills in sizes, placeholder and failure drawables, the
 * displayer, list-view flags and a completion callback, and the loading code reads them back
 * through the getters. It is a plain holder with no checks, so zero or null values pass through
 * unchanged; fields never set keep Java defaults, such as false, 0 or null.
 */
package com.torsavio.internet.imageload.config;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torsavio.internet.imageload.image.displayer.Displayer;

/**
 * 图片单项配置
 * 
 */
public class Configuration {
    /**
     * 用于ListView优化延迟加载
     */
    private boolean isListView;
    /**
     * 拉伸方式
     */
    private int show_type;
    /**
     * 拉伸实现
     */
    private Displayer displayer;
    /**
     * 显示宽度
     */
    private int max_width;
    /**
     * 显示高度
     */
    private int max_height;
    /**
     * 默认图片
     */
    private Drawable defDrawable;
    /**
     * 失败图片
     */
    private Drawable failedDrawable;

    /**
     * listview position
     */
    private int postion;
    /**
     * 显示进度
     */
    private boolean ProgressBar;

    /**
     * 回调接口
     */
    private onLoaderFinsih onFinsih;
    /**
     * 下载的退出
     */
    private boolean stopByBack;

    /**
     * Callback that receives the URL, target view and bitmap when a load finishes; null until
     * setOnFinsih is called.
     */
    public onLoaderFinsih getOnFinsih() {
        return onFinsih;
    }

    public void setOnFinsih(onLoaderFinsih onFinsih) {
        this.onFinsih = onFinsih;
    }

    public Drawable getDefDrawable() {
        return defDrawable;
    }

    public boolean isStopByBack() {
        return stopByBack;
    }

    public void setStopByBack(boolean stopByBack) {
        this.stopByBack = stopByBack;
    }

    public void setDefDrawable(Drawable defDrawable) {
        this.defDrawable = defDrawable;
    }

    /**
     * Zero when never set; nothing here substitutes the screen size that SysConfiguration.init
     * uses for its own defaults.
     */
    public int getMax_width() {
        return max_width;
    }

    public void setMax_width(int max_width) {
        this.max_width = max_width;
    }

    public int getMax_height() {
        return max_height;
    }

    public void setMax_height(int max_height) {
        this.max_height = max_height;
    }

    public Displayer getDisplayer() {
        return displayer;
    }

    /**
     * SysConfiguration's scroll-stop replay sets this to false before it calls download again, so
     * the replayed request no longer carries the list-view flag.
     */
    public boolean isListView() {
        return isListView;
    }

    /**
     * Setting this to true marks the request as a list item; the scroll-stop handler is where it
     * is switched back off.
     */
    public void setListView(boolean isListView) {
        this.isListView = isListView;
    }

    public void setDisplayer(Displayer displayer) {
        this.displayer = displayer;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public boolean isProgressBar() {
        return ProgressBar;
    }

    public void setProgressBar(boolean progressBar) {
        ProgressBar = progressBar;
    }

    public Drawable getFailedDrawable() {
        return failedDrawable;
    }

    public void setFailedDrawable(Drawable failedDrawable) {
        this.failedDrawable = failedDrawable;
    }

    /**
     * 获取bitmap的接口
     */
    public interface onLoaderFinsih {

        /**
         * A single-method callback, so callers can supply it as an anonymous class.
         */
        public void finish(String url, ImageView imageView, Bitmap bitmap);
    }
}
