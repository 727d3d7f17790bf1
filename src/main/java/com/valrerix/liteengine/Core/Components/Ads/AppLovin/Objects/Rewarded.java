/*
 * Wraps one MaxRewardedAd unit: it loads, shows, and reloads the ad, and it enforces a cooldown
 * after each reward. The constructor runs loadConfig, which restores any cooldown saved as JSON
 * and then calls load. While cdRunning is set, load does nothing. The cooldown timer clears the
 * flag when it finishes and loads again. Failed loads retry with exponential backoff through
 * postDelayLoad. A hidden ad or a failed display reloads after a random delay. The postDelayed
 * flag keeps only one delayed load pending at a time.
 */
package com.valrerix.liteengine.Core.Components.Ads.AppLovin.Objects;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.gson.Gson;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.AdConfig;
import com.valrerix.liteengine.Core.Components.Ads.OnRewardedListener;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.RandomF;

import java.util.concurrent.TimeUnit;

public class Rewarded implements MaxRewardedAdListener
{
    public String id;
    public boolean loading = false;
    public boolean loadingerror = false;
    public String adName;
    private MaxRewardedAd ad;
    /**
     * Cooldown length in milliseconds, used by countDown(Context) after each reward.
     */
    public int countDown;
    /**
     * Set on every timer tick and read by getSecondsCountDown.
     */
    public long milisUntilFinish;
    /**
     * True while a delayed load is queued, so show and postDelayLoad do not start another.
     */
    boolean postDelayed = false;
    /**
     * While true, load() is a no-op, so no ad is requested during the cooldown.
     */
    public boolean cdRunning = false;
    /**
     * Persisted cooldown state, written on every tick so a restart can resume it.
     */
    public AdConfig adConfig;

    //OnRewardedListener para avisar as outras classes que ele terminou de rewardar
    public OnRewardedListener listener;

    //Activity que o mundo entende como Contexto
    public Activity context;

    //Construct
    public Rewarded(String id, String adName,int countDown, Activity context, OnRewardedListener listener)
    {
        this.id = id;
        this.adName = adName;
        this.countDown = countDown;
        this.listener = listener;

        this.context = context;

        // Must come after the assignments, because loadConfig reads adName and this.context.
        loadConfig(context);
    }

    public boolean isLoaded()
    {
        // There is no ad object until load has run once.
        if(ad != null)
        {
            return ad.isReady();
        }

        return false;
    }

    //Mostra realmente o vídeo, deve possuir um contexto passado.
    public void show(Activity context)
    {
        if(context != null)
        {
            if(ad != null)
            {
                Log.d("COREADS", "TRYING TO SHOW ("+adName+")");
                // If the ad is not ready and no delayed load is queued, a load starts right away,
                // though it still does nothing during the cooldown.
                if(isLoaded())
                    ad.showAd();
                else
                    if(!postDelayed) load();
            }
        }
    }

    public void load()
    {
        //Não da load se estiver contando, entao cria o ad
        if(!cdRunning)
        {
            // The listener is attached before loadAd so that the load callbacks reach this object.
            ad = MaxRewardedAd.getInstance(id, context);
            ad.setListener(this);
            ad.loadAd();

            loading = true;
            loadingerror = false;
            Log.d("COREADS", "TRYING TO LOAD ("+adName+") id ("+id+")");
        }
    }

    //Metodo para dar load no ad apos tanto tempo
    public void postDelayLoad(int ms)
    {
        if(!postDelayed)
        {
            postDelayed = true;
            // A no-argument Handler posts to the Looper of the calling thread.
            Handler handler = new Handler();
            handler.postDelayed(()->
            {
                // The flag is cleared before loading so that a new failure can queue another
                // retry.
                postDelayed = false;

                load();
            }, ms);
        }
    }

    //Inicia a contagem em milisegundos
    public void countDown(long countDown, Context context)
    {
        cdRunning = true;
        // Ticks every 1000 ms. Each tick saves the remaining time, so after a restart loadConfig
        // resumes from the last saved value instead of the full length.
        new CountDownTimer(countDown, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                milisUntilFinish = millisUntilFinished;

                if(adConfig != null)
                {
                    adConfig.runningCD = true;
                    adConfig.countdownTED = milisUntilFinish;
                    saveConfig(context);
                }
            }

            public void onFinish()
            {
                if(adConfig != null)
                {
                    adConfig.runningCD = false;
                    adConfig.countdownTED = 0;
                    saveConfig(context);
                }

                // Cleared before load, since load ignores calls while cdRunning is set.
                cdRunning = false;
                load();
            }
        }.start();
    }

    //Inicia a contagem com o delay setado antes
    public void countDown(Context context)
    {
        countDown(countDown, context);
    }

    //Pega os segundos faltando pra poder dar load
    public int getSecondsCountDown()
    {
        // Integer division truncates, so 45500 ms gives 45.
        return (int) (milisUntilFinish / 1000);
    }

    private void loadConfig(Context context)
    {
        AdConfig config;

        // Reads from the "ads" settings group under a name like "applovinEarnCoins.config".
        String json = Core.classExporter.loadSettingJson("ads", adName+".config", context);

        config = new Gson().fromJson(json, AdConfig.class);

        // When parsing yields null, a fresh AdConfig(0) is used and no cooldown is resumed.
        if(config == null)
            config = new AdConfig(0);
        else
        {
            // Resumes the saved remaining time rather than the full countDown.
            if(config.runningCD)
            {
                cdRunning = true;

                countDown(config.countdownTED, context);
            }
        }

        adConfig = config;

        // This does nothing if a cooldown was just resumed; the timer's onFinish loads instead.
        load();
    }

    public void saveConfig(Context context)
    {
        String json = Core.classExporter.getBuilder().toJson(adConfig);

        Core.classExporter.exportSettingJson("ads", adName+".config", json, context);
    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        // A successful load resets the backoff, so the next failure waits 2 seconds again.
        retryAttempt = 0;
        Log.d("COREADS", "LOAD SUCCESS ("+adName+") id ("+id+")");

        loading = false;
        loadingerror = false;
    }

    private int retryAttempt;
    @Override
    public void onAdLoadFailed(String adUnitId, int error)
    {
        retryAttempt++;
        // The delay is 2^min(6, attempts) seconds: 2 s after the first failure, 4 s after the
        // second, and 64 s from the sixth on.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // Ignored if a delayed load is already queued.
        postDelayLoad((int) delayMillis);

        loading = false;
        loadingerror = true;
        Log.d("COREADS", "LOAD FAILED, POST LOADING ("+adName+") id ("+id+")");
    }


    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        Log.d("COREADS", "AD DISPLAYED ("+adName+") id ("+id+")");
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad)
    {
    }

    //Ao clicar em algum ad da tela
    @Override
    public void onAdClicked(MaxAd ad)
    {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad)
    {
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward)
    {
        //Chama o listener para "recompensar" o usuário
        Log.d("COREADS", "USER REWARDED ("+adName+") id ("+id+")");
        if(listener != null)
        {
            listener.OnRewardedEarmedReward(reward.getLabel(), reward.getAmount());
        }

        // Each reward starts a full cooldown, so the next ad cannot load until it ends.
        countDown(context);
    }

    @Override
    public void onAdHidden(MaxAd ad)
    {
        // After the ad closes, a reload is queued with a delay from RandomF.Range(3000, 10000).
        postDelayLoad(RandomF.Range(3000, 10000));
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, int error)
    {
        postDelayLoad(RandomF.Range(3000, 10000));
        Log.d("COREADS", "AD DISPLAY FAILED ("+adName+") id ("+id+")");
    }
}
