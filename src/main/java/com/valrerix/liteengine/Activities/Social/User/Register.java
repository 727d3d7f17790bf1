/*
 * Presents a sign-up screen whose button, only when the agreement checkbox is ticked, checks
 * username, password and confirmation and posts them to the register endpoint. On success it at
 * once chains a second post to the login endpoint with the same credentials, and that reply fills
 * the shared user controller in the same way as in Login before the screen closes. Both requests
 * share one PopupDialog for progress and errors, and each error callback maps known error_code
 * values to messages. The read text opens a policy page through Application.openLink.
 */
package com.valrerix.liteengine.Activities.Social.User;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.PostUtils;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;

import java.util.HashMap;

import org.json.JSONObject;

public class Register extends AppCompatActivity {

    public PopupDialog popupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Final so the button's listener can read its checked state at click time.
        final CheckBox aggre = findViewById(R.id.aggre);

        // Unlike the other views, read is used without a null check, so the layout must contain it
        // or onCreate throws.
        TextView read = findViewById(R.id.read);
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.openLink("https://engine.example/privacy-policy", Register.this);
            }
        });

        ImageView back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit();
                }
            });
        }

        // Despite its id, this button starts registration; the checkbox test runs before any field
        // is read, so an unticked box shows the localized checkbox error even when the fields are
        // empty.
        ConstraintLayout login = findViewById(R.id.loginButton);
        if (login != null) {
            final Context context = this;
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (aggre.isChecked()) {
                        tryRegister(context);
                    } else
                        popupDialog.showError("Ops!", getResources().getString(R.string.activity_register_checkboxerror), getResources().getString(R.string.activity_editor_doit));
                }
            });
        }

        popupDialog = new PopupDialog(this, new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Checks in order: all three views and texts present, all three non-empty, then password equal
     * to confirmation. The comparison is exact and case-sensitive, so "abc" and "abc " differ and
     * stop here with the mismatch message. Only username and password are sent on; the
     * confirmation is never posted.
     */
    private void tryRegister(Context context) {
        TextInputEditText username = findViewById(R.id.username);
        TextInputEditText password = findViewById(R.id.password);
        TextInputEditText cpassword = findViewById(R.id.cpassword);
        if (username != null && password != null && cpassword != null) {
            if (username.getText() != null && password.getText() != null && cpassword.getText() != null) {
                if (!username.getText().toString().isEmpty() && !password.getText().toString().isEmpty() && !cpassword.getText().toString().isEmpty()) {
                    if (cpassword.getText().toString().equals(password.getText().toString())) {
                        doRegister(username.getText().toString(), password.getText().toString(), context);
                    } else
                        popupDialog.showError("Ops!", "Password doesn't match", "Got it");
                } else
                    popupDialog.showError("Ops!", "Username or password couldn't be empty", "Got it");
            } else
                popupDialog.showError("Ops!", "Username or password couldn't be empty", "Got it");
        } else
            popupDialog.showError("Ops!", "Username or password couldn't be empty", "Got it");
    }

    /**
     * Progress is shown after the post starts; on success the callback does not dismiss it but
     * calls doLogin, whose own showProgress replaces the message.
     */
    private void doRegister(final String username, final String password, final Context context) {
        PostAsync async = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                // The parsed reply is not used; the follow-up login supplies the token, name and
                // id.
                Json.stringToObject(output);
                // Signs in with the username and password taken from the form, not with anything
                // in the reply.
                doLogin(username, password, context);
            }

            @Override
            public void processError(String output) {
                System.out.println("ERROR: " + output);
                // As in Login, a checkError result other than 1 leads to reading error_code; this
                // endpoint tells apart four codes, shown as invalid credentials, username too big,
                // password too big and username taken, with any other value shown as a generic
                // server error.
                if (PostUtils.checkError(output, Register.this, popupDialog) != 1) {
                    String s = Json.getValueFromObject(Json.stringToObject(output), "error_code");
                    if (s.equals("0x0005")) {
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    } else if (s.equals("0x0006")) {
                        popupDialog.showError("Ops!", "Username too big", "Got it");
                    } else if (s.equals("0x0007")) {
                        popupDialog.showError("Ops!", "Password too big", "Got it");
                    } else if (s.equals("0x0008")) {
                        popupDialog.showError("Ops!", "Username already taken", "Got it");
                    } else {
                        popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                    }
                }
            }
        });
        async.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/users/", "RegisterUser.php"), new HashMap<String, String>() {
            {
                put("username", username);
                put("password", password);
            }
        }, context));

        popupDialog.showProgress("Going on!", "Trying to register new user");
    }

    /**
     * Same request and handling as Login's doLogin, repeated here so a new account is signed in
     * without going through the login screen; on success it stores the session and closes this
     * activity, after which Login's onResume sees the login and closes as well.
     */
    private void doLogin(final String username, final String password, final Context context) {
        PostAsync async = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                JSONObject json = Json.stringToObject(output);
                String token = Json.getValueFromObject(json, "token");
                String username = Json.getValueFromObject(json, "username");
                String userid = Json.getValueFromObject(json, "userid");

                Core.settingsController.userController.setToken(token);
                Core.settingsController.userController.setUsername(username);
                Core.settingsController.userController.setUserID(userid);
                // Marked as logged only after token, name and id are set.
                Core.settingsController.userController.setLogged(true, context);

                popupDialog.dimiss();
                exit();
            }

            @Override
            public void processError(String output) {
                System.out.println("ERROR: " + output);
                if (PostUtils.checkError(output, Register.this, popupDialog) != 1) {
                    String s = Json.getValueFromObject(Json.stringToObject(output), "error_code");
                    if (s.equals("0x0005")) {
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    } else {
                        popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                    }
                }
            }
        });
        async.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/users/", "Login.php"), new HashMap<String, String>() {
            {
                put("username", username);
                put("password", password);
            }
        }, context));

        popupDialog.showProgress("Going on!", "Trying to sing in");
    }

    private void exit() {
        // finish() first, then the slide animation for leaving; the back arrow, the back key and a
        // completed login all end here.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void goToLogin() {
        Register.super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        exit();
    }
}
