/*
 * Fragment with two buttons that play rewarded ads, one tied to Core.admobAds.earnCoins and one to
 * earnCoins2. A tap shows the ad only if it is loaded and requestLogin passes; otherwise a
 * snackbar gives the remaining countdown seconds. While the page is visible, doLoop reposts itself
 * on a Handler every 1000 ms and calls updateButtons, which sets each button's label and
 * background from its ad's state. setUserVisibleHint starts the loop or sets breakLoop to stop it,
 * and onDestroyView clears view so a pending tick ends.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valrerix.liteengine.Activities.Editor.Interfaces.CreateNew.Callback;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.SnackCore;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.SnackMessage;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class EarnFragment extends Fragment {
    /**
     * Supplies the host activity that the ad show calls need.
     */
    private android.app.Activity getLifecycleActivity() { return getActivity(); }

    private View view;
    private Context context;
    private List<TreeNode> nodes = new ArrayList<>();

    /**
     * Read by each loop tick. When it is true, that tick is the last one and resets the flag to
     * false.
     */
    public boolean breakLoop;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_earn, container, false);
        context = getContext();
        workButtons(view);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // If this runs before onCreateView, view is still null and the loop ends at its first
            // tick.
            breakLoop = false;
            doLoop(view);
        } else {
            // Stopping is not immediate: the loop runs one more tick, up to a second later, before
            // it halts.
            breakLoop = true;
        }
    }

    private void workButtons(final View view) {
        button(R.id.coins5add, new Callback() {
            @Override
            public void onPressed() {
                // A null ad entry makes the tap do nothing. An ad that is not loaded shows a wait
                // message, for example "Please wait 30 seconds to watch an ad" when the countdown
                // reads 30.
                if (Core.admobAds.earnCoins != null) {
                    if (Core.admobAds.earnCoins.isLoaded()) {
                        if (Core.settingsController.userController.requestLogin(context)) {
                            Core.admobAds.earnCoins.show(getLifecycleActivity());
                            // Refreshes the labels at once instead of waiting for the next tick.
                            updateButtons(view);
                        }
                    } else {
                        SnackCore.addMessage(new SnackMessage("Please wait " + Core.admobAds.earnCoins.getSecondsCountDown() + " seconds to watch an ad", "Earn coins",
                                R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    }
                }
            }
        }, view);
        // Same flow as the first button, driven by earnCoins2.
        button(R.id.applovin5coins, new Callback() {
            @Override
            public void onPressed() {
                if (Core.admobAds.earnCoins2 != null) {
                    if (Core.admobAds.earnCoins2.isLoaded()) {
                        if (Core.settingsController.userController.requestLogin(context)) {
                            Core.admobAds.earnCoins2.show(getLifecycleActivity());
                            updateButtons(view);
                        }
                    } else {
                        SnackCore.addMessage(new SnackMessage("Please wait " + Core.admobAds.earnCoins2.getSecondsCountDown() + " seconds to watch an ad", "Earn coins",
                                R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    }
                }
            }
        }, view);

        // Each tick compares against the stored view, so it is set before the loop starts.
        this.view = view;
        doLoop(view);

    }

    private void doLoop(final View view) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Do periodic stuff here.
                if (view == null || EarnFragment.this.view != view) {
                    return;
                }
                updateButtons(view);
                try {
                    if (!breakLoop) {
                        // Reposts the same Runnable, so the loop lasts until breakLoop or the view
                        // check stops it.
                        handler.postDelayed(this, 1000);
                    } else {
                        System.out.println("STOPING ADS LOOP");
                        breakLoop = false;
                    }
                } catch (Exception ignored) {
                }
            }
        }, 1000);
    }

    private void updateButtons(View view) {
        // The checks run in a fixed order, so a loaded or loading ad shows "Watch ad" even when
        // its countdown flag is set. A running countdown of 12 reads "12 Seconds".
        if (Core.admobAds.earnCoins != null) {
            if (Core.admobAds.earnCoins.isLoaded()) {
                setButtonToAvailable(R.id.coins5add, "Watch ad", view);
            } else if (Core.admobAds.earnCoins.loading) {
                setButtonToAvailable(R.id.coins5add, "Watch ad", view);
            } else if (Core.admobAds.earnCoins.loadingerror) {
                setButtonToWait(R.id.coins5add, "Loading failed, trying again", view);
            } else if (Core.admobAds.earnCoins.cdRunning) {
                setButtonToWait(R.id.coins5add, Core.admobAds.earnCoins.getSecondsCountDown() + " Seconds", view);
            } else {
                setButtonToAvailable(R.id.coins5add, "Watch ad", view);
            }
        }
        // Same order of checks for the second ad button.
        if (Core.admobAds.earnCoins2 != null) {
            if (Core.admobAds.earnCoins2.isLoaded()) {
                setButtonToAvailable(R.id.applovin5coins, "Watch ad", view);
            } else if (Core.admobAds.earnCoins2.loading) {
                setButtonToAvailable(R.id.applovin5coins, "Watch ad", view);
            } else if (Core.admobAds.earnCoins2.loadingerror) {
                setButtonToWait(R.id.applovin5coins, "Loading failed, trying again", view);
            } else if (Core.admobAds.earnCoins2.cdRunning) {
                setButtonToWait(R.id.applovin5coins, Core.admobAds.earnCoins2.getSecondsCountDown() + " Seconds", view);
            } else {
                setButtonToAvailable(R.id.applovin5coins, "Watch ad", view);
            }
        }
    }

    /**
     * Attaches the callback to the layout with the given id. A null view or callback, or a missing
     * layout, leaves the button without a listener.
     */
    private void button(int id, final Callback callback, View view) {
        if (view == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        final LinearLayout linearLayout = view.findViewById(id);
        if (linearLayout != null) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onPressed();
                    }
                }
            });
        }

    }

    private void setButtonToWait(int id, String text, View view) {
        if (view == null) {
            return;
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
        if (linearLayout == null) {
            return;
        }
        // Both setters look inside the button for textView15 and imageView41. A null text keeps
        // the old label, and a null context, as after onDestroyView, skips the background change.
        TextView t = linearLayout.findViewById(R.id.textView15);
        ImageView img = linearLayout.findViewById(R.id.imageView41);
        if (t != null) {
            if (text != null) {
                t.setText(text);
            }
        }
        if (img != null) {
            if (context != null) {
                // The wait state uses the rounded_mp_buy_cancel background.
                img.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_mp_buy_cancel));
            }
        }
    }

    private void setButtonToAvailable(int id, String text, View view) {
        if (view == null) {
            return;
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
        if (linearLayout == null) {
            return;
        }
        TextView t = linearLayout.findViewById(R.id.textView15);
        ImageView img = linearLayout.findViewById(R.id.imageView41);
        if (t != null) {
            if (text != null) {
                t.setText(text);
            }
        }

        if (img != null) {
            if (context != null) {
                // The available state uses the rounded_mp_buy background.
                img.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_mp_buy));
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            nodes.clear();
        } catch (Exception ex) {

        }
        // Nulling view makes any pending loop tick fail its view check and stop.
        nodes = null;
        view = null;
        context = null;
    }

}
