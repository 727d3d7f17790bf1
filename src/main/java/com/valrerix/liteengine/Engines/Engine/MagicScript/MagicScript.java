/*
 * Compiles script source into a JSON file of NodeScript objects. compile runs doUses to rewrite
 * the source into preCode, then passes it through Tokenizer, ExpressionReducer and Interpreter. It
 * wraps the result in MSCompiled and exports it with Core.classExporter. Success or failure goes
 * to the optional Callbacks, and a progress dialog is shown whenever a Context is given. file and
 * folder must be set before compile.
 */
package com.valrerix.liteengine.Engines.Engine.MagicScript;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.ExpressionReducer;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Interpreter;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Tokenizer;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Utils.Callbacks;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Utils.MSCompillerDic;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;

import java.io.Serializable;
import java.util.List;

public class MagicScript implements Serializable {
    @Expose
    public String code;

    @Expose
    public float version = 1;


    transient public String preCode;
    transient public String file, folder;

    @Expose
    public String pluginName;
    @Expose
    public boolean compileToPlugin;

    public MagicScript(String code) {
        this.code = code;
    }

    public void compile(Context context, final Callbacks callbacks) {
        // With a null context no dialog is made, so every dismiss is guarded by a null check.
        final SweetAlertDialog sda = context != null ? showCompilingDialog(context) : null;
        log("STARTING COMPILATION SCRIPT TO CODE \n" + code);
        boolean sucess = false;
        try {
            doUses();
            Tokenizer tokenizer = new Tokenizer();
            String tok = tokenizer.compile(preCode);
            log("CODE AFTER TOKENIZER \n" + tok);
            ExpressionReducer reducer = new ExpressionReducer();
            String post = reducer.reduce(tok);
            log("CODE AFTER EXPRESSION REDUCER \n" + post);
            Interpreter interpreter = new Interpreter();
            List<NodeScript> scripts = interpreter.interprete(post);

            // compiledCode stores preCode, the rewritten source, not the original code.
            MSCompiled result = new MSCompiled(preCode, scripts);
            result.PosCompile();

            // A null or empty script list counts as a failed compile and reaches onError.
            if (scripts != null && scripts.size() != 0) {
                try {
                    // If file or folder is null, equals throws here, and the inner catch reports
                    // saveError instead of onError.
                    if (!file.equals("") && !folder.equals("")) {
                        // For a plugin the output name is the plugin name plus .mspc; otherwise it
                        // is the file name plus c, so a.ms becomes a.msc.
                        Core.classExporter.exportJson(folder, compileToPlugin ? pluginName + ".mspc" : file + "c", Core.classExporter.getBuilder().toJson(result), context);
                        log("SAVIND RESULT WITH " + result.scripts.size() + " CLASSES");
                        sucess = true;
                    } else if (callbacks != null) {
                        callbacks.saveError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (sda != null) {
                        sda.dismissWithAnimation();
                    }
                    if (callbacks != null) {
                        callbacks.saveError();
                    }
                }

                if (sda != null) {
                    sda.dismissWithAnimation();
                }

                // onSucess fires only after the export line has completed; both save failures
                // leave sucess false.
                if (sucess) {
                    log("COMPILATION FINISHED STARTING DUMP");
                    if (callbacks != null) {
                        callbacks.onSucess();
                    }
                }
            } else {
                if (sda != null) {
                    sda.dismissWithAnimation();
                }

                if (callbacks != null) {
                    callbacks.onError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (sda != null) {
                sda.dismissWithAnimation();
            }
            if (callbacks != null) {
                callbacks.onError();
            }
        }
    }

    private SweetAlertDialog showCompilingDialog(Context context) {
        SweetAlertDialog sda = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        sda.setTitleText("Doing magic for you")
                .setContentText("Constructing script, please wait.")
                .show();
        sda.setCancelable(false);
        return sda;
    }

    public void doUses() {
        // Every compile restarts from code, so earlier rewrites never stack.
        preCode = code;
        // The statics dictionary is filled lazily on first use.
        if (MSCompillerDic.itsmagicstatics.size() == 0) {
            MSCompillerDic.init();
        }

        // A single replace pass skips matches that overlap the previous one's trailing space, so
        // it repeats until none remain.
        while (containsNew()) {
            preCode = preCode.replace(" new ", " new.");
        }


        // Joins new to the type name across extra spaces: x = new  Foo becomes x = new. Foo, and
        // then x = new.Foo.
        while (containsNewDotSpace()) {
            preCode = preCode.replace(" new. ", " new.");
        }

        for (String c : MSCompillerDic.itsmagicstatics) {
            // Whole names only, not after a dot: "Time.frameTime" gives "valreRix.Time.frameTime".
            preCode = preCode.replaceAll("(?<![\\w.])" + c + "(?!\\w)", "valreRix." + c);
        }


        //IDENTIFICAR SE É PLUGIN
        if (preCode.contains("def compileToPlugin = true;")) {
            // The flag is set only by that exact declaration text, spacing included.
            compileToPlugin = true;
        } else {
            compileToPlugin = false;
        }


        //PEGAR NOME DO PLUGIN
        if (code.contains("def pluginName = ")) {
            // A missing semicolon makes substring throw; the catch then keeps the previous
            // pluginName.
            try {
                // Takes the text after "= " up to the first semicolon following the declaration,
                // so def pluginName = Tools; gives Tools.
                String pluginNameString = preCode.substring(preCode.indexOf("def pluginName = "));
                pluginNameString = pluginNameString.substring(pluginNameString.indexOf("=") + 2, pluginNameString.indexOf(";"));
                pluginName = pluginNameString;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pluginName = "";
        }


    }

    private boolean containsNew() {
        return preCode.contains(" new ");
    }

    private boolean containsNewDotSpace() {
        return preCode.contains(" new. ");
    }

    // Logging is disabled
    private void log(String msg) {
    }
}
