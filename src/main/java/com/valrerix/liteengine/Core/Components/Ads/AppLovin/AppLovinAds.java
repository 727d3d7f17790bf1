/*
 * Starts the AppLovin SDK once a user has logged in, then creates the coin-earning rewarded ad.
 * The SDK init callback is what builds that ad, so earnCoins stays null until it fires.
 * initRequested marks the wait for the callback, and initilized marks that it has completed.
 */
package com.valrerix.liteengine.Core.Components.Ads.AppLovin;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.valrerix.liteengine.Core.Components.Ads.AppLovin.Objects.Rewarded;
import com.valrerix.liteengine.Core.Components.Ads.OnRewardedListener;
import com.valrerix.liteengine.Core.Core;

public class AppLovinAds
{
    /**
     * Null until the SDK init callback has run initializeSdk.
     */
    public Rewarded earnCoins;
    public String userEarnCoinsID = "YOUR_AD_UNIT_ID";
    /**
     * initRequested is true from onUserLogged until the callback fires, and initilized becomes
     * true at that same point.
     */
    public boolean initilized = false, initRequested = false;

    public void onCoreStart(Context context)
    {

    }

    public void onUserLogged(Activity context)
    {
        if(context == null) return;

        initRequested = true;
        //Initialize APP LOVIN SDK
        AppLovinSdk.getInstance(context).setUserIdentifier(Core.settingsController.userController.getUserID());
        AppLovinSdk.getInstance(context).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( context, new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized( final AppLovinSdkConfiguration configuration )
            {
                // The callback forwards the Activity it captured from onUserLogged, so the
                // rewarded ad is built with that same Activity.
                initializeSdk(configuration, context);
            }
        });
    }

    private void initializeSdk(AppLovinSdkConfiguration configuration, Activity context)
    {
        initilized = true;
        initRequested = false;

        // The 90000 passed here is the cooldown in milliseconds, 90 seconds, that Rewarded starts
        // after each reward. The reward label and amount are ignored, and each reward just calls
        // addRewardCoins.
        earnCoins = new Rewarded(userEarnCoinsID, "applovinEarnCoins", 90000, context, new OnRewardedListener()
        {
            @Override
            public void OnRewardedEarmedReward(String label, int amount)
            {
                Core.settingsController.userController.addRewardCoins(context);
            }
        });
    }
}
