/*
 * Base activity for the social screens: a subclass passes its content layout id to a constructor
 * and builds its UI in createView. onCreate either sets that layout directly, or puts it inside a
 * shared frame (scrollable or not) and wires the user top bar, CSnackbar, title, back button and
 * popup dialog before calling createView. The top bar's back button and the system back key both
 * go through onBackPressed. That method may ask for confirmation before exit finishes with a slide
 * animation. onDestroy tears down the snackbar, top bar and popup so the static SnackCore list
 * stops referencing this activity.
 */
package com.valrerix.liteengine.Activities.UtilsClasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreUserTopBar;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

public class SocialActivity extends AppCompatActivity {

    public Activity activity;
    public Context context;
    public LayoutInflater layoutInflater = null;
    public View view;

    public PopupDialog popupDialog;
    public View topbarBack;

    private int contentLayoutId;
    private TextView tittleTV;
    private LinearLayout userTopbarContent;

    private View.OnClickListener backButtonListener;
    private LinearLayout contentLayout;

    public StoreUserTopBar userTopBar;
    public CSnackbar snackbar;

    /**
     * Set by the constructors that take exitPopupText; when true, back shows a confirmation dialog
     * instead of exiting at once.
     */
    public boolean allowExitPopup = false;
    private String exitPopupText;

    /**
     * Only takes effect if onConfigurationChanged is delivered, which requires the manifest to
     * declare that the activity handles orientation changes.
     */
    public boolean restartWhenChangeOrientation = false;

    /**
     * When false, both the system back key and the top bar back button do nothing, since both call
     * onBackPressed.
     */
    public boolean listendAndroidBackButton = true;

    private boolean scrollable;
    /**
     * When true, the subclass layout becomes the whole content view and none of the frame's
     * widgets are wired.
     */
    private boolean inflateHasMaster;

    public SocialActivity(int contentLayoutId) {
        super();
        this.contentLayoutId = contentLayoutId;
    }

    public SocialActivity(int contentLayoutId, String exitPopupText) {
        // The layout given to the superclass is inflated during super.onCreate, but the
        // setContentView calls in onCreate replace it.
        super(R.layout.activity_social);
        this.contentLayoutId = contentLayoutId;
        this.exitPopupText = exitPopupText;
        allowExitPopup = true;
    }

    public SocialActivity(int contentLayoutId, String exitPopupText, boolean scrollable) {
        super(R.layout.activity_social);
        this.contentLayoutId = contentLayoutId;
        this.exitPopupText = exitPopupText;
        allowExitPopup = true;

        this.scrollable = scrollable;
    }

    public SocialActivity(int contentLayoutId, boolean scrollable) {
        super();
        this.scrollable = scrollable;
        this.contentLayoutId = contentLayoutId;
    }

    public SocialActivity(int contentLayoutId, boolean scrollable, boolean inflateHasMaster) {
        super();
        this.scrollable = scrollable;
        this.contentLayoutId = contentLayoutId;
        this.inflateHasMaster = inflateHasMaster;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core.onStart(this);

        // In this branch context, activity, the top bar, snackbar, title, back button and popup
        // all stay null. Methods that use them need the views set through the override methods
        // first, and setTopbarVisibility has no such setter. createView gets the window root
        // instead of an inflated child.
        if(inflateHasMaster) {
            setContentView(contentLayoutId);
            createView(findViewById(android.R.id.content).getRootView(), savedInstanceState);
        }else {
            if (scrollable) {
                setContentView(R.layout.activity_social_scrollable);
            } else {
                setContentView(R.layout.activity_social);
            }

            contentLayout = findViewById(R.id.contentView);
            layoutInflater = getLayoutInflater();

            if (layoutInflater != null) {
                // With a null root the inflated layout's own layout_width and layout_height are
                // not applied; addView then gives it contentLayout's default params.
                view = layoutInflater.inflate(contentLayoutId, null);
                contentLayout.addView(view);

                userTopBar = new StoreUserTopBar(findViewById(R.id.usertopbar), Core.settingsController.userController, this, findViewById(R.id.userbar));
                // Constructing the snackbar registers it with SnackCore and shows any message
                // already queued.
                snackbar = new CSnackbar(findViewById(R.id.snackbar), this);

                userTopbarContent = findViewById(R.id.topbar);

                context = this;
                activity = this;

                tittleTV = findViewById(R.id.tittleTopbar);
                // Routing the top bar button through onBackPressed gives it the same exit popup
                // and listendAndroidBackButton rule as the system back key.
                backButtonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                };
                topbarBack = findViewById(R.id.backTopbar);
                topbarBack.setOnClickListener(backButtonListener);

                popupDialog = new PopupDialog(this, new Listener() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

                // Called last so the subclass sees every field above already set.
                createView(view, savedInstanceState);
            }
        }
    }

    public void setTittle(String tittle){
        // A null title leaves the current text unchanged.
        if(tittle!=null) {
            tittleTV.setText(tittle);
        }
    }

    public void setTopbarBackClickListener(View.OnClickListener listener){
        this.topbarBack.setOnClickListener(listener);
    }

    public void setTopbarVisibility(boolean visibility){
        if(visibility)
            userTopbarContent.setVisibility(View.VISIBLE);
        else
            userTopbarContent.setVisibility(View.GONE);
    }

    /**
     * After this, setTittle writes to the given view instead of the frame's title.
     */
    public void overrideTopbarTittleTextView(TextView tittleTextView){
        this.tittleTV = tittleTextView;
    }

    public void overrideTopbarBackbutton(View backbutton){
        topbarBack = backbutton;
        // Attaches the default back handler; in the inflateHasMaster path that handler is still
        // null, so no click action is set.
        if(topbarBack!=null){
            topbarBack.setOnClickListener(backButtonListener);
        }
    }

    @Override
    public void onBackPressed() {
        if(listendAndroidBackButton) {
            if (!allowExitPopup) {
                exit();
            } else {

                // Confirm dismisses the dialog and then exits; cancel only dismisses it.
                final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getResources().getString(R.string.activity_editor_exiteditor))
                        .setContentText(exitPopupText)
                        .setConfirmText(getResources().getString(R.string.activity_editor_ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                dialog.dismissWithAnimation();
                                exit();
                            }
                        })
                        .setCancelText(getResources().getString(R.string.activity_editor_cancel))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                dialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        }
    }

    public void exit(){
        // Calling overridePendingTransition right after finish sets the closing animation for this
        // transition.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Either orientation finishes the activity; nothing here starts it again.
        if (restartWhenChangeOrientation) {
            switch (configuration.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE: {
                    restart();
                    break;
                }
                case Configuration.ORIENTATION_PORTRAIT: {
                    restart();
                    break;
                }
            }
        }
    }

    public void restart() {
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Hook for subclasses; the base does nothing. It receives the inflated content view, or the
     * window root in the inflateHasMaster path.
     */
    public void createView(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Otherwise SnackCore's static listener list would keep the snackbar, and through it this
        // activity, reachable.
        if(snackbar!=null)
            snackbar.destroy();

        if(userTopBar!=null)
            userTopBar.destroy();
        userTopBar = null;

        if(popupDialog!=null)
            popupDialog.destroy();
        popupDialog = null;

        contentLayout= null;
        layoutInflater= null;
        view= null;
    }

}
