/*
 * Runs the editor's collapsible menu strip. The constructor stores the views, the animation
 * duration and the host listener, then calls workContextMenu at once, which collapses the strip,
 * makes the arrow button toggle it, and attaches a popup to each entry. Each popup picks its
 * branch by the selected item's title. The actions save, run or stop the game, export a backup,
 * open the build screen, switch the world view, ask the host to lock orientation or exit, or
 * create objects through the catch* helpers. The only state kept between taps is cmOpen, which
 * tracks whether the strip is expanded.
 */
package com.valrerix.liteengine.Activities.Editor.Extensions;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Activities.Editor.ConfigActivities.BuildProjectActivity;
import com.valrerix.liteengine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.GameView.GVCStatic;
import com.valrerix.liteengine.Activities.Editor.Interfaces.GameView.GameViewConfig;
import com.valrerix.liteengine.Activities.Editor.LayoutSettings.LayoutSettings;
import com.valrerix.liteengine.Activities.UtilsClasses.InterfaceAnimations;
import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Components.EventListeners.SaveListener;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIController;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIImage;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIJoystick;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.DateTime.TimeDate;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.valrerix.liteengine.Utils.PopupMenu.Listener;
import com.valrerix.liteengine.Utils.PopupMenu.PopupMenu;
import com.valrerix.liteengine.Utils.Task.DelayedRun;
import com.valrerix.liteengine.Utils.Task.DelayedRunListener;
import com.valrerix.liteengine.Utils.ZipC.ZipUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

public class ContextMenuWorker {

    /**
     * Activity used to build popups, toasts and resource lookups, and handed on to the Core and
     * CreateNewFragment calls.
     */
    private Activity context;
    private View contextMenu;
    private ImageView openCM;
    /**
     * Passed to every InterfaceAnimations built here; the default of 1 is always replaced by the
     * constructor argument.
     */
    private int PANELS_ANIMATIONS_DURATION = 1;
    /**
     * True while the strip is expanded; only the arrow's click handler flips it, and it starts
     * false to match the collapse done during setup.
     */
    private boolean cmOpen = false;

    /**
     * May be null; every call through it checks for null first, so a null listener turns Exit and
     * the orientation entries into no-ops.
     */
    private ContextMenuListener listener;

    /**
     * All wiring happens inside the constructor, so contextMenu must already be laid out in a
     * ConstraintLayout with its entry views inflated before this object is created.
     */
    public  ContextMenuWorker(Activity context, View contextMenu, ImageView openCM, int PANELS_ANIMATIONS_DURATION, ContextMenuListener listener){
        this.context = context;
        this.cmOpen = false;
        this.contextMenu = contextMenu;
        this.openCM = openCM;
        this.PANELS_ANIMATIONS_DURATION = PANELS_ANIMATIONS_DURATION;
        this.listener = listener;
        workContextMenu();
    }

    private void workContextMenu(){
        // The cast throws ClassCastException if contextMenu's parent layout is not a
        // ConstraintLayout.
        ConstraintLayout.LayoutParams menuParams = (ConstraintLayout.LayoutParams) contextMenu.getLayoutParams();
        InterfaceAnimations menuAnimations = new InterfaceAnimations(PANELS_ANIMATIONS_DURATION, InterfaceAnimations.Interpolator.AccelerateDecelerate);

        // Animates from the current height down to 0, so the strip starts hidden, which agrees
        // with cmOpen starting false.
        int modH = menuParams.height;
        menuAnimations.scaleHeight(contextMenu, modH, 0);
        openCM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the branch, so the if below tests the new state: the
                // first tap opens the strip and the second closes it.
                cmOpen = !cmOpen;
                // Layout params are read again on each tap, so the animation starts from the
                // strip's current height rather than the height captured at setup.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contextMenu.getLayoutParams();
                InterfaceAnimations animations = new InterfaceAnimations(PANELS_ANIMATIONS_DURATION, InterfaceAnimations.Interpolator.AccelerateDecelerate);
                if (cmOpen) {
                    // Opening always targets a fixed 42 dp converted to pixels, whatever height
                    // the strip had in the layout file. The arrow is tinted with the accent colour
                    // and points down.
                    animations.scaleHeight(contextMenu, params.height, Mathf.dpToPx(42, context));
                    ImageUtils.setColorFilter(openCM, context, R.color.colorAccent);
                    ImageUtils.setFromResources(openCM, R.drawable.down_arrow, context);
                    // Returning here skips the collapse branch below; without it, an opening tap
                    // would at once collapse the strip again.
                    return;
                }
                animations.scaleHeight(contextMenu, params.height, 0);
                ImageUtils.setColorFilter(openCM, context, R.color.interface_text_color);
                ImageUtils.setFromResources(openCM, R.drawable.up_arrow, context);
            }
        });

        // Each popup below picks its branch by comparing the item title with literal English text,
        // so a menu resource whose title is renamed or translated silently stops doing anything.
        showEntry(contextMenu.findViewById(R.id.cm_file), new MenuListener() {
            @Override
            public void onClick(View view) {
                new PopupMenu(context, view).show(R.menu.cm_file, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String title) {
                        // Both success and failure of the save are reported with a message.
                        if ("Save world".equals(title)) {
                            // The save result is reported either way: a short toast on success, a
                            // long one on failure.
                            Core.eventListeners.requestSave(context, new SaveListener() {
                                @Override
                                public void onSucess(Activity activity) {
                                    Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(Activity activity) {
                                    Toast.makeText(context, "Failed to save world", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else if ("Exit editor".equals(title)) {
                            if(listener != null) listener.onExit();
                        }
                    }
                });
            }
        });

        showEntry(contextMenu.findViewById(R.id.cm_new), new MenuListener() {
            @Override
            public void onClick(View view) {
                new PopupMenu(context, view).show(R.menu.cm_new, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String title) {
                        // The title goes to every catch* helper in turn, and each ignores titles
                        // outside its own set. A title no helper knows creates nothing. A title
                        // matched in two helpers would create two objects. The complex, sound,
                        // light and other helpers each read the cursor position even when the
                        // title is not theirs.
                        catch3DObjectsMenu(title);
                        catch2DObjectsMenu(title);
                        catchComplexMenu(title);
                        catchSoundMenu(title);
                        catchLightMenu(title);
                        catchUIMenu(title);
                        catchOuOfMenu(title);
                    }
                });
            }
        });

        //componet menu is in another class

        showEntry(contextMenu.findViewById(R.id.cm_newcomponent), new MenuListener() {
            @Override
            public void onClick(View view) {
                // The component entry builds its menu in ComponentMenu rather than through the
                // title dispatch used here.
                new ComponentMenu(context, view).show();
            }
        });

        showEntry(contextMenu.findViewById(R.id.cm_run), new MenuListener() {
            @Override
            public void onClick(View view) {
                new PopupMenu(context, view).show(R.menu.cm_run, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String title) {
                        if ("Play".equals(title)) {
                            // Play and Play Maximized set only a per-run size state and do not
                            // write the config. They start the game only when it is stopped and no
                            // start is already scheduled, so repeated taps cannot start it twice.
                            GVCStatic.gameViewConfig.setMaximizeOnce(GameViewConfig.State.KeepSize);

                            if (Core.gameController.isStopped() && !Core.gameController.scheduleGameRunning)
                                Core.gameController.startGame(context);
                        } else if ("Play Maximized".equals(title)) {
                            GVCStatic.gameViewConfig.setMaximizeOnce(GameViewConfig.State.Maximize);

                            if (Core.gameController.isStopped() && !Core.gameController.scheduleGameRunning)
                                Core.gameController.startGame(context);
                        } else if ("Stop".equals(title)) {
                            // Stop is ignored when the game is already stopped.
                            if (!Core.gameController.isStopped())
                                Core.gameController.stopGame(context);
                        } else if ("Keep size".equals(title)) {
                            // Keep size and Maximize change the default size used on play and then
                            // write the whole GVCStatic.gameViewConfig as JSON to
                            // "_EDITOR"/"GVC.config", so the choice is stored, unlike the Play
                            // entries.
                            GVCStatic.gameViewConfig.setMaximizeOnPlay(false);

                            Core.classExporter.exportJson("_EDITOR", "GVC.config",
                                    Core.classExporter.getBuilder().toJson(GVCStatic.gameViewConfig), context);
                        } else if ("Maximize".equals(title)) {
                            GVCStatic.gameViewConfig.setMaximizeOnPlay(true);

                            Core.classExporter.exportJson("_EDITOR", "GVC.config",
                                    Core.classExporter.getBuilder().toJson(GVCStatic.gameViewConfig), context);
                        }
                    }
                });
            }
        });

        showEntry(contextMenu.findViewById(R.id.cm_build), new MenuListener() {
            @Override
            public void onClick(View view) {
                new PopupMenu(context, view).show(R.menu.cm_build, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String title) {
                        if ("Save backup".equals(title)) {
                            // The backup saves the world first, and the zip is made only in the
                            // success callback, so the archive holds the just-saved state. A
                            // failed save produces no backup and no message.
                            Core.eventListeners.requestSave(context, new SaveListener() {
                                @Override
                                public void onSucess(Activity activity) {
                                    // A progress dialog that cannot be cancelled is shown before
                                    // the zip work and dismissed with animation after it.
                                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);

                                    sweetAlertDialog.setTitleText("Compressing project")
                                            .setContentText("Please wait while we export your project.")
                                            .show();
                                    sweetAlertDialog.setCancelable(false);

                                    // The zip work runs through DelayedRun after 300 ms, after the
                                    // progress dialog has been shown.
                                    new DelayedRun().exec(300, new DelayedRunListener() {
                                        @Override
                                        public void run() {
                                            String project = Core.projectController.getLoadedProjectName();
                                            String backupFolder = Core.settingsController.editor.getBackupsDirectory(context);
                                            // The archive is built from the loaded project's
                                            // folder into the editor's backups directory. Its name
                                            // is the project name, a space, the current time from
                                            // TimeDate and the FormatDictionaries.BACKUP suffix.
                                            // For a project "Demo" that is "Demo <time>" followed
                                            // by the suffix.
                                            ZipUtils.createZip(Core.projectController.getProjectLocation(project, context), backupFolder, project + " " + TimeDate.getCurrentTimeNonSpecialC() + FormatDictionaries.BACKUP);
                                            Toast.makeText(context, "Backup created successfully", Toast.LENGTH_SHORT).show();
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                                }

                                @Override
                                public void onError(Activity activity) {

                                }
                            });
                        } else if ("Make APK".equals(title)) {

                            // Make APK opens the build screen directly, without the save step that
                            // the backup entry performs first.
                            Intent intentOpenProject = new Intent(context, BuildProjectActivity.class);
                            context.startActivity(intentOpenProject);

                        }
                    }
                });
            }
        });

        showEntry(contextMenu.findViewById(R.id.cm_tools), new MenuListener() {
            @Override
            public void onClick(View view) {
                new PopupMenu(context, view).show(R.menu.cm_tools, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String title) {
                        if ("Marketplace".equals(title)) {
                            // The marketplace opens only after a successful save. The callback's
                            // parameter named context shadows the field, so the Activity that
                            // requestSave hands back is the one used.
                            Core.eventListeners.requestSave(context, new SaveListener() {
                                @Override
                                public void onSucess(Activity context) {
                                    Core.eventListeners.openMarketPlace(context);
                                }

                                @Override
                                public void onError(Activity context) {

                                }
                            });
                        }
                    }
                });
            }
        });

        showEntry(contextMenu.findViewById(R.id.cm_3dview), new MenuListener() {
            @Override
            public void onClick(View view) {
                new PopupMenu(context, view).show(R.menu.cm_3dview, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String title) {

                        if ("3D".equals(title)) {
                            // The perspective is written straight into the shared
                            // Core.editor.worldViewConfig; no redraw is requested from here.
                            Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D3;
                        } else if ("2D".equals(title)) {
                            Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D2;
                        }
                    }
                });
            }
        });

        showEntry(contextMenu.findViewById(R.id.cm_layout), new MenuListener() {
            @Override
            public void onClick(View view) {
                new PopupMenu(context, view).show(R.menu.cm_layout, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String type) {
                        // Unlike the other popups, this one compares item.getTitle() with string
                        // resources, so it keeps working when the menu text is localised. The
                        // three entries map to Portrait, Landscape and Unlock.
                        if(item.getTitle().equals(context.getResources().getString(R.string.menu_layout_orientation_lock_por))){
                            //Portrait
                            if(listener != null) listener.lockOrientation(LayoutSettings.LockOrientation.Portrait);
                        }else if(item.getTitle().equals(context.getResources().getString(R.string.menu_layout_orientation_lock_land))){
                            //Landscape
                            if(listener != null) listener.lockOrientation(LayoutSettings.LockOrientation.Landscape);
                        }else if(item.getTitle().equals(context.getResources().getString(R.string.menu_layout_orientation_lock_fa))){
                            //FullAuto
                            if(listener != null) listener.lockOrientation(LayoutSettings.LockOrientation.Unlock);
                        }
                    }
                });
            }
        });

        showEntry(contextMenu.findViewById(R.id.cm_help), new MenuListener() {
            @Override
            public void onClick(View view) {
                new PopupMenu(context, view).show(R.menu.cm_help, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String type) {
                        if ("Save world".equals(type)) {
                        } else if ("Exit editor".equals(type)) {
                        }

                    }
                });
            }
        });
    }

    /**
     * Each primitive is created from its menu name and an asset path to its .obj model, both
     * passed to CreateNewFragment.createObject with the activity.
     */
    private void catch3DObjectsMenu(String title){
        if ("Cube".equals(title)) {
            CreateNewFragment.createObject("Cube", "Engine/Primitives/Models/cube.obj", context);
        } else if ("Sphere".equals(title)) {
            CreateNewFragment.createObject("Sphere", "Engine/Primitives/Models/sphere.obj", context);
        } else if ("Cylinder".equals(title)) {
            CreateNewFragment.createObject("Cylinder", "Engine/Primitives/Models/cylinder.obj", context);
        } else if ("Cone".equals(title)) {
            CreateNewFragment.createObject("Cone", "Engine/Primitives/Models/cone.obj", context);
        } else if ("Circle".equals(title)) {
            CreateNewFragment.createObject("Circle", "Engine/Primitives/Models/circle.obj", context);
        } else if ("Torus".equals(title)) {
            CreateNewFragment.createObject("Torus", "Engine/Primitives/Models/torus.obj", context);
        }
    }
    private void catch2DObjectsMenu(String title){
        if ("Square".equals(title)) {
            CreateNewFragment.createObject("Square", "Engine/Primitives/Models/square.obj", context);
        } else if ("Square forward".equals(title)) {
            // Square forward gives the object the same name as Square but loads the square90
            // model.
            CreateNewFragment.createObject("Square", "Engine/Primitives/Models/square90.obj", context);
        }
    }
    private void catchComplexMenu(String title){
        // The cursor position is cloned when available. When cursorPosition is null or clone
        // throws, the catch supplies a new Vector3 instead, so object creation still goes ahead.
        Vector3 position = null;
        try {
            position = Core.editor.worldViewConfig.cursorPosition.clone();
        } catch (Exception e) {
            position = new Vector3();
            e.printStackTrace();
        }

        // HPOP and Terrain are created at the cursor position through their own CreateNewFragment
        // factories, not the generic createObject.
        if ("HPOP".equals(title)) {
            CreateNewFragment.createHPOP("HPOP", position, context);
        }
        if ("Terrain".equals(title)) {
            CreateNewFragment.createTerrain("Terrain", position, context);
        }
    }
    private void catchSoundMenu(String item){
        Vector3 position = null;
        try {
            position = Core.editor.worldViewConfig.cursorPosition.clone();
        } catch (Exception e) {
            position = new Vector3();
            e.printStackTrace();
        }

        if ("Player".equals(item)) {
            // Sound objects are placed at the cursor with a fresh SoundPlayer or SoundListener
            // component attached.
            CreateNewFragment.createObject("Sound Player", position, new SoundPlayer());
        } else if ("Listener".equals(item)) {
            CreateNewFragment.createObject("Sound Listener", position, new SoundListener());
        }
    }
    private void catchLightMenu(String title){
        Vector3 position = null;
        try {
            position = Core.editor.worldViewConfig.cursorPosition.clone();
        } catch (Exception e) {
            position = new Vector3();
            e.printStackTrace();
        }

        // Sun and Directional lights are created with an explicit rotation quaternion; Point and
        // Spot lights use the overload without one.
        if ("Sun".equals(title)) {
            CreateNewFragment.createObject("Sun light", position, new Quaternion(0.793, 0.609, 0f, 0f),
                    new Light(Light.Type.Sun, 0.9f,  0));
        } else if ("Point".equals(title)) {
            CreateNewFragment.createObject("Point light", position, new Light(Light.Type.Point, 1, 10));
        } else if ("Spot".equals(title)) {
            CreateNewFragment.createObject("Spot light", position, new Light(Light.Type.Spot, 0.9f, 0, 10));
        } else if ("Directional".equals(title)) {
            CreateNewFragment.createObject("Directional light", position, new Quaternion(0.707, 0.707, 0f, 0f),
                    new Light(Light.Type.Directional, 0.9f, 0));
        }
    }
    private void catchUIMenu(String title){
        // The UI Controller is created with no canvas check. Every other entry in this helper
        // needs Core.editor.worldViewConfig.UICanvas to be set and becomes a child of that canvas.
        if ("User interface".equals(title)) {
            CreateNewFragment.createObject("UI Controller", new UIController());
        }

        if ("Image".equals(title)) {
            if (Core.editor.worldViewConfig.UICanvas == null) {
                // When no canvas is set, only a toast asking for UI Editor mode is shown and
                // nothing is created; the toast call sits inside try/catch, so an exception there
                // is only printed.
                try {
                    Toast.makeText(context, "Please enter UI Editor mode", Toast.LENGTH_SHORT).show();
                } catch (Exception m) {
                    m.printStackTrace();
                }

            } else {
                // Each UI element gets a UIRect plus its own component, passed as a LinkedList of
                // components.
                CreateNewFragment.createObject("UI Image", Core.editor.worldViewConfig.UICanvas,
                        new LinkedList<Component>(Arrays.asList(new UIRect(), new UIImage())));
            }
        }

        if ("Text".equals(title)) {
            if (Core.editor.worldViewConfig.UICanvas == null) {
                try {
                    Toast.makeText(context, "Please enter UI Editor mode", Toast.LENGTH_SHORT).show();
                } catch (Exception m) {
                    m.printStackTrace();
                }

            } else {
                CreateNewFragment.createObject("UI Text", Core.editor.worldViewConfig.UICanvas,
                        new LinkedList<Component>(Arrays.asList(new UIRect(), new UIText())));
            }
        }

        if ("Progress bar".equals(title)) {
            if (Core.editor.worldViewConfig.UICanvas == null) {
                try {
                    Toast.makeText(context, "Please enter UI Editor mode", Toast.LENGTH_SHORT).show();
                } catch (Exception m) {
                    m.printStackTrace();
                }

            } else {
                CreateNewFragment.createObject("UI ProgressBar", Core.editor.worldViewConfig.UICanvas,
                        new LinkedList<Component>(Arrays.asList(new UIRect(), new UIProgressBar(100, 45))));
            }
        }

        if ("Joystick".equals(title)) {
            if (Core.editor.worldViewConfig.UICanvas == null) {
                try {
                    Toast.makeText(context, "Please enter UI Editor mode", Toast.LENGTH_SHORT).show();
                } catch (Exception m) {
                    m.printStackTrace();
                }

            } else {
                // The handle is created first without a canvas argument. It is then passed as the
                // single child of the joystick, which is the object placed under the canvas.
                GameObject handle = CreateNewFragment.createObject("Handle",
                        new LinkedList<Component>(Arrays.asList(new UIRect(1), new UIImage(), new UIAnchor(25, 25, 25, 25))));

                // hasUIRect is set on the handle only when createObject returned an object.
                if (handle != null) {
                    handle.hasUIRect = true;
                }

                CreateNewFragment.createObject("UI Joystick", Core.editor.worldViewConfig.UICanvas,
                        new LinkedList<Component>(Arrays.asList(new UIRect(0), new UIJoystick(), new UIImage(new ColorINT(255, 150, 150, 150)))),
                        new LinkedList<GameObject>(Collections.singletonList(handle)));
            }
        }

        if ("Slide area".equals(title)) {
            if (Core.editor.worldViewConfig.UICanvas == null) {
                try {
                    Toast.makeText(context, "Please enter UI Editor mode", Toast.LENGTH_SHORT).show();
                } catch (Exception m) {
                    m.printStackTrace();
                }

            } else {
                // Slide area is a canvas child carrying a UIRect and a UIEventListener built with
                // fixed constructor arguments.
                CreateNewFragment.createObject("UI Slide Area", Core.editor.worldViewConfig.UICanvas,
                        new LinkedList<Component>(Arrays.asList(new UIRect(), new UIEventListener(false, "", false, true, "SlideArea",true, false))));
            }
        }
    }
    private void catchOuOfMenu(String title){

        Vector3 position = null;
        try {
            position = Core.editor.worldViewConfig.cursorPosition.clone();
        } catch (Exception e) {
            position = new Vector3();
            e.printStackTrace();
        }

        // Empty is placed at the cursor. Empty as child is instead attached to the inspector's
        // selected game object, so the position read above is not used for it.
        if ("Empty".equals(title)) {
            CreateNewFragment.createObject("Empty", position);
        } else if ("Empty as child".equals(title)) {
            CreateNewFragment.createObject("Empty", Core.editor.inspectorConfig.selectedGameObject);
        }

        // Camera is a separate if rather than part of the chain above, but its title cannot match
        // Empty or Empty as child, so at most one of these objects is created.
        if ("Camera".equals(title)) {
            CreateNewFragment.createObject("Camera", position, new Camera());
        }

    }

    /**
     * Entries whose view is missing from the layout, where findViewById returned null, are skipped
     * without a handler. Clicks pass the entry view itself on as the popup anchor, and a null
     * listener makes the click do nothing.
     */
    private void showEntry(View clickable, MenuListener listener){
        if(clickable != null){
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onClick(clickable);
                }
            });
        }
    }
}
