/*
 * Presents a sign-in screen: the back arrow, the system back key and a finished login all leave
 * through exit(), the register button opens Register, and the login button checks the two text
 * fields before posting them to the backend. The PostAsync callback parses the server reply,
 * stores the token, username and user id in the shared user controller and marks the user as
 * logged. One PopupDialog, built at the end of onCreate, shows the validation errors, the progress
 * message and the server errors.
 */
package com.valrerix.liteengine.Activities.Social.User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.PostUtils;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;

import java.util.HashMap;

import org.json.JSONObject;

public class Login extends AppCompatActivity {

    /**
     * Its OK and cancel listeners do nothing; every message this screen shows goes through this
     * one dialog.
     */
    public PopupDialog popupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Each button is wired only if the layout has it, so a missing view leaves that action
        // unavailable instead of throwing.
        ImageView back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit();
                }
            });
        }

        ConstraintLayout register = findViewById(R.id.registerButton);
        if (register != null) {
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToRegister();
                }
            });
        }

        ConstraintLayout login = findViewById(R.id.loginButton);
        if (login != null) {
            // Captured as a final local because inside the anonymous listener this refers to the
            // listener, not the activity.
            final Context context = this;
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryLogin(context);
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
     * Reads both fields at click time. A missing view, null text or empty string all show the same
     * error, so a username "bob" with an empty password stops here and sends nothing. Text is not
     * trimmed, so a single space counts as filled.
     */
    private void tryLogin(Context context) {
        TextInputEditText username = findViewById(R.id.username);
        TextInputEditText password = findViewById(R.id.password);

        if (username != null && password != null) {
            if (username.getText() != null && password.getText() != null) {
                if (!username.getText().toString().isEmpty() && !password.getText().toString().isEmpty()) {
                    doLogin(username.getText().toString(), password.getText().toString(), context);
                } else
                    popupDialog.showError("Ops!", "Username or password couldn't be empty", "Got it");
            } else
                popupDialog.showError("Ops!", "Username or password couldn't be empty", "Got it");
        } else
            popupDialog.showError("Ops!", "Username or password couldn't be empty", "Got it");
    }

    /**
     * Builds the callbacks, starts the post, then shows the progress popup, which the success path
     * dismisses and the error path replaces with an error message.
     */
    private void doLogin(final String username, final String password, final Context context) {
        PostAsync async = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                JSONObject json = Json.stringToObject(output);
                String token = Json.getValueFromObject(json, "token");
                // These locals shadow the method parameters, so what gets stored is the name from
                // the server reply, not the typed text.
                String username = Json.getValueFromObject(json, "username");
                String userid = Json.getValueFromObject(json, "userid");

                Core.settingsController.userController.setToken(token);
                Core.settingsController.userController.setUsername(username);
                Core.settingsController.userController.setUserID(userid);
                // setLogged runs last, so the token, name and id are set before the user is marked
                // as logged.
                Core.settingsController.userController.setLogged(true, context);

                popupDialog.dimiss();
                exit();
            }

            @Override
            public void processError(String output) {
                // When checkError returns anything but 1, the reply's error_code field picks the
                // message: one specific code shows invalid credentials and every other value a
                // generic server error.
                if (PostUtils.checkError(output, Login.this, popupDialog) != 1) {
                    String s = Json.getValueFromObject(Json.stringToObject(output), "error_code");
                    if (s.equals("0x0005")) {
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    } else {
                        popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                    }
                }
            }
        });
        // The double-brace HashMap is an anonymous subclass whose initializer puts the two form
        // fields, username and password, sent to the Login.php path built by serverPreferences.
        async.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/users/", "Login.php"), new HashMap<String, String>() {
            {
                put("username", username);
                put("password", password);
            }
        }, context));

        popupDialog.showProgress("Going on!", "Trying to sing in");
    }

    private void exit() {
        // finish() comes first, and the slide-right animation is then applied to closing this
        // activity.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void goToRegister() {
        Intent intent = new Intent(this, Register.class);
        startActivity(intent);
        // Login stays on the back stack under Register, and onResume checks the login state when
        // Register closes.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a login happened while this screen was hidden, such as Register's own login after a
        // sign-up, the screen closes as soon as it is back in front.
        if (Core.settingsController.userController.isLogged()) exit();
    }
}
