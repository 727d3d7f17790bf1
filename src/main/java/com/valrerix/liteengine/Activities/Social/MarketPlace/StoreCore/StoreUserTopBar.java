/*
 * Drives the marketplace user header. It shows the username and coin balance or a sign-in prompt,
 * colours the name and avatar for partners, and expands or collapses a drop-down bar that holds
 * logout and publish buttons. The constructor collapses the bar, wires its buttons, fills the
 * header and registers an OnCoinsUpdate listener on the UserController, whose callbacks rerun
 * update so the header follows login and coin changes. update repeats the constructor's header
 * fill. destroy unregisters the listener and must be called when the screen goes away, or the
 * controller keeps holding this bar.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.MPPublishActivity;
import com.valrerix.liteengine.Activities.UtilsClasses.InterfaceAnimations;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.OnCoinsUpdate;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;

public class StoreUserTopBar
{
    public LinearLayout layout;
    public UserController userController;
    public Activity context;
    public View userbar;

    public TextView username;
    public TextView coins;
    public ImageView avatar;
    public ImageView coinIcon;

    /**
     * Tracks whether the bar is expanded. It is the only state toggleUserbar reads, so it must
     * change together with each height animation.
     */
    private boolean userbarOpen = false;
    public OnCoinsUpdate onCoinsUpdate;

    public StoreUserTopBar(LinearLayout layout, UserController userController, Activity context, View userbar)
    {
        this.layout = layout;
        this.userController = userController;
        this.context = context;
        this.userbar = userbar;

        // If any argument is null, nothing is set up: the view fields stay null, update does
        // nothing, and no listener is registered.
        if(layout != null && userController != null && userbar != null && context != null)
        {
            ViewGroup.LayoutParams layoutParams = userbar.getLayoutParams();
            // The bar starts collapsed at zero height, which matches userbarOpen being false, so
            // the first toggle opens it.
            layoutParams.height = 0;
            userbar.setLayoutParams(layoutParams);
            userbarOpen = false;

            workUserbar(userbar);

            username = layout.findViewById(R.id.username);
            coins = layout.findViewById(R.id.coins);
            avatar = layout.findViewById(R.id.imageView42);
            coinIcon = layout.findViewById(R.id.imageView46);

            if(username != null && coins != null && avatar != null && coinIcon != null)
            {
                // Logged-in users get their name and balance, and a click opens the drop-down bar.
                // Guests see "Sign in" with the coin views hidden, and a click opens the login
                // screen.
                if(userController.isLogged())
                {
                    username.setText(userController.getUsername());
                    coins.setText(userController.getInfo(context));

                    // Partners are marked by tinting both the name and the avatar with
                    // colorPrimary.
                    if(userController.isPartner())
                    {
                        username.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        ImageUtils.setColorFilter(avatar, context, R.color.colorPrimary);
                    }
                    else
                    {
                        username.setTextColor(context.getResources().getColor(R.color.interface_text_color));
                        ImageUtils.setColorFilter(avatar, context, R.color.interface_text_color);
                    }

                    coinIcon.setVisibility(View.VISIBLE);
                    coins.setVisibility(View.VISIBLE);

                    View.OnClickListener o = new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            toggleUserbar();
                        }
                    };

                    username.setOnClickListener(o);
                    avatar.setOnClickListener(o);
                }
                else
                {
                    coins.setText("");
                    username.setText("Sign in");
                    username.setTextColor(context.getResources().getColor(R.color.interface_text_color));

                    ImageUtils.setColorFilter(avatar, context, R.color.interface_text_color);

                    coinIcon.setVisibility(View.GONE);
                    coins.setVisibility(View.GONE);

                    View.OnClickListener o = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userController.openLoginScreen(context);
                        }
                    };

                    username.setOnClickListener(o);
                    avatar.setOnClickListener(o);
                }

                //OnUpdate
                onCoinsUpdate = new OnCoinsUpdate() {
                    @Override
                    public void update(String coin)
                    {
                        coins.setText(coin);
                        // When the user is logged in, update rewrites coins from
                        // userController.getInfo, which replaces the text just set from coin.
                        StoreUserTopBar.this.update();
                    }

                    @Override
                    public void updateUser() {
                        StoreUserTopBar.this.update();
                    }
                };
                // Registration keeps this bar reachable from the controller until destroy removes
                // the same instance.
                userController.onCoinsUpdateList.add(onCoinsUpdate);
            }
        }
    }

    public void toggleUserbar()
    {
        ViewGroup.LayoutParams layoutParams = userbar.getLayoutParams();
        if (!userbarOpen)
        {
            // The animation starts from the current height, so a toggle during a running animation
            // continues from wherever the bar is. Opening targets 100 dp and closing targets 0.
            new InterfaceAnimations(100, InterfaceAnimations.Interpolator.AccelerateDecelerate).scaleHeight(userbar, layoutParams.height, Mathf.dpToPx(100, context));
            userbarOpen = true;
        }
        else
        {
            new InterfaceAnimations(100, InterfaceAnimations.Interpolator.AccelerateDecelerate).scaleHeight(userbar, layoutParams.height, Mathf.dpToPx(0, context));
            userbarOpen = false;
        }
    }

    /**
     * Wires the two buttons inside the drop-down bar. Only the constructor calls it, so the
     * publish button's visibility reflects the account rights at construction time.
     */
    private void workUserbar(View view)
    {
        TextView logout = view.findViewById(R.id.logoff);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After logging off, update switches the header to the sign-in state, and
                // toggleUserbar flips the bar, closing it when it is open.
                userController.logoff();
                update();
                toggleUserbar();
            }
        });

        TextView buttonOPEN = view.findViewById(R.id.openmarketplaceupload);
        // The publish button is shown only when the admin string is present and contains
        // "MPSeller". A null value hides the button rather than throwing.
        if(userController.getAdm() != null && userController.getAdm().contains("MPSeller"))
        {
            buttonOPEN.setVisibility(View.VISIBLE);
            buttonOPEN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // context is the Activity, so MPPublishActivity starts in the existing task
                    // without extra intent flags.
                    Intent intent = new Intent(context, MPPublishActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        else
        {
            buttonOPEN.setVisibility(View.GONE);
        }
    }

    /**
     * Can be called repeatedly, since setOnClickListener replaces any earlier listener. Each call
     * also moves clicks between toggling the bar and opening the login screen as the login state
     * changes.
     */
    public void update()
    {
        if(username != null && coins != null)
        {
            if(userController.isLogged())
            {
                coins.setText(userController.getInfo(context));
                username.setText(userController.getUsername());

                if(userController.isPartner())
                {
                    username.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    ImageUtils.setColorFilter(avatar, context, R.color.colorPrimary);
                }
                else
                {
                    username.setTextColor(context.getResources().getColor(R.color.interface_text_color));

                    ImageUtils.setColorFilter(avatar, context, R.color.interface_text_color);
                }

                coinIcon.setVisibility(View.VISIBLE);
                coins.setVisibility(View.VISIBLE);

                View.OnClickListener o = new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        toggleUserbar();
                    }
                };

                username.setOnClickListener(o);
                avatar.setOnClickListener(o);
            }
            else
            {
                coins.setText("");
                username.setText("Sign in");
                username.setTextColor(context.getResources().getColor(R.color.interface_text_color));

                ImageUtils.setColorFilter(avatar, context, R.color.interface_text_color);

                coinIcon.setVisibility(View.GONE);
                coins.setVisibility(View.GONE);

                View.OnClickListener o = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userController.openLoginScreen(context);
                    }
                };

                username.setOnClickListener(o);
                avatar.setOnClickListener(o);
            }
        }
    }

    public void destroy()
    {
        // Removes exactly the listener registered in the constructor and drops the reference, so
        // the bar no longer reacts to coin or user changes.
        userController.onCoinsUpdateList.remove(onCoinsUpdate);
        onCoinsUpdate = null;
    }
}
