package com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Social.User.Login;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The signed-in user: the session (token, id, name) kept in the app's settings folder as
 * user/user.config, and the coins, roles and partner flag the server reports for it.
 */
public class UserController {

    /**
     * Forces interstitials on most screens when true.
     */
    public static boolean isTehc = false;

    public List<OnCoinsUpdate> onCoinsUpdateList = new LinkedList<>();

    private Account account = new Account();
    private Context appContext;
    private boolean infoRunning;
    private boolean infoAgain;

    /**
     * What user.config holds.
     */
    private static class Account {
        @Expose
        boolean logged;
        @Expose
        String token = "";
        @Expose
        String userid = "";
        @Expose
        String username = "";
        @Expose
        String adm = "";
        @Expose
        boolean partner;
        @Expose
        String coins = "";
    }

    /**
     * Reads the saved session; runs once at start, before any screen asks for the user.
     */
    public void onStart(Context context) {
        appContext = context.getApplicationContext();
        try {
            Account saved = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadSettingJson("user", "user.config", context), Account.class);
            if (saved != null) account = saved;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void save() {
        if (appContext != null)
            Core.classExporter.exportSettingJson("user", "user.config", Core.classExporter.getBuilder().toJson(account), appContext);
    }

    public boolean isLogged() {
        return account.logged;
    }

    /**
     * Kept in memory until setLogged saves it with the rest of the session.
     */
    public void setToken(String token) {
        account.token = token;
    }

    public void setUsername(String username) {
        account.username = username;
    }

    public void setUserID(String userid) {
        account.userid = userid;
    }

    public void setLogged(boolean logged, Context context) {
        appContext = context.getApplicationContext();
        account.logged = logged;
        save();
        for (OnCoinsUpdate listener : new ArrayList<>(onCoinsUpdateList)) listener.updateUser();
    }

    public String getUsername() {
        return account.username;
    }

    public String getUserID() {
        return account.userid;
    }

    /**
     * Role names joined in one string ("MPSeller", "Official", "Dev"); "" for none.
     */
    public String getAdm() {
        return account.adm;
    }

    public boolean isPartner() {
        return account.partner;
    }

    /**
     * The session's fields for a request body; empty when nobody is signed in.
     */
    public Map<String, String> getPostToken(Context context) {
        Map<String, String> map = new HashMap<>();
        if (account.logged) map.put("token", account.token);
        return map;
    }

    /**
     * Returns the coins last reported and asks the server again. Listeners hear of the answer only
     * when it changes something, so a listener that calls this again ends the chain. A call while a
     * request is under way asks again once it ends, as that answer may predate what the caller wants.
     */
    public String getInfo(final Context context) {
        if (account.logged && infoRunning) {
            infoAgain = true;
        } else if (account.logged) {
            infoRunning = true;
            infoAgain = false;
            new PostAsync(new PostInterface() {
                @Override
                public void processFinish(String response) {
                    infoRunning = false;
                    setInfo(response);
                    if (infoAgain) getInfo(context);
                }

                @Override
                public void processError(String exception) {
                    infoRunning = false;
                    if (infoAgain) getInfo(context);
                }
            }).execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/users/", "getInfo.php"), getPostToken(context), context));
        }
        return account.coins;
    }

    /**
     * Asks the server for the reward of a watched ad; the server decides the amount.
     */
    public void addRewardCoins(Context context) {
        if (!account.logged) return;
        new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String response) {
                setInfo(response);
            }

            @Override
            public void processError(String exception) {
            }
        }).execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/users/", "addRewardCoins.php"), getPostToken(context), context));
    }

    private void setInfo(String response) {
        // A reply for a session that has since logged off is dropped.
        if (!account.logged) return;
        JSONObject json = Json.stringToObject(response);
        String coins = Json.getValueFromObject(json, "coins");
        String adm = Json.getValueFromObject(json, "adm");
        String partnerValue = Json.getValueFromObject(json, "partner");
        // A reply without a field leaves that field as it was.
        if (coins.equals("not_found")) coins = account.coins;
        if (adm.equals("not_found")) adm = account.adm;
        boolean partner = partnerValue.equals("not_found") ? account.partner : partnerValue.equals("1") || partnerValue.equals("true");

        if (coins.equals(account.coins) && adm.equals(account.adm) && partner == account.partner)
            return;
        account.coins = coins;
        account.adm = adm;
        account.partner = partner;
        save();
        for (OnCoinsUpdate listener : new ArrayList<>(onCoinsUpdateList)) listener.update(coins);
    }

    public void logoff() {
        account = new Account();
        save();
        for (OnCoinsUpdate listener : new ArrayList<>(onCoinsUpdateList)) listener.updateUser();
    }

    /**
     * True when signed in; otherwise opens the login screen and returns false.
     */
    public boolean requestLogin(Context context) {
        if (account.logged) return true;
        openLoginScreen(context);
        return false;
    }

    public void openLoginScreen(Context context) {
        Intent intent = new Intent(context, Login.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
