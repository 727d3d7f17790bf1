/*
 * Five-method callback contract; one method receives a SweetAlertDialog and another an int
 * position.
 */
package com.valrerix.liteengine.Activities.Home;

import cn.pedant.SweetAlert.SweetAlertDialog;

public interface PWInterface {
    void OnCreationFinish(SweetAlertDialog loading);

    void refreshList();

    void onDeleted(int pos);

    void newProjectDialog();

    void openEditor();
}
