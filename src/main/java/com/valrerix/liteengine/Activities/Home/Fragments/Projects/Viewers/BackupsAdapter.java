/*
 * Fills each grid cell for a backup archive and handles the actions on it. getView inflates a
 * fresh row, derives the shown name and date from the backup's title and the size from the file
 * length. It routes taps, long presses and the menu button to showPopupDialog. That popup offers
 * Restore, which unzips the archive into the projects directory on a Task while one
 * SweetAlertDialog moves from warning to progress to success or error. It also offers Export,
 * which shares the file from the backups directory after a short delay, and Delete, which drops
 * the item once the deletion controller reports success. The constructor and setList keep a
 * reference to the caller's list.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.valrerix.liteengine.Utils.StringUtils;
import com.valrerix.liteengine.Utils.Task.DelayedRun;
import com.valrerix.liteengine.Utils.Task.DelayedRunListener;
import com.valrerix.liteengine.Utils.Task.Task;
import com.valrerix.liteengine.Utils.ZipC.Listener;
import com.valrerix.liteengine.Utils.ZipC.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackupsAdapter extends ArrayAdapter {

    Context context;

    /**
     * The ArrayAdapter also holds its own storage, but getCount, getView, addItem and removeItem
     * all use this list instead.
     */
    List<Backup> itens = new ArrayList<>();

    /**
     * textViewResourceId reaches only the superclass, because getView inflates project_single_v2
     * itself.
     */
    public BackupsAdapter(Context context, int textViewResourceId, List<Backup> objects) {
        super(context, textViewResourceId, objects);
        this.context=context;

        this.itens = objects;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    /**
     * A new row is inflated on every call and convertView is never used.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.project_single_v2, null);

        if(rowView == null)
            return rowView;

        ConstraintLayout touchArea = rowView.findViewById(R.id.toucharea);
        TextView projectTittle = rowView.findViewById(R.id.tittle);
        ImageView projectThumb = rowView.findViewById(R.id.thumb);
        LinearLayout menu = rowView.findViewById(R.id.menu);
        TextView dateText = rowView.findViewById(R.id.datet);
        TextView description = rowView.findViewById(R.id.desc);

        // The bare row, without data or listeners, is returned when position is past the end of
        // the list, the item is null, or the title, thumbnail or touch area view is missing.
        if(itens.size() <= position)
            return rowView;


        final Backup pack = itens.get(position);

        if(pack == null)
            return rowView;

        if(projectTittle == null)
            return rowView;

        if(projectThumb == null)
            return rowView;

        if(touchArea == null)
            return rowView;



        touchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupDialog(menu, pack);
            }
        });

        touchArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupDialog(menu, pack);
                return true;
            }
        });

        String pjD = pack.getTittle();

        // The description shows the archive size, formatted by StringUtils.formatBytesSize from
        // the file's length in bytes.
        String newDate = StringUtils.formatBytesSize(context, pack.getFile().length());

        // For a title with three space-separated parts, such as "Demo x y", the last two parts, "x
        // y", go to StringUtils.getFileName with true. Whatever it returns, with a leading space,
        // is removed from the title to give the shown name. With two parts or fewer, the date
        // stays empty and the full title is shown.
        String date = "";
        if(pack.getTittle().contains(" ")){
            String[] strs = pack.getTittle().split(" ");
            if(strs.length > 2){
                //O nome não pode conter espacos pois ele quebra o arquivo em 3 partes com espaco
                String projetDate = strs[strs.length-2] + " " + strs[strs.length-1];
                date = StringUtils.getFileName(projetDate, true);
                pjD = pack.getTittle().replace(" " + date, "");
            }
        }

        description.setText("Backup file " + newDate);
        dateText.setText(date);
        // The BACKUP marker from FormatDictionaries is removed only from the shown text; the
        // Backup's title is unchanged.
        projectTittle.setText(pjD.replace(FormatDictionaries.BACKUP, ""));

        ImageUtils.setFromResources(projectThumb, R.drawable.backup_icon, context);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupDialog(menu, pack);
            }
        });

        return rowView;
    }

    /**
     * Menu items are matched by their titles, so the strings added here and the ones compared in
     * the listener must stay identical.
     */
    private void showPopupDialog(LinearLayout view, Backup backup){
        PopupMenu popup = new PopupMenu(context, view);

        popup.getMenu().add("Restore");
        popup.getMenu().add("Export");
        popup.getMenu().add("Delete");

        popup.setOnMenuItemClickListener(item -> {
            if(item.getTitle().equals("Restore")){
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText("Restore this backup?")
                        .setContentText("If the project exists it will be override!!")
                        .setConfirmText("Yes")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The same dialog is switched to a non-cancelable progress state.
                                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                dialog.setTitleText("Restoring project")
                                        .setContentText("Please wait while we restore your project.")
                                        .show();
                                dialog.setCancelable(false);

                                // Blanks the button labels while the restore runs; the dialog was
                                // also made non-cancelable above.
                                dialog.setCancelText("");
                                dialog.setConfirmText("");

                                // The extraction runs off the main thread, so the progress state
                                // shows meanwhile.
                                final boolean[] ok = {false};
                                // ok is a one-element array so the background callback can store a
                                // result that onFinish reads later. It stays false if unpackZip
                                // throws.
                                new Task(new com.valrerix.liteengine.Utils.Task.Listener() {
                                    @Override
                                    public void onProgressChange() {
                                    }

                                    @Override
                                    public void onBackground(com.valrerix.liteengine.Utils.Task.Listener mine) {
                                        try {
                                            // The target is the projects directory itself, not a
                                            // subfolder named after the backup.
                                            ok[0] = ZipUtils.unpackZip(backup.getFile().getAbsolutePath(), Core.settingsController.editor.getProjectsDirectory(context), new Listener() {
                                                @Override
                                                public void onProgressChange(int i, int i1) {

                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        // The outcome is shown in the same dialog, which becomes
                                        // cancelable again and gets an Ok button that closes it.
                                        if(ok[0]){
                                            dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            dialog.setTitleText("Nice!")
                                                    .setContentText("Backup restored successfully.")
                                                    .show();
                                            dialog.setCancelable(true);
                                        }else{
                                            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            dialog.setTitleText("Ops!")
                                                    .setContentText("Something went wrong.")
                                                    .show();
                                            dialog.setCancelable(true);
                                        }

                                        dialog.setConfirmText("Ok");
                                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                dialog.dismissWithAnimation();
                                            }
                                        });
                                    }
                                });

                            }
                        })
                        .setCancelText("Cancel").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                    }
                }).show();
            }else if(item.getTitle().equals("Export")){
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                dialog.setTitleText("Compressing project")
                        .setContentText("Please wait while we export your project.")
                        .show();
                dialog.setCancelable(false);

                // Sharing runs after a 300 ms delay through DelayedRun, and the progress dialog is
                // dismissed right after shareFile returns.
                DelayedRun delayedRun = new DelayedRun();
                delayedRun.exec(300, new DelayedRunListener() {
                    @Override
                    public void run() {
                        // The path is rebuilt from the backups directory and the title rather than
                        // taken from backup.getFile, so it points at the archive only when the
                        // title is the file name in that directory.
                        String prjLoc = Core.settingsController.editor.getBackupsDirectory(context) + "/" + backup.getTittle();

                        Core.eventListeners.shareFile(context, new File(prjLoc), "Export backup", "zip");

                        dialog.dismissWithAnimation();
                    }
                });
            }else if(item.getTitle().equals("Delete")){
                // Confirmation and deletion are left to the deletion controller. Only onSucess
                // changes the list, by removing this Backup object and refreshing the grid.
                Core.projectController.deletion.askDeleteFile(context, backup.getFile().getAbsolutePath(), new com.valrerix.liteengine.Core.Components.ProjectController.Extends.Deletion.Listener() {
                    @Override
                    public void onSucess() {
                        itens.remove(backup);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onFileDeleted() {

                    }
                });
            }
            // Returning true marks every click as handled, including titles that match no branch.
            return true;
        });

        popup.show();
    }

    /**
     * Inserts at index 0 when the list has fewer than two items, otherwise just before the last
     * item. For example, with three items the new one goes to index 2 and the former last item
     * moves to index 3.
     */
    public void addItem(Backup project){
        int index = 0;
        if(itens != null && itens.size() >= 2)
            index = itens.size()-1;

        itens.add(index, project);

        notifyDataSetChanged();
    }

    /**
     * An index past the end is ignored, but the grid is notified either way; a negative index
     * still reaches remove.
     */
    public void removeItem(int index){
        if(itens.size() > index)
            itens.remove(index);

        notifyDataSetChanged();
    }

    /**
     * Only the context is released; the item list stays with the adapter.
     */
    public void destroy(){
        context = null;
    }

    /**
     * Takes the given list by reference, so later changes the caller makes to it appear after the
     * next notify.
     */
    public void setList(List<Backup> list){
        this.itens = list;
        notifyDataSetChanged();
    }
}
