/*
 * Shows one level of store categories, each with its packages, for the parent id and title passed
 * in the "PARENT" and "TITTLE" intent extras. createView wires the top bar and either reuses
 * categories already held by the list controller or posts the parent id plus the user's post token
 * to getHome.php through PostAsync. The response's "categories" array is parsed by createListV2
 * into StoreHomeCategory objects carrying StorePackage entries, stored in a lazily built
 * HomeListController and rendered by setListV2. Opening a category starts another MPCategoryViewer
 * whose title is extended with " -> name", so nested levels stack as activities; selecting a
 * package opens PackageViewer. onCreate also runs the same interstitial show-or-wait logic as
 * BuildViewer.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome.HomeListController;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome.HomeListListener;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StoreHomeCategory;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreAdapterListener;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreUserTopBar;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.OnLoadListener;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.PostUtils;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MPCategoryViewer extends AppCompatActivity {

    public StoreUserTopBar userTopBar;
    public CSnackbar snackbar;
    public PopupDialog popupDialog;

    /**
     * Read from the intent extras in onCreate; getStringExtra yields null for a missing extra, so
     * both can be null.
     */
    private String parent, tittle;


    private boolean visible;
    /**
     * Container the HomeListController renders into; createView finds it before the controller can
     * first be built.
     */
    private LinearLayout content;
    /**
     * Every use is null-checked, so a layout without the loading bar still works.
     */
    private ConstraintLayout loadinBar;

    /**
     * Assigned in createView before any list work, since createList needs it for the
     * LayoutInflater.
     */
    private Context context;
    /**
     * Built on first use by getListController; holds the parsed categories for this activity.
     */
    private HomeListController listController;
    /**
     * Kept so onDestroy can hand it back to the shared interstitial; null when no wait was
     * registered.
     */
    private OnLoadListener adLoadListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_p_category_viewer);

        snackbar = new CSnackbar((LinearLayout) findViewById(R.id.snackbar), this);
        userTopBar = new StoreUserTopBar((LinearLayout) findViewById(R.id.usertopbar), Core.settingsController.userController, this, findViewById(R.id.userbar));
        // A static slot shared with the store; each new category level overwrites it with its own
        // bar.
        StoreCore.userTopBar = userTopBar;


        Intent intent = getIntent();
        if (intent != null) {
            // The extras are read before createView, which uses both tittle and parent.
            parent = intent.getStringExtra("PARENT");
            tittle = intent.getStringExtra("TITTLE");
            createView();


            // Same flow as in BuildViewer: show the loaded interstitial now, or register a
            // one-shot listener that shows it when loading completes.
            if (UserController.isTehc && Core.admobAds.tehcInteresticial != null) {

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
                    adLoadListener = new OnLoadListener() {
                        @Override
                        public void onLoaded() {
                            Core.admobAds.tehcInteresticial.show(MPCategoryViewer.this);
                            // Clearing the slot keeps the listener from firing a second time.
                            Core.admobAds.tehcInteresticial.onLoadListener = null;
                        }
                    };
                    Core.admobAds.tehcInteresticial.onLoadListener = adLoadListener;
                }
            }

        } else {
            exit();
        }


    }

    /**
     * Sets the title, back button, views and dialog, then chooses between reusing held categories
     * and downloading them.
     */
    private void createView() {

        ((TextView) findViewById(R.id.tittleTopbar)).setText(tittle);
        ((ImageView) findViewById(R.id.backTopbar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });
        content = (LinearLayout) findViewById(R.id.content);
        loadinBar = (ConstraintLayout) findViewById(R.id.loadingbar);
        // Hidden until a download actually starts in downloadListV2.
        if (loadinBar != null) loadinBar.setVisibility(View.GONE);
        context = this;

        popupDialog = new PopupDialog(this, new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });


        // A controller that already holds categories is reused; otherwise the list for parent is
        // requested from the server.
        if (listController != null && listController.getHomeCategories().size() > 0)
            setListV2(context, listController.getHomeCategories());
        else
            downloadListV2(context, parent);
    }

    /**
     * Hands the categories to the controller; opening a category records it in
     * StoreCore.selectedCategory and starts a nested viewer, e.g. tittle "Packages" and category
     * "Sprites" give the title "Packages -> Sprites".
     */
    private void setListV2(Context context, List<StoreHomeCategory> categories) {
        getListController().setList(context,this, categories, new HomeListListener() {
            @Override
            public void openCategory(StoreHomeCategory category) {
                StoreCore.selectedCategory = category;
                openCategoryViewer(category.getId(), tittle + " -> " + category.getTittle().toString());
            }
        });
        if (loadinBar != null) loadinBar.setVisibility(View.GONE);
        // Dismisses any dialog shown while loading.
        popupDialog.dimiss();
    }

    /**
     * Posts the request asynchronously; the callbacks below run when the response or an error
     * comes back.
     */
    private void downloadListV2(Context context, String parent) {
        {
            PostAsync downloader = new PostAsync(new PostInterface() {
                @Override
                public void processFinish(String output) {

                    // The raw response is printed to standard output before parsing.
                    System.out.println(output);
                    JSONObject object = Json.stringToObject(output);
                    JSONArray array = Json.getArray(object, "categories");

                    // createListV2 treats a null array as no list and only hides the bar.
                    createListV2(array, context);


                }

                @Override
                public void processError(String output) {
                    // The bar is hidden first on every error path.
                    if (loadinBar != null) loadinBar.setVisibility(View.GONE);
                    // When checkError returns 1 nothing more is done here; any other result makes
                    // this code read error_code from the body.
                    if (PostUtils.checkError(output, MPCategoryViewer.this, popupDialog) == 1) {

                    } else {
                        JSONObject object = Json.stringToObject(output);
                        String errorCode = Json.getValueFromObject(object, "error_code");
                        // This null check guards the whole if/else below: error_code "0x0005"
                        // shows the credentials message, any other code the generic one.
                        if (popupDialog != null)
                            if (errorCode.equals("0x0005")) {
                                popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                            } else {
                                popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                            }
                    }
                }
            });
            // The request carries parent; putAll then adds the token keys, and a token key named
            // "parent" would replace it.
            HashMap<String, String> data = new HashMap<String, String>() {{
                put("parent", parent);
            }};
            data.putAll(Core.settingsController.userController.getPostToken(context));

            downloader.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/", "getHome.php"), data, context));
            // The bar is hidden again by setListV2, by an error, or by a response without a list.
            if (loadinBar != null) loadinBar.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Rebuilds the controller's category list from the server array, then renders it.
     */
    private void createListV2(JSONArray array, Context context) {
        // Null array: the bar is hidden and the categories already held are left untouched.
        if (array == null) {
            if (loadinBar != null) loadinBar.setVisibility(View.GONE);
            return;
        }
        // Cleared before filling, so a repeated download replaces the list instead of appending to
        // it.
        getListController().getHomeCategories().clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = Json.getObjectFromArray(array, i);

            // Each category takes its id, a two-language name from en_name and pt_name, its parent
            // and its openable flag.
            StoreHomeCategory category = new StoreHomeCategory(
                    Json.getValueFromObject(object, "id"), new MLString(Json.getValueFromObject(object, "en_name"), Json.getValueFromObject(object, "pt_name")),
                    Json.getValueFromObject(object, "parent"), Json.getValueFromObject(object, "openable"));

            JSONArray packages = Json.getArray(object, "packages");

            // A category with no "packages" array is still added, with an empty package list.
            if (packages != null) {
                for (int ix = 0; ix < packages.length(); ix++) {
                    JSONObject packagem = Json.getObjectFromArray(packages, ix);
                    // Both prices go through Mathf.StringToInt; the usage-access price passes -1
                    // as its second argument.
                    category.getPackages().add(new StorePackage(
                            Json.getValueFromObject(packagem, "pack_id"),
                            Json.getValueFromObject(packagem, "name"),
                            Mathf.StringToInt(Json.getValueFromObject(packagem, "price_magiccoins")),
                            Mathf.StringToInt(Json.getValueFromObject(packagem, "price_acessusage_mc"), -1),
                            Json.getValueFromObject(packagem, "tags"),
                            Json.getValueFromObject(packagem, "download_quantity"),
                            Json.getValueFromObject(packagem, "created_at"),
                            Json.getValueFromObject(packagem, "description"),
                            Json.getValueFromObject(packagem, "sent_by_user_id"),
                            Json.getValueFromObject(packagem, "sent_by_username"),
                            Json.getValueFromObject(packagem, "min_version"),
                            Json.getValueFromObject(packagem, "promotion"),
                            Json.getValueFromObject(packagem, "promotion_usageaccess")
                    ));
                }
            }

            getListController().getHomeCategories().add(category);

        }
        // Rendered once, after the whole array has been parsed.
        setListV2(context, getListController().getHomeCategories());

    }


    /**
     * Starts PackageViewer with no extras, using the forward slide animation.
     */
    private void openPackageViewer() {
        Intent i = new Intent(context, PackageViewer.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Each category opened pushes a new instance of this activity with its own parent id and
     * title.
     */
    private void openCategoryViewer(String category, String tittle) {
        Intent i = new Intent(context, MPCategoryViewer.class);
        i.putExtra("PARENT", category);
        i.putExtra("TITTLE", tittle);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Builds the controller only once; content and context must already be set, which createView
     * guarantees.
     */
    private void createList() {

        if (listController == null)
            listController = new HomeListController(content, (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), new StoreAdapterListener() {
                @Override
                public void selectPackage(String id) {
                    openPackageViewer();
                }
            });

    }


    /**
     * Lazy accessor used by every list path, so callers never see a null controller.
     */
    public HomeListController getListController() {

        if (listController == null)
            createList();

        return listController;
    }


    @Override
    protected void onDestroy() {
        // Releases the listener before the activity is torn down.
        if (Core.admobAds.tehcInteresticial != null) Core.admobAds.tehcInteresticial.removeLoadListener(adLoadListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Finishes with the reverse slide animation; no shared store state is cleared at this level.
     */
    private void exit() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
