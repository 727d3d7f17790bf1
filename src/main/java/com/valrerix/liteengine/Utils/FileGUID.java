/*
 * Keeps a GUID only in encrypted form: the constructor RSA-encrypts it through Cryptore and stores
 * the Base64 text in the exposed field p, and getDecrypted reverses both steps. compare builds a
 * Cryptore from the fixed key and the context, decrypts, and checks the result against the guid in
 * the loaded project's _EDITOR/pv.config.
 */
package com.valrerix.liteengine.Utils;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Components.ProjectController.Utils.ProjectVersion;
import com.valrerix.liteengine.Core.Core;
import com.kazakago.cryptore.CipherAlgorithm;
import com.kazakago.cryptore.Cryptore;
import com.kazakago.cryptore.DecryptResult;

import java.io.Serializable;

public class FileGUID implements Serializable {

    public static final String key = "96e328575a8a4a519a767ab6088ece55";
    // Encrypted guid, serialized under this field name
    @Expose
    private String p = null;

    public FileGUID(String guid, Context context, Cryptore cryptore) {
        // Failures are only printed, leaving p null in an object that is still created.
        try {
            encrypt(guid, context, cryptore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void encrypt(String plain, Context context, Cryptore cryptore) throws Exception {
        p = encryptDirect(plain, context, cryptore);
    }

    public String getDecrypted(Context context, Cryptore cryptore) throws Exception {
        return decryptDirect(p, context, cryptore);
    }

    public boolean compare(Context context) throws Exception {
        String myGui;
        {
            myGui = getDecrypted(context, getCryptore(context));
        }

        // Gson returns null for null or empty JSON, so blank config content reaches the else
        // branch. There a match needs the decrypted text to be null or empty.
        ProjectVersion pv = new Gson().fromJson(Core.classExporter.loadJsonFromRoot(Core.projectController.getLoadedProjectLocation(context) + "/_EDITOR", "pv.config", context), ProjectVersion.class);

        if (pv != null)
            return myGui.equals(pv.getGuid());
        else
            return myGui == null || myGui.isEmpty();
    }

    public static Cryptore getCryptore(Context context) throws Exception {
        Cryptore.Builder bld = new Cryptore.Builder(key, CipherAlgorithm.RSA);
        bld.setContext(context);
        Cryptore cry = bld.build();
        return cry;
    }

    String encryptDirect(String str, Context context, Cryptore cryptore) throws Exception {
        // String bytes use the platform default charset. Base64.DEFAULT inserts line breaks, which
        // Base64.decode in decryptDirect accepts.
        return Base64.encodeToString(cryptore.encrypt(str.getBytes()).getBytes(), Base64.DEFAULT);
    }

    String decryptDirect(String encrypted, Context context, Cryptore cryptore) throws Exception {
        DecryptResult rs = cryptore.decrypt(Base64.decode(encrypted, Base64.DEFAULT), null);
        return new String(rs.getBytes());
    }

    public static FileGUID createNew(String guid, Context context, Cryptore cryptore) {
        return new FileGUID(guid, context, cryptore);
    }
}
