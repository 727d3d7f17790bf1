/*
 * Hosts the node-script editor fragment in a one-page tab pager, then opens the script named by
 * the launching intent once that fragment reports it is ready. onCreate registers a callback in
 * NSEShared, and a later onFragmentInited call triggers getExtras. getExtras parses the script
 * JSON with Gson, stores the result as NSEShared.selectedScript and hands it to
 * NSEShared.nsefCallbacks. onDestroy removes the callback only if it is still this activity's, so
 * the order is register, fragment ready, load.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NSEditorV2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.NSEShared;
import com.valrerix.liteengine.Activities.Editor.Interfaces.NSEditorV2.NSEFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.NSEditorV2.NSEeditorV2Callbacks;
import com.valrerix.liteengine.Activities.Editor.Utils.NoAnimationViewPager;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class NSEditorV2 extends AppCompatActivity {

    private Context context;

    private NSEeditorV2Callbacks editorCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n_s_editor_v2);

        context = this;

        final FragmentPagerItems items = FragmentPagerItems.with(this)
                .create();

        items.add(FragmentPagerItem.of("NodeScript Editor", NSEFragment.class));

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), items);

        NoAnimationViewPager nvp = findViewById(R.id.viewpager);
        nvp.setAdapter(adapter);
        // A limit far above the single page keeps every page's fragment alive instead of letting
        // the pager destroy it when it goes off screen.
        nvp.setOffscreenPageLimit(999);
        nvp.setPagingEnabled(false);

        SmartTabLayout smarttab = findViewById(R.id.smarttab);
        smarttab.setViewPager(nvp);

        // Extras are read only after this signal, since opening goes through
        // NSEShared.nsefCallbacks, and getExtras only logs an error while that is still null.
        editorCallbacks = new NSEeditorV2Callbacks() {
            @Override
            public void onFragmentInited() {
                getExtras(context);
            }
        };
        NSEShared.nsEeditorV2Callbacks = editorCallbacks;
    }

    @Override
    protected void onDestroy() {
        // Identity check: a newer editor instance may have replaced the shared callback, and
        // clearing it here would cut that instance off.
        if (NSEShared.nsEeditorV2Callbacks == editorCallbacks) {
            NSEShared.nsEeditorV2Callbacks = null;
        }
        super.onDestroy();
    }

    private void getExtras(Context context) {
        Intent intent = getIntent();
        if (intent != null) {
            String folder = intent.getStringExtra("OPEN_SCRIPT_FOLDER");
            String name = intent.getStringExtra("OPEN_SCRIPT_NAME");

            // A script is opened only when both folder and name extras are present; otherwise
            // OPEN_VARS and then OPEN_ENTRIES_FUNC_ID are tried.
            if (folder != null && name != null) {
                try {
                    // Malformed JSON ends in the catch below, which prints the trace and logs an error, so
                    // nothing is selected or opened. A null result gets a default script instead.
                    NodeScript nodeScript = new Gson().fromJson(Core.classExporter.loadJson(folder, name, context), NodeScript.class);

                    if (nodeScript == null) {
                        nodeScript = new NodeScript(null);
                        nodeScript.createDefaultNS();
                    }

                    nodeScript.getUpdateFunc();

                    // The extras overwrite any folder and file name held in the JSON, so the
                    // shared script names the location it was loaded from.
                    nodeScript.folder = folder;
                    nodeScript.fileName = name;

                    // Stored before open is called, so code reached from open sees this script as
                    // selected.
                    NSEShared.selectedScript = nodeScript;

                    if (NSEShared.nsefCallbacks != null) {
                        NSEShared.nsefCallbacks.open(nodeScript);
                    } else {
                        Core.console.LogError("FAILED TO OPEN NSEEDITOR");
                    }

                    String scriptName = name;

                    if (scriptName.contains(".")) {
                        scriptName = scriptName.substring(0, scriptName.lastIndexOf("."));
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Core.console.LogError("FAILED TO OPEN SCRIPT: " + name);
                }
            } else {
                String vars = intent.getStringExtra("OPEN_VARS");

                if (vars != null) {
                    // With OPEN_VARS, the activity stays only if a script is already selected and
                    // has global_variables; otherwise it finishes.
                    if (NSEShared.selectedScript != null && NSEShared.selectedScript.global_variables != null) {
                    } else {
                        finish();
                    }
                } else {

                    String funcEntries = intent.getStringExtra("OPEN_ENTRIES_FUNC_ID");

                    if (funcEntries != null) {
                        int id = Mathf.StringToInt(funcEntries);


                    }

                }

            }
        }
    }
}
