/*
 * Runs a modal confirmation screen for updating a project, working through the static state in
 * RequestUpdateCore. Cancel clears the selected project and closes. Confirm calls the shared
 * listener's onConfirm, if one is set, and closes without clearing the selection. Back also closes
 * without clearing it.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.valrerix.liteengine.R;

public class RequestUpdateDialog extends Activity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_request_update);
        // Taps outside the window do not close it, so only the two buttons or back can end the
        // dialog.
        setFinishOnTouchOutside(false);

        context = this;

        // With no selected project there is nothing to confirm, so the screen asks to close
        // straight away.
        if (RequestUpdateCore.selectedProject == null) {
            finishDialog();
        }

        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the shared selection is what tells the rest of the flow that the update
                // was declined.
                RequestUpdateCore.selectedProject = null;
                finishDialog();
            }
        });

        Button confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestUpdateCore.listener != null) {
                    RequestUpdateCore.listener.onConfirm();
                }
                finishDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unlike cancel, back leaves RequestUpdateCore.selectedProject set.
        finishDialog();
    }

    private void finishDialog() {
        super.finish();
    }

}
