/*
 * Handles an incoming link whose URI contains "project/". It extracts a project name, starts Core,
 * and then opens either the editor for that project or the compiled player, depending on whether
 * the app assets hold a non-empty "compiled" folder. The activity finishes itself on every path,
 * including when the intent, its data or the marker is missing.
 */
package com.valrerix.liteengine.IntentFilters;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.valrerix.liteengine.Activities.CompiledPlayer.CompiledPlayer;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorSplashScreen;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

import java.io.IOException;

public class OpenIURL extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_i_u_r_l);

        Intent intent = getIntent();

        if(intent == null){
            destroy(false);
            return;
        }

        Uri uri = intent.getData();

        if(uri == null){
            destroy(false);
            return;
        }

        String s = uri.toString();

        if(!s.contains("project/")){
            destroy(false);
            return;
        }

        // Takes everything after the first "project/", drops any further "project/" text and
        // deletes every "%20" rather than decoding it, so .../project/My%20Game yields MyGame.
        String project = s.substring(s.indexOf("project/")).replace("project/", "").replace("%20", "");

        Core.onStart(this);
        verifyIsCompiled(project);
        destroy(false);
    }

    public void verifyIsCompiled(String projectName){
        AssetManager assetManager = getAssets();

        //check for compiled assets
        String [] list = null;
        try {
            list = assetManager.list("compiled");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }

        // A listing failure leaves list null and is handled like an empty folder, so the editor
        // opens; when compiled assets exist, the project name is not used.
        if(list == null) openProject(projectName);
        else if(list.length == 0) openProject(projectName);
        else openCompiledPLayer();
    }

    public void openProject(String projectName){
            Intent myIntent = new Intent(this, EditorSplashScreen.class);
            myIntent.putExtra("ProjectName", projectName);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(myIntent);
            // Passing 0, 0 suppresses the transition animation for this launch.
            overridePendingTransition(0, 0);
    }

    public void openCompiledPLayer(){
        Core.projectController.LoadCompiled();
        Intent nextScreen = new Intent(this, CompiledPlayer.class);
        nextScreen.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(nextScreen);
    }

    /**
     * Every caller here passes false, so the activity finishes without the slide animation.
     */
    private void destroy(boolean animation){
        super.finish();
        if(animation) overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
