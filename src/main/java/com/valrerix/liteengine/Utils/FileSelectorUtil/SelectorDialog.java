/*
 * Full-screen activity that lists every project file matching the format stored in FileSelector.
 * The user can narrow the list with a search field, and the chosen file is passed to
 * FileSelector.listener before the activity finishes. show walks the project's file tree, keeps
 * the matches with paths made relative to the loaded project folder, and builds the adapter. The
 * adapter's callback keeps the selected field in step with the highlighted row, and typing calls
 * filter, which swaps the adapter's list.
 */
package com.valrerix.liteengine.Utils.FileSelectorUtil;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;
import com.valrerix.liteengine.Utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class SelectorDialog extends Activity {

    private RecyclerView recyclerView;
    private EditText searchBar;
    private List<PFile> allowedFiles;
    private SelectorAdapter adapter;
    private int lastSelected;
    private View topbarBack;
    private TextView tittleTV;
    private String selectedFile = "";
    /**
     * The current choice. It is set to the first allowed file when the list is built, then updated
     * by the adapter callback, possibly to null.
     */
    public PFile selected;
    public View send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_selector_v2);

        // Touches outside the window do not close it, and the window is stretched to fill the
        // screen.
        setFinishOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View.OnClickListener onClickBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };

        send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no choice, a toast appears and the activity stays open. With a choice, the
                // listener is called if it is set and the activity finishes.
                if (selected != null) {
                    if (FileSelector.listener != null) {
                        System.out.println("Selecting "+selected.getPath());
                        FileSelector.listener.select(selected);
                    }

                    finish();
                } else {
                    Toast.makeText(SelectorDialog.this, "Please select something.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        searchBar = findViewById(R.id.searchbar);

        topbarBack = findViewById(R.id.backTopbar2);
        topbarBack.setOnClickListener(onClickBack);

        tittleTV = findViewById(R.id.tittleTopbar2);
        // The title joins a localized prefix with the display name of the requested format.
        tittleTV.setText(new MLString("Select any ", "Selecione qualquer ").toString() + (FormatDictionaries.getFormatTittle(FileSelector.format)));

        recyclerView = findViewById(R.id.recyclerView);
        // show runs before the search listener is attached, so adapter and allowedFiles already
        // exist when filter first runs.
        show();

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }
        });
    }

    /**
     * Replaced with a fresh list on each search pass.
     */
    List<PFile> filtred = new LinkedList<>();

    private void filter(String filter) {
        // A query of two characters or fewer, such as "ab", brings back the full allowed list.
        if (filter == null || filter.length() <= 2) {
            adapter.setObjects(allowedFiles);
            return;
        }

        // A new list is built on each pass, so the adapter sees a different instance and its
        // same-list check does not skip the update. All comparisons ignore case.
        filtred = new LinkedList<>();
        for (PFile file : allowedFiles) {
            boolean show = false;
            if (file.getName().toLowerCase().contains(filter.toLowerCase())) {
                // A file whose StringUtils.getFileName(name, true) equals the query goes to the
                // front of the list. A file whose name merely contains the query is marked to be
                // added at the end.
                if (StringUtils.getFileName(file.getName(), true).toLowerCase().equals(filter.toLowerCase())) {
                    filtred.add(0, file);
                } else {
                    show = true;
                }
            }

            if (file.getPath().toLowerCase().contains(filter.toLowerCase()))
                show = true;

            // The contains check stops a file already put at the front from being added again when
            // its path also matches.
            if (show && !filtred.contains(file))
                filtred.add(file);
        }

        adapter.setObjects(filtred);
    }

    private void show() {
        // Every returned entry, and through getAlowedInside all its descendants, is tested against
        // the format.
        List<PFile> all = Core.projectController.getProjectFiles(this, null);
        allowedFiles = new LinkedList<>();
        for (PFile pFile : all) {
            if(FormatDictionaries.match(pFile, FileSelector.format)){
                // Cuts the project folder plus slash from the path, so "<project>/assets/a.png"
                // becomes "assets/a.png". This changes the PFile object itself.
                pFile.setPath(pFile.getPath().replace(Core.projectController.getLoadedProjectLocation(this)+"/", ""));
                allowedFiles.add(pFile);
            }
            // Children are scanned whether or not the parent matched, so matches inside folders
            // that don't match are still found.
            allowedFiles.addAll(getAlowedInside(pFile));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new SelectorAdapter(this, allowedFiles, new AdapterCallbacks() {
            @Override
            public void select(PFile file) {
                selected = file;
            }
        });
        recyclerView.setAdapter(adapter);
        // Pre-selects the first entry so Send works without a tap. An empty list leaves selected
        // null.
        if(allowedFiles.size() > 0){
            selected = allowedFiles.get(0);
        }
    }

    /**
     * Depth-first: each matching child is added before its own descendants, so the result follows
     * the tree's order.
     */
    private List<PFile> getAlowedInside(PFile file){
        List<PFile> pFiles = new LinkedList<>();
        for (PFile child : file.getFiles()) {
            if(FormatDictionaries.match(child, FileSelector.format)){
                child.setPath(child.getPath().replace(Core.projectController.getLoadedProjectLocation(this)+"/", ""));
                pFiles.add(child);
            }
            pFiles.addAll(getAlowedInside(child));
        }
        return pFiles;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
