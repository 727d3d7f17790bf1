/*
 * Lets node scripts read a whole file into a String and write a String over a file, both as UTF-8.
 * The two static helpers do the I/O, and initInterpreteList wraps each in a Caller. That Caller
 * checks its arguments, logs any problem to the core console and turns failures into null (load)
 * or false (export) instead of throwing.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes whole text files (UTF-8).
 */
public class IOFileLoader {
    public static CD[] dictionary;

    /**
     * Creates the file or truncates an existing one, then writes all the bytes; try-with-resources
     * closes the stream even when the write fails.
     */
    public static void exportTextToFile(String text, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static String loadTextFromFile(File file) throws IOException {
        // The buffer is sized from the length at the time of the call, so a file that grows
        // afterwards is read only up to that size.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // A single read may return fewer bytes than asked, so it loops; for a 10-byte file,
            // reads of 6 then 4 bring read to 10 and end the loop.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // End of stream before the buffer is full means the file shrank, so only the bytes
                // already read are decoded.
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        }
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        list.add(new CD(new Caller("loadTextFromFile()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Argument 0 is null when the script gave none, so the check below also covers a
                // missing argument.
                Variable file = pl.getVariables().get(0);
                if (file == null || file.type != Variable.Type.IOFile || file.ioFile_value == null) {
                    Core.console.LogError("NS Error: loadTextFromFile() needs an IOFile variable");
                    return null;
                }
                try {
                    return new Variable("_NV", loadTextFromFile(file.ioFile_value));
                } catch (IOException e) {
                    Core.console.LogError("NS Error: loadTextFromFile() " + e.getMessage());
                    return null;
                }
            }
        }, 1, Variable.Type.String)));
        list.add(new CD(new Caller("exportTextToFile()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Variable text = pl.getVariables().get(0);
                Variable file = pl.getVariables().get(1);
                if (text == null || file == null || file.type != Variable.Type.IOFile || file.ioFile_value == null) {
                    Core.console.LogError("NS Error: exportTextToFile() needs a text and an IOFile variable");
                    return new Variable("_NV", false);
                }
                try {
                    // Any variable is accepted as text and is written in its toString() form.
                    exportTextToFile(text.toString(), file.ioFile_value);
                    return new Variable("_NV", true);
                } catch (IOException e) {
                    Core.console.LogError("NS Error: exportTextToFile() " + e.getMessage());
                    return new Variable("_NV", false);
                }
            }
        }, 2, Variable.Type.Boolean)));
        dictionary = list.toArray(new CD[list.size()]);
    }
}
