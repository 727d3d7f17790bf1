/*
 * Runs an in-app code editor inside a LinearLayout for project script files, either MagicScript
 * (saved as JSON) or Java (plain text compiled through Core.jCompiller). The constructor shows a
 * welcome screen with buttons to create a script or install the Java libraries. loadFile swaps in
 * the editor layout, wires the toolbar and a repeating refresh timer, reads the file, and fills
 * the editor with its text or a template. Toolbar buttons queue insertions or deletions in shared
 * fields that refactor applies to the text and caret. For Java, typing ';', '}' or a newline saves
 * and recompiles on a background thread, and the compiler output colours the line-number gutter
 * and feeds tap popups.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.MagicScriptV3;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amrdeveloper.codeview.CodeView;
import com.google.gson.Gson;
import com.valrerix.liteengine.Activities.Editor.Editors.MagicScriptV2.Language;
import com.valrerix.liteengine.Activities.Editor.Editors.MagicScriptV2.MSSyntaxManager;
import com.valrerix.liteengine.Activities.Editor.Editors.MagicScriptV2.SyntaxManager;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PopupCallbacks;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.ProjectViewUtils;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.PackageDownloadListener;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Components.JCompiller.CompilerOutput;
import com.valrerix.liteengine.Core.Components.JCompiller.JavaMetaInfo;
import com.valrerix.liteengine.Core.Components.JCompiller.JavaMetaListener;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Utils.Callbacks;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Utils.MSCUitls;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Utils.MSCompillerDic;
import com.valrerix.liteengine.Engines.Engine.MagicScript.MagicScript;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds one open file at a time: loadFile replaces the view, unload clears the loaded text, script
 * object and cached meta info, and loadedType picks the branch that saving, compiling, the gutter
 * and the text watcher take.
 */
public class MSEditorV3 {

    /**
     * Gutter view and editor view, looked up in init; both stay null until the first loadFile,
     * which is why setLineCountOnLeft checks them.
     */
    public TextView linesView;
    public CodeView mCodeView;
    public Activity context;
    /**
     * Four spaces, used by the tab button, the default template and the cursor arithmetic of the
     * "{" button.
     */
    private String tabStr = "    ";
    private String defaultScript = "cls @SCRIPTNAME@ {\n\n" +
            tabStr + "fun start(){\n" +
            tabStr + tabStr + "// Run only once.\n" +
            tabStr + "}\n\n" +
            tabStr + "fun repeat(){\n" +
            tabStr + tabStr + "// Repeat every frame.\n" +
            tabStr + "}\n\n" +
            tabStr + "fun disabledRepeat(){\n" +
            tabStr + tabStr + "// Repeat every frame when disabled.\n" +
            tabStr + "}\n\n" +
            tabStr + "fun oncePerSecond(){\n" +
            tabStr + tabStr + "// Repeat every second.\n" +
            tabStr + "}\n\n" +
            "fun twicePerSecond(){\n" +
            tabStr + tabStr + "// Repeat twice per second.\n" +
            tabStr + "}\n" +
            "}";
    /**
     * Parsed from the script's JSON in loadFile; its folder and file fields, set from the load
     * path, tell saveScript where to export.
     */
    private MagicScript loadedMagicScript;
    /**
     * Project-relative path exactly as passed to loadFile; saveScript hands it to classExporter
     * for Java saves.
     */
    private String loadedJavaFile;
    /**
     * Java source read from disk, one "\n" per line read; stays null when the file is missing, so
     * openJava falls back to the template.
     */
    private String loadedJava;
    /**
     * Cache filled lazily by getJavaMetaInfo and cleared by unload, so each loaded file looks its
     * class up again.
     */
    private JavaMetaInfo javaMetaInfo;
    private String visualName;
    /**
     * Only refactor writes it (to false); the timer in createThread refactors only while both it
     * and flagChange are true.
     */
    private boolean theresChanges = false;
    private Language loadedType;
    /**
     * Toolbar buttons set it to false before calling refactor directly; each timer tick sets it
     * back to true, so a tick that lands right after a press skips its refactor.
     */
    private boolean flagChange = false;
    /**
     * Pending insertion: buttons append to it, refactor inserts it at propagatePos, moves the
     * caret to newCursorPosAfterPropagate and then empties it.
     */
    private String textToPropagate = "";
    private int propagatePos = 0;
    private int newCursorPosAfterPropagate = 0;
    private int toRemoveFrom;//Delete a bloco do texto de to remove popara frente
    private int toRemoveTo;//Delete a bloco do texto de to remove popara frente
    /**
     * Scratch caret position, computed inside refactor and applied with setSelection.
     */
    private int cursorPosition;
    private LinearLayout moduleContent;
    private LayoutInflater layoutInflater;

    /**
     * Package id passed to StoreCore.buyPackage by both library-install buttons.
     */
    private static String javalibrariesID = "184";

    /**
     * Nothing is opened here; mCodeView stays null until loadFile inflates the editor layout.
     */
    public MSEditorV3(Activity context, LinearLayout moduleContent, LayoutInflater layoutInflater) {
        this.context = context;
        this.moduleContent = moduleContent;
        this.layoutInflater = layoutInflater;

        MSCompillerDic.init();
        try {
            // Failures, including Errors, are printed and ignored so the welcome screen still
            // appears.
            MSSyntaxManager.init();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        inflateWelcome();
    }

    /**
     * Must run after inflateCodeView, because both lookups search moduleContent for the editor
     * layout's views and the later calls use them.
     */
    private void init() {
        mCodeView = (CodeView) moduleContent.findViewById(R.id.codeView);
        linesView = (TextView) moduleContent.findViewById(R.id.lineCounter);

        // Restarts the refresh loop; createThread cancels the previous loop first, so repeated
        // loads do not stack timers.
        createThread();
        workToolbok();
        setTextSize(16);

        enableTextWatcher();
    }

    /**
     * Replaces whatever moduleContent shows with the welcome layout and wires its three buttons.
     */
    private void inflateWelcome() {
        moduleContent.removeAllViews();

        View welcomeView = layoutInflater.inflate(R.layout.codeview_welcome, null);
        ((Button) welcomeView.findViewById(R.id.ms)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //OPEN THE MSNEW FILE POPUP
                File folder = new File(Core.projectController.getLoadedProjectLocation(context) + "/Files/Scripts/");

                //If the folder don't exists, this creates it
                if (!folder.exists()) {
                    // The Scripts folder is created first so the popup receives an existing target
                    // folder.
                    folder.mkdirs();
                }

                ProjectViewUtils.ShowNewMSPopup(context, Core.projectController.getLoadedProjectLocation(context) + "/Files/Scripts/", true, new PopupCallbacks() {
                    @Override
                    public void onSucess() {
                        // Success only shows a toast; the project file list is not refreshed here.
                        Toast.makeText(context, "Success! please refresh project files on left panel", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(context, "Ops! something wen't wrong.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        ((Button) welcomeView.findViewById(R.id.java)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //OPEN THE JAVA NEW FILE POPUP
                File folder = new File(Core.projectController.getLoadedProjectLocation(context) + "/Files/Scripts/");

                //If the folder don't exists, this creates it
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                ProjectViewUtils.ShowNewJavaPopup(context, Core.projectController.getLoadedProjectLocation(context) + "/Files/Scripts/", new PopupCallbacks() {

                    @Override
                    public void onSucess() {
                        Toast.makeText(context, "Success! please refresh project files on left panel", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(context, "Ops! something wen't wrong.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        ((Button) welcomeView.findViewById(R.id.button4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Installing requires a logged-in user; otherwise a toast appears and the login
                // screen opens.
                if (Core.settingsController.userController.isLogged()) {
                    File runtime = new File(Core.projectController.getLoadedProjectLocation(context) + "/JAVARuntime/");
                    // Deletes any existing JAVARuntime folder before the download starts.
                    Core.projectController.deletion.deleteFile(runtime.getAbsolutePath(), null);

                    PopupDialog popupDialog = new PopupDialog(context, new Listener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {

                        }
                    });
                    // Requests the library package for the loaded project as a single-usage
                    // purchase; the listener below reacts to the download result.
                    StoreCore.buyPackage(
                            Core.projectController.getLoadedProjectName(),
                            javalibrariesID,
                            null,
                            StoreCore.BuyType.SingleUsage,
                            context,
                            new PackageDownloadListener() {
                                @Override
                                public void onSuccess() {
                                    // Marks the libraries as installed, so the next Java loadFile
                                    // opens the editor instead of the missing-Java screen, then
                                    // starts the compiler with the editor activity.
                                    Core.jCompiller.librariesInstalled = true;
                                    Activity activity = null;
                                    try {
                                        // getActivity is wrapped because it may throw;
                                        // onStartProject only runs when an activity was obtained.
                                        activity = Core.eventListeners.core2editor.getActivity();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (activity != null) {
                                        Core.jCompiller.onStartProject(activity);
                                    }
                                }

                                @Override
                                public void onError() {
                                    // On a failed download the runtime folder is removed again.
                                    Core.projectController.deletion.deleteFile(runtime.getAbsolutePath(), null);
                                }
                            }
                    );
                    // Shown as soon as buyPackage returns, not from the listener, so it appears
                    // whatever the download's outcome.
                    popupDialog.showSuccess(
                            "Nice!",
                            new MLString("Please restart the project after installing the libraries",
                                    "Por favor reinicie o projeto apos a instalação das bibliotecas").toString(),
                            "Ok"
                    );
                } else {
                    Toast.makeText(context, "Please login to download packages", Toast.LENGTH_SHORT).show();
                    Core.settingsController.userController.openLoginScreen(context);
                }
            }
        });

        ImageUtils.setFromResources((ImageView) welcomeView.findViewById(R.id.codingicon), R.drawable.ns_icon_1, context);

        moduleContent.addView(welcomeView);
    }

    /**
     * Swaps in the editor layout; init must follow so its views are looked up in this new layout.
     */
    private void inflateCodeView() {
        moduleContent.removeAllViews();

        View coders = layoutInflater.inflate(R.layout.codeviewscripting, null);
        moduleContent.addView(coders);
    }

    /**
     * Used by loadFile when the libraries are not installed and by the gutter when the compiler
     * cannot resolve java.lang.Object; unload detaches the watcher and clears state, and the
     * disabled flag stops Java recompiles from the watcher.
     */
    private void inflateMissingJava() {
        unload();
        disableTextWatcher();

        moduleContent.removeAllViews();

        View coders = layoutInflater.inflate(R.layout.codeview_missingjava, null);
        ((Button) coders.findViewById(R.id.button3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same login check, runtime deletion, purchase and popup flow as the welcome
                // screen's install button.
                if (Core.settingsController.userController.isLogged()) {
                    File runtime = new File(Core.projectController.getLoadedProjectLocation(context) + "/JAVARuntime/");
                    Core.projectController.deletion.deleteFile(runtime.getAbsolutePath(), null);

                    PopupDialog popupDialog = new PopupDialog(context, new Listener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {

                        }
                    });
                    StoreCore.buyPackage(
                            Core.projectController.getLoadedProjectName(),
                            javalibrariesID,
                            null,
                            StoreCore.BuyType.SingleUsage,
                            context,
                            new PackageDownloadListener() {
                                @Override
                                public void onSuccess() {
                                    Core.jCompiller.librariesInstalled = true;
                                    Activity activity = null;
                                    try {
                                        activity = Core.eventListeners.core2editor.getActivity();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (activity != null) {
                                        Core.jCompiller.onStartProject(Core.eventListeners.core2editor.getActivity());
                                    }
                                }

                                @Override
                                public void onError() {
                                    Core.projectController.deletion.deleteFile(runtime.getAbsolutePath(), null);
                                }
                            }
                    );
                    popupDialog.showSuccess(
                            "Nice!",
                            new MLString("Please restart the project after installing the libraries",
                                    "Por favor reinicie o projeto apos a instalação das bibliotecas").toString(),
                            "Ok"
                    );
                } else {
                    Toast.makeText(context, "Please login to download packages", Toast.LENGTH_SHORT).show();
                    Core.settingsController.userController.openLoginScreen(context);
                }
            }
        });
        ImageUtils.setFromResources((ImageView) coders.findViewById(R.id.javalogo), R.drawable.java_logo, context);
        moduleContent.addView(coders);
    }

    /**
     * The try absorbs failures from removing the watcher, such as mCodeView still being null when
     * unload runs before any loadFile.
     */
    public void unload() {
        try {
            removeTextWatcher();
        } catch (Exception e) {
            e.printStackTrace();
        }
        javaMetaInfo = null;

        loadedJava = null;
        loadedMagicScript = null;
    }

    /**
     * Order matters: the layout is inflated, init finds and wires its views, unload clears the
     * previous file, and only then is the new file read and displayed.
     */
    public void loadFile(String loadPath) {

        inflateCodeView();

        init();

        // unload runs after init, so removeTextWatcher works on the new non-null mCodeView.
        unload();

        visualName = StringUtils.getFileName(loadPath);
        // When the file name has a dot, the two-argument StringUtils.getFileName form is used
        // instead; visualName later fills the template and is the key for
        // Core.jCompiller.findClass.
        if (StringUtils.getFileName(loadPath).contains(".")) {
            visualName = StringUtils.getFileName(loadPath, true);
        }

        if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(loadPath), FormatDictionaries.MAGICSCRIPT)) {
            loadedType = Language.MagicScript;

            Gson gson = new Gson();
            String json = Core.classExporter.loadJson(loadPath, context);
            // A JSON that Gson reads as null, such as an empty one, is replaced by an empty
            // MagicScript so openMagicScript always has an object.
            loadedMagicScript = gson.fromJson(json, MagicScript.class);

            if (loadedMagicScript == null) {
                loadedMagicScript = new MagicScript("");
            }

            // Folder and file come from the load path, not from the JSON, so saving goes back to
            // where the file was opened.
            loadedMagicScript.folder = StringUtils.getFileFolder(loadPath);
            loadedMagicScript.file = StringUtils.getFileName(loadPath);

            openMagicScript();
        } else if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(loadPath), FormatDictionaries.JAVA)) {
            loadedType = Language.Java;
            if (!Core.jCompiller.librariesInstalled) {
                // Without the libraries the missing-Java screen replaces the editor and no file is
                // read.
                inflateMissingJava();
            } else {
                try {
                    String path = Core.projectController.getLoadedProjectLocation(context) + "/" + loadPath;

                    String absolutePath = path;
                    this.loadedJavaFile = loadPath;

                    // Removes one leading slash and collapses each "//" into "/" before opening
                    // the file.
                    if (absolutePath.startsWith("/")) {
                        absolutePath = absolutePath.substring(1);
                    }
                    absolutePath = absolutePath.replace("//", "/");

                    File f = new File(absolutePath);

                    // When the file does not exist, loadedJava keeps the null set by unload and
                    // openJava shows the template.
                    if (f.exists()) {
                        FileInputStream fis = new FileInputStream(f);

                        InputStreamReader inputStreamReader = new InputStreamReader(fis);

                        BufferedReader reader = new BufferedReader(inputStreamReader);

                        loadedJava = "";

                        String line = reader.readLine();
                        while (line != null) {
                            // readLine drops line terminators, so each line gets "\n" back and the
                            // text always ends with one.
                            loadedJava += line + "\n";
                            line = reader.readLine();
                        }

                        reader.close();
                        inputStreamReader.close();
                        fis.close();

                    }

                    openJava();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The watcher is built once per editor and attached again to the current mCodeView on
        // every load.
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only Java files recompile while typing, and only while TWEnabled is true.
                    if (loadedType == Language.Java && TWEnabled) {
                        // before == 0 means nothing was replaced, and only the first inserted
                        // character, at index start, is checked. Example: typing ';' at position
                        // 10 gives start 10, count 1 and s.charAt(10) == ';', which triggers a
                        // recompile; pasting "a;" checks only 'a'.
                        if (before == 0) {
                            if (s.length() > start + before) {
                                String currentChar = s.charAt(start + before) + "";
                                if (currentChar.contains(";")) {
                                    recompileScript();
                                } else if (currentChar.contains("}")) {
                                    recompileScript();
                                } else if (currentChar.contains("\n")) {
                                    recompileScript();
                                }
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TWEnabled) {
                    }
                }
            };
        }
        mCodeView.addTextChangedListener(textWatcher);
    }

    /**
     * Shows the stored code, or the template when it is null or empty, then schedules the gutter,
     * sets the suggestions and applies the default theme.
     */
    private void openMagicScript() {
        if (loadedMagicScript.code != null) {
            if (loadedMagicScript.code.equals("")) {
                makeDefault(visualName);
            } else {
                mCodeView.setText(loadedMagicScript.code);
            }
        } else {
            makeDefault(visualName);
        }

        // Delay the line counter update according to the code length
        int whatTimestamp = 500;
        try {
            whatTimestamp = loadedMagicScript.code.length() / 2;
        } catch (Exception e) {
        }
        // The delay gives the CodeView time to lay out the new text, so getLineCount in
        // setLineCountOnLeft reflects it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLineCountOnLeft();
            }
        }, (long) Mathf.clamp(100.0F, whatTimestamp, 1000.0F));
        configLanguageAutoComplete();

        SyntaxManager.applyDefaultTheme(context, mCodeView, Language.MagicScript);
    }

    /**
     * Same display steps as openMagicScript, then it hooks the compiler's finish callback and
     * compiles once so the gutter shows errors on open.
     */
    private void openJava() {
        if (loadedJava != null && !loadedJava.equals("")) {
            mCodeView.setText(loadedJava);
        } else {
            makeDefault(visualName);
        }

        // Delay the line counter update according to the code length
        int whatTimestamp = 500;
        try {
            whatTimestamp = loadedJava.length() / 2;
        } catch (Exception e) {
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLineCountOnLeft();
            }
        }, (long) Mathf.clamp(100.0F, whatTimestamp, 1000.0F));
        configLanguageAutoComplete();

        SyntaxManager.applyDefaultTheme(context, mCodeView, Language.Java);

        // The listener is attached only when the class is found now; it clears recompiling on the
        // UI thread after each compile and redraws the gutter with the new outputs.
        if (getJavaMetaInfo() != null) {
            getJavaMetaInfo().javaMetaListener = new JavaMetaListener() {
                @Override
                public void onCompileFinish() {
                    try {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLineCountOnLeft();
                                recompiling = false;
                            }
                        });
                    } catch (Error | Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        // The first compile runs as soon as the file opens.
        recompileScript();
    }

    /**
     * Template used by both openers when there is no code to show.
     */
    private void makeDefault(String unset_visualName) {
        mCodeView.setText(defaultScript.replace("@SCRIPTNAME@", unset_visualName));
    }

    /**
     * Wires the toolbar; each insert button queues text and a caret target in the shared fields
     * and calls refactor at once, while button6 sets a deletion range.
     */
    private void workToolbok() {
        ((Button) moduleContent.findViewById(R.id.button9)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                flagChange = false;
                // Appended rather than assigned; refactor empties it after inserting.
                textToPropagate = textToPropagate + "(";
                propagatePos = mCodeView.getSelectionStart();
                // The caret lands right after the single inserted character.
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        ((Button) moduleContent.findViewById(R.id.button10)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                flagChange = false;
                textToPropagate = textToPropagate + ")";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        ((Button) moduleContent.findViewById(R.id.button12)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                flagChange = false;
                // Keep the indentation of the current line on the new line
                String currentLine = getCurrentLine();
                String s;
                if (currentLine != null) {
                    s = getTabInLine(currentLine);
                } else {
                    s = "";
                }

                textToPropagate = textToPropagate + ";\n";
                textToPropagate = textToPropagate + s;
                propagatePos = mCodeView.getSelectionStart();
                // Caret goes after ";\n" and the copied indentation. Example: caret at 20 with 4
                // spaces of indentation inserts ";\n    " and puts the caret at 20 + 2 + 4 = 26.
                newCursorPosAfterPropagate = mCodeView.getSelectionStart() + 2 + s.length();
                refactor();
            }
        });

        ((Button) moduleContent.findViewById(R.id.button11)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                flagChange = false;
                textToPropagate = textToPropagate + "=";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        ((Button) moduleContent.findViewById(R.id.button13)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                flagChange = false;
                textToPropagate = textToPropagate + "*";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        ((Button) moduleContent.findViewById(R.id.button14)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                flagChange = false;
                textToPropagate = textToPropagate + "/";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        ((Button) moduleContent.findViewById(R.id.button15)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                flagChange = false;
                textToPropagate = textToPropagate + "+";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        ((Button) moduleContent.findViewById(R.id.button16)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                flagChange = false;
                textToPropagate = textToPropagate + "-";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        ((Button) moduleContent.findViewById(R.id.button17)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                flagChange = false;
                textToPropagate = textToPropagate + "\"";
                propagatePos = mCodeView.getSelectionStart();
                newCursorPosAfterPropagate = propagatePos + 1;
                refactor();
            }
        });

        //Inserts a { at the current selection position
        ((Button) moduleContent.findViewById(R.id.button7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate = textToPropagate + " {";
                textToPropagate = textToPropagate + "\n";
                propagatePos = mCodeView.getSelectionStart();

                // " {\n" is three characters and tabStr.length() - 1 is 3, so the caret lands
                // right after the newline; at position 10 it moves to 13.
                newCursorPosAfterPropagate = propagatePos + tabStr.length() - 1;
                refactor();
            }
        });

        //Inserts a }
        ((Button) moduleContent.findViewById(R.id.button8)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate = textToPropagate + "}";
                textToPropagate = textToPropagate + "\n";
                propagatePos = mCodeView.getSelectionStart();

                // "}\n" is two characters, so the caret goes to the start of the new line.
                newCursorPosAfterPropagate = propagatePos + 2;
                refactor();
            }
        });

        //Inserts a tab
        ((Button) moduleContent.findViewById(R.id.button5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagChange = false;
                textToPropagate = textToPropagate + tabStr;
                propagatePos = mCodeView.getSelectionStart();
                // Inserts four spaces and moves the caret past them.
                newCursorPosAfterPropagate = propagatePos + tabStr.length();
                refactor();
            }
        });

        //The automatic delete button
        ((Button) moduleContent.findViewById(R.id.button6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the run of similar characters to the left of the caret: a run of
                // characters that checkCaracterCommon rejects, or a run of letters and digits.
                String t = mCodeView.getText().toString();
                int cursorPos = mCodeView.getSelectionStart();

                // With the caret at the very end of the text the button does nothing.
                if (t.length() > cursorPos) {

                    // Looks at the character before the caret, or at the first character when the
                    // caret is at position 0.
                    String s = "" + (cursorPos > 0 ? t.charAt(cursorPos - 1) : t.charAt(0));
                    if (!checkCaracterCommon(s)) {
                        //É um caracter especial soh deletar ele
                        toRemoveFrom = cursorPos;
                        boolean wenTo = false;
                        // Scans left down to index 1, widening the range while characters are
                        // still rejected by checkCaracterCommon; the range is the half-open span
                        // [toRemoveTo, toRemoveFrom).
                        for (int i = cursorPos - 1; i > 0; i--) {
                            s = "" + t.charAt(i);
                            if (checkCaracterCommon(s)) {
                                break;
                            } else {
                                toRemoveTo = i;
                                wenTo = true;
                            }
                        }

                        // When no character was collected both bounds reset to 0, which refactor
                        // treats as no deletion.
                        if (!wenTo) {
                            toRemoveTo = 0;
                            toRemoveFrom = 0;
                        } else {
                            refactor();
                        }
                    } else {
                        //É outra palavra vamos tentar apgar ela toda
                        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
                        if (!pattern.matcher(s).find()) {
                            toRemoveFrom = cursorPos;
                            boolean wenTo = false;
                            for (int i = cursorPos - 1; i > 0; i--) {
                                s = "" + t.charAt(i);
                                if (pattern.matcher(s).find()) {
                                    break;
                                } else {
                                    toRemoveTo = i;
                                    wenTo = true;
                                }
                            }

                            if (!wenTo) {
                                toRemoveTo = 0;
                                toRemoveFrom = 0;
                            } else {
                                refactor();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Index of the theme changeCodeViewTheme applies next, from 0 to 4.
     */
    private int mNextThemeIndex = 0;

    /**
     * Builds the suggestion list for the loaded language: Java uses JavaKeywords, and MagicScript
     * joins keywords, variables, methods and statics in that order, keeping any duplicates between
     * the lists.
     */
    private void configLanguageAutoComplete() {
        String[] dic = new String[0];
        switch (loadedType) {
            case Java:
                dic = MSCompillerDic.getArray(JavaKeywords.get(context));
                break;
            case MagicScript:
                List<String> list = new LinkedList<>();
                list.addAll(MSCompillerDic.keywords);
                list.addAll(MSCompillerDic.variables);
                list.addAll(MSCompillerDic.methods);
                list.addAll(MSCompillerDic.itsmagicstatics);
                dic = MSCompillerDic.getArray(
                        list
                );
                break;
        }

        // Each suggestion renders through suggestion_list_item with its text in
        // suggestItemTextView.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.suggestion_list_item, R.id.suggestItemTextView, dic);
        mCodeView.setAdapter(adapter);
    }

    /**
     * Cycles through five themes for the current language and names each in a toast; after index 4
     * the counter wraps, so the sixth call applies the default theme again.
     */
    private void changeCodeViewTheme() {
        if (mNextThemeIndex > 4) {
            mNextThemeIndex = 0;
        }

        switch (mNextThemeIndex) {
            case 0:
                SyntaxManager.applyDefaultTheme(context, mCodeView, loadedType);
                Toast.makeText(context, "MagicScript", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                SyntaxManager.applyMonokaiTheme(context, mCodeView, loadedType);
                Toast.makeText(context, "Monokai", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                SyntaxManager.applyNoctisWhiteTheme(context, mCodeView, loadedType);
                Toast.makeText(context, "Noctis White", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                SyntaxManager.applyFiveColorsDarkTheme(context, mCodeView, loadedType);
                Toast.makeText(context, "5 Colors Dark", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                SyntaxManager.applyOrangeBoxTheme(context, mCodeView, loadedType);
                Toast.makeText(context, "Orange Box", Toast.LENGTH_SHORT).show();
                break;
        }

        mNextThemeIndex++;
    }

    private int refactorDelay = 500;

    private Handler refactorHandler;

    /**
     * Keeps one refresh loop per editor: the previous handler's callbacks are removed before a new
     * self-repeating runnable is posted on the calling thread.
     */
    private void createThread() {
        if (refactorHandler != null) {
            refactorHandler.removeCallbacksAndMessages(null);
        }
        final Handler handler = new Handler();
        refactorHandler = handler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A refactor fires only when a change was flagged and no toolbar press reset
                // flagChange since the previous tick.
                if (flagChange && MSEditorV3.this.theresChanges) {
                    refactor();
                }

                flagChange = true;
                // Reposts itself every refactorDelay milliseconds, 500 here, until the next
                // createThread removes it.
                handler.postDelayed(this, refactorDelay);
            }
        }, refactorDelay);
    }

    /**
     * Gates recompiles from the text watcher; init sets it to true and inflateMissingJava sets it
     * to false.
     */
    private boolean TWEnabled;

    private void enableTextWatcher() {
        TWEnabled = true;
    }

    private void disableTextWatcher() {
        TWEnabled = false;
    }

    /**
     * Applies the pending deletion, then the pending insertion, writes the result back and places
     * the caret; it also clears theresChanges and redraws the gutter.
     */
    private void refactor() {

        cursorPosition = mCodeView.getSelectionStart();

        String modString = mCodeView.getText().toString();

        int removed = 0;
        // The deletion runs first, so propagatePos indexes into the text after the cut; both
        // bounds reset once applied.
        if (toRemoveFrom > 0) {//Remover algo do texto
            if (toRemoveFrom > toRemoveTo) {//remover o texto
                modString = modString.substring(0, toRemoveTo) + modString.substring(toRemoveFrom);
                removed = toRemoveFrom - toRemoveTo;
                toRemoveTo = 0;
                toRemoveFrom = 0;
            }
        }

        if (!textToPropagate.equals("")) {//Propagar algo para o texto
            // Inserts the queued text at propagatePos; the caret then comes from
            // newCursorPosAfterPropagate, which replaces the newline adjustment above.
            modString = modString.substring(0, propagatePos) + textToPropagate + modString.substring(propagatePos);
            if (textToPropagate.contains("\n")) {//se adicionar uma quebra de linha tem que mudar o cursor
                cursorPosition = cursorPosition + textToPropagate.length();
            }
            textToPropagate = "";
            cursorPosition = newCursorPosAfterPropagate;
            newCursorPosAfterPropagate = 0;
        }

        // Shifts the caret left by the number of deleted characters; in the "count" example, 9 - 5
        // = 4.
        cursorPosition = cursorPosition - removed;

        mCodeView.setText(modString);
        try {

            // Keeps the caret within the new text. When the position is past the end, the
            // caret goes to length - 1. If the text is empty that is -1, which setSelection
            // rejects and the catch below absorbs.
            if (mCodeView.getText().toString().length() >= cursorPosition) {
                mCodeView.setSelection(cursorPosition);

            } else {
                mCodeView.setSelection(mCodeView.getText().toString().length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared here, so the timer has nothing to redo until theresChanges is set to true again.
        theresChanges = false;

        setLineCountOnLeft();
    }

    /**
     * Rebuilds the gutter from the editor's line count: plain numbers for MagicScript, and HTML
     * numbers with compiler markers for Java.
     */
    private void setLineCountOnLeft() {
        if (linesView != null && mCodeView != null) {
            int count = mCodeView.getLineCount();
            String content = "";
            // MagicScript rows are numbered from 0, one "n|" per line.
            if (loadedType != Language.Java) {
                for (int i = 0; i < count; i++) {
                    content += i + "|\n";
                }
                linesView.setText(content);
            } else {

                String contentReal = "";//Soh ira ter um "}" em determinada linha caso ela contenha algum erro.

                // Java rows are numbered from 1, with each row built as HTML and joined by <br />.
                for (int i = 0; i < count; i++) {
                    String contentReal_line = (i + 1) + "|";
                    if (getJavaMetaInfo() != null) {
                        try {
                            for (CompilerOutput compilerOutput : getJavaMetaInfo().compilerOutputs) {
                                // This message means the runtime libraries are unusable, so the
                                // editor is replaced by the missing-Java screen.
                                if (compilerOutput.information.contains("The type java.lang.Object cannot be resolved. It is indirectly referenced from required .class files")) {
                                    inflateMissingJava();
                                }
                                if (compilerOutput.line == i) {
                                    if (compilerOutput.isBlockCompile()) {
                                        contentReal_line = paintString("#ff0000", ((i + 1) + "~"));
                                        break;
                                    }
                                    contentReal_line = paintString("#f1c40f", ((i + 1) + "}"));
                                }

                            }
                        } catch (ConcurrentModificationException e) {
                            // If the output list changes while it is iterated, the exception is
                            // caught and the row keeps the label built so far.
                            e.printStackTrace();
                        }
                    }

                    contentReal += contentReal_line + "<br />";
                }
                linesView.setText(Html.fromHtml(contentReal), TextView.BufferType.SPANNABLE);
            }

            // Reinstalled on every redraw; a touch maps its y to a gutter line and shows that
            // line's compiler tips.
            linesView.setOnTouchListener((view, motionEvent) -> {
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                int lineforoffset = linesView.getLayout().getLineForVertical(y);
                showLineTips(lineforoffset, view, x, y);
                return true;
            });
        }
    }

    /**
     * Draws count plain rows numbered from 0, without compiler markers.
     */
    private void setLineCountOnLeft(int count) {
        if (linesView != null && mCodeView != null) {
            String content = "";
            for (int i = 0; i < count; i++) {
                content += i + "|\n";
            }
            linesView.setText(content);
        }
    }

    /**
     * Collects the tip text of every compiler output on the touched line; any failure, such as no
     * meta info, leaves it empty, and then no popup opens.
     */
    private void showLineTips(int line, View v, int x, int y) {
        String meta = "";
        try {
            for (CompilerOutput co : getJavaMetaInfo().compilerOutputs) {
                if (co.line == line) {
                    meta += co.toTipString() + "\n";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (meta.isEmpty()) {
            return;
        }

        // inflate the layout of the popup window
        View popupView = layoutInflater.inflate(R.layout.codeview_linetip, null);
        ((TextView) popupView.findViewById(R.id.textView)).setText(meta);

        // create the popup window
        int width = 500;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        PopupWindow popupWindow = new PopupWindow(context);

        popupWindow.setFocusable(true);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setContentView(popupView);

        // Opens a 500 px wide focusable popup at the touch x, 50 dp below the touch y.
        popupWindow.showAtLocation(moduleContent, Gravity.TOP | Gravity.FILL_HORIZONTAL, x, y + Mathf.dpToPx(50, context));
    }

    /**
     * Builds the indentation to copy: each leading non-alphanumeric character that
     * MSCUitls.isSupportedCaracter rejects adds one space, and the scan stops at the first letter,
     * digit or supported character. The last character is never examined, so a one-character line
     * yields "".
     */
    private String getTabInLine(String linha) {
        String tab = "";
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        for (int i = 0; i < linha.length(); i++) {
            if (linha.length() > i + 1) {
                String c = linha.substring(i, i + 1);
                if (pattern.matcher(c).find()) {
                    if (!MSCUitls.isSupportedCaracter(c)) {
                        tab = tab + " ";
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return tab;
    }

    /**
     * Walks the lines and adds each length + 1 for its newline, then returns the first line whose
     * running end passes pos. It returns null only when the caret lies past that total, which
     * can happen because split drops trailing empty lines.
     */
    private String getCurrentLine() {
        String conteudo = mCodeView.getText().toString();

        String[] linhas = conteudo.split("\n");
        int pos = mCodeView.getSelectionStart();

        int total = 0;

        for (int i = 0; i < linhas.length; i++) {
            total += linhas[i].length() + 1;

            // Each line counts its newline. Example: for "ab\ncd" and pos 3, totals are 3 and 6; 3
            // > 3 fails and 6 > 3 returns "cd".
            if (total > pos) {//ACHOU A LINHA
                return linhas[i];
            }
        }

        return null;
    }

    /**
     * True for letters and digits and for characters MSCUitls.isSupportedCaracter accepts; the
     * delete button uses it to split runs.
     */
    private boolean checkCaracterCommon(String c) {
        boolean r = false;

        //Se for letra ou numero...
        if (MSCUitls.isAlphaNumerical(c)) {
            r = true;
        }

        //se for um dos carteteres
        if (MSCUitls.isSupportedCaracter(c)) {
            r = true;
        }

        return r;
    }

    /**
     * Both views use the same sp size so gutter rows line up with code lines.
     */
    private void setTextSize(int size) {
        mCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        linesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Wraps the text in a font tag that Html.fromHtml turns into coloured spans in the gutter.
     */
    private String paintString(String color, String s) {
        return "<font color='" + color + "'>" + s + "</font>";
    }

    /**
     * Created once in loadFile and shared by every later load.
     */
    private TextWatcher textWatcher = null;

    private void removeTextWatcher() {
        mCodeView.removeTextChangedListener(textWatcher);
    }

    /**
     * Only Java files are compiled here.
     */
    private void recompileScript() {
        if (loadedType == Language.Java) {
            if (!recompiling) {
                // Saving and compiling run off the UI thread. The recompiling flag is set before
                // the thread starts and cleared by onCompileFinish (posted to the UI thread in
                // openJava), so while a compile is pending, further triggers are skipped.
                recompiling = true;
                new Thread() {
                    @Override
                    public void run() {
                        JavaMetaInfo jmi = null;
                        // The compile is requested only after the save succeeds and the class is
                        // found.
                        if (saveScript()) {
                            jmi = getJavaMetaInfo();
                            if (jmi != null) {
                                Core.jCompiller.recompile(jmi);
                            }
                        }

                        // Cleared again when the save failed or no class was found, so the next
                        // trigger tries again.
                        if (jmi == null) {
                            recompiling = false;
                        }
                    }
                }.start();
            }
        }
    }

    private boolean recompiling = false;

    /**
     * Looks the class up by visualName only while nothing is cached; a null result is not kept, so
     * later calls try again.
     */
    public JavaMetaInfo getJavaMetaInfo() {
        if (javaMetaInfo == null) {
            javaMetaInfo = Core.jCompiller.findClass(visualName);
        }
        return javaMetaInfo;
    }

    /**
     * Returns true only when the write succeeded; any other language or a missing script returns
     * false.
     */
    private boolean saveScript() {
        if (loadedType == Language.MagicScript && loadedMagicScript != null) {
            try {
                //COMEÇAR A SALVAR ESSE NEGOCIO
                loadedMagicScript.code = mCodeView.getText().toString();
                Core.classExporter.exportJson(loadedMagicScript.folder, loadedMagicScript.file, Core.classExporter.getBuilder().toJson(loadedMagicScript), context);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (loadedType == Language.Java) {
            // For Java, the project-relative path and the raw editor text go to
            // classExporter.exportJson, whose result is returned.
            return Core.classExporter.exportJson(loadedJavaFile, mCodeView.getText().toString(), context);
        }

        return false;
    }

    /**
     * Saves first and compiles only on success; MagicScript compiles with callbacks that do
     * nothing, and the Java branch does nothing beyond the save.
     */
    public void saveCompile() {
        if (saveScript()) {
            if (loadedType == Language.MagicScript && loadedMagicScript != null) {
                loadedMagicScript.code = mCodeView.getText().toString();
                loadedMagicScript.compile(context, new Callbacks() {
                    @Override
                    public void onSucess() {
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void saveError() {
                    }
                });
            } else if (loadedType == Language.Java) {

            }
        }
    }

}
