/*
 * Fragment that lists the signed-in user's cloud builds in an expandable grid. When the page
 * becomes visible and the user is logged in, downloadList posts the user's token to the build-list
 * endpoint. createList parses the builds array in the reply into the shared static
 * PackageBuilder.builds. setList then either creates a BuildAdapter over that list or hands it to
 * updateList. Tapping a build selects it in PackageBuilder and opens BuildViewer; pull-to-refresh
 * repeats the download, and onDestroyView releases the views, dialog and adapter.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.BuildViewer;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.BuildAdapter;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreAdapterListener;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Components.PackageBuilder.MarketPlace.MPBuild;
import com.valrerix.liteengine.Core.Components.PackageBuilder.PackageBuilder;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.PostUtils;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;
import com.valrerix.liteengine.Utils.Task.Task;
import com.valrerix.liteengine.Utils.XmlElements.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudBuildFragment extends Fragment {
    /**
     * Lets the anonymous refresh listener below get the host activity to use as the context for
     * downloadList.
     */
    private android.app.Activity getLifecycleActivity() { return getActivity(); }

    private ConstraintLayout loadinBar;
    public ExpandableHeightGridView simpleList;
    private BuildAdapter myAdapter;
    private ConstraintLayout empty;
    public PopupDialog popupDialog;
    private Context context;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only a logged-in user gets the build layout wired by createView. The not-logged layout
        // is returned bare, so every view field stays null.
        if(Core.settingsController.userController.isLogged()) {
            View view = inflater.inflate(R.layout.mp_fragment_cloudbuild, container, false);
            createView(view);
            return view;
        }else{
            View view = inflater.inflate(R.layout.mp_fragment_cloudbuild_notlogged, container, false);
            return view;
        }
    }

    private void createPopupDialog() {
        if (popupDialog != null) {
            popupDialog.destroy();
        }
        popupDialog = new PopupDialog(getContext(), new Listener() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void createView(View view) {
        // Stored so setUserVisibleHint can reuse it for later downloads.
        context = getContext();

        loadinBar = view.findViewById(R.id.loadingbar);
        if (loadinBar != null) {
            // The loading bar and the missing-builds view start hidden. downloadList and setList
            // show them as results arrive.
            loadinBar.setVisibility(View.GONE);
        }

        simpleList = view.findViewById(R.id.gridView);
        empty = view.findViewById(R.id.missingbuilds);
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }


        // Without the grid there is nothing to fill, so neither the popup dialog nor the refresh
        // listener is set up.
        if (simpleList == null) {
            return;
        }

        // The dialog is created before any download because processError reports through it and
        // setList dismisses it.
        createPopupDialog();

        final SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the current host activity rather than the context stored in createView.
                final Context context = getLifecycleActivity();
                Task task = new Task(new com.valrerix.liteengine.Utils.Task.Listener() {
                    @Override
                    public void onBackground(com.valrerix.liteengine.Utils.Task.Listener nullListener) {
                        Glide.get(context).clearDiskCache();
                    }

                    @Override
                    public void onProgressChange() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });

                if (Core.settingsController.userController.isLogged()) {
                    downloadList(context);
                }
                // The swipe spinner stops at once while the download carries on, and downloadList
                // shows the loading bar instead.
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible clears the adapter's rows and, for a logged-in user, starts a fresh
        // download. The user top bar is refreshed as well, and any exception it throws is ignored.
        if (isVisibleToUser) {
            if (myAdapter != null) {
                myAdapter.deletList();
            }
            if (Core.settingsController.userController.isLogged()) {
                downloadList(context);
            }

            if (StoreCore.userTopBar != null) {
                try {
                    StoreCore.userTopBar.update();
                } catch (Exception ex) {
                }
            }
        } else {
            // When the page is hidden, the rows are cleared and updateList(null) gives the adapter
            // an empty list.
            if (myAdapter != null) {
                myAdapter.deletList();
            }
            updateList(null);
        }
    }

    private void setList(final Context context) {
        // A missing grid or an empty build list shows the missing-builds view, hides the loading
        // bar and returns.
        if (simpleList == null || PackageBuilder.builds == null || PackageBuilder.builds.size() == 0) {
            if (empty != null) {
                empty.setVisibility(View.VISIBLE);
            }
            if (loadinBar != null) {
                loadinBar.setVisibility(View.GONE);
            }
            return;
        }
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }

        // The adapter is created once, over the PackageBuilder.builds list itself. Later calls
        // pass that same list to updateList, which hands it to the adapter's setList.
        if (context != null) {
            if (myAdapter == null) {
                myAdapter = new BuildAdapter(context, R.layout.mp_single_build, PackageBuilder.builds, new StoreAdapterListener() {
                    @Override
                    public void selectPackage(String id) {
                        selectPack(id);
                    }
                });
                simpleList.setAdapter(myAdapter);
                simpleList.setExpanded(true);
            } else {
                updateList(PackageBuilder.builds);
            }
        }

        if (loadinBar != null) {
            loadinBar.setVisibility(View.GONE);
        }
        // Dismisses the popup dialog once a non-empty list is shown.
        popupDialog.dimiss();
    }

    private void updateList(List<MPBuild> builds) {
        // A null or empty list, or a missing grid, leaves the adapter holding a fresh empty list
        // instead of the old rows.
        if (simpleList == null || builds == null || builds.size() == 0) {
            if (myAdapter != null) {
                myAdapter.setList(new ArrayList<MPBuild>());
            }
            return;
        }
        if (myAdapter != null) {
            myAdapter.setList(builds);
        }
    }

    private void selectPack(String id) {
        // The build is recorded in PackageBuilder by id before BuildViewer starts, with a
        // slide-in-from-right transition.
        PackageBuilder.selectBuild(id);
        startActivity(new Intent(getContext(), BuildViewer.class));
        requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void downloadList(final Context context) {
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                // A successful reply is parsed for its builds array and handed to createList. If
                // createList receives null, it only hides the loading bar.
                JSONObject object = Json.stringToObject(output);
                JSONArray builds = Json.getArray(object, "builds");
                createList(builds, context);
            }

            @Override
            public void processError(String output) {
                int errorType;
                String errorCode;
                if (loadinBar != null) {
                    loadinBar.setVisibility(View.GONE);
                }
                // A checkError result of 1 ends handling here, before the output is read for an
                // error_code.
                errorType = PostUtils.checkError(output, getContext(), popupDialog);
                if (errorType == 1) {
                    return;
                }

                JSONObject object = Json.stringToObject(output);
                errorCode = Json.getValueFromObject(object, "error_code");

                if (popupDialog != null) {
                    // One specific error_code is reported as invalid credentials, and any other
                    // code gets the generic server-error message.
                    if (errorCode.equals("0x0005")) {
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    } else {
                        popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                    }
                }
            }
        });

        // The request body holds only the entries copied from the user's getPostToken map.
        Map<String, String> postData = new HashMap<String, String>() {
            {
            }
        };

        postData.putAll(Core.settingsController.userController.getPostToken(context));

        // Posts to getBuildList.php under backend/view/compiller/ on the configured server. The
        // loading bar is shown once the request has been started.
        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/compiller/", "getBuildList.php"), postData, context));

        if (loadinBar != null) {
            loadinBar.setVisibility(View.VISIBLE);
        }

    }

    private void createList(JSONArray builds, Context context) {
        if (builds != null) {
            // The shared list is cleared in place when it already exists, so an adapter built over
            // it sees the same object refilled.
            if (PackageBuilder.builds != null) {
                PackageBuilder.builds.clear();
            } else {
                PackageBuilder.builds = new ArrayList<>();
            }

            for (int i = 0; i < builds.length(); i++) {
                JSONObject object = Json.getObjectFromArray(builds, i);

                // Entries whose error field equals zero are skipped. Each other entry becomes an
                // MPBuild built from twelve named fields, kept in array order.
                if (!Json.getValueFromObject(object, "error").equals("zero")) {
                    PackageBuilder.builds.add(new MPBuild(Json.getValueFromObject(object, "id"), Json.getValueFromObject(object, "compiller_version"), Json.getValueFromObject(object, "apktoken"),
                            Json.getValueFromObject(object, "packagename"), Json.getValueFromObject(object, "appname"), Json.getValueFromObject(object, "versioncode"),
                            Json.getValueFromObject(object, "versioname"), Json.getValueFromObject(object, "local_project_name"), Json.getValueFromObject(object, "status"),
                            Json.getValueFromObject(object, "requested_at"), Json.getValueFromObject(object, "compilled_at"), Json.getValueFromObject(object, "position")));
                }
            }

            setList(context);
        } else if (loadinBar != null) {
            loadinBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the not-logged layout was shown, createView never ran and simpleList is null; the
        // catch absorbs the resulting exception.
        try {
            simpleList.destroyDrawingCache();
        } catch (Exception ex) {

        }
        // All six view, dialog, adapter and context fields are cleared so the fragment keeps
        // nothing from the destroyed view.
        simpleList = null;
        if (popupDialog != null) {
            popupDialog.destroy();
        }
        popupDialog = null;
        if (myAdapter != null) {
            myAdapter.destroy();
        }
        myAdapter = null;
        empty = null;

        context = null;
        loadinBar = null;
    }

}
