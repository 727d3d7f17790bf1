/*
 * Starts the ad system in a fixed order: onCoreStart requests the INTERNET permission through
 * Dexter, a grant runs MobileAds initialization, and that initialization's completion callback
 * builds and loads the rewarded and rewarded-interstitial ad objects. Every ad object gets its own
 * unit ID string but the same reward listener, so an earned reward on any of them credits coins
 * through the shared user controller. A denial shows an error dialog whose button repeats the
 * request.
 */
package com.valrerix.liteengine.Core.Components.Ads.Admob;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.Rewarded;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.RewardedInteresticial;
import com.valrerix.liteengine.Core.Components.Ads.OnRewardedListener;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.liteengine.Core.Core;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class AdmobAds {
    /**
     * Null until createAds runs, which happens only after permission and SDK initialization
     * finish, so callers must check before use.
     */
    public Rewarded earnCoins;
    public Rewarded earnCoins2;
    public RewardedInteresticial rewardedInteresticial;
    public RewardedInteresticial hpopModule;
    /**
     * Assigned only when UserController.isTehc is true during createAds, so it can stay null.
     */
    public RewardedInteresticial tehcInteresticial;

    /**
     * createAds reads these IDs when it constructs each ad, so a change takes effect only on a
     * later createAds call.
     */
    public String userEarnCoinsID = "YOUR_EARN_COINS_AD_UNIT_ID";
    public String userEarnCoins2ID = "YOUR_EARN_COINS_2_AD_UNIT_ID";
    public String interesticialPremiado = "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID";
    public String hpopModuleID = "YOUR_HPOP_MODULE_AD_UNIT_ID";
    public String tehcInteresticialID = "YOUR_TEHC_INTERSTITIAL_AD_UNIT_ID";

    public AdmobAds() {

    }


    /**
     * Returns before any ad exists, because the grant and initialization steps finish later in
     * callbacks.
     */
    public void onCoreStart(final Context c){
        askInternetPermission(c);
    }
    private void askInternetPermission(final Context c){
        // check() reports through the listener below; only the granted branch leads on to
        // initialization.
        Dexter.withContext(c).withPermission(Manifest.permission.INTERNET).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                initAdmob(c);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                // The dialog is held in a final local so its own click handler can dismiss it.
                final SweetAlertDialog dialog = new SweetAlertDialog(c, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("Our Witch was stoped").setContentText("We can't use the internet").setConfirmText("Try again").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                        // Asks again on every tap, with no limit, so a denial keeps looping until
                        // the permission is granted.
                        askInternetPermission(c);
                    }
                }).show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                // Goes straight on to the system prompt without showing any explanation first.
                permissionToken.continuePermissionRequest();
            }
        }).check();
    }
    private void initAdmob(final Context c){
        if(c == null){
            return;
        }

        // createAds is called only from this completion callback, so ads are never built before
        // the SDK reports done.
        MobileAds.initialize(c, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("COREADS","init complete");

                createAds(c);
            }
        });
    }
    public void createAds(final Context c){
        if(c == null){
            return;
        }

        // One listener is shared by all five ads; it ignores rewardtype and amount, so every
        // earned reward makes the same addRewardCoins call.
        OnRewardedListener mListener = new OnRewardedListener() {
            @Override
            public void OnRewardedEarmedReward(String rewardtype, int amount) {
                Core.settingsController.userController.addRewardCoins(c);
            }
        };

        // Each assignment replaces the object already in the field, so calling createAds again
        // builds and loads a fresh set.
        earnCoins = new Rewarded(userEarnCoinsID,"earnCoins", 1000*60, c, mListener);
        earnCoins.load();

        earnCoins2 = new Rewarded(userEarnCoins2ID,"earnCoins2", 1000*60, c, mListener);
        earnCoins2.load();

        rewardedInteresticial = new RewardedInteresticial(interesticialPremiado,"earnCoinsInteresticial", 1000*30, c, mListener);
        rewardedInteresticial.load();

        hpopModule = new RewardedInteresticial(hpopModuleID,"hpopModule", 1000*60*10, c, mListener);
        hpopModule.load();

        // The flag is read at this moment, so a user flagged later gets no tehc ad until createAds
        // runs again.
        if(UserController.isTehc) {
            tehcInteresticial = new RewardedInteresticial(tehcInteresticialID, "tehcInsteresticial", 1000 * 30, c, mListener);
            tehcInteresticial.load();
        }
    }
}
