/*
 * Screen where the user picks a project template (empty or island) and names it in a dialog. A
 * valid name creates the project folder under the projects directory, and the template is then
 * copied into it before the editor opens. The click handlers in createView pass a template key to
 * NewProjectDialog, which checks the name and calls createProject. createProject turns the same
 * dialog into a progress view, adds the new folder to ProjectsViewer.projects when that list
 * exists, and after a delay starts the copy. The copy's completion callback calls openEditor,
 * which loads the project and launches EditorSplashScreen.
 */
package com.valrerix.liteengine.Activities.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Activities.Editor.Activities.EditorSplashScreen;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.FragmentToGeneric;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers.ProjectsViewer;
import com.valrerix.liteengine.Activities.Home.ProjectFolder;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.liteengine.Activities.UtilsClasses.SocialActivity;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.Project.FileUtils;
import com.valrerix.liteengine.Utils.StringUtils;

import java.io.File;

public class NewProjectActivity extends SocialActivity {
    public NewProjectActivity() {
        super(R.layout.activity_new_project, false, false);
        restartWhenChangeOrientation = false;
        allowExitPopup = false;
    }

    @Override
    public void createView(View root, Bundle savedInstanceState) {
        super.createView(root, savedInstanceState);

        // Each MLString gets the English text first and the Portuguese text second.
        super.setTittle(new MLString("New Project", "Novo Projeto").toString());

        final TextView tittle = root.findViewById(R.id.tittleMessage);
        tittle.setText(new MLString("Choose a project type", "Escolha um tipo de projeto").toString());

        TextView empty = root.findViewById(R.id.empty);
        TextView island = root.findViewById(R.id.island);

        empty.setText(new MLString("A complete empty project", "Um projeto completamente vazio").toString());
        island.setText(new MLString("A really nice and beautiful tropical island", "Um linda ilha tropical").toString());

        LinearLayout emptyc = root.findViewById(R.id.emptyc);
        LinearLayout islandc = root.findViewById(R.id.islandc);

        // The string passed to NewProjectDialog is the template key that later reaches
        // FileUtils.CopyExampleProject.
        emptyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewProjectDialog(context, "EmptyProject");
            }
        });

        islandc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewProjectDialog(context, "IslandProject");
            }
        });
    }

    /**
     * Builds the name-entry dialog for the given template key; a null context only logs a message
     * and shows nothing.
     */
    private void NewProjectDialog(Context context, String project) {
        if (context != null) {
            final EditText editText = new EditText(context);
            editText.setSingleLine();
            // Names are capped at 64 characters before any sanitizing happens.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});

            final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);

            dialog
                    .setTitleText(getResources().getString(R.string.activity_projectbrowser_nameyourcreation))
                    .setConfirmText(getResources().getString(R.string.activity_editor_domagic))
                    .setCustomView(editText)
                    .show();

            // The listener is attached after show(); each failed check switches this same dialog
            // to the error type and returns without creating anything, so the user can edit the
            // name and confirm again.
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(final SweetAlertDialog sweetAlertDialog) {
                    String name = editText.getText().toString();
                    // Checks run in this order: empty raw text, then the sanitized name already
                    // existing on disk, then the reserved name Files; the first failure wins.
                    if (name.equals("")) {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitle(context.getResources().getString(R.string.activity_projectbrowser_nameempty));
                        return;
                    }
                    name = StringUtils.projectFileRemoveSpecial(name);
                    // The path is the projects directory plus the sanitized name, so two inputs
                    // that sanitize to the same string hit the exists check.
                    File file = new File(Core.settingsController.editor.getProjectsDirectory(context) + "/" + name);
                    if (file.exists()) {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitle(context.getResources().getString(R.string.activity_projectbrowser_nameexists));
                        return;
                    }
                    //Nao pode permitir o nome de uma pasta Files
                    if (name.equals("Files")) {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitle("Files is a reserved name, please try another");
                        return;
                    }

                    // mkdirs returning false is reported as a permission error; on success the
                    // input field is hidden before the dialog becomes a progress view.
                    if (file.mkdirs()) {
                        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        editText.setVisibility(View.GONE);

                        createProject(context, name, dialog, project);
                    } else {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitle(context.getResources().getString(R.string.activity_projectbrowser_permissionerror));
                    }
                }
            });

        } else {
            System.out.println("Trying to show new project dialog with a null context");
        }
    }

    /**
     * Turns the name dialog into a non-cancelable progress dialog, copies the template into the
     * new folder in a delayed task, and opens the editor when a copy reports it has finished.
     */
    private void createProject(final Context context, final String tittle, final SweetAlertDialog dialog, String projectTemplate) {
        // Set before the copy starts, so the project controller already holds the new name while
        // files are being written.
        Core.projectController.loadedProjectName = tittle;

        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitle(getResources().getString(R.string.activity_projectbrowser_callingwitch));
        dialog.setContentText("");
        // The name field is removed and replaced by a bold status label inside the same dialog.
        dialog.setCustomView(null);
        final TextView text = new TextView(context);
        text.setText(getResources().getString(R.string.activity_projectbrowser_dontpanic));
        text.setGravity(Gravity.CENTER);
        text.setTypeface(null, Typeface.BOLD);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label is 18sp.
        text.setTextSize(2, 18);

        dialog.setCustomView(text);
        dialog.setCancelable(false);

        // The new folder is added only when the projects list already exists, and its size is
        // measured right after mkdirs, before any template file is copied.
        if (ProjectsViewer.projects != null) {
            final File path = new File(Core.settingsController.editor.getProjectsDirectory(NewProjectActivity.this.context));
            File showable = new File(path, tittle);
            ProjectFolder projectToShow = new ProjectFolder(tittle, 0, FileUtils.dirSize(showable), showable, null);

            ProjectsViewer.projects.add(projectToShow);
        }

        // The copy is posted 500 ms later on the looper of the thread that created this Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean r = FileUtils.CopyExampleProject(dialog, new FragmentToGeneric() {
                    @Override
                    public void onFinished(SweetAlertDialog sweetAlertDialog) {
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismissWithAnimation();
                        }

                        openEditor(tittle);
                    }
                }, context, projectTemplate);

                // If the first copy returns false, it runs once more with the activity's inherited
                // context field instead of the captured one. Each attempt's callback dismisses the
                // dialog when one is given and opens the editor.
                if (!r) {
                    FileUtils.CopyExampleProject(dialog, new FragmentToGeneric() {
                        @Override
                        public void onFinished(SweetAlertDialog sweetAlertDialog) {
                            if (sweetAlertDialog != null) {
                                sweetAlertDialog.dismissWithAnimation();
                            }

                            openEditor(tittle);
                        }
                    }, NewProjectActivity.this.context, projectTemplate);
                }
            }
        }, 500);
    }

    /**
     * Loads the project into Core.projectController, leaves this screen through exit(), clears the
     * StoreCore file list, then starts EditorSplashScreen with the name in the ProjectName extra
     * and a slide-left transition.
     */
    public void openEditor(String projectName) {
        Core.projectController.LoadProject(context, projectName);
        exit();
        StoreCore.getFiles().clear();
        Intent intent = new Intent(context, EditorSplashScreen.class);
        intent.putExtra("ProjectName", projectName);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
