/*
 * Substitutes each token in shader source in array order. String.replace is literal and changes
 * every occurrence, and later replacements act on the output of earlier ones, so replacing A with
 * B and then B with C turns every A into C.
 */
package com.valrerix.liteengine.Engines.Graphics.VOS;

public class ShaderBuilder {

    public static String build(String shader, Replacement[] replacements){

        String output = shader;

        for(Replacement replacement : replacements){
            output = output.replace(replacement.token, replacement.replaceWith);
        }

        return output;
    }
}
