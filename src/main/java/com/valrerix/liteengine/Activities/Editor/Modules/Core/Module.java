/*
 * Base class for editor modules. It holds a title, an optional tab in the editor's TabLayout, and
 * flags that the editor reads. Its lifecycle and editor hooks (onStart, onStop, onStartBuilded,
 * openFile, requestEditor and so on) do nothing or return defaults, and subclasses such as
 * JavaModule override them. It also gives popup dialogs, access to the editor activity and
 * selected object through the Core static listeners, and ways to detach the module or close its
 * tab.
 */
package com.valrerix.liteengine.Activities.Editor.Modules.Core;

import JAVARuntime.ExecutionAllow;
import JAVARuntime.ModuleConfig;
import JAVARuntime.PFile;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.liteengine.Activities.Editor.Core.EditorCore;
import com.valrerix.liteengine.Activities.Editor.Panels.Editor;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public class Module {
    /**
     * Popup type codes for showPopup. Any other value is shown as an error dialog.
     */
    public static final int ERROR_TYPE = 0;
    public static final int ALERT_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public String javaClassName;

    /**
     * Set by getTab; isSelected, isPresent and tabMatch all depend on it.
     */
    public TabLayout.Tab tab;
    private String tittle;
    private int interfaceID;
    private boolean showInPanel;

    private ExecutionAllow execution;

    //Events controller
    private boolean isRunning;
    private boolean focusOnSelectedObject = false, requestSelectedObject = false;
    private boolean closeWhenDetached = false;
    /**
     * Returned by getConfigs unless a subclass overrides that method.
     */
    private ModuleConfig moduleConfig = new ModuleConfig();

    public Module(String tittle) {
        this.tittle = tittle;
        showInPanel = true;
        execution = new ExecutionAllow(true, true);
    }

    public String getTittle() {
        return tittle;
    }

    public void onStop() {

    }

    public void onStart() {

    }
    public void onStartBuilded() {

    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public int getInterfaceID() {
        return interfaceID;
    }

    public void setInterfaceID(int interfaceID) {
        this.interfaceID = interfaceID;
    }

    /**
     * Recreates a fully allowing ExecutionAllow if setExecution(null) left the field empty, so
     * callers never get null here.
     */
    public ExecutionAllow getExecution() {
        if (execution == null) {
            execution = new ExecutionAllow(true, true);
        }
        return execution;
    }

    public void setExecution(ExecutionAllow execution) {
        this.execution = execution;
    }

    public boolean isShowInPanel() {
        return showInPanel;
    }

    public void setShowInPanel(boolean d) {
        showInPanel = d;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public boolean isFocusOnSelectedObject() {
        return this.focusOnSelectedObject;
    }

    public void setFocusOnSelectedObject(boolean focusOnSelectedObject) {
        this.focusOnSelectedObject = focusOnSelectedObject;
    }

    public boolean isRequestSelectedObject() {
        return requestSelectedObject;
    }

    public void setRequestSelectedObject(boolean requestSelectedObject) {
        this.requestSelectedObject = requestSelectedObject;
    }

    public boolean isCloseWhenDetached() {
        return closeWhenDetached;
    }

    public void setCloseWhenDetached(boolean closeWhenDetached) {
        this.closeWhenDetached = closeWhenDetached;
    }

    /**
     * Maps SUCCESS_TYPE to a success dialog and ALERT_TYPE to a warning dialog, and shows every
     * other value as an error dialog. The confirm button dismisses the dialog first and then calls
     * onConfirm if a listener was given.
     */
    public void showPopup(int type, String title, String description, String confirmButtonName, PopupListener popupListener) {
        int alertType;

        if (type == SUCCESS_TYPE) {
            alertType = SweetAlertDialog.SUCCESS_TYPE;

        } else if (type == ALERT_TYPE) {
            alertType = SweetAlertDialog.WARNING_TYPE;
        } else {
            alertType = SweetAlertDialog.ERROR_TYPE;
        }

        // getActivityContext returns null if the editor activity cannot be reached.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivityContext(), alertType);

        sweetAlertDialog.setTitle(title);
        sweetAlertDialog.setContentText(description);
        sweetAlertDialog.setConfirmText(confirmButtonName);

        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog clickedDialog) {
                sweetAlertDialog.dismissWithAnimation();

                if (popupListener != null) {
                    popupListener.onConfirm();
                }
            }
        });

        sweetAlertDialog.show();
    }


    /**
     * Same as the version above, plus a cancel button that dismisses the dialog and then calls
     * onCancel on the listener.
     */
    public void showPopup(int type, String title, String description, String confirmButtonName, String cancelButtonName, PopupListener popupListener) {
        int alertType;

        if (type == SUCCESS_TYPE) {
            alertType = SweetAlertDialog.SUCCESS_TYPE;

        } else if (type == ALERT_TYPE) {
            alertType = SweetAlertDialog.WARNING_TYPE;
        } else {
            alertType = SweetAlertDialog.ERROR_TYPE;
        }

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivityContext(), alertType);

        sweetAlertDialog.setTitle(title);
        sweetAlertDialog.setContentText(description);
        sweetAlertDialog.setConfirmText(confirmButtonName);

        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog clickedDialog) {
                sweetAlertDialog.dismissWithAnimation();

                if (popupListener != null) {
                    popupListener.onConfirm();
                }
            }
        });

        sweetAlertDialog.setCancelText(cancelButtonName);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog clickedDialog) {
                sweetAlertDialog.dismissWithAnimation();

                if (popupListener != null) {
                    popupListener.onCancel();
                }
            }
        });


        sweetAlertDialog.show();
    }

    /**
     * Returns null when any step of the Core.editor chain throws, for example when no editor is
     * set up yet, as well as when nothing is selected.
     */
    public GameObject getSelectedObject() {
        GameObject gameObject = null;
        try {
            gameObject = Core.editor.inspectorConfig.selectedGameObject;
        } catch (Exception e) {

        }
        return gameObject;
    }

    /**
     * False until getTab has given this module a tab.
     */
    public boolean isSelected() {
        if (tab != null)
            return tab.isSelected();
        else
            return false;
    }


    /**
     * Both accessors return the same activity; any exception is printed and turns into null.
     */
    public Context getActivityContext() {
        try {
            return com.valrerix.liteengine.Core.Core.eventListeners.core2editor.getActivity();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Activity getActivity() {
        try {
            return com.valrerix.liteengine.Core.Core.eventListeners.core2editor.getActivity();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isGameRunning() {
        return Core.gameController.isRunning();
    }

    public void openFile(PFile file) {

    }

    public String requestComponent() {
        return null;
    }


    public boolean hideEditorTools() {
        return false;
    }

    public ModuleConfig getConfigs() {
        return moduleConfig;
    }

    public void detach() {
        try {
            com.valrerix.liteengine.Core.Core.eventListeners.core2editor.detachModule();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If detachModule throws, the tab is not removed. The tab is also left in place when
     * EditorCore.editorCallbacks is null.
     */
    public void detachAndClose() {
        try {
            com.valrerix.liteengine.Core.Core.eventListeners.core2editor.detachModule();
            if (EditorCore.editorCallbacks != null) {
                EditorCore.editorCallbacks.removeModuleTab(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isPresent() {
        return tab != null;
    }

    /**
     * Each call with a non-null layout makes a new tab and replaces the stored one. A null layout
     * returns null and keeps the previous tab.
     */
    public TabLayout.Tab getTab(TabLayout m2) {
        if (m2 != null) {
            tab = m2.newTab();
            tab.setText(getTittle());

            return tab;
        }
        return null;
    }

    /**
     * Compares by identity, so only the exact tab object made by getTab matches.
     */
    public boolean tabMatch(TabLayout.Tab tab) {
        return this.tab != null && this.tab == tab;
    }

    public boolean gameMode() {
        return false;
    }


    public Editor requestEditor(View view, Activity mainActivity, FragmentManager supportFragmentManager) {
        return null;
    }

    public boolean changeToGameViewWhenPlay() {
        return true;
    }
}
