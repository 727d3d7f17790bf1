/*
 * Shows the marketplace package held in StoreCore.selectedPackage: its name, description, seller,
 * thumbnail, the single-use, access-usage and Plus prices, and a swipeable image gallery. onCreate
 * checks that a package is selected, builds everything through createView and, for tehc users,
 * shows or waits for an interstitial ad. A buy button first expands a confirm panel (openConfirm);
 * confirm buys for the project picked in the spinner, and cancel collapses the panel again
 * (closeConfirm). The buy type chosen by the last button press lives in a field that the confirm
 * handler reads. The gallery image ids are fetched once by a POST, cached on the package object
 * and then turned into pager pages by setList; leaving through exit clears the StoreCore
 * selection, while an orientation change restarts the activity without clearing it.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.SimpleImageGlideFragment;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreUserTopBar;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.liteengine.Activities.UtilsClasses.InterfaceAnimations;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.OnLoadListener;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.PostUtils;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.skydoves.powerspinner.IconSpinnerAdapter;
import com.skydoves.powerspinner.IconSpinnerItem;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageViewer extends AppCompatActivity {

    /**
     * Gallery pager, filled by setList only after the image id list is known; null after
     * onDestroy.
     */
    public ViewPager slide;
    public SmartTabLayout slideTabs;
    public CSnackbar snackbar;
    public StoreUserTopBar userTopBar;
    public PopupDialog popupDialog;
    /**
     * Set by each buy button's click listener just before the confirm panel opens, and read later
     * by the confirm button when it calls StoreCore.buyPackage; the import button also sets
     * AcessUsage.
     */
    private StoreCore.BuyType buyType = StoreCore.BuyType.SingleUsage;
    /**
     * Kept so onDestroy can detach it from the shared interstitial object; it stays null when the
     * ad was already loaded or no listener was registered.
     */
    private OnLoadListener adLoadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_viewer);

        // The top bar and snackbar are created before the package check, so onDestroy finds them
        // to release even when the activity leaves at once.
        final LinearLayout topBar = findViewById(R.id.usertopbar);
        userTopBar = new StoreUserTopBar(topBar, Core.settingsController.userController, this, findViewById(R.id.userbar));

        final LinearLayout snack = findViewById(R.id.snackbar);
        snackbar = new CSnackbar(snack, this);

        // Every later step reads fields of selectedPackage, so without a selection the activity
        // finishes here; the return keeps createView from running on a null package.
        if (StoreCore.selectedPackage == null) {
            Toast.makeText(this, "Invalid package", Toast.LENGTH_SHORT).show();
            exit();
            return;
        }

        createView();

        // The ad is shown only when the shared interstitial exists: at once if it has loaded,
        // otherwise from a listener registered to fire on load.
        if (UserController.isTehc) {
            if (Core.admobAds.tehcInteresticial != null) {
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
                    // The listener is stored both on the interstitial and in adLoadListener, so
                    // onDestroy can remove it if the activity ends before the ad loads.
                    Core.admobAds.tehcInteresticial.onLoadListener = adLoadListener = new OnLoadListener() {
                        @Override
                        public void onLoaded() {
                            Core.admobAds.tehcInteresticial.show(PackageViewer.this);
                            // Clears itself after the first show, so a later load does not show
                            // the ad again on this activity.
                            Core.admobAds.tehcInteresticial.onLoadListener = null;
                        }
                    };
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the load listener registered in onCreate from the interstitial, which is held
        // on Core and outlives this activity.
        if (Core.admobAds.tehcInteresticial != null) Core.admobAds.tehcInteresticial.removeLoadListener(adLoadListener);

        if (snackbar != null)
            snackbar.destroy();

        if (slideTabs != null) {
            slideTabs.destroyDrawingCache();
            slideTabs = null;
        }

        if (slide != null)
            slide.destroyDrawingCache();

        slide = null;

        if (userTopBar != null)
            userTopBar.destroy();

        userTopBar = null;

        if (popupDialog != null)
            popupDialog.destroy();

        popupDialog = null;
    }

    /**
     * Fills every view from StoreCore.selectedPackage, works out all displayed prices, wires the
     * buy, cancel and confirm buttons to openConfirm, closeConfirm and StoreCore.buyPackage, and
     * starts the gallery either from the cached image list or by downloading it.
     */
    private void createView() {

        ((TextView) findViewById(R.id.tittleTopbar)).setText(StoreCore.selectedPackage.getName());
        ((ImageView) findViewById(R.id.backTopbar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        // A shared dialog used later for errors, the loading progress and purchase feedback; both
        // callbacks do nothing.
        popupDialog = new PopupDialog(this, new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });

        final ScrollView scroll = findViewById(R.id.scrollview);
        ((TextView) findViewById(R.id.tittle)).setText(StoreCore.selectedPackage.getName());
        ((TextView) findViewById(R.id.desc)).setText(StoreCore.selectedPackage.getDescription());
        ((TextView) findViewById(R.id.user)).setText(StoreCore.selectedPackage.getSent_by_username());

        final TextView price = findViewById(R.id.price);
        final TextView pricePromotion = findViewById(R.id.pricePromotion);
        final TextView pricePlus = findViewById(R.id.pricePlus);
        final TextView pricePlusPromotion = findViewById(R.id.pricePlusPromotion);

        final TextView pricePlusUsage = findViewById(R.id.pricePlusUsage);
        final TextView pricePlusUsagePromotion = findViewById(R.id.pricePlusUsagePromotion);

        final ImageView packageIcon = findViewById(R.id.packageIcon);

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.package_failedload);

        // The thumbnail is requested with the fixed image key "THUMB"; the same key becomes the
        // gallery's first page in setList.
        ImageUtils.setFromFile(packageIcon, Core.settingsController.serverPreferences.getPackageImage(StoreCore.selectedPackage.id, "THUMB"), this, options, DiskCacheStrategy.RESOURCE);

        final LinearLayout promotionLayout = findViewById(R.id.promotionLayout);
        final TextView promotionPercentage = findViewById(R.id.promotionPercentage);

        final LinearLayout promotionAccessUsageLayout = findViewById(R.id.promotionAccessUsageLayout);
        final TextView promotionAccessUsagePercentage = findViewById(R.id.promotionAccessUsagePercentage);

        final LinearLayout singleUsageLayout = findViewById(R.id.singleUsageLayout);
        final LinearLayout accessUsageLayout = findViewById(R.id.accessUsageLayout);
        final LinearLayout importLayout = findViewById(R.id.importLayout);

        // Partners get half of the package promotion plus a fixed 50% discount
        final int promotion;
        boolean isPartner = false;
        if (Core.settingsController.userController.isPartner()) {
            // Example: a package promotion of 20 gives 20 * 0.5 = 10, plus 50, so a partner sees
            // 60% off; a package with no promotion still gives partners 50.
            promotion = (int) (StoreCore.selectedPackage.getIntPromotion() * .5f) + 50;
            isPartner = true;
        } else {
            promotion = StoreCore.selectedPackage.getIntPromotion();
        }

        final int intAccessUsagePromotion = StoreCore.selectedPackage.getIntAccessUsagePromotion();
        final int cost = StoreCore.selectedPackage.getCost();
        // A missing or zero access-usage cost falls back to three times the single cost, so cost
        // 40 gives 120.
        final int accessUsageCost = StoreCore.selectedPackage.getCostAccessUage() > 0 ? StoreCore.selectedPackage.getCostAccessUage() : (cost * 3);
        // Effectively final copy of isPartner, so the cancel listener built below can capture it.
        final boolean finalIsPartner = isPartner;

        // Positive for every partner because of the fixed 50, so partners always take this branch
        // and see the promotion badge.
        if (promotion > 0) {
            promotionLayout.setVisibility(View.VISIBLE);
            promotionPercentage.setText(promotion + "% OFF");
            // The discounted price is truncated to int: with cost 100 and promotion 60 it is 100 -
            // 100 * 0.6 = 40.
            final int calculedPromotion = (int) ((float) StoreCore.selectedPackage.getCost() - (float) StoreCore.selectedPackage.getCost() * ((float) promotion / 100f));

            price.setText("" + StoreCore.selectedPackage.getCost());
            price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            pricePromotion.setText("" + calculedPromotion);
            if (!isPartner) {
                // For non-partners the struck-through Plus price equals the discounted single
                // price, and the Plus offer halves the promotion rate. Tracing cost 100 and
                // promotion 20 gives 80 for the first and 100 - 100 * 0.5 * 0.2 = 90 for the
                // second.
                final int calculedPromotionPlus = (int) ((float) StoreCore.selectedPackage.getCost() - (float) StoreCore.selectedPackage.getCost() * ((float) promotion / 100f));
                final int calculedPromotionPlusPromotion = (int) ((float) StoreCore.selectedPackage.getCost() - (float) StoreCore.selectedPackage.getCost() * ((1f * .5f)) * ((float) promotion / 100f));

                pricePlus.setText("" + calculedPromotionPlus);
                pricePlus.setPaintFlags(pricePlus.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                pricePlusPromotion.setText("" + calculedPromotionPlusPromotion);

            } else {
                // Partners see the full cost struck through next to the same promoted price as the
                // single purchase.
                pricePlus.setText("" + StoreCore.selectedPackage.getCost());
                pricePlus.setPaintFlags(pricePlus.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                pricePlusPromotion.setText("" + calculedPromotion);
            }
        } else {
            // With no promotion the badge is hidden, the plain price is shown without
            // strike-through, and the promotion text is cleared.
            promotionLayout.setVisibility(View.GONE);
            price.setText("" + cost);
            price.setPaintFlags(price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

            pricePromotion.setText("");
            price.setPaintFlags(price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

            // Non-partners see the full cost struck through and half of it as the Plus price, for
            // example 100 and 50. Partners never reach this branch, since their promotion is
            // always above zero.
            if (!isPartner) {
                final int calculedPromotionPlus = StoreCore.selectedPackage.getCost();
                final int calculedPromotionPlusPromotion = (int) ((float) StoreCore.selectedPackage.getCost() - (float) StoreCore.selectedPackage.getCost() * (1f * .5f));

                pricePlus.setText("" + calculedPromotionPlus);
                pricePlus.setPaintFlags(pricePlus.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                pricePlusPromotion.setText("" + (calculedPromotionPlusPromotion));
            }
        }

        // An owned package (userOwned == 1) shows only the import section; otherwise the
        // access-usage section is shown and import hidden.
        if (StoreCore.selectedPackage.userOwned == 1) {
            singleUsageLayout.setVisibility(View.GONE);
            accessUsageLayout.setVisibility(View.GONE);
            importLayout.setVisibility(View.VISIBLE);

        } else {
            accessUsageLayout.setVisibility(View.VISIBLE);
            importLayout.setVisibility(View.GONE);

            // Example: an access cost of 120 with 25% off shows 120 struck through and 120 - 30 =
            // 90.
            if (intAccessUsagePromotion > 0) {
                promotionAccessUsageLayout.setVisibility(View.VISIBLE);
                promotionAccessUsagePercentage.setText(intAccessUsagePromotion + "% OFF");

                pricePlusUsage.setText("" + accessUsageCost);
                pricePlusUsage.setPaintFlags(pricePlusUsage.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // The promoted figure takes the paint flags of price with strike-through removed.
                pricePlusUsagePromotion.setPaintFlags(price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                pricePlusUsagePromotion.setText("" + (int) (accessUsageCost - ((float) accessUsageCost * ((float) intAccessUsagePromotion / 100f))));

            } else {
                promotionAccessUsageLayout.setVisibility(View.GONE);
                pricePlusUsage.setText("" + accessUsageCost);
                pricePlusUsagePromotion.setText("");
            }
        }

        // Kept so the anonymous listeners below can pass this activity as the Context for intents,
        // project lookups and login.
        final PackageViewer activity = this;
        ((TextView) findViewById(R.id.explainMore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, PlusActivity.class));
            }
        });

        final LinearLayout buyingLayout = findViewById(R.id.buyingLayout);

        final LinearLayout buy = findViewById(R.id.buyButton);
        final LinearLayout buyPlus = findViewById(R.id.buyButtonPlus);
        final LinearLayout buyPlusUsage = findViewById(R.id.buyButtonPlusUsage);
        final LinearLayout importButton = findViewById(R.id.importButtonLayout);

        // Each listener records its buy type and expands the confirm panel. The integer passed to
        // openConfirm picks which section it shows: 0 single usage, 1 access usage, 2 import.
        View.OnClickListener listenerSingle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyType = StoreCore.BuyType.SingleUsage;
                openConfirm(buy, buyPlus, buyPlusUsage, importButton, singleUsageLayout, accessUsageLayout, importLayout, scroll, buyingLayout, 0, activity);
            }
        };

        View.OnClickListener listenerUsage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyType = StoreCore.BuyType.AcessUsage;
                openConfirm(buy, buyPlus, buyPlusUsage, importButton, singleUsageLayout, accessUsageLayout, importLayout, scroll, buyingLayout, 1, activity);
            }
        };

        View.OnClickListener listenerImport = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyType = StoreCore.BuyType.AcessUsage;
                openConfirm(buy, buyPlus, buyPlusUsage, importButton, singleUsageLayout, accessUsageLayout, importLayout, scroll, buyingLayout, 2, activity);
            }
        };

        // Non-partners buy the single package directly, while both Plus buttons open PlusActivity.
        // Partners lose the direct buy button, and the Plus buttons run the single and
        // access-usage purchases themselves. Only the partner branch gives importButton a click
        // handler.
        if (!isPartner) {
            buy.setVisibility(View.VISIBLE);
            buy.setOnClickListener(listenerSingle);

            buyPlus.setVisibility(View.VISIBLE);
            buyPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, PlusActivity.class));
                }
            });

            buyPlusUsage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, PlusActivity.class));
                }
            });

        } else {
            buy.setVisibility(View.GONE);
            buyPlus.setOnClickListener(listenerSingle);
            buyPlusUsage.setOnClickListener(listenerUsage);
            importButton.setOnClickListener(listenerImport);
        }

        // Collapses the confirm panel to 0dp when the page opens; openConfirm later grows it to
        // 154dp.
        final ViewGroup.LayoutParams buyingLY = buyingLayout.getLayoutParams();
        final InterfaceAnimations animationsBuy = new InterfaceAnimations(100, InterfaceAnimations.Interpolator.AccelerateDecelerate);
        animationsBuy.scaleHeight(buyingLayout, buyingLY.height, Mathf.dpToPx(0, this), scroll);

        final PowerSpinnerView spinnerView = findViewById(R.id.projectdropdown);
        // Must run before the confirm button is used, since getSelectedProjectName maps the
        // spinner's selected index back into the project list.
        createSpinnerProject(spinnerView, activity);

        final LinearLayout cancelButton = findViewById(R.id.cancelButton);

        final View.OnClickListener closeVIew = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeConfirm(buy, buyPlus, buyPlusUsage, importButton, singleUsageLayout, accessUsageLayout, importLayout, scroll, buyingLayout, activity, finalIsPartner);
            }
        };

        cancelButton.setOnClickListener(closeVIew);
        final LinearLayout confirm = findViewById(R.id.confirmButton);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The purchase goes ahead only when requestLogin returns true. An empty project
                // name, from a missing spinner or an out-of-range selection, shows an error
                // instead.
                if (Core.settingsController.userController.requestLogin(activity)) {
                    final String projectName = getSelectedProjectName(spinnerView, activity);
                    if (projectName != null && !projectName.isEmpty()) {
                        StoreCore.buyPackage(projectName, StoreCore.selectedPackage.id, popupDialog, buyType, PackageViewer.this, null);
                        // Collapses the confirm panel right after the purchase request is sent,
                        // the same way the cancel button does.
                        closeVIew.onClick(null);
                    } else {
                        popupDialog.showError("Oops!", "Please leave this page and open again :(", "Got it");
                    }
                }
            }
        });

        slide = findViewById(R.id.imagesPager);
        slideTabs = findViewById(R.id.imagestab);

        // The image ids are cached on the package object, so only the first opening downloads
        // them; later openings, including the restart after rotation, go straight to setList.
        if (StoreCore.selectedPackage.imageList == null) {
            downloadImageList(activity);
        } else {
            setList();
        }

    }

    /**
     * Expands the confirm panel to 154dp and shows only the section for the chosen type (0 single,
     * 1 access usage, 2 import), hiding the button that opened it. With no projects, or a null
     * list, nothing expands and an error is shown, because a purchase needs a target project.
     */
    private void openConfirm(View buy, View buyPlus, View buyPlusUsage, View importButton, View singleUsageLayout, View accessUsageLayout, View importLayout, ScrollView scroll, View buyingLayout, int type, Context context) {
        final List<String> projects = Core.projectController.getProjectList(context);
        if (projects != null && projects.size() > 0) {
            final ViewGroup.LayoutParams buyingLY = buyingLayout.getLayoutParams();
            final InterfaceAnimations animationsBuy = new InterfaceAnimations(100, InterfaceAnimations.Interpolator.AccelerateDecelerate);
            animationsBuy.scaleHeight(buyingLayout, buyingLY.height, Mathf.dpToPx(154, this), scroll);

            if (type == 0) {
                singleUsageLayout.setVisibility(View.VISIBLE);
                accessUsageLayout.setVisibility(View.GONE);

                buy.setVisibility(View.GONE);
                buyPlus.setVisibility(View.GONE);

            } else if (type == 1) {
                singleUsageLayout.setVisibility(View.GONE);
                accessUsageLayout.setVisibility(View.VISIBLE);

                buyPlusUsage.setVisibility(View.GONE);

            } else if (type == 2) {
                //Import
                singleUsageLayout.setVisibility(View.GONE);
                accessUsageLayout.setVisibility(View.GONE);
                importLayout.setVisibility(View.VISIBLE);

                importButton.setVisibility(View.GONE);
            }

        } else {
            popupDialog.showError("Ops!", "Please create a project before trying to buy a package", "Got it");
        }
    }

    /**
     * Undoes openConfirm: collapses the panel, shows the buy buttons again (the direct buy only
     * for non-partners), and restores the sections that match the ownership state set in
     * createView.
     */
    private void closeConfirm(View buy, View buyPlus, View buyPlusUsage, View importButton, View singleUsageLayout, View accessUsageLayout, View importLayout, ScrollView scroll, View buyingLayout, Context context, boolean isPartner) {
        final ViewGroup.LayoutParams buyingLY = buyingLayout.getLayoutParams();
        final InterfaceAnimations animations = new InterfaceAnimations(100, InterfaceAnimations.Interpolator.AccelerateDecelerate);

        // In landscape the collapse animation is not given the scroll view or the -1.0f argument
        // that the portrait call uses.
        if (Screen.orientation == Screen.Orientation.Landscape) {
            animations.scaleHeight(buyingLayout, buyingLY.height, Mathf.dpToPx(0, this));
        } else {
            animations.scaleHeight(buyingLayout, buyingLY.height, Mathf.dpToPx(0, this), scroll, -1.0f);
        }

        if (!isPartner) {
            buy.setVisibility(View.VISIBLE);
        } else {
            buy.setVisibility(View.GONE);
        }

        buyPlus.setVisibility(View.VISIBLE);
        buyPlusUsage.setVisibility(View.VISIBLE);

        importButton.setVisibility(View.VISIBLE);

        if (StoreCore.selectedPackage.userOwned == 1) {
            singleUsageLayout.setVisibility(View.GONE);
            accessUsageLayout.setVisibility(View.GONE);
            importLayout.setVisibility(View.VISIBLE);

        } else {
            singleUsageLayout.setVisibility(View.VISIBLE);
            accessUsageLayout.setVisibility(View.VISIBLE);
            importLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the spinner with every project name and preselects the currently loaded project. The
     * counter advances for every entry, null or empty names included, so spinner indices match
     * positions in getProjectList; getSelectedProjectName depends on that match. With no projects
     * the spinner is left unfilled.
     */
    private void createSpinnerProject(PowerSpinnerView spinnerView, Context context) {
        if (spinnerView != null) {

            final List<IconSpinnerItem> list = new ArrayList<>();

            final List<String> projects = Core.projectController.getProjectList(context);
            if (projects != null && projects.size() > 0) {
                int counter = 0;
                // Stays 0, the first project, when no project is loaded or none matches the loaded
                // name.
                int indexSelected = 0;
                for (final String projectName : projects) {
                    if (projectName != null && !projectName.isEmpty()) {
                        if (Core.projectController.getLoadedProjectName() != null && !Core.projectController.getLoadedProjectName().isEmpty()) {
                            if (projectName.equals(Core.projectController.getLoadedProjectName()))
                                indexSelected = counter;
                        }
                    }
                    list.add(new IconSpinnerItem(projectName, ContextCompat.getDrawable(this, R.drawable.mp_projectdropdown_single)));
                    counter++;
                }

                final IconSpinnerAdapter adapter = new IconSpinnerAdapter(spinnerView);
                spinnerView.setSpinnerAdapter(adapter);
                spinnerView.setItems(list);
                spinnerView.selectItemByIndex(indexSelected);
                // Binds the spinner to this activity's lifecycle.
                spinnerView.setLifecycleOwner(this);

            }
        }
    }

    /**
     * Fetches the project list again and returns the name at the spinner's selected index, so it
     * relies on the list coming back in the same order as when the spinner was filled. It returns
     * an empty string when the spinner is null, the list is null or too short, or get throws, for
     * example on a negative index.
     */
    private String getSelectedProjectName(PowerSpinnerView spinnerView, Context context) {
        if (spinnerView != null) {
            final List<String> projects = Core.projectController.getProjectList(context);
            if (projects != null && projects.size() > spinnerView.getSelectedIndex()) {
                try {
                    return projects.get(spinnerView.getSelectedIndex());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Posts the package id together with the user's token fields to the package image-list
     * endpoint and shows a progress dialog. On success the "images" array is handed to createList,
     * which ends in setList dismissing that dialog.
     */
    private void downloadImageList(final Context context) {
        if (StoreCore.selectedPackage == null) {
            exit();
            return;
        }
        PostInterface postInterface = new PostInterface() {
            @Override
            public void processFinish(String output) {
                // The raw response is printed before parsing.
                System.out.println(output);
                JSONObject re = Json.stringToObject(output);
                JSONArray js = Json.getArray(re, "images");
                createList(js);
            }

            @Override
            public void processError(String error) {

                System.out.println("ERROR: " + error);

                // PostUtils.checkError handles the error first; only when it does not return 1
                // does this code show its own message.
                final int test = PostUtils.checkError(error, PackageViewer.this, popupDialog);

                if (test != 1) {

                    JSONObject re = Json.stringToObject(error);
                    // An error_code of "0x0005" gets the credentials message; any other code gets
                    // a generic server error.
                    if (Json.getValueFromObject(re, "error_code").equals("0x0005")) {

                        // not logged
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    } else {
                        popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                    }
                }

            }
        };
        // Anonymous HashMap subclass whose initializer block adds packid; the token entries from
        // getPostToken are merged in afterwards.
        HashMap<String, String> map = new HashMap<String, String>() {
            {
                put("packid", StoreCore.selectedPackage.id);
            }
        };

        map.putAll(Core.settingsController.userController.getPostToken(context));

        PostAsync post = new PostAsync(postInterface);
        post.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/", "getPackageImageList.php"), map, context));

        // Shown after execute is called; setList is the only shown code that dismisses it.
        popupDialog.showProgress("Going on!", "Loading package information");
    }

    /**
     * Rebuilds the package's cached image id list from the response and then shows it. A null
     * array does nothing, so setList is not called and the progress dialog stays open.
     */
    private void createList(JSONArray js) {
        if (js != null) {
            if (StoreCore.selectedPackage == null) {
                exit();
                return;
            }
            // An existing list is cleared rather than replaced, so no ids from an earlier load
            // stay in it.
            if (StoreCore.selectedPackage.imageList != null) {
                StoreCore.selectedPackage.imageList.clear();
            } else {
                StoreCore.selectedPackage.imageList = new ArrayList<>();
            }

            for (int count = 0; count < js.length(); count++) {
                JSONObject re = Json.getObjectFromArray(js, count);
                // Entries whose "error" value equals "zero" are skipped; every other entry adds
                // its image_id.
                if (!Json.getValueFromObject(re, "error").equals("zero")) {
                    StoreCore.selectedPackage.imageList.add(Json.getValueFromObject(re, "image_id"));
                }
            }
            setList();
        }
    }

    /**
     * Builds the gallery: page "1" is the thumbnail, and each cached image id follows as pages
     * "2", "3" and so on, so two ids give three pages. Each page is a SimpleImageGlideFragment
     * that gets its image URL through the "url" argument.
     */
    private void setList() {
        if (StoreCore.selectedPackage == null) {
            exit();
            return;
        }

        // Closes the progress dialog left by downloadImageList; any exception is caught, so
        // reaching here without that dialog does not crash.
        try {
            popupDialog.dimiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentPagerItems items = FragmentPagerItems.with(this).create();

        final String imageUrl = Core.settingsController.serverPreferences.getPackageImage(StoreCore.selectedPackage.id, "THUMB");
        Bundle bundle = new Bundle();
        bundle.putString("url", imageUrl);
        items.add(FragmentPagerItem.of("1", SimpleImageGlideFragment.class, bundle));

        for (int index = 0; index < StoreCore.selectedPackage.imageList.size(); index++) {
            final String url = Core.settingsController.serverPreferences.getPackageImage(StoreCore.selectedPackage.id, StoreCore.selectedPackage.imageList.get(index));

            bundle = new Bundle();
            bundle.putString("url", url);

            items.add(FragmentPagerItem.of("" + (index + 2), SimpleImageGlideFragment.class, bundle));
        }

        final FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), items);

        slide.setAdapter(adapter);
        // A limit this high keeps every gallery page alive once it is created, so swiping back
        // does not reload images.
        slide.setOffscreenPageLimit(999);
        // The tab strip is bound after the adapter is set, so it picks up every page.
        slideTabs.setViewPager(slide);

    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * The only shown path that clears the StoreCore selection, used by back press, the top-bar
     * back arrow and the invalid-package checks; after it, selectedPackage is null for any code
     * that runs later.
     */
    private void exit() {
        StoreCore.unselectPackage();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both orientations go through restart, which rebuilds the layout for the new orientation.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                restart();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                restart();
                break;
        }
    }

    /**
     * Opens a fresh PackageViewer and finishes this one without calling StoreCore.unselectPackage,
     * so the new instance finds the same selected package and its cached image list.
     */
    public void restart() {
        Intent intent = new Intent(this, PackageViewer.class);
        startActivity(intent);
        finish();
    }
}
