package com.valrerix.liteengine.Activities.Editor.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.liteengine.R;

/**
 * Shows the inspector full screen in portrait, where the editor has no right panel for it. The
 * fragment draws the object selected when the activity opens.
 */
public class InspectorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspector);
        setTitle("Inspector");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.inspector_container, new InspectorFragment())
                    .commit();
        }
    }
}
