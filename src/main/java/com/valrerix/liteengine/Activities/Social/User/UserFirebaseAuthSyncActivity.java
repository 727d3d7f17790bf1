/*
 * Shows the stored username and a send button on a layout whose own title and back views take the
 * place of the base SocialActivity topbar, which is hidden. Pressing send turns off back-key
 * handling and hides the back and send views.
 */
package com.valrerix.liteengine.Activities.Social.User;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrerix.liteengine.Activities.UtilsClasses.SocialActivity;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;

public class UserFirebaseAuthSyncActivity extends SocialActivity {

    private static final int RC_SIGN_IN = 48877;

    private TextView username;

    private TextView send;


    /**
     * Passes the layout and an empty title to the base class and sets both flags in the
     * constructor, before createView is called.
     */
    public UserFirebaseAuthSyncActivity() {
        super(R.layout.activity_user_firebaseauth_sync, "");
        restartWhenChangeOrientation = false;
        allowExitPopup = false;
    }

    @Override
    public void createView(View rootView, Bundle savedInstanceState) {
        super.createView(rootView, savedInstanceState);
        super.overrideTopbarTittleTextView((TextView) rootView.findViewById(R.id.tittleTopbar2));
        super.overrideTopbarBackbutton(rootView.findViewById(R.id.backTopbar2));
        // MLString is given the title in two languages.
        super.setTittle(new MLString("Continue", "Continuar").toString());
        super.setTopbarVisibility(false);
        username = rootView.findViewById(R.id.username);
        send = rootView.findViewById(R.id.send);
        workViews();
    }

    private void workViews() {
        username.setText(Core.settingsController.userController.getUsername());
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the views are hidden, so the back key stops being handled even if
                // hiding them throws.
                listendAndroidBackButton = false;
                try {
                    topbarBack.setVisibility(View.GONE);
                    send.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        });
    }
}
