/*
 * Builds and holds the engine's catalogue of GLSL shader programs and the saved shader
 * configuration. The constructor loads the shared static Configs from a JSON file in the settings
 * directory. onSurfaceCreated needs a current GL context: it first derives MAX_LIGHT_QUANTITY from
 * the device's varying and fragment-uniform limits, then registers every program. Each program's
 * source is read from assets through lt, which fills in precision macros, the light count and
 * appended helper functions. Lookups go through exist and getShaderV2, onDrawFrame writes the
 * config back and sends compile dumps when the config is flagged for saving, and destroy drops the
 * context and the list.
 */
package com.valrerix.liteengine.Engines.Graphics.VOS;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ChangeBlend;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderEntry;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderRequests;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Owns one list of program descriptions per GL surface; the config and the light limit are static,
 * so every instance shares them.
 */
public class ShaderManager {

    /**
     * Light budget per 16 varying vectors; onSurfaceCreated scales it by the device's real varying
     * count, and the constructor uses it to decide whether a saved config still matches.
     */
    public static final int LIGHTS_FIT_IN_16_VARYING = 4;
    /**
     * Light budget per 256 fragment uniform vectors, scaled by the device's real limit in
     * onSurfaceCreated and compared against the saved config in the constructor.
     */
    public static final int LIGHTS_FIT_IN_256_UNIFORMS = 4;

    /**
     * Static, so loading it in any constructor replaces it for all instances; onDrawFrame saves it
     * whenever its needsSave flag is set.
     */
    public static Configs configs;

    /**
     * Holds 5 only until onSurfaceCreated overwrites it; lt writes the current value into each
     * shader's MAX_LIGHTS define, so sources read before that call get this default count.
     */
    public static int MAX_LIGHT_QUANTITY = 5;
    public static int MAX_JOINT_QUANTITY = 72;
    /**
     * Needed by lt to reach the asset manager and to build the config file path; destroy sets it
     * to null.
     */
    public Context context;

    /**
     * Registration order matters: getShaderV2 falls back to the first entry, which
     * onSurfaceCreated makes Standard/Specular.
     */
    public ArrayList<ShaderV2> shaderV2s;

    /**
     * Loads the saved config and throws it away when its light budgets differ from the current
     * constants, so a file written with other budgets never survives. A read or parse failure is
     * only printed, and the null check at the end guarantees configs is non-null once construction
     * finishes.
     */
    public ShaderManager(Context context) {
        this.context = context;

        try {
            // The JSON sits at the settings directory plus /shaders/config.config, the same path
            // onDrawFrame writes to.
            configs = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJsonFromRoot(Core.settingsController.editor.getSettingsDirectory(context) + "/shaders/config.config", context), Configs.class);
            if(configs != null) {
                // A fresh Configs built from the constants replaces the stale one, dropping
                // everything else it held.
                if(configs.LIGHTS_FIT_IN_16_VARYING != LIGHTS_FIT_IN_16_VARYING || configs.LIGHTS_FIT_IN_256_UNIFORMS != LIGHTS_FIT_IN_256_UNIFORMS) {
                    configs = new Configs(LIGHTS_FIT_IN_16_VARYING, LIGHTS_FIT_IN_256_UNIFORMS);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers both a parse that returned null and an exception thrown before the assignment.
        if(configs == null) {
            configs =new Configs(LIGHTS_FIT_IN_16_VARYING, LIGHTS_FIT_IN_256_UNIFORMS);
        }
    }

    /**
     * Must run with a GL context current, because it queries GL limits and the shaders built here
     * embed the computed light count. It replaces the whole shader list, so calling it again after
     * the surface is lost rebuilds everything.
     */
    public void onSurfaceCreated() {

        int[] aMaxVert = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_VARYING_VECTORS, aMaxVert, 0);
        int[] aMaxFrag = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_FRAGMENT_UNIFORM_VECTORS, aMaxFrag, 0);

        // Expresses each device limit as a fraction of the 16 and 256 baselines; for example, 8
        // varying vectors give 0.5 and 224 uniform vectors give 0.875.
        float part1 = aMaxVert[0] / 16f;
        float part2 = aMaxFrag[0] / 256f;

        // Floors each scaled budget; with the example above, floor(4 × 0.5) = 2 and floor(4 ×
        // 0.875) = 3.
        int number1 = (int) Math.floor(LIGHTS_FIT_IN_16_VARYING * part1);
        int number2 = (int) Math.floor(LIGHTS_FIT_IN_256_UNIFORMS * part2);

        // The smaller count wins because both limits must hold at once, so the example gives 2
        // lights.
        if (number1 <= number2) {
            MAX_LIGHT_QUANTITY = number1;
        } else {
            MAX_LIGHT_QUANTITY = number2;
        }
        // A device below a quarter of either baseline floors to 0; the count is raised to 1 so
        // MAX_LIGHTS is never zero.
        if(MAX_LIGHT_QUANTITY <= 0) {
            MAX_LIGHT_QUANTITY = 1;
        }

        System.out.println("MAX LIGHTS | varying " + number1 + " | uniform " + number2 + " | used value " + MAX_LIGHT_QUANTITY);

        // Created anew before registration so programs from an earlier surface don't linger.
        shaderV2s = new ArrayList<>();

        // standard() runs first so Standard/Specular sits at index 0 as the getShaderV2 fallback;
        // the order of the later calls only affects list position.
        standard();
        standardTransparent();
        nature();
        animations();
        selfIlumin();
        engine();
    }

    /**
     * Acts only on frames where configs.needsSave is set: it writes the config JSON, clears the
     * flag, then reports each shader whose vertex or fragment stage did not compile.
     */
    public void onDrawFrame() {
        if(configs != null) {
            if(configs.needsSave) {
                try {
                    Core.classExporter.exportJsonToRoot(Core.settingsController.editor.getSettingsDirectory(context) + "/shaders/config.config", Core.classExporter.getBuilder().toJson(configs), context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared even when the export threw, so a failed write is not retried on later
                // frames.
                configs.needsSave = false;

                // This scan runs only in the same pass as a save, so failed compiles are reported
                // only when something has set needsSave.
                for(ShaderConfig shaderConfig : configs.shaderConfigs) {
                    if(!shaderConfig.compiledVertex || !shaderConfig.compiledFragment) {
                        Dump dump = shaderConfig.getDump();
                        // A dump is sent at most once, and only if it has something to report.
                        if(!dump.isSent() && dump.hasInformationToSend()) {
                            dump.send(context);
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the opaque lit programs; both get the shared lighting functions placed ahead of
     * main in their vertex and fragment sources.
     */
    private void standard() {
        // Specular requests the inverse view matrix and adds the shine and reflectivity entry,
        // which defaults to shine 10 and reflectivity 0.3; the entry whose name starts with @
        // carries only a label.
        shaderV2s.add(new ShaderV2(
                "Standard/Specular",
                lt("Standard/Specular.vshader", lt("Engine/Utils/lightning_vertex.func")),
                lt("Standard/Specular.fshader", lt("Engine/Utils/lightning_fragment.func")),
                new ShaderEntry[]{
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)),
                        new ShaderEntry("a_albedoTexture", "Texture", ""),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1)),
                        new ShaderEntry("@specularTittle", "Specular"),
                        new ShaderEntry("u_shineAndReflectivity", "Shine and Reflectivity (0 = disabled)", new Vector2(10, 0.3f))
                },
                new ShaderRequests()
                .setAmbientColor(true)
                .setVertexPositions(true)
                .setVertexIndices(true)
                .setVertexNormals(true)
                .setVertexTexCoords(true)
                .setProjectionMatrix(true)
                .setViewMatrix(true)
                .setInverseViewMatrix(true)
                .setModelMatrix(true)
                .setLightning(true)
        ));

        // Diffuse takes the same inputs without the specular entries and without the inverse view
        // matrix.
        shaderV2s.add(new ShaderV2(
                "Standard/Diffuse",
                lt("Standard/Diffuse.vshader", lt("Engine/Utils/lightning_vertex.func")),
                lt("Standard/Diffuse.fshader", lt("Engine/Utils/lightning_fragment.func")),
                new ShaderEntry[]{
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)),
                        new ShaderEntry("a_albedoTexture", "Texture", ""),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1))
                },
                new ShaderRequests()
                .setAmbientColor(true)
                .setVertexPositions(true)
                .setVertexIndices(true)
                .setVertexNormals(true)
                .setVertexTexCoords(true)
                .setProjectionMatrix(true)
                .setViewMatrix(true)
                .setModelMatrix(true)
                .setLightning(true)
        ));
    }

    /**
     * The same two programs as in standard(), but setOrderByZ(true) is added to each one's
     * requests.
     */
    private void standardTransparent() {
        shaderV2s.add(new ShaderV2(
                "Standard Transparent/Specular",
                lt("Standard Transparent/Specular.vshader", lt("Engine/Utils/lightning_vertex.func")),
                lt("Standard Transparent/Specular.fshader", lt("Engine/Utils/lightning_fragment.func")),
                new ShaderEntry[]{
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)),
                        new ShaderEntry("a_albedoTexture", "Texture", ""),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1)),
                        new ShaderEntry("@specularTittle", "Specular"),
                        new ShaderEntry("u_shineAndReflectivity", "Shine and Reflectivity (0 = disabled)", new Vector2(10, 0.3f))
                },
                new ShaderRequests()
                .setAmbientColor(true)
                .setVertexPositions(true)
                .setVertexIndices(true)
                .setVertexNormals(true)
                .setVertexTexCoords(true)
                .setProjectionMatrix(true)
                .setViewMatrix(true)
                .setInverseViewMatrix(true)
                .setModelMatrix(true)
                .setLightning(true)
                .setOrderByZ(true)
        ));

        // Keeps the specular entries in its material list even though it does not request the
        // inverse view matrix.
        shaderV2s.add(new ShaderV2(
                "Standard Transparent/Diffuse",
                lt("Standard Transparent/Diffuse.vshader", lt("Engine/Utils/lightning_vertex.func")),
                lt("Standard Transparent/Diffuse.fshader", lt("Engine/Utils/lightning_fragment.func")),
                new ShaderEntry[]{
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)),
                        new ShaderEntry("a_albedoTexture", "Texture", ""),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1)),
                        new ShaderEntry("@specularTittle", "Specular"),
                        new ShaderEntry("u_shineAndReflectivity", "Shine and Reflectivity (0 = disabled)", new Vector2(10, 0.3f))
                },
                new ShaderRequests()
                .setAmbientColor(true)
                .setVertexPositions(true)
                .setVertexIndices(true)
                .setVertexNormals(true)
                .setVertexTexCoords(true)
                .setProjectionMatrix(true)
                .setViewMatrix(true)
                .setModelMatrix(true)
                .setLightning(true)
                .setOrderByZ(true)
        ));
    }

    /**
     * Foliage programs with an alpha cutout threshold that defaults to 0.5.
     */
    private void nature() {

        // Each material entry here is flagged with setSendOnShadowMap, so the cutout, colour,
        // texture and tiling are also supplied when drawing into the shadow map.
        shaderV2s.add(new ShaderV2(
                "Nature/Diffuse",
                lt("Nature/Diffuse.vshader", lt("Engine/Utils/lightning_vertex.func")),
                lt("Nature/Diffuse.fshader", lt("Engine/Utils/lightning_fragment.func")),
                new ShaderEntry[]{
                        new ShaderEntry("u_cutout", "Alpha cutout", 0.5f).setSendOnShadowMap(true),
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)).setSendOnShadowMap(true),
                        new ShaderEntry("a_albedoTexture", "Texture", "").setSendOnShadowMap(true),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1)).setSendOnShadowMap(true)
                },
                new ShaderRequests()
                .setAmbientColor(true)
                .setVertexPositions(true)
                .setVertexIndices(true)
                .setVertexNormals(true)
                .setVertexTexCoords(true)
                .setProjectionMatrix(true)
                .setViewMatrix(true)
                .setModelMatrix(true)
                .setLightning(true)
        ));

        // Only the four cutout-related entries are flagged for the shadow map; the specular ones
        // are not.
        shaderV2s.add(new ShaderV2(
                "Nature/Specular",
                lt("Nature/Specular.vshader", lt("Engine/Utils/lightning_vertex.func")),
                lt("Nature/Specular.fshader", lt("Engine/Utils/lightning_fragment.func")),
                new ShaderEntry[]{
                        new ShaderEntry("u_cutout", "Alpha cutout", 0.5f).setSendOnShadowMap(true),
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)).setSendOnShadowMap(true),
                        new ShaderEntry("a_albedoTexture", "Texture", "").setSendOnShadowMap(true),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1)).setSendOnShadowMap(true),
                        new ShaderEntry("@specularTittle", "Specular"),
                        new ShaderEntry("u_shineAndReflectivity", "Shine and Reflectivity (0 = disabled)", new Vector2(10, 0.3f))
                },
                new ShaderRequests()
                .setAmbientColor(true)
                .setVertexPositions(true)
                .setVertexIndices(true)
                .setVertexNormals(true)
                .setVertexTexCoords(true)
                .setProjectionMatrix(true)
                .setInverseViewMatrix(true)
                .setViewMatrix(true)
                .setModelMatrix(true)
                .setLightning(true)
        ));

        // Uses no lighting helpers and the positional ShaderRequests constructor, whose flags
        // follow that constructor's parameter order; none of its entries go to the shadow map.
        shaderV2s.add(new ShaderV2(
                "Nature/SelfIlumin",
                lt("Nature/SelfIlumin Leaves.vshader"),
                lt("Nature/SelfIlumin Leaves.fshader"),
                new ShaderEntry[]{
                        new ShaderEntry("u_cutout", "Alpha cutout", 0.5f),
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)),
                        new ShaderEntry("a_albedoTexture", "Texture", ""),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1))
                },
                new ShaderRequests(
                        true, true, true, true, true,
                        true, true, false, true, false,
                        false, false, false, false, false,
                        false, false, false
                )
        ));
    }

    /**
     * Both animation programs pass the same flag set, with the first fifteen positions true; they
     * differ only in their sources and in the specular entries that Standard adds.
     */
    private void animations() {

        shaderV2s.add(new ShaderV2(
                "Animations/Fast",
                lt("Animations/Fast.vshader"),
                lt("Animations/Fast.fshader"),
                new ShaderEntry[]{
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)),
                        new ShaderEntry("a_albedoTexture", "Texture", ""),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1))
                },
                new ShaderRequests(
                        true, true, true, true, true,
                        true, true, true, true, true,
                        true, true, true, true, true,
                        false, false, true
                )
        ));

        shaderV2s.add(new ShaderV2(
                "Animations/Standard",
                lt("Animations/Standard.vshader"),
                lt("Animations/Standard.fshader"),
                new ShaderEntry[]{
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)),
                        new ShaderEntry("a_albedoTexture", "Texture", ""),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1)),
                        new ShaderEntry("@specularTittle", "Specular"),
                        new ShaderEntry("u_shineAndReflectivity", "Shine and Reflectivity (0 = disabled)", new Vector2(10, 0.3f))
                },
                new ShaderRequests(
                        true, true, true, true, true,
                        true, true, true, true, true,
                        true, true, true, true, true,
                        false, false, true
                )
        ));
    }

    /**
     * Internal programs for the skybox, a full-screen quad and GUI quads.
     */
    private void engine() {

        // The skybox colour uses ColorINT's default constructor rather than the grey 190 used by
        // the materials.
        shaderV2s.add(new ShaderV2(
                "Engine/Skybox/Simple",
                lt("Engine/Skybox/Simple.vshader"),
                lt("Engine/Skybox/Simple.fshader"),
                new ShaderEntry[]{
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT()),
                        new ShaderEntry("a_albedoTexture", "Texture", ""),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1))
                },
                new ShaderRequests(
                        false, true, true, false, true,
                        true, true, false, true, false,
                        false, false, false, false, false,
                        false, false, false
                )
        ));

        // No material entries and every request flag false, so this program asks for none of the
        // inputs that ShaderRequests can describe.
        shaderV2s.add(new ShaderV2(
                "Engine/FullScreenQuad/FullScreenQuad",
                lt("Engine/FullScreenQuad/FullScreenQuad.vshader"),
                lt("Engine/FullScreenQuad/FullScreenQuad.fshader"),
                new ShaderEntry[]{
                },
                new ShaderRequests(
                        false, false, false, false, false,
                        false, false, false, false, false,
                        false, false, false, false, false,
                        false, false, false
                )
        ));

        shaderV2s.add(new ShaderV2(
                "Engine/GUI/guiquad",
                lt("Engine/GUI/guiquad.vshader"),
                lt("Engine/GUI/guiquad.fshader"),
                new ShaderEntry[]{
                },
                new ShaderRequests(
                        false, false, false, false, false,
                        false, false, false, false, false,
                        false, false, false, false, false,
                        false, false, false
                )
        ));
    }

    /**
     * Unlit programs; several names reuse the same two source pairs and differ only in request
     * flags or blend mode.
     */
    private void selfIlumin() {
        shaderV2s.add(new ShaderV2(
                "SelfIlumin/Simple",
                lt("SelfIlumin/Simple.vshader"),
                lt("SelfIlumin/Simple.fshader"),
                new ShaderEntry[]{
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)),
                        new ShaderEntry("a_albedoTexture", "Texture", ""),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1))
                },
                new ShaderRequests(
                        false, true, true, true, true,
                        true, true, true, true, false,
                        false, false, false, false, false,
                        false, false, false
                )
        ));

        // Differs from Simple in its own sources and in the sixteenth request flag being true.
        shaderV2s.add(new ShaderV2(
                "SelfIlumin/Transparent",
                lt("SelfIlumin/Transparent.vshader"),
                lt("SelfIlumin/Transparent.fshader"),
                new ShaderEntry[]{
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)),
                        new ShaderEntry("a_albedoTexture", "Texture", ""),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1))
                },
                new ShaderRequests(
                        false, true, true, true, true,
                        true, true, true, true, false,
                        false, false, false, false, false,
                        true, false, false
                )
        ));

        // Reuses the Transparent sources and flags, and adds a ChangeBlend callback.
        shaderV2s.add(new ShaderV2(
                "SelfIlumin/AdditiveTransparent",
                lt("SelfIlumin/Transparent.vshader"),
                lt("SelfIlumin/Transparent.fshader"),
                new ShaderEntry[]{
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)),
                        new ShaderEntry("a_albedoTexture", "Texture", ""),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1))
                },
                new ShaderRequests(
                        false, true, true, true, true,
                        true, true, true, true, false,
                        false, false, false, false, false,
                        true, false, false, new ChangeBlend() {
                            // Switches to additive blending: the source colour is scaled by its
                            // alpha and added to the framebuffer colour, which is kept at full
                            // weight; for example, source 0.5 with alpha 0.5 over destination 0.4
                            // gives 0.65.
                            @Override
                            public void SetBlendMode(Context context) {
                                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
                            }
                        }
                )
        ));

        // Uses Simple's sources, with only the seventeenth flag set among the last three.
        shaderV2s.add(new ShaderV2(
                "SelfIlumin/DIF",
                lt("SelfIlumin/Simple.vshader"),
                lt("SelfIlumin/Simple.fshader"),
                new ShaderEntry[]{
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)),
                        new ShaderEntry("a_albedoTexture", "Texture", ""),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1))
                },
                new ShaderRequests(
                        false, true, true, true, true,
                        true, true, true, true, false,
                        false, false, false, false, false,
                        false, true, false
                )
        ));

        // Uses Transparent's sources, with both the sixteenth and seventeenth flags set.
        shaderV2s.add(new ShaderV2(
                "SelfIlumin/DIFT",
                lt("SelfIlumin/Transparent.vshader"),
                lt("SelfIlumin/Transparent.fshader"),
                new ShaderEntry[]{
                        new ShaderEntry("u_diffuseColor", "Color", new ColorINT(190, 190, 190)),
                        new ShaderEntry("a_albedoTexture", "Texture", ""),
                        new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1))
                },
                new ShaderRequests(
                        false, true, true, true, true,
                        true, true, true, true, false,
                        false, false, false, false, false,
                        true, true, false
                )
        ));
    }

    /**
     * Linear scan for an exact, case-sensitive name. The legacy aliases that getShaderV2 accepts
     * are not translated here, so exist can return false for a name that getShaderV2 resolves.
     */
    public boolean exist(String name) {
        for (ShaderV2 shaderV2 : shaderV2s) {
            if (shaderV2.getName().equals(name)) return true;
        }
        return false;
    }

    /**
     * Maps legacy names to current ones, then returns the first program with that exact name. An
     * unknown name gets the first registered program rather than null, so callers never see a
     * miss. A null name throws at the first equals, and the list must already have been built by
     * onSurfaceCreated.
     */
    public ShaderV2 getShaderV2(String name) {
        // The branches exclude each other, so at most one alias is applied per call; for example,
        // Fast/Dual becomes Standard/Diffuse.
        if (name.equals("Standard/Standard")) name = "Standard/Specular";
        else if (name.equals("Standard/Transparent")) name = "Standard Transparent/Specular";
        else if (name.equals("Fast/Dual")) name = "Standard/Diffuse";

        else if (name.equals("PBR/NormalMap")) name = "Standard/NormalMap";
        else if (name.equals("PBR/AmbientOcclusion")) name = "Standard/AmbientOcclusion";
        else if (name.equals("PBR/HeightMap")) name = "Standard/HeightMap";

        else if (name.equals("PBR Transparent/NormalMap")) name = "Standard Transparent/NormalMap";
        else if (name.equals("PBR Transparent/AmbientOcclusion"))
            name = "Standard Transparent/AmbientOcclusion";
        else if (name.equals("PBR Transparent/HeightMap"))
            name = "Standard Transparent/HeightMap";

        else if (name.equals("Nature/Leaves")) name = "Nature/Specular";

        for (ShaderV2 shaderV2 : shaderV2s) {
            if (shaderV2.getName().equals(name)) return shaderV2;
        }
        // Fallback for any unmatched name; throws if the list is empty.
        return shaderV2s.get(0);
    }

    /**
     * Reads a shader asset with no extra code, so the [APPENDS] marker placed before main is
     * replaced by nothing.
     */
    public String lt(String path) {
        return lt(path, "");
    }

    /**
     * Loads Engine/Shaders/ plus path from the app assets and returns it as source text after
     * substitutions, with appends spliced in ahead of main. Callers pass another lt result as
     * appends, so the helper code has already had its own placeholders filled.
     */
    public String lt(String path, String appends) {
        if (context != null) {
            AssetManager am = context.getAssets();
            StringBuilder toret = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(am.open("Engine/Shaders/" + path)));
                String line;
                // readLine strips line endings, so one separator is added back after each line.
                while ((line = reader.readLine()) != null) {
                    toret.append(line);
                    // Files whose path contains .cshader are joined with '|' instead of newlines;
                    // a three-line file a, b, c becomes a|b|c|.
                    if (path.contains(".cshader")) toret.append('|');
                    else toret.append('\n');
                }
                reader.close();
                // Replacements run in order: first the precision tokens from the engine settings,
                // then the literal MAX_LIGHTS X define with the computed count. After that, each
                // void main() gets an [APPENDS] marker in front of it, and the last step fills
                // every marker with appends, including any [APPENDS] already written in the file.
                return toret.toString()
                        .replace("[HIGH_PRECISION]", Core.settingsController.engine.HIGH_PRECISION)
                        .replace("[MEDIUM_PRECISION]", Core.settingsController.engine.MEDIUM_PRECISION)
                        .replace("[LOW_PRECISION]", Core.settingsController.engine.LOW_PRECISION)
                        .replace("#define MAX_LIGHTS X", "#define MAX_LIGHTS " + MAX_LIGHT_QUANTITY)
                        .replace("void main()", "\n[APPENDS]\n\nvoid main()")
                        .replace("[APPENDS]", appends);
            } catch (IOException e) {
                // A missing or unreadable asset is logged and gives empty source.
                Core.console.LogError("Shader asset couldn't be read: Engine/Shaders/" + path + " | " + e.getMessage());
                e.printStackTrace();
                return "";
            }
        } else
            Core.console.LogError("FATAL ANDROID ERROR: Master activity couldn't be found!");
        // Reached only when context is null, for example after destroy; like the read failure, it
        // returns empty text instead of throwing, so the caller builds a program from empty
        // source.
        return "";
    }

    /**
     * Releases the context and the program list. Later lt calls return empty text, and exist or
     * getShaderV2 throw until onSurfaceCreated runs again on an instance with a context. The
     * static configs and light count are left as they are.
     */
    public void destroy() {
        context = null;
        shaderV2s = null;
    }
}
