/*
 * Draws each ProjectFolder as a grid cell with title, icon, size, version and last-open date, and
 * routes taps to a ProjectAdapterListener. Cells whose size or version is missing queue a loader
 * on ProjectsViewer's background queue, which fills the folder fields and then updates the cell on
 * the UI thread. Long press or the menu button opens a popup that zips the project into the
 * backups directory, shares that zip, or asks to delete the folder. The item list is held by
 * reference, so adds and removes also change the caller's list.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.ProjectAdapterUtils;
import com.valrerix.liteengine.Activities.Home.ProjectFolder;
import com.valrerix.liteengine.Core.Components.ProjectController.Extends.Deletion.Listener;
import com.valrerix.liteengine.Core.Components.ProjectController.Utils.ProjectVersion;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.DateTime.TimeDate;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.valrerix.liteengine.Utils.Project.FileUtils;
import com.valrerix.liteengine.Utils.Task.DelayedRun;
import com.valrerix.liteengine.Utils.Task.DelayedRunListener;
import com.valrerix.liteengine.Utils.ZipC.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjectAdapter extends ArrayAdapter {
    /**
     * The list shown; it is the caller's list object, not a copy, and getCount reads it.
     */
    private List<ProjectFolder> itens = new ArrayList<>();
    Activity context;

    ProjectAdapterListener listener;

    public ProjectAdapter(Activity context, int resource, List<ProjectFolder> projects, ProjectAdapterListener listener) {
        super(context, resource, projects);
        this.context = context;
        this.itens = projects;
        this.listener = listener;
    }

    /**
     * Overridden so the count follows itens, which setList can replace.
     */
    public int getCount() {
        return itens.size();
    }


    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        ProjectFolder pack;


        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new cell is inflated on every call; convertView is not reused.
        View item = mInflater.inflate(R.layout.project_single_v2, null);

        if (item == null) {
            return item;
        }

        ConstraintLayout toucharea = item.findViewById(R.id.toucharea);
        TextView tittle = item.findViewById(R.id.tittle);

        ImageView icon = item.findViewById(R.id.thumb);
        final LinearLayout menu = item.findViewById(R.id.menu);
        final TextView datet = item.findViewById(R.id.datet);
        final TextView desc = item.findViewById(R.id.desc);

        // A position past the end, or a missing view or null folder below, returns the bare
        // inflated cell without text or listeners.
        if (itens.size() <= position) {
            return item;
        }

        pack = itens.get(position);

        if (pack == null || tittle == null || icon == null || toucharea == null) {
            return item;
        }

        // type 0: existing project, type 1: "new project" entry
        toucharea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (pack.type == 0) {
                        listener.openProject(pack);
                    } else if (pack.type == 1) {
                        listener.newProject();
                    }
                }
            }
        });
        // Long press and the menu button both open the same popup for this folder and position.
        toucharea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupDialog(menu, pack, position);
                return true;
            }
        });

        tittle.setText(pack.tittle);

        // A size of 0 counts as not yet measured, so an empty project folder is measured again
        // each time its cell is drawn.
        if (pack.size == 0 || pack.projectVersion == null) {
            // Size and version info are loaded in the background
            ProjectsViewer.addRunnable(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    // Context is read when the task runs, so a destroy() before then leaves ctx
                    // null and skips the UI update while size and version are still stored on the
                    // folder.
                    final Activity ctx = context;
                    pack.size = FileUtils.dirSize(pack.file);

                    try {
                        // Reads _EDITOR/pv.config under the project folder; a read or parse
                        // failure is printed and leaves projectVersion null, so the cell then
                        // shows the size alone and an empty date.
                        pack.projectVersion = Core.classExporter.getBuilder().fromJson(

                                Core.classExporter.loadJsonFromRoot(pack.file.getAbsolutePath() + "/_EDITOR/pv.config", ctx), ProjectVersion.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (ctx != null) {
                        // Views may only be changed on the UI thread, so the text update is posted
                        // there.
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String formatedSize = pack.getFormatedSize(ctx);

                                String date = "";
                                String version = "";

                                if (pack.projectVersion != null) {
                                    date = pack.projectVersion.lastOpen;
                                    version = "V" + pack.projectVersion.appVersionName;
                                }

                                // Shows the formatted size followed by "V" and appVersionName,
                                // e.g. version name 2.1 gives the suffix V2.1; without a version
                                // the suffix is empty.
                                desc.setText(formatedSize + " " + version);
                                datet.setText(date);
                            }
                        });
                    }
                }
            });
        } else {
            // Size and version are already cached on the folder, so the cell is filled at once
            // without going through the queue.
            System.out.println("setting " + pack.tittle + " " + pack.size);

            String formatedSize = pack.getFormatedSize(context);

            String date = "";
            String version = "";

            if (pack.projectVersion != null) {
                date = pack.projectVersion.lastOpen;
                version = "V" + pack.projectVersion.appVersionName;
            }

            desc.setText(formatedSize + " " + version);
            datet.setText(date);
        }

        if (pack.type == 0) {

            // Existing projects show the icon file at the location ProjectAdapterUtils derives
            // from the title, loaded with disk caching off so each draw reads the file; the error
            // drawable covers a file that fails to load, and a missing file gives the fire
            // drawable.
            File icoFile = new File(ProjectAdapterUtils.getAppIconLocation(pack.tittle, context));

            if (icoFile.exists()) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.package_failedload)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);

                ImageUtils.setFromFile(icon, icoFile.getAbsolutePath(), context, options, DiskCacheStrategy.NONE);
            } else {
                ImageUtils.setFromResources(icon, R.drawable.fire, context);
            }

        } else if (pack.type == 1) {
            ImageUtils.setFromResources(icon, R.drawable.new_project, context);
        }

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupDialog(menu, pack, position);
            }
        });

        return item;
    }

    /**
     * Items are matched by their titles, so each title string added here must match its branch
     * below exactly.
     */
    private void showPopupDialog(LinearLayout menu, ProjectFolder pack, int position) {
        PopupMenu popupMenu = new PopupMenu(context, menu);
        popupMenu.getMenu().add("Save backup");
        popupMenu.getMenu().add("Export backup");
        popupMenu.getMenu().add("Delete");
        popupMenu.setOnMenuItemClickListener(item -> {

            if (item.getTitle().equals("Save backup")) {
                // The progress dialog cannot be cancelled and stays up until the delayed task
                // dismisses it.
                SweetAlertDialog loading = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                loading.setTitleText("Compressing project")
                        .setContentText("Please wait while we export your project.")
                        .show();
                loading.setCancelable(false);

                new DelayedRun().exec(300, new DelayedRunListener() {
                    @Override
                    public void run() {
                        String backupPath = Core.settingsController.editor.getBackupsDirectory(context);
                        // Zips the project folder into the backups directory under a name made of
                        // the title, a space, the current time text and FormatDictionaries.BACKUP.
                        ZipUtils.createZip(Core.projectController.getProjectLocation(pack.tittle, context),
                                backupPath,
                                pack.tittle + " " + TimeDate.getCurrentTimeNonSpecialC() + FormatDictionaries.BACKUP);

                        Toast.makeText(context, "Backup created successfully", Toast.LENGTH_SHORT).show();

                        loading.dismissWithAnimation();
                    }
                });
            } else if (item.getTitle().equals("Export backup")) {

                SweetAlertDialog loading = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                loading.setTitleText("Compressing project")
                        .setContentText("Please wait while we export your project.")
                        .show();
                loading.setCancelable(false);

                new DelayedRun().exec(300, new DelayedRunListener() {
                    @Override
                    public void run() {
                        String backupPath = Core.settingsController.editor.getBackupsDirectory(context);
                        String projectLocation = Core.projectController.getProjectLocation(pack.tittle, context);
                        // Same zip as Save backup; the name is kept in a variable so the full path
                        // can be rebuilt for sharing.
                        String backupName = pack.tittle + " " + TimeDate.getCurrentTimeNonSpecialC() + FormatDictionaries.BACKUP;

                        ZipUtils.createZip(projectLocation, backupPath, backupName);

                        // Joins directory and name with a slash to reach the zip just written,
                        // which is then shared with zip as its type.
                        String backupFullPath = backupPath + "/" + backupName;

                        Toast.makeText(context, "Backup created successfully", Toast.LENGTH_SHORT).show();
                        Core.eventListeners.shareFile(context, new File(backupFullPath), "Export project", "zip");

                        loading.dismissWithAnimation();
                    }
                });
            } else if (item.getTitle().equals("Delete")) {
                // Delete does nothing when no listener is set. For an existing project the folder
                // path with a trailing slash goes to the deletion prompt, and only a successful
                // delete calls onDelete with this cell's position; errors are ignored. The
                // new-project entry is not deleted and starts a new project instead.
                if (listener != null) {
                    if (pack.type == 0) {

                        Core.projectController.deletion.askDeleteFile(context, Core.projectController.getProjectLocation(pack.tittle, context) + "/", new Listener() {
                            @Override
                            public void onSucess() {
                                listener.onDelete(position);
                            }

                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onFileDeleted() {

                            }
                        });

                    } else if (pack.type == 1) {
                        listener.newProject();
                    }
                }
            }
            return true;
        });
        popupMenu.show();
    }

    public void addItem(ProjectFolder pack) {

        // Inserts before the current last item, so a non-empty list keeps its last entry last:
        // with 5 items the new one goes to index 4 and the old last moves to 5; with 0 or 1 items
        // it goes to index 0.
        int lastPosition = 0;
        if (itens != null) {
            if (itens.size() < 2) {
                lastPosition = 0;
            } else {
                lastPosition = itens.size() - 1;
            }
        }

        itens.add(lastPosition, pack);

        this.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // An out-of-range position removes nothing, but the grid is still refreshed.
        if (itens.size() > position) {
            itens.remove(position);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Afterwards click handlers find no listener and pending loaders skip their UI update.
     */
    public void destroy() {
        this.listener = null;
        this.context = null;
    }

    public void setList(List<ProjectFolder> projects) {
        // The new list is held by reference like the constructor's, so later addItem and
        // removeItem calls change it.
        this.itens = projects;
        this.notifyDataSetChanged();
    }
}
