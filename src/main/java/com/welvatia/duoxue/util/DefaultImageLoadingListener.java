/*
 * Image loading listener that paints a shared placeholder bitmap into its ImageView when loading
 * starts, and the loaded bitmap when loading completes.
 */
package com.welvatia.duoxue.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welvatia.duoxue.R;

final class DefaultImageLoadingListener implements ImageLoadingListener {
    /**
     * The view updated on start and on completion; the loader's own view argument is not used.
     */
    final ImageView imageView;

    DefaultImageLoadingListener(ImageView imageView) {
        this.imageView = imageView;
    }
    
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The placeholder is decoded once from default_icon and kept in ViewUtils.defaultBitmap,
        // so all instances share it.
        if (ViewUtils.defaultBitmap == null) {
            ViewUtils.defaultBitmap = ((BitmapDrawable)imageView.getResources().getDrawable(R.drawable.default_icon)).getBitmap();
        }
        imageView.setImageBitmap(ViewUtils.defaultBitmap);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        imageView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
