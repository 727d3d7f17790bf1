/*
 * Lists the files in the editor's backups directory as a grid, newest first. The file list is
 * built once into a static list that every instance shares, then wrapped in a BackupsAdapter that
 * is attached to the grid. init must run before addItem, since addItem goes straight to that
 * adapter. destroy releases the adapter before the base class drops its references.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers;

import android.app.Activity;
import android.content.Context;

import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.XmlElements.ExpandableHeightGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class BackupsViewer extends GridViewer {

    /**
     * Static cache: filled on the first setProjectList call and reused while non-null, so the
     * directory is read only while this field is null.
     */
    public static List<Backup> backups;

    private void setProjectList() {

        if (backups == null) {
            backups = new LinkedList<>();

            File file = new File(Core.settingsController.editor.getBackupsDirectory(context));
            if (file.exists()) {
                // listFiles can return null; each entry, file or folder, becomes a Backup named
                // after it.
                File files[] = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File data : files) {
                        backups.add(new Backup(data.getName(), data));
                    }
                }
            }
            try {
                Collections.sort(backups, new Comparator<Backup>() {
                    public int compare(Backup o1, Backup o2) {
                        // The long difference is reduced to -1, 0 or 1 because compare returns an
                        // int and a cast could drop high bits; ascending then reversed gives
                        // newest first, e.g. times 100 and 200 sort to 100, 200 and end as 200,
                        // 100.
                        long c = o1.getFile().lastModified() - o2.getFile().lastModified();

                        if (c > 0) {
                            return 1;
                        }

                        if (c == 0) {
                            return 0;
                        }

                        return -1;
                    }
                });

                Collections.reverse(backups);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        myAdapter = new BackupsAdapter(context, R.layout.project_single_v2, backups);

        gridView.setAdapter(myAdapter);
        gridView.setExpanded(true);

        popupDialog.dimiss();
    }

    private void updateListCustom(List<Backup> projects) {
        // A null grid or a null or empty list clears the adapter to an empty list and returns
        // before the dialog is dismissed.
        if (gridView == null || projects == null || projects.size() == 0) {

            if (myAdapter != null) {
                myAdapter.setList(new ArrayList<Backup>());
            }

            return;
        }

        if (myAdapter != null) {
            myAdapter.setList(projects);
        }

        popupDialog.dimiss();
    }

    private BackupsAdapter myAdapter;

    public BackupsViewer(Context context, Activity activity, ExpandableHeightGridView gridView, PopupDialog popupDialog, ViewerListener listener) {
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
        // Requires a Backup and a prior init; otherwise the cast fails or the null adapter throws.
        myAdapter.addItem(((Backup) project));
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
