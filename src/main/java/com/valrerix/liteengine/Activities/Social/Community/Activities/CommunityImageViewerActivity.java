/*
 * Shows one community feed image full screen, taking the media from the static
 * CommunityCore.selectedMedia. The image address comes from the server package for the parent
 * post's category plus the media ID. Glide loads it as a bitmap while a progress dialog is shown,
 * and pinch zoom is only turned on once the bitmap is in place. A missing media item or a failed
 * load shows a toast and exits. For users with UserController.isTehc set, an interstitial ad is
 * shown at once if it is loaded, or when it finishes loading, and that pending load listener is
 * removed in onDestroy.
 */
package com.valrerix.liteengine.Activities.Social.Community.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.valrerix.liteengine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.liteengine.Activities.Social.Community.Core.FeedMedia;
import com.valrerix.liteengine.Activities.UtilsClasses.SocialActivity;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.OnLoadListener;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.jsibbold.zoomage.ZoomageView;

public class CommunityImageViewerActivity extends SocialActivity {

    private Context context;
    private FeedMedia media;
    private ZoomageView zoomageView;
    private OnLoadListener adLoadListener;

    public CommunityImageViewerActivity() {
        super(R.layout.activity_community_imageviewer, false, true);
        restartWhenChangeOrientation = false;
        allowExitPopup = false;
    }

    @Override
    public void createView(View view, Bundle savedInstanceState) {
        super.createView(view, savedInstanceState);

        context = this;

        // Shared static selection. A null value means there is nothing to show.
        media = CommunityCore.selectedMedia;

        if (media != null) {
            zoomageView = view.findViewById(R.id.myZoomageView);
            workViews();
        } else {
            Toast.makeText(context, "Invalid media", Toast.LENGTH_SHORT).show();
            exit();
            // Returning here also skips the ad logic below, so an invalid media item never
            // triggers an interstitial.
            return;
        }

        // The ad is only attempted when the flag is set and the interstitial object exists. If it
        // is not loaded yet, a listener is registered instead of showing it.
        if (UserController.isTehc) {
            if (Core.admobAds.tehcInteresticial != null) {
                if (Core.admobAds.tehcInteresticial.isLoaded()) {
                    // Both callbacks are empty, so the viewer behaves the same whether the ad
                    // shows or fails.
                    Core.admobAds.tehcInteresticial.show(activity, new RequestListener() {
                        @Override
                        public void onSucess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } else {
                    // Show the interstitial as soon as it finishes loading
                    Core.admobAds.tehcInteresticial.onLoadListener = adLoadListener = new OnLoadListener() {
                        @Override
                        public void onLoaded() {
                            Core.admobAds.tehcInteresticial.show(activity);
                            // The listener removes itself after the first load, so the ad is shown
                            // once for this screen.
                            Core.admobAds.tehcInteresticial.onLoadListener = null;
                        }
                    };
                }
            }
        }
    }

    private void workViews() {
        // Zoom stays off until the bitmap arrives, so the empty view cannot be pinched while
        // loading.
        zoomageView.setZoomable(false);

        String url = CommunityCore.getServerPackageFromCategory(media.getParentPost().getCategory());

        String image = Core.settingsController.serverPreferences.getImage(url, media.getId(), true);

        RequestOptions options = new RequestOptions()
                .error(R.drawable.anchor_remove);

        final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitle("Loading media");
        dialog.show();
        // The progress dialog cannot be closed by tapping outside it. It is dismissed only in the
        // success or failure callbacks below.
        dialog.setCanceledOnTouchOutside(false);

        // asBitmap makes Glide hand a Bitmap to the CustomTarget. DiskCacheStrategy.ALL keeps both
        // the source data and the decoded result on disk for later views.
        Glide.with(context)
                .asBitmap()
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(options)
                .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        dialog.dismissWithAnimation();
                        Toast.makeText(context, "Ops! something went wrong.", Toast.LENGTH_SHORT).show();
                        exit();
                        // Returning true marks the failure as handled here, so Glide does not pass
                        // it on to the target. The screen exits instead.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide deliver the bitmap to the CustomTarget below,
                        // where the dialog is dismissed.
                        return false;
                    }
                })
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap is set before zoom is enabled, so zooming always acts on the
                        // loaded image.
                        zoomageView.setImageBitmap(resource);
                        zoomageView.setZoomable(true);
                        dialog.dismissWithAnimation();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Removes the pending load listener so the interstitial is not shown after this screen is
        // gone. adLoadListener is still null if the not-loaded branch never ran.
        if (Core.admobAds.tehcInteresticial != null) Core.admobAds.tehcInteresticial.removeLoadListener(adLoadListener);
        super.onDestroy();
    }
}
