package com.valrerix.liteengine.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valrerix.liteengine.Activities.CompiledPlayer.CompiledPlayer;
import com.valrerix.liteengine.Activities.Home.HomeActivity;

import java.io.IOException;

/**
 * The launcher. It opens the home screen, or the player when the app carries a compiled game in
 * its "compiled" assets folder, and closes itself.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(this, hasCompiledGame() ? CompiledPlayer.class : HomeActivity.class));
        finish();
    }

    private boolean hasCompiledGame() {
        try {
            String[] list = getAssets().list("compiled");
            return list != null && list.length > 0;
        } catch (IOException e) {
            return false;
        }
    }
}
