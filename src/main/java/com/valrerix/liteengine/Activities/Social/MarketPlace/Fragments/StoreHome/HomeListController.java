/*
 * Builds the marketplace home screen inside a vertical container, one inflated row per store
 * category, each row being a strip of package cards separated by Space views. A fixed "Get coins"
 * row of rewarded-ad cards always comes last. setList clears the container and rebuilds
 * everything, and createPackageOnList works out each card's displayed discount and routes taps
 * through StoreCore.selectPackage. After destroy, setList and addCoinsCategory return without
 * touching any views.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StoreHomeCategory;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.PackageInfoListener;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreAdapterListener;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.SnackCore;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.SnackMessage;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;

import java.util.LinkedList;
import java.util.List;

public class HomeListController {

    /**
     * Vertical container that receives every category row, including the coins row.
     */
    private LinearLayout content;
    private LayoutInflater layoutInflater;
    /**
     * Set only by the first constructor; it receives the id of a package whose card was selected
     * in setList.
     */
    private StoreAdapterListener listener;
    /**
     * Set only by the second constructor.
     */
    private boolean plusMode;
    /**
     * Returned by getHomeCategories; setList does not write to it.
     */
    private List<StoreHomeCategory> homeCategories = new LinkedList<>();

    public HomeListController(LinearLayout content, LayoutInflater layoutInflater, StoreAdapterListener listener) {
        this.content = content;
        this.layoutInflater = layoutInflater;
        this.listener = listener;
    }

    /**
     * With this constructor listener stays null, so package selections made in setList reach no
     * one.
     */
    public HomeListController(LinearLayout content, LayoutInflater layoutInflater, boolean plusMode) {
        this.content = content;
        this.layoutInflater = layoutInflater;
        this.plusMode = plusMode;
    }

    /**
     * Does nothing if the list, the container or the inflater is null. Otherwise it clears the
     * container first, so calling it again replaces all rows, including the coins row, instead of
     * appending duplicates.
     */
    public void setList(Context context, Activity activity, List<StoreHomeCategory> list, HomeListListener listListener) {
        if (list == null || content == null || layoutInflater == null) return;
        clean();

        for (StoreHomeCategory category : list) {
            View v = layoutInflater.inflate(R.layout.store_category_overview, null);

            //PREPARE BUTTONS
            ((TextView) v.findViewById(R.id.categorytittle)).setText(category.getTittle().toString());
            LinearLayout packagelayout = v.findViewById(R.id.categorypackages);

            //ADD MARGIN ON LANDSCAPE FOR LARGE DISPLAYS
            if (Screen.orientation == Screen.Orientation.Landscape) {
                // Leading gap before the first card: 32 dp in landscape, 16 dp otherwise.
                addSpacing(context, packagelayout, 32);
            } else {
                addSpacing(context, packagelayout, 16);
            }

            LinearLayout vclayout = v.findViewById(R.id.opencategory);
            LinearLayout vm = v.findViewById(R.id.viewMore);

            // Only openable categories get a clickable header and a visible view-more control. The
            // others cannot be opened from this screen.
            if (category.getOpenable()) {
                vclayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listListener != null) listListener.openCategory(category);
                    }
                });

                vm.setVisibility(View.VISIBLE);
            } else {
                vm.setVisibility(View.GONE);
            }

            //FILL LIST WITH PACKAGES
            for (StorePackage sp : category.getPackages()) {
                // Every card is followed by a 16 dp spacer, so a strip reads: leading gap, card,
                // gap, card, gap and so on.
                View p = layoutInflater.inflate(R.layout.mp_single_pack_v2, null);

                //ADD TO PACKAGE LIST
                packagelayout.addView(p);
                addSpacing(context, packagelayout, 16);

                //setup package
                createPackageOnList(context, sp, p, new PackageInstanceListener() {
                    @Override
                    public void selectPackage(StorePackage sp) {
                        // Forwards only the package id; it is dropped if the controller was built
                        // without a listener.
                        if (sp != null && listener != null) listener.selectPackage(sp.getId());
                    }
                });
            }

            //ADD VIEW MORE AT THE END
            if (category.getOpenable()) {
                // The view-more tile goes after the last card's trailing spacer and opens the same
                // category as the header.
                View p = layoutInflater.inflate(R.layout.mp_viewmore, null);

                ImageView iv = p.findViewById(R.id.icon);

                RequestOptions rqo = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.package_failedload);

                ImageUtils.setFromResources(iv, R.drawable.left_arrow_full, context);

                packagelayout.addView(p);

                p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listListener != null) listListener.openCategory(category);
                    }
                });
            }
            // The row is attached only after its strip is complete.
            content.addView(v);
        }

        // The coins row is appended even when the list is empty, so the screen always shows at
        // least that row.
        addCoinsCategory(context, activity);

    }

    /**
     * Fills one inflated card with a package's name, thumbnail, price and discount. Taps on its
     * icon show a progress dialog and hand the package to StoreCore.selectPackage. The callback's
     * selectPackage runs only once StoreCore reports openActivity.
     */
    public static void createPackageOnList(Context context, StorePackage sp, View pack, PackageInstanceListener listener) {
        //Set Tittle
        ((TextView) pack.findViewById(R.id.tittle)).setText(sp.getName());

        //Set coin preco
        TextView coins = ((TextView) pack.findViewById(R.id.coins));

        ImageView iconforeground = pack.findViewById(R.id.iconforeground);
        iconforeground.setImageResource(R.drawable.markplace_package_foreground);

        ImageView coinsshadow = pack.findViewById(R.id.coinshadow);
        coinsshadow.setImageResource(R.drawable.coin_shadow);

        ImageView iv = pack.findViewById(R.id.icon);

        RequestOptions rqo = new RequestOptions()
                .centerCrop()
                .error(R.drawable.package_failedload);

        // The thumbnail location comes from server preferences, keyed by package id and the
        // "THUMB" variant.
        String f = Core.settingsController.serverPreferences.getPackageImage(sp.id, "THUMB");
        ImageUtils.setFromFile(iv, f, context, rqo, DiskCacheStrategy.RESOURCE);

        //Checka promotion
        LinearLayout promotionLayout = pack.findViewById(R.id.promotionLayout);
        TextView promotionPercentage = pack.findViewById(R.id.promotionPercentage);
        TextView coinsPromotion = pack.findViewById(R.id.coinsPromotion);

        //partners get 50% off plus half of the package's own promotion
        int promotion;

        // The int cast drops fractions: a partner viewing a package with a 30% promotion gets 50 +
        // 15 = 65, and with 25% gets 50 + 12 = 62. Other users get the package's own value.
        if (Core.settingsController.userController.isPartner())
            promotion = 50 + (int) (0.5f * sp.getIntPromotion());
        else promotion = sp.getIntPromotion();

        // A positive promotion shows the original price struck through, plus the discounted price
        // and percentage. Zero or a negative value shows only the plain price.
        if (promotion > 0) {
            promotionLayout.setVisibility(View.VISIBLE);

            coins.setText(sp.getCostMC());
            coins.setPaintFlags(coins.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Discounted price, truncated: a cost of 200 at 65% gives 200 - 130 = 70, and 99 at
            // 15% gives 99 - 14.85 = 84.15, shown as 84.
            coinsPromotion.setText((int) (sp.getCost() - (sp.getCost() * (promotion / 100f))) + "");
            promotionPercentage.setText(promotion + "% OFF");
        } else {
            promotionLayout.setVisibility(View.GONE);

            coins.setText(sp.getCostMC());
            // Clears the strike-through flag so that a view struck through earlier shows a plain
            // price.
            coins.setPaintFlags(coins.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            coinsPromotion.setText("");
        }

        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SweetAlertDialog finalDialog = null;

                // Building or showing the dialog can throw, for example if the context cannot host
                // a dialog. The exception is only logged, and finalDialog then stays null.
                try {
                    finalDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                    finalDialog.setCanceledOnTouchOutside(false);
                    finalDialog.setContentText("Loading package...");
                    finalDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The anonymous listener below can only capture an effectively final variable,
                // hence this copy.
                SweetAlertDialog finalDialog2 = finalDialog;
                StoreCore.selectPackage(sp, context, new PackageInfoListener() {
                    @Override
                    public void openActivity() {
                        // The try also covers the case where no dialog was created, so the package
                        // callback still runs after a failed dismiss.
                        try {
                            finalDialog2.dismissWithAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.selectPackage(sp);
                        }
                    }
                });
            }
        };

        // Both the foreground overlay and the icon trigger the same handler.
        iconforeground.setOnClickListener(o);
        iv.setOnClickListener(o);
    }

    /**
     * Appends a row of three rewarded-ad cards. The first uses rewardedInteresticial, and the
     * second and third use earnCoins and earnCoins2. It returns early only when the inflater is
     * null.
     */
    public void addCoinsCategory(Context context, final Activity act) {
        if (layoutInflater == null) return;

        View v = layoutInflater.inflate(R.layout.store_category_overview, null);

        //PREPARE BUTTONS
        ((TextView) v.findViewById(R.id.categorytittle)).setText((new MLString("Get coins", "Consiga moedas").toString()));
        LinearLayout packagelayout = v.findViewById(R.id.categorypackages);

        //ADD MARGIN ON LANDSCAPE FOR LARGE DISPLAYS
        if (Screen.orientation == Screen.Orientation.Landscape) {
            addSpacing(context, packagelayout, 32);
        } else {
            addSpacing(context, packagelayout, 16);
        }

        LinearLayout vm = v.findViewById(R.id.viewMore);
        // This row has no category to open, so view-more is always hidden.
        vm.setVisibility(View.GONE);

        addPackage(context, packagelayout, new MLString("Earn 5 coins", "Ganhe 5 moedas").toString(), new MLString("Watch an ad", "Anúncio premiado").toString(), false, R.drawable.coins_video, new SimplePackageListener() {
            @Override
            public void OnClick() {
                // If the ad object is null the tap does nothing. If the ad is loaded, it is shown
                // only when requestLogin returns true. Otherwise a short red snackbar reports the
                // ad's remaining countdown in seconds.
                if (Core.admobAds.rewardedInteresticial != null) {
                    if (Core.admobAds.rewardedInteresticial.isLoaded()) {
                        if (Core.settingsController.userController.requestLogin(context)) {
                            Core.admobAds.rewardedInteresticial.show(act);
                        }
                    } else {
                        String message;

                        message = "Please wait " + Core.admobAds.rewardedInteresticial.getSecondsCountDown() + " seconds to watch an ad";
                        SnackCore.addMessage(new SnackMessage(message, "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    }
                }
            }
        });

        //Earn coins
        addPackage(context, packagelayout, new MLString("Earn 5 coins", "Ganhe 5 moedas").toString(), new MLString("Watch video", "Video premiado").toString(), false, R.drawable.coins_video, new SimplePackageListener() {
            @Override
            public void OnClick() {
                // Same flow as the first card, but driven by the earnCoins ad object.
                if (Core.admobAds.earnCoins != null) {
                    if (Core.admobAds.earnCoins.isLoaded()) {
                        if (Core.settingsController.userController.requestLogin(context)) {
                            Core.admobAds.earnCoins.show(act);
                        }
                    } else {
                        String message;

                        message = "Please wait " + Core.admobAds.earnCoins.getSecondsCountDown() + " seconds to watch an ad";

                        SnackCore.addMessage(new SnackMessage(message, "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    }
                }
            }
        });

        //Earn coins
        addPackage(context, packagelayout, new MLString("Earn 5 coins", "Ganhe 5 moedas").toString(), new MLString("Watch video", "Video premiado").toString(), false, R.drawable.coins_video, new SimplePackageListener() {
            @Override
            public void OnClick() {
                // Same flow again, driven by earnCoins2.
                if (Core.admobAds.earnCoins2 != null) {
                    if (Core.admobAds.earnCoins2.isLoaded()) {
                        if (Core.settingsController.userController.requestLogin(context)) {
                            Core.admobAds.earnCoins2.show(act);
                        }
                    } else {
                        String message;

                        message = "Please wait " + Core.admobAds.earnCoins2.getSecondsCountDown() + " seconds to watch an ad";
                        SnackCore.addMessage(new SnackMessage(message, "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    }
                }
            }
        });

        // content is not null-checked here; setList checks it before calling this method.
        content.addView(v);
    }

    /**
     * Builds a card without a package behind it. The coins label is hidden when null or empty, the
     * coin shadow only appears when enabled, and the promotion area is always hidden. Like the
     * package cards, it is followed by a 16 dp spacer.
     */
    private void addPackage(Context context, LinearLayout packagelayout, String tittle, String coins, boolean enableCoinsShadow, int icon, SimplePackageListener listener) {
        View p = layoutInflater.inflate(R.layout.mp_single_pack_v2, null);

        //Set Tittle
        ((TextView) p.findViewById(R.id.tittle)).setText(tittle);

        //Set coin preco
        TextView coinstv = ((TextView) p.findViewById(R.id.coins));

        if (coins != null && !coins.isEmpty()) {
            coinstv.setText(coins);
            coinstv.setVisibility(View.VISIBLE);
        } else coinstv.setVisibility(View.GONE);

        ImageView iconforeground = p.findViewById(R.id.iconforeground);
        iconforeground.setImageResource(R.drawable.markplace_package_foreground);

        ImageView coinsshadow = p.findViewById(R.id.coinshadow);
        if (enableCoinsShadow) {
            coinsshadow.setImageResource(R.drawable.coin_shadow);
            coinsshadow.setVisibility(View.VISIBLE);
        } else {
            coinsshadow.setVisibility(View.GONE);
        }

        ImageView iv = p.findViewById(R.id.icon);
        iv.setImageResource(icon);

        LinearLayout promotionLayout = p.findViewById(R.id.promotionLayout);
        promotionLayout.setVisibility(View.GONE);

        //ADD TO PACKAGE LIST
        packagelayout.addView(p);
        addSpacing(context, packagelayout, 16);

        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored if no listener was given.
                if (listener != null) listener.OnClick();
            }
        };

        iconforeground.setOnClickListener(o);
        iv.setOnClickListener(o);
    }

    public void clean() {
        content.removeAllViews();
    }

    /**
     * The value is passed to Mathf.dpToPx as dp. The Space has to be added before its layout
     * params are read, because LinearLayout.addView assigns it LinearLayout.LayoutParams; before
     * that it has none and the cast below would fail. With a null context nothing is added.
     */
    public static void addSpacing(Context context, LinearLayout packagelayout, int px) {
        if (context == null) return;
        Space space = new Space(context);
        packagelayout.addView(space);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) space.getLayoutParams();
        params.width = Mathf.dpToPx(px, context);
        space.setLayoutParams(params);
    }

    public List<StoreHomeCategory> getHomeCategories() {
        // Recreates the list lazily if it was ever set to null, so callers never receive null.
        if (homeCategories == null) homeCategories = new LinkedList<>();
        return homeCategories;
    }

    /**
     * Drops the view, inflater and listener references. Later setList and addCoinsCategory calls
     * then return early.
     */
    public void destroy() {
        content = null;
        layoutInflater = null;
        listener = null;
    }
}
