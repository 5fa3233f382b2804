/*
 * Defines the callbacks applied to an ImageView after an image load: one takes the loaded bitmap
 * and configuration, the other handles a failed load.
 */
package com.torsavio.internet.imageload.image.displayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torsavio.internet.imageload.config.Configuration;

/**
 * 我们可以通过实现这个接口来在加载图片完成或失败之后对View做一些其他操作
 */
public interface Displayer {
    public void loadCompletedisplay(ImageView imageView, Bitmap bitmap,
                                    Configuration configuration);

    public void loadFailDisplay(ImageView imageView);
}
