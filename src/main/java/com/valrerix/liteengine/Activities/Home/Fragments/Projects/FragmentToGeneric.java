/*
 * Declares a callback whose single method receives a SweetAlertDialog when an operation finishes.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects;

import cn.pedant.SweetAlert.SweetAlertDialog;

public interface FragmentToGeneric {
    void onFinished(SweetAlertDialog dialog);
}
