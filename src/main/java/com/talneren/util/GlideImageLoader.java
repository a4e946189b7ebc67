/*
 * Lets the banner library load images through Glide: each displayImage call loads the given path
 * into the view, showing the color_9d9d9d resource until the image is ready.
 */
package com.talneren.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talneren.rendaAccount.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .placeholder(R.color.color_9d9d9d)
                .into(imageView);
    }
}
