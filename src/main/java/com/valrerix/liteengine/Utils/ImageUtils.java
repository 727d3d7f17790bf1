package com.valrerix.liteengine.Utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Space;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;

/**
 * Image and tint helpers. Files and URLs load through Glide (asynchronously); resources are set
 * directly.
 */
public class ImageUtils {

    public static void setFromResources(ImageView imageView, int resource, Context context) {
        imageView.setImageResource(resource);
    }

    public static void setFromFile(ImageView imageView, String path, Context context) {
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * Shows errorResource when the file can't be loaded.
     */
    public static void setFromFile(ImageView imageView, String path, Context context, int errorResource) {
        Glide.with(context).load(path).apply(new RequestOptions().error(errorResource)).into(imageView);
    }

    public static void setFromFile(ImageView imageView, String path, Context context, RequestOptions options, DiskCacheStrategy cacheStrategy) {
        Glide.with(context).load(path).apply(options.diskCacheStrategy(cacheStrategy)).into(imageView);
    }

    /**
     * Tints the image with the colour resource. A null image is passed over: the HPOP and terrain
     * panels tint their camera-mode image before they have looked it up.
     */
    public static void setColorFilter(ImageView imageView, Context context, int colorResource) {
        if (imageView == null) return;
        imageView.setColorFilter(ContextCompat.getColor(context, colorResource));
    }

    public static void setColorFilter(ImageView imageView, Context context, ColorINT color) {
        imageView.setColorFilter(color.intColor);
    }

    /**
     * A check box or radio button gets its button tinted, any other view its background.
     */
    public static void setColorFilter(View view, Context context, int colorResource) {
        tint(view, ContextCompat.getColor(context, colorResource));
    }

    public static void setColorFilter(View view, Context context, ColorINT color) {
        tint(view, color.intColor);
    }

    private static void tint(View view, int color) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setButtonTintList(ColorStateList.valueOf(color));
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            view.setBackgroundColor(color);
        }
    }

    public static void clearColor(ImageView imageView) {
        imageView.clearColorFilter();
    }

    public static void setSizeHeightDP(Context context, Space space, int dp) {
        ViewGroup.LayoutParams params = space.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = Mathf.dpToPx(dp, context);
        space.setLayoutParams(params);
    }
}
