/*
 * Shows the home screen's grid of projects or backups, with tabs to switch between them,
 * pull-to-refresh and a button that starts project creation. onCreateView stores the context and
 * activity, then createView finds the views, wires the listeners, builds one shared PopupDialog
 * and calls setList. setList replaces the current GridViewer with a ProjectsViewer or a
 * BackupsViewer, depending on selectedTab. Both viewers report a chosen project through
 * ViewerListener to openEditor, which starts the editor splash screen. Pull-to-refresh nulls the
 * static project and backup lists on the viewer classes before it rebuilds the grid.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorSplashScreen;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers.BackupsViewer;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers.GridViewer;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers.ProjectsViewer;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers.ViewerListener;
import com.valrerix.liteengine.Activities.Home.PWInterface;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.liteengine.Activities.Utils.NewProjectActivity;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.XmlElements.ExpandableHeightGridView;

public class ProjectsFragment extends Fragment{
    /**
     * Returns the host activity, which is null before the fragment is attached and after it is
     * detached.
     */
    private android.app.Activity getLifecycleActivity() { return getActivity(); }
    public ExpandableHeightGridView simpleList;
    private LinearLayout newProject;

    private Activity activity;
    private PWInterface pwInterface;
    private Context context;

    private TabLayout tableLayout;

    /**
     * A value of 0 means projects and 1 means backups; setList builds no viewer for any other
     * value.
     */
    private int selectedTab = 0;

    public PopupDialog popupDialog;

    private GridViewer viewer;

    public ProjectsFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_projects, container, false);

        context = getContext();
        activity = getLifecycleActivity();


        createView(view);

        return view;
    }

    /**
     * When the fragment becomes visible, the list is rebuilt only if onCreateView has already
     * stored the context and activity, because setList needs both. Then the store's top bar is
     * refreshed, with any error ignored, and the popup dialog is dismissed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if(context != null && activity != null)
                setList(isVisibleToUser);

            if(StoreCore.userTopBar != null){
                try{
                    StoreCore.userTopBar.update();
                }catch (Exception e){}
            }

            if(popupDialog != null)
                popupDialog.dimiss();
        }
    }

    private void createView(View view){
        simpleList= view.findViewById(R.id.gridView);
        simpleList.setFocusable(false);

        newProject = view.findViewById(R.id.newproject);
        newProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewProjectActivity.class);
                activity.startActivity(intent);

                //SLIDE IN RIGHT
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        tableLayout = view.findViewById(R.id.tablayout);
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their visible text, so renaming a tab label stops it from
                // switching lists. A tab with no text gives an empty name and matches neither
                // branch.
                String selectedName = "";
                if(tab.getText() != null)
                    selectedName = tab.getText().toString();

                if("Projects".equals(selectedName)){
                    // The selectedTab check stops a selection of the list already shown from
                    // rebuilding it.
                    if(selectedTab != 0) {
                        if(viewer != null)
                            viewer.destroy();

                        viewer = null;

                        selectedTab = 0;
                        // isVisible is passed on as the reload flag that the new viewer receives
                        // in init.
                        setList(isVisible());
                    }
                }else if("Backups".equals(selectedName)){
                    if(selectedTab != 1){
                        if(viewer != null)
                            viewer.destroy();

                        viewer = null;

                        selectedTab = 1;
                        setList(isVisible());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // One PopupDialog is shared by every viewer created later. setUserVisibleHint dismisses it
        // and onDestroyView destroys it; its ok and cancel actions do nothing here.
        popupDialog = new PopupDialog(context, new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });


        // The first list is built with reload set to true, before the refresh listener is
        // attached.
        setList(true);

        final SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // These are static fields on the viewer classes, so clearing them affects every
                // instance, not only the current viewer.
                ProjectsViewer.projects = null;
                BackupsViewer.backups = null;

                setList(isVisible());
                // The spinner stops as soon as setList returns; any loading the viewer does
                // afterwards is not tracked here.
                pullToRefresh.setRefreshing(false);
            }
        });
    }


    private void setList(boolean reload){
        // The old viewer is destroyed before a new one is bound to the same grid and popup dialog.
        if(viewer != null && (selectedTab == 0 || selectedTab == 1))
            viewer.destroy();
        if(selectedTab == 0){
            viewer = new ProjectsViewer(context, activity, simpleList, popupDialog, new ViewerListener() {
                @Override
                public void openEditor(String projectName) {
                    ProjectsFragment.this.openEditor(projectName);
                }
            });
            viewer.init(reload);
            // The new-project button is shown only on the projects tab and hidden on the backups
            // tab.
            newProject.setVisibility(View.VISIBLE);
        }else if(selectedTab == 1){
            viewer = new BackupsViewer(context, activity, simpleList, popupDialog, new ViewerListener() {
                @Override
                public void openEditor(String projectName) {
                    ProjectsFragment.this.openEditor(projectName);
                }
            });
            viewer.init(reload);

            newProject.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a non-null activity, which holds only between onCreateView and onDestroyView.
     */
    public void openEditor(String name){
        // The store's shared file list is emptied before the editor starts.
        StoreCore.getFiles().clear();

        Intent intent = new Intent(activity, EditorSplashScreen.class);
        // The splash screen receives the project name under the key ProjectName.
        intent.putExtra("ProjectName", name);
        activity.startActivity(intent);

        //Slide in right
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Each release step has its own try or null check, so one failure does not stop the steps
     * after it. The references are then nulled so the grid, dialog, viewer, context and activity
     * are not held after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pwInterface = null;

        try {
            simpleList.destroyDrawingCache();
        }catch (Exception e){}
        simpleList = null;

        try {
            popupDialog.destroy();
        }catch (Exception e){}
        popupDialog = null;

        if(viewer != null)
            viewer.destroy();
        viewer = null;

        context = null;
        activity = null;
    }

}
