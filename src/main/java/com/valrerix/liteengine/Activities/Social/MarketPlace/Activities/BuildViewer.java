/*
 * Shows the details and progress of the one build held in the static PackageBuilder.selectedBuild,
 * which must be set before this activity starts; if it is null the activity closes at once.
 * onCreate builds the top bar and snackbar, fills the screen through createView, and, when
 * UserController.isTehc is set and Core.admobAds.tehcInteresticial exists, shows that interstitial
 * now or registers a listener to show it once loaded. The build's status string decides what the
 * screen offers: "3" reveals a download button, while "0", "1", "2" and "4" pick a status message.
 * Leaving through back or the top bar goes through exit, which clears selectedBuild; an
 * orientation change instead restarts the activity with the selection kept.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreUserTopBar;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.OnLoadListener;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.liteengine.Core.Components.PackageBuilder.PackageBuilder;
import com.valrerix.liteengine.Core.Components.Settings.Server.ServerPreferences;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

public class BuildViewer extends AppCompatActivity {

    public ViewPager slide;
    public StoreUserTopBar userTopBar;
    public CSnackbar snackbar;
    public PopupDialog popupDialog;

    /**
     * Set to this in onCreate and read by createView for string resources; cleared in onDestroy.
     */
    public Context context;

    /**
     * Kept so onDestroy can hand it back to the shared interstitial; stays null when the ad was
     * already loaded or the ad branch did not run.
     */
    private OnLoadListener adLoadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_viewer);
        userTopBar = new StoreUserTopBar((LinearLayout) findViewById(R.id.usertopbar), Core.settingsController.userController, this, findViewById(R.id.userbar));
        snackbar = new CSnackbar((LinearLayout) findViewById(R.id.snackbar), this);

        // Must be assigned before createView runs, because the non-"3" status branches look up
        // strings through context.
        context = this;

        // The selection is a static shared with the code that opened this screen; without it there
        // is nothing to show.
        if (PackageBuilder.selectedBuild != null) {
            createView();

            // The interstitial is shared through Core.admobAds, so both checks are needed before
            // touching it.
            if (UserController.isTehc && Core.admobAds.tehcInteresticial != null) {

                // Already loaded: it is shown straight away against this activity.
                if (Core.admobAds.tehcInteresticial.isLoaded()) {

                    Core.admobAds.tehcInteresticial.show(this, new RequestListener() {
                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSucess() {

                        }
                    });
                } else {
                    // Not loaded yet: the listener shows the ad when loading finishes and then
                    // clears the slot, so it fires at most once.
                    adLoadListener = new OnLoadListener() {
                        @Override
                        public void onLoaded() {
                            Core.admobAds.tehcInteresticial.show(BuildViewer.this);
                            Core.admobAds.tehcInteresticial.onLoadListener = null;
                        }
                    };
                    // Plain assignment, so any listener already stored in onLoadListener is
                    // replaced by this one.
                    Core.admobAds.tehcInteresticial.onLoadListener = adLoadListener;
                }
            }

        } else {
            // No build selected: exit also runs the closing slide animation.
            exit();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hands the listener from onCreate back to the shared interstitial so it is no longer tied
        // to this destroyed activity.
        if (Core.admobAds.tehcInteresticial != null) Core.admobAds.tehcInteresticial.removeLoadListener(adLoadListener);
        // Each helper is destroyed only if it was created, then its field is nulled to drop the
        // reference.
        if(snackbar!=null)snackbar.destroy();
        snackbar = null;
        if(userTopBar!=null)userTopBar.destroy();
        userTopBar = null;
        if(popupDialog!=null)popupDialog.destroy();
        popupDialog = null;
        slide = null;
        context = null;

    }


    /**
     * Fills every view from selectedBuild; e.g. packagename "com.a.b", versioname "1.2" and
     * versioncode "5" give the description "com.a.b\n1.2 - 5".
     */
    private void createView() {

        // Created here so onDestroy has a dialog to destroy.
        popupDialog = new PopupDialog(this, new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });

        ((TextView) findViewById(R.id.tittleTopbar)).setText(PackageBuilder.selectedBuild.appname);
        ((ImageView) findViewById(R.id.backTopbar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);


        ((TextView) findViewById(R.id.tittle)).setText(PackageBuilder.selectedBuild.appname);
        ((TextView) findViewById(R.id.desc)).setText(PackageBuilder.selectedBuild.packagename + "\n" + PackageBuilder.selectedBuild.versioname + " - " + PackageBuilder.selectedBuild.versioncode);
        ((TextView) findViewById(R.id.user)).setText(PackageBuilder.selectedBuild.local_project_name);


        LinearLayout waitButton = (LinearLayout) findViewById(R.id.waitbutton);
        LinearLayout downloadButton = (LinearLayout) findViewById(R.id.downloadButton);
        TextView status = (TextView) findViewById(R.id.statustext);

        // Status "3" is the only case that shows the download button and the compile time from
        // compilled_at.
        if (PackageBuilder.selectedBuild.status.equals("3")) {
            downloadButton.setVisibility(View.VISIBLE);


            status.setText("Builded at " + PackageBuilder.selectedBuild.compilled_at);

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the build in a browser, keyed by apktoken. Any exception, for
                        // example when no app handles ACTION_VIEW, is logged and a short message
                        // is shown.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerPreferences.getServer("https", "engine-builds.example/") + "getBuild/index.php?at=" + PackageBuilder.selectedBuild.apktoken));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        Log.e("BuildViewer", "Could not open download link", e);
                        Toast.makeText(BuildViewer.this, "Could not open the download link", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            // For every other status the button is hidden and only the status line changes.
            downloadButton.setVisibility(View.GONE);
            String statusText;

            if (PackageBuilder.selectedBuild.status.equals("0")) {
                statusText = context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_waitingassets);
                status.setText(statusText);
            } else if (PackageBuilder.selectedBuild.status.equals("1")) {

                // In status "1", position "0" has its own message; otherwise the position is
                // placed between two strings, e.g. position "4" gives "<waitingqueue> 4
                // <frontyou>".
                if (PackageBuilder.selectedBuild.position.equals("0")) {
                    statusText = context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_waitingcompiller);
                    status.setText(statusText);
                } else {
                    String frontyou = context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_frontyou);
                    statusText = context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_waitingqueue) + " " + PackageBuilder.selectedBuild.position + " " + frontyou;
                    status.setText(statusText);
                }
            } else if (PackageBuilder.selectedBuild.status.equals("2")) {
                statusText = context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_building);
                status.setText(statusText);
            } else if (PackageBuilder.selectedBuild.status.equals("4")) {
                statusText = context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_buildingerror);
                // A status outside "0" to "4" leaves the status view with whatever text the layout
                // gave it.
                status.setText(statusText);
            }
        }


    }


    /**
     * Routed through exit so the shared selection is cleared on back as well.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Clears the static selection first, so a later open must set a new build, then finishes with
     * the reverse slide animation.
     */
    private void exit() {
        PackageBuilder.selectedBuild = null;
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * Called only for configuration changes the activity declares it handles; both landscape and
     * portrait rebuild the screen through restart, other values are just logged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("ORIE", "config changed");
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                restart();
                Log.d("ORIE", "Landscape");
                break;
            }

            case Configuration.ORIENTATION_PORTRAIT: {
                restart();
                Log.d("ORIE", "Portrait");
                break;
            }
            default:
                Log.w("ORIE", "other: " + newConfig.orientation);

        }
    }

    /**
     * Starts a new BuildViewer and finishes this one without calling exit, so selectedBuild stays
     * set and the new instance shows the same build and runs the interstitial check again.
     */
    public void restart() {
        startActivity(new Intent(this, BuildViewer.class));
        finish();
    }

}
