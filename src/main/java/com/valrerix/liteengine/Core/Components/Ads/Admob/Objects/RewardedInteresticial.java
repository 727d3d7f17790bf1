/*
 * Wraps one AdMob rewarded interstitial ad unit: it loads an ad, shows it, passes the reward to an
 * OnRewardedListener and then blocks new loads for a cooldown. Loading, showing and retrying
 * coordinate through the flags loading, loaded, postDelayed and cdRunning. A failed load or a
 * closed ad queues one delayed retry, while the end of a cooldown triggers a load directly. Each
 * successful load also notifies a single replaceable OnLoadListener. The cooldown's remaining time
 * is saved as an AdConfig JSON setting on every tick, and the constructor restores it, so a
 * cooldown survives an app restart.
 */
package com.valrerix.liteengine.Core.Components.Ads.Admob.Objects;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.valrerix.liteengine.Core.Components.Ads.OnRewardedListener;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.RandomF;

public class RewardedInteresticial {

    /**
     * Cooldown in milliseconds applied after each earned reward and passed directly to
     * CountDownTimer.
     */
    public int countDown;

    /**
     * Single listener slot, called after each successful load; removeLoadListener clears it only
     * while it still holds the given listener.
     */
    public OnLoadListener onLoadListener;

    public OnRewardedListener listener;

    public RewardedInterstitialAd ad;
    public AdConfig adConfig;

    public Context context;

    /**
     * Remaining cooldown milliseconds as of the last timer tick.
     */
    public long milisUntilFinish;

    public String id, adName;

    public boolean loading = false, loaded = false, loadingerror = false;
    /**
     * Guards postDelayLoad so that at most one delayed retry is pending at a time.
     */
    boolean postDelayed = false;
    /**
     * Blocks load while set; countDown sets it and the timer's onFinish resets it.
     */
    public boolean cdRunning = false;

    public RewardedInteresticial(String id, String adName, int countDown, Context context, OnRewardedListener listener) {
        this.id = id;
        this.adName = adName;
        this.countDown = countDown;
        this.listener = listener;
        this.context = context;


        // Called after every field is assigned, because resuming a saved cooldown saves under
        // adName with this context on each tick.
        loadConfig(context);
    }

    public boolean isLoaded() {
        return ad != null && loaded;
    }

    /**
     * Clears the load listener only if it is still the given one, so a screen that is closing
     * does not drop a listener that a newer screen set.
     */
    public void removeLoadListener(OnLoadListener listener) {
        if (listener != null && onLoadListener == listener) onLoadListener = null;
    }

    public void show(Activity context) {
        show(context, null);
    }

    public void show(Activity context, RequestListener requestListener) {
        // Returning on a null ad means the unloaded branch below only runs when an ad object is
        // still held with loaded false, as happens just after a show call.
        if (context == null || ad == null) {
            Log.d("COREADS", "TRYING TO SHOW (" + adName + ") BUT WAS A CONTEXT ERROR");
            return;

        } else
            Log.d("COREADS", "TRYING TO SHOW (" + adName + ")");

        if (isLoaded()) {
            if (loaded) {
                // The array wrapper lets the anonymous callbacks share a mutable flag; on
                // dismissal it decides whether onError is still owed.
                final boolean[] earned = {false};
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("COREADS", "REWARDED INTERESITICIAL onAdFailedToShowFullScreenContent");
                        ad = null;
                        loaded = false;
                        // A failed show discards the ad, queues one retry and reports an error.
                        postDelayLoad(RandomF.Range(3000, 10000));
                        if (requestListener != null)
                            requestListener.onError();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("COREADS", "REWARDED INTERESITICIAL onAdShowedFullScreenContent");
                        ad = null;
                        loaded = false;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("COREADS", "REWARDED INTERESITICIAL onAdDismissedFullScreenContent");
                        ad = null;
                        loaded = false;
                        // When a reward was earned, this retry is a no-op because the running
                        // cooldown makes load return early.
                        postDelayLoad(RandomF.Range(3000, 10000));
                        if (requestListener != null && !earned[0])
                            requestListener.onError();
                    }
                });

                ad.show(context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        Log.d("COREADS", "EARNED FROM (" + adName + ") RESULT onRewarded! currency: " + rewardItem.getType() + "    amount: " + rewardItem.getAmount());
                        // Set before any listener runs, so the flag is already true whatever the
                        // listeners do.
                        earned[0] = true;
                        if (listener != null)
                            listener.OnRewardedEarmedReward(rewardItem.getType(), rewardItem.getAmount());
                        // The cooldown starts here and, through cdRunning, stops loads until its
                        // onFinish calls load.
                        countDown(countDown, RewardedInteresticial.this.context);
                        ad = null;
                        loaded = false;

                        if (requestListener != null)
                            requestListener.onSucess();
                    }
                });

                // Clearing loaded immediately makes isLoaded false while the ad is on screen, so a
                // repeated show call cannot reuse it.
                loaded = false;
            }
        } else {
            Log.d("COREADS", "TRYING TO SHOW (" + adName + ") UNLOADED AD ERROR");
            // Loads unless a retry is already pending; load still returns during a cooldown or an
            // active request.
            if (!postDelayed)
                load();
        }
    }


    public void load() {
        // Keeps a single outstanding request and none during a cooldown.
        if (cdRunning || loading)
            return;

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedInterstitialAd.load(context, id,
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                        RewardedInteresticial.this.ad = rewardedInterstitialAd;
                        Log.d("COREADS", "REWARDED INTERESITICIAL LOAD SUCCESS");
                        loading = false;
                        // Set before the listener runs, so a listener calling isLoaded sees true.
                        loaded = true;

                        if (onLoadListener != null)
                            onLoadListener.onLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("COREADS", "REWARDED INTERESITICIAL LOAD FAILED RESULT: " + loadAdError.toString());

                        loading = false;
                        loadingerror = true;
                        loaded = false;
                        // A failed load schedules exactly one delayed retry; if that retry also
                        // fails, another one is queued.
                        postDelayLoad(RandomF.Range(3000, 10000));
                    }

                });
        // Flags the request as active until onAdLoaded or onAdFailedToLoad resets loading.
        loading = true;
        loadingerror = false;
        Log.d("COREADS", "TRYING TO LOAD (" + adName + ") id (" + id + ")");


    }


    public void postDelayLoad(int time) {
        if (!postDelayed) {
            postDelayed = true;
            // The no-argument Handler binds to the current thread's Looper, so callers need one,
            // as the main thread has.
            new Handler().postDelayed(() -> {
                postDelayed = false;
                load();
            }, time);
        }
    }


    /**
     * Example: time 60000 ticks about once a second, storing values such as 59000 and persisting
     * runningCD true each time; onFinish persists 0 with runningCD false and then requests a new
     * ad.
     */
    public void countDown(long time, Context context) {

        this.cdRunning = true;
        new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                milisUntilFinish = millisUntilFinished;
                if (adConfig != null) {
                    adConfig.runningCD = true;
                    adConfig.countdownTED = milisUntilFinish;
                    saveConfig(context);
                }
            }

            public void onFinish() {

                if (adConfig != null) {
                    adConfig.runningCD = false;
                    adConfig.countdownTED = 0;
                    saveConfig(context);
                }

                cdRunning = false;
                load();
            }
        }.start();
    }

    public void countDown(Context context) {
        countDown(countDown, context);
    }

    public int getSecondsCountDown() {
        // Integer division drops the fraction: 1999 ms remaining returns 1.
        return (int) (milisUntilFinish / 1000);
    }

    private void loadConfig(Context context) {
        Gson gson = new Gson();

        String json = Core.classExporter.loadSettingJson("ads", adName + ".config", context);
        // A null JSON string parses to null, which the following branch replaces with a config
        // whose countdown is 0.
        AdConfig adConfig1 = gson.fromJson(json, AdConfig.class);
        adConfig = adConfig1;
        if (adConfig1 == null) {
            adConfig = new AdConfig(0);

        } else {
            if (adConfig.runningCD) {
                cdRunning = true;
                // Continues from the saved remaining time, not the full countDown length.
                countDown(adConfig.countdownTED, context);
            }
        }
    }

    public void saveConfig(Context context) {
        // Serializes adConfig and stores it under "ads" with the key adName + ".config", matching
        // what loadConfig reads.
        String json = Core.classExporter.getBuilder().toJson(adConfig);
        Core.classExporter.exportSettingJson("ads", adName + ".config", json, context);
    }
}
