/*
 * Marketplace screen that shows activity_marketplace_plus, with its title taken from the
 * activity_plus string. It is set up to neither restart on orientation change nor show an exit
 * popup.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Activities;

import android.os.Bundle;
import android.view.View;

import com.valrerix.liteengine.Activities.UtilsClasses.SocialActivity;
import com.valrerix.liteengine.R;

public class PlusActivity extends SocialActivity {

    public PlusActivity()
    {
        // The title passed here is empty, and createView then sets the real one.
        super(R.layout.activity_marketplace_plus, "");
        restartWhenChangeOrientation = false;
        allowExitPopup = false;
    }

    @Override
    public void createView(View v, Bundle savedInstanceState) {
        super.createView(v, savedInstanceState);
        super.setTittle(context.getResources().getString(R.string.activity_plus));
    }

}
