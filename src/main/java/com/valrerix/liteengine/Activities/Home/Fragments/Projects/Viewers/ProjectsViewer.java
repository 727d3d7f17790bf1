/*
 * Shows the home projects in a grid sorted by title, and runs a single background queue that
 * ProjectAdapter uses to load project sizes and versions. The project list is a static cache
 * loaded once and shared with the adapter by reference, so deletions and additions through the
 * adapter change the cache too. Opening a project dismisses the popup dialog and hands the title
 * to the viewer listener; askUpdate can first prompt for an update and save a backup.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers;

import android.app.Activity;
import android.content.Context;

import com.valrerix.liteengine.Activities.Home.ProjectFolder;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Components.ProjectController.Utils.ProjectVersion;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.DateTime.TimeDate;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.Task.DelayedRun;
import com.valrerix.liteengine.Utils.Task.DelayedRunListener;
import com.valrerix.liteengine.Utils.XmlElements.ExpandableHeightGridView;
import com.valrerix.liteengine.Utils.ZipC.ZipUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectsViewer extends GridViewer {

    public static List<ProjectFolder> projects;

    /**
     * Pending loader tasks, oldest first; the list object also serves as the lock for the flag
     * below.
     */
    private static List<JAVARuntime.Runnable> loadingRunnables = Collections.synchronizedList(new ArrayList<>());
    /**
     * True while a worker thread is draining the queue; set and cleared only under the lock, so
     * tasks run one at a time in order.
     */
    private static boolean runningRunnables = false;

    /**
     * Appends a task and starts a worker only if none is running; the task runs later on that
     * worker, not on the caller's thread.
     */
    public static void addRunnable(JAVARuntime.Runnable runnable) {
        synchronized (loadingRunnables) {
        loadingRunnables.add(runnable);
        if (!runningRunnables) {
            runningRunnables = true;

            // Runs queued tasks one by one on a background thread
            new Thread() {
                public void run() {

                    while (true) {
                        synchronized (loadingRunnables) {
                            if (loadingRunnables.size() == 0) {
                                runningRunnables = false;
                                return;
                            }
                        }
                        // The head stays in the list while it runs, so the list is never seen
                        // empty mid-task and addRunnable starts no second worker; it is removed
                        // only after run returns.
                        loadingRunnables.get(0).run();
                        loadingRunnables.remove(0);
                    }
                }
            }.start();
        }
        }
    }

    private void setProjectList() {

        if (projects == null) {
            // Loaded only while the static cache is null; later calls and instances reuse the
            // sorted list.
            projects = Core.projectController.getHomeProjects(context);

            try {
                Collections.sort(projects, new Comparator<ProjectFolder>() {
                    public int compare(ProjectFolder o1, ProjectFolder o2) {
                        // Case-insensitive title order, e.g. "beta" and "Alpha" sort as Alpha,
                        // beta.
                        return o1.getTittle().compareToIgnoreCase(o2.getTittle());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        myAdapter = new ProjectAdapter(activity, R.layout.project_single_v2, projects, new ProjectAdapterListener() {
            @Override
            public void newProject() {
            }

            @Override
            public void openProject(ProjectFolder pack) {
                ProjectsViewer.this.openProject(pack);
            }

            @Override
            public void onDelete(int position) {
                // Removing through the adapter also removes from the static projects list, since
                // the adapter holds that same list.
                myAdapter.removeItem(position);
            }
        });

        gridView.setAdapter(myAdapter);
        gridView.setExpanded(true);

        popupDialog.dimiss();
    }

    private void updateListCustom(List<ProjectFolder> projects) {
        // Null or empty input clears the adapter and returns with the dialog still shown.
        if (gridView == null || projects == null || projects.size() == 0) {

            if (myAdapter != null) {
                myAdapter.setList(new ArrayList<ProjectFolder>());
            }

            return;
        }

        if (myAdapter != null) {
            myAdapter.setList(projects);
        }

        popupDialog.dimiss();
    }

    private ProjectAdapter myAdapter;

    public ProjectsViewer(Context context, Activity activity, ExpandableHeightGridView gridView, PopupDialog popupDialog, ViewerListener listener) {
        super(context, activity, gridView, popupDialog, listener);
    }

    @Override
    public void setList(boolean loadPackages) {
        setProjectList();
    }

    @Override
    public void init(boolean loadPackages) {
        super.init(loadPackages);
        setList(loadPackages);
    }

    @Override
    public void updateList(List<Object> projects) {
        super.updateList(projects);
    }

    @Override
    public void addItem(Object project) {
        super.addItem(project);
        // Requires a ProjectFolder and a prior init; the adapter places it before the current last
        // entry.
        myAdapter.addItem(((ProjectFolder) project));
    }

    private void askUpdate(ProjectFolder projectFolder) {
        // A missing version is replaced by a fresh ProjectVersion so its code can be compared.
        if (projectFolder.projectVersion == null) {
            projectFolder.projectVersion = new ProjectVersion();
        }

        // Codes of 125 or lower go through the update prompt, where only the confirm callback
        // backs the project up and then opens it; higher codes open directly.
        if (projectFolder.projectVersion.appVersionCode <= 125) {
            RequestUpdateCore.requestUpdate(context, projectFolder, new RequestUpdateListener() {
                @Override
                public void onConfirm() {

                    if (popupDialog != null) {
                        popupDialog.showProgress("Please wait!", "Saving backup...");
                    }

                    new DelayedRun().exec(150, new DelayedRunListener() {
                        @Override
                        public void run() {
                            String backupPath = Core.settingsController.editor.getBackupsDirectory(context);

                            ZipUtils.createZip(Core.projectController.getProjectLocation(projectFolder.tittle, context),
                                    backupPath,
                                    projectFolder.tittle + " " + TimeDate.getCurrentTimeNonSpecialC() + FormatDictionaries.BACKUP);

                            openProject(projectFolder);
                        }
                    });
                }
            });
        } else {
            openProject(projectFolder);
        }
    }

    private void openProject(ProjectFolder pack) {
        // Failures here, such as a null dialog after destroy, are swallowed so the editor still
        // opens.
        try {
            popupDialog.dimiss();
        } catch (Exception e) {
        }

        if (listener != null) {
            listener.openEditor(pack.tittle);
        }
    }

    @Override
    public void destroy() {

        if (myAdapter != null) {
            myAdapter.destroy();
        }

        myAdapter = null;
        super.destroy();
    }
}
