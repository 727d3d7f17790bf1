/*
 * Passes static text export and import straight to the engine's IO loader.
 */
package JAVARuntime;

import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.IOFileLoader;

import java.io.File;
import java.io.IOException;

public class FileLoader {
    /**
     * Any IOException from the engine loader reaches the caller, and no file handling happens in
     * this class.
     */
    public static void exportTextToFile(String text, File file) throws IOException {
        IOFileLoader.exportTextToFile(text, file);
    }
    public static String loadTextFromFile(File file) throws IOException{
        return IOFileLoader.loadTextFromFile(file);
    }

}
