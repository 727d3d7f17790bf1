/*
 * Shows marketplace search results in a grid and fetches them from the server one page at a time.
 * createView sets the title from SearchController.params, starts the first download and may show
 * an interstitial ad. downloadMore posts the search parameters and user token with an offset based
 * on the packages already held. processFinish turns the reply into StorePackage objects, and
 * addPosts appends the ones not already in the adapter. A scroll listener asks for the next page
 * near the end of the grid, and the downloading and requested flags limit how often a request is
 * sent.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Toast;

import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.Apdaters.AdapterToActivity;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.Apdaters.SearchAdapterV2;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome.SearchController;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.liteengine.Activities.UtilsClasses.SocialActivity;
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
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MPSearchViewer extends SocialActivity {
    /**
     * Backing list given to the adapter; created on first use by getPackages and cleared in
     * onDestroy.
     */
    private List<StorePackage> packages;
    /**
     * Set when a request starts; cleared on error or when a page of more than one package is
     * added.
     */
    private boolean downloading;
    /**
     * Set by the scroll listener before it loads, and by an empty page so that scrolling stops
     * asking.
     */
    private boolean requested;
    private GridView gridview;
    private SearchAdapterV2 myAdapter;
    /**
     * Kept so onDestroy can detach it from the shared interstitial.
     */
    private OnLoadListener adLoadListener;

    public MPSearchViewer() {
        super(R.layout.actvity_marketplace_search, "Without publishing!");
        restartWhenChangeOrientation = false;
        allowExitPopup = false;
    }

    @Override
    public void createView(View content, Bundle bundle) {
        super.createView(content, bundle);
        // Placeholder title; workViews replaces it with the search text when parameters exist.
        super.setTittle(new MLString("", "").toString());
        gridview = (GridView) content.findViewById(R.id.gridview);
        workViews();
        // The interstitial shows only when UserController.isTehc is set. It shows at once if
        // already loaded; otherwise a listener shows it when loading finishes.
        if (UserController.isTehc) {
            if (Core.admobAds.tehcInteresticial != null) {
                if (Core.admobAds.tehcInteresticial.isLoaded()) {
                    Core.admobAds.tehcInteresticial.show(activity, new RequestListener() {
                        @Override
                        public void onSucess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    adLoadListener = new OnLoadListener() {
                        @Override
                        public void onLoaded() {
                            Core.admobAds.tehcInteresticial.show(activity);
                            // Clears itself so a later load of the same shared interstitial does
                            // not show it again.
                            Core.admobAds.tehcInteresticial.onLoadListener = null;
                        }
                    };
                    Core.admobAds.tehcInteresticial.onLoadListener = adLoadListener;
                }
            }
        }
    }

    private void workViews() {
        // Without search parameters there is nothing to query, so the activity exits without a
        // request.
        if (SearchController.params != null) {
            final String text = SearchController.params.text;
            final String publisher = SearchController.params.publisher;
            if (publisher != null && !publisher.isEmpty()) {
                super.setTittle(text + " @" + publisher);
            } else {
                super.setTittle(text);
            }
            // The first page is not silent, so a progress popup covers the initial load.
            downloadMore(context, false);
        } else {
            exit();
        }
    }

    private void downloadMore(final Context context, final boolean silent) {
        // Lets only one request run at a time; a call made while a request runs is dropped, not
        // queued.
        if (downloading)
            return;
        downloading = true;

        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                JSONObject obj = Json.stringToObject(output);
                JSONArray array = Json.getArray(obj, "packages");

                List<StorePackage> packages = createList(array, context);

                // An empty page sets requested and leaves downloading set, so the scroll listener
                // sends no further loads.
                if (packages.size() > 0) {
                    addPosts(packages);
                } else {
                    requested = true;
                    Toast.makeText(context, "No more packages found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void processError(String output) {
                // Both flags are reset so a later scroll near the end can try again.
                downloading = false;
                requested = false;
                // A return code of 1 ends handling here. Otherwise the reply's error_code chooses
                // between the credentials message and a generic one.
                int code = PostUtils.checkError(output, context, popupDialog);
                if (code == 1)
                    return;

                JSONObject obj = Json.stringToObject(output);
                String error = Json.getValueFromObject(obj, "error_code");
                if (popupDialog != null) {
                    if (error.equals("0x0005")) {
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    } else {
                        popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                    }
                }
            }
        });

        // The offset comes from the packages held when the request is built, so it grows as pages
        // are added.
        final HashMap<String, String> postValues = new HashMap<String, String>() {{
            put("offset", "" + getOffsetValue());
            put("text", SearchController.params.text);
            put("categories", SearchController.params.categories);
            put("publisher", SearchController.params.publisher);
            put("sortby", SearchController.params.sortby);
        }};

        // The token entries are merged after the search fields, so a shared key would take the
        // token's value.
        postValues.putAll(Core.settingsController.userController.getPostToken(context));
        postAsync.execute(
                new PostParameters(Core.settingsController.serverPreferences.getUrl(
                        "backend/view/packageStore/",
                        "search.php"),
                        postValues, context));
        // Silent loads, the ones started by scrolling, show no popup. This popup is dismissed in
        // createList when a reply is parsed.
        if (!silent) {
            if (popupDialog != null) {
                popupDialog.showProgress("Going on!", "Loading package list");
            }
        }
    }

    /**
     * Passes the held count minus one to Mathf.clampMin with a floor of 0. With 20 packages the
     * value is 19; with none it is -1, which the clamp raises to 0.
     */
    public int getOffsetValue() {
        return (int) Mathf.clampMin(0.0F, getPackages().size() - 1);
    }

    /**
     * Builds one StorePackage from each array element. MLString picks between each field and its
     * _pt variant for name and description, and a missing access price becomes -1. A null array
     * gives an empty list, which processFinish treats as the end of results.
     */
    private List<StorePackage> createList(JSONArray array, Context context) {
        List<StorePackage> list = new LinkedList<>();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = Json.getObjectFromArray(array, i);
                StorePackage sp = new StorePackage(
                        Json.getValueFromObject(obj, "pack_id"),
                        new MLString(Json.getValueFromObject(obj, "name"), Json.getValueFromObject(obj, "name_pt")).toString(),
                        Mathf.StringToInt(Json.getValueFromObject(obj, "price_magiccoins")),
                        Mathf.StringToInt(Json.getValueFromObject(obj, "price_acessusage_mc"), -1),
                        Json.getValueFromObject(obj, "tags"),
                        Json.getValueFromObject(obj, "download_quantity"),
                        Json.getValueFromObject(obj, "created_at"),
                        new MLString(Json.getValueFromObject(obj, "description"), Json.getValueFromObject(obj, "description_pt")).toString(),
                        Json.getValueFromObject(obj, "sent_by_user_id"),
                        Json.getValueFromObject(obj, "sent_by_username"),
                        Json.getValueFromObject(obj, "min_version"),
                        Json.getValueFromObject(obj, "promotion"),
                        Json.getValueFromObject(obj, "promotion_usageaccess"));


                list.add(sp);
            }
        }
        // Done here so that every successful reply closes the progress popup, even when it holds
        // no packages.
        if (popupDialog != null)
            popupDialog.dimiss();
        return list;
    }

    /**
     * Drops incoming packages whose id matches an item already in the adapter; null entries on
     * either side are skipped. Each incoming package is compared with every shown item, so the
     * cost grows with both sizes.
     */
    private void addPosts(List<StorePackage> packages) {
        List<StorePackage> spList = new LinkedList<>();

        SearchAdapterV2 dt = myAdapter;
        if (dt == null || dt.getItens().size() <= 0) {
            spList.addAll(packages);
        } else {
            // Skip packages already shown in the adapter
            for (StorePackage sp : packages) {
                if (sp != null) {
                    boolean con = false;
                    for (StorePackage py : myAdapter.getItens()) {
                        if (py != null) {
                            if (sp.getId().equals(py.getId())) {
                                con = true;
                                break;
                            }
                        }
                    }
                    if (!con)
                        spList.add(sp);
                }
            }
        }

        SearchAdapterV2 adapter = getMyAdapter();
        if (adapter != null) {
            adapter.addPosts(spList);
        }
        // The flags are reset only for pages of more than one package, so a page of one leaves
        // both set.
        if (packages.size() > 1) {
            downloading = false;
            requested = false;
        }
    }

    /**
     * Creates the adapter lazily; it stays null if no context is available.
     */
    public SearchAdapterV2 getMyAdapter() {
        if (myAdapter == null) {
            createAdapter(context);
        }
        return myAdapter;
    }

    /**
     * Also attaches the adapter and the scroll listener to the grid, so gridview must already be
     * set, which createView does before any download.
     */
    private void createAdapter(final Context context) {
        if (context != null) {
            if (myAdapter == null) {
                myAdapter = new SearchAdapterV2(context, R.layout.mp_single_pack_v2, getPackages(), new AdapterToActivity() {
                    @Override
                    public void openPackage(StorePackage p) {
                        // Opens PackageViewer with a slide-in transition.
                        Intent intent = new Intent(context, PackageViewer.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
                gridview.setAdapter(myAdapter);
                gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (totalItemCount > 0) {
                            // For example, with 30 items, the first visible at 25 and 4 visible,
                            // 30 - 29 = 1 is at most 2, so the next page is requested.
                            boolean endReached = (totalItemCount - (firstVisibleItem + visibleItemCount)) <= 2;
                            if (endReached && !requested && !downloading) {
                                // Set before the call so the scroll events that follow do not
                                // start a second load.
                                requested = true;
                                downloadMore(context, true);
                            }
                        }
                    }
                });
            }
        }
    }

    public List<StorePackage> getPackages() {
        if (packages == null) {
            packages = new LinkedList<>();
        }
        return packages;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity's listener from the app-wide interstitial so it is not called
        // after destruction; the package list is then emptied.
        if (Core.admobAds.tehcInteresticial != null) Core.admobAds.tehcInteresticial.removeLoadListener(adLoadListener);
        if (packages != null) {
            packages.clear();
        }
    }
}
