/*
 * Fetches the store home for the root categories and draws it through HomeListController, which
 * opens package pages as well. Searches are handed to MPSearchViewer through the static
 * SearchController.params, and category taps set StoreCore.selectedCategory and pass the id and
 * title as extras. The fragment keeps its context, list controller, loading bar and dialog only
 * between onCreateView and onDestroyView. The network callbacks check listController for null, so
 * answers that arrive after the view has been destroyed change nothing.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.MPCategoryViewer;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.MPSearchViewer;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.PackageViewer;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StoreHomeCategory;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreAdapterListener;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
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

/**
 * Store home: a search bar over the root categories with their packages, drawn by
 * HomeListController as MPCategoryViewer draws a subcategory. A category opens MPCategoryViewer,
 * a search MPSearchViewer, a package PackageViewer.
 */
public class StoreFragment extends Fragment {

    /**
     * The parent id of the top-level categories.
     */
    private static final String ROOT = "-1";

    /**
     * Set in onCreateView and cleared in onDestroyView; the callbacks that use it run only while
     * listController is set.
     */
    private Context context;
    private View loadingBar;
    private HomeListController listController;
    private PopupDialog popupDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_home, container, false);
        context = getContext();
        createView(view, inflater);
        return view;
    }

    private void createView(View view, LayoutInflater inflater) {
        loadingBar = view.findViewById(R.id.store_loading);
        EditText searchText = view.findViewById(R.id.store_search_text);
        // The search button and the keyboard's search action both run the same search on the
        // current text.
        view.findViewById(R.id.store_search).setOnClickListener(v -> search(searchText.getText().toString()));
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false, so the EditText still handles them itself.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            search(searchText.getText().toString());
            return true;
        });

        // The dialog only shows messages; its ok and cancel do nothing here.
        popupDialog = new PopupDialog(context, new Listener() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
            }
        });

        listController = new HomeListController((LinearLayout) view.findViewById(R.id.store_content), inflater, new StoreAdapterListener() {
            @Override
            public void selectPackage(String id) {
                // StoreCore.selectedPackage already holds the package's full record. The answer
                // may come after this page has gone.
                if (getActivity() == null) return;
                // PackageViewer opens with no extras and reads the selection from StoreCore.
                startActivity(new Intent(context, PackageViewer.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        downloadHome();
    }

    /**
     * The pager calls this for show and hide, possibly before the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On show, refreshes the shared top bar and closes any leftover dialog; errors from the
        // update are ignored.
        if (isVisibleToUser) {
            if (StoreCore.userTopBar != null) {
                try {
                    StoreCore.userTopBar.update();
                } catch (Exception e) {
                }
            }
            // Null while there is no view, so the call is skipped in that case.
            if (popupDialog != null) popupDialog.dimiss();
        }
    }

    private void search(String text) {
        // Blank or all-space text does nothing; otherwise the trimmed text becomes the query, with
        // the other three Params fields left empty.
        if (text.trim().isEmpty()) return;
        SearchController.params = new Params(text.trim(), "", "", "");
        startActivity(new Intent(context, MPSearchViewer.class));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void downloadHome() {
        PostAsync downloader = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                // A null controller means the view was destroyed while the request was running, so
                // the answer is dropped.
                if (listController == null) return;
                loadingBar.setVisibility(View.GONE);
                setList(createList(Json.getArray(Json.stringToObject(output), "categories")));
            }

            @Override
            public void processError(String output) {
                if (listController == null) return;
                loadingBar.setVisibility(View.GONE);
                // When checkError does not return 1, the error_code decides the message: "0x0005"
                // shows invalid credentials, and any other code shows the generic server error.
                if (PostUtils.checkError(output, context, popupDialog) != 1) {
                    String errorCode = Json.getValueFromObject(Json.stringToObject(output), "error_code");
                    if (errorCode.equals("0x0005")) {
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    } else {
                        popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                    }
                }
            }
        });
        HashMap<String, String> data = new HashMap<String, String>() {{
            // Asks for the categories whose parent is ROOT, meaning the top level.
            put("parent", ROOT);
        }};
        // The user's post token fields are merged into the same request body.
        data.putAll(Core.settingsController.userController.getPostToken(context));
        downloader.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/", "getHome.php"), data, context));
        // The bar is hidden again by whichever of the two callbacks runs.
        loadingBar.setVisibility(View.VISIBLE);
    }

    private List<StoreHomeCategory> createList(JSONArray array) {
        List<StoreHomeCategory> categories = new LinkedList<>();
        // A missing "categories" array gives an empty list, so the home shows no rows.
        if (array == null) return categories;
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = Json.getObjectFromArray(array, i);
            StoreHomeCategory category = new StoreHomeCategory(
                    Json.getValueFromObject(object, "id"), new MLString(Json.getValueFromObject(object, "en_name"), Json.getValueFromObject(object, "pt_name")),
                    Json.getValueFromObject(object, "parent"), Json.getValueFromObject(object, "openable"));

            // A category without a "packages" array is still added, with no packages.
            JSONArray packages = Json.getArray(object, "packages");
            if (packages != null) {
                for (int p = 0; p < packages.length(); p++) {
                    JSONObject pack = Json.getObjectFromArray(packages, p);
                    // The usage-access price is parsed with -1 as the fallback value; the coin
                    // price is parsed with Mathf's default fallback.
                    category.getPackages().add(new StorePackage(
                            Json.getValueFromObject(pack, "pack_id"),
                            Json.getValueFromObject(pack, "name"),
                            Mathf.StringToInt(Json.getValueFromObject(pack, "price_magiccoins")),
                            Mathf.StringToInt(Json.getValueFromObject(pack, "price_acessusage_mc"), -1),
                            Json.getValueFromObject(pack, "tags"),
                            Json.getValueFromObject(pack, "download_quantity"),
                            Json.getValueFromObject(pack, "created_at"),
                            Json.getValueFromObject(pack, "description"),
                            Json.getValueFromObject(pack, "sent_by_user_id"),
                            Json.getValueFromObject(pack, "sent_by_username"),
                            Json.getValueFromObject(pack, "min_version"),
                            Json.getValueFromObject(pack, "promotion"),
                            Json.getValueFromObject(pack, "promotion_usageaccess")));
                }
            }
            categories.add(category);
        }
        return categories;
    }

    private void setList(List<StoreHomeCategory> categories) {
        listController.setList(context, getActivity(), categories, new HomeListListener() {
            @Override
            public void openCategory(StoreHomeCategory category) {
                // The whole category is kept in StoreCore for MPCategoryViewer; the extras carry
                // its id and title in the current language.
                StoreCore.selectedCategory = category;
                Intent intent = new Intent(context, MPCategoryViewer.class);
                intent.putExtra("PARENT", category.getId());
                intent.putExtra("TITTLE", category.getTittle().toString());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releases the dialog and controller and clears the fields, which makes the pending
        // callbacks stop at their null checks.
        super.onDestroyView();
        if (popupDialog != null) popupDialog.destroy();
        popupDialog = null;
        if (listController != null) listController.destroy();
        listController = null;
        loadingBar = null;
        context = null;
    }
}
