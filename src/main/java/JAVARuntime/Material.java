package JAVARuntime;

/**
 * Wraps one engine material. Its entries are named by the shader (for example "Texture"); a name
 * no entry has is ignored, and getters return null for it.
 */
public class Material {

    public com.valrerix.liteengine.Engines.Engine.VOS.Material.Material material;

    public Material(com.valrerix.liteengine.Engines.Engine.VOS.Material.Material material) {
        this.material = material;
    }

    /**
     * A material of the default shader; reloadEntries gives it that shader's entries.
     */
    public Material() {
        material = new com.valrerix.liteengine.Engines.Engine.VOS.Material.Material();
    }

    /**
     * Rebuilds the entries from the material's shader.
     */
    public void reloadEntries() {
        material.reloadEntries();
    }

    public Color getColor(String name) {
        com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT color = material.findColor(name);
        return color == null ? null : color.toJAVARuntime();
    }

    public void setColor(String name, Color color) {
        material.setColor(name, color.colorINT);
    }

    public PFile getTextureFile(String name) {
        String file = material.findTextureFile(name);
        return file == null ? null : new PFile(file);
    }

    public void setTextureFile(String name, PFile file) {
        material.setTextureFile(name, file.getFilePath());
    }

    public Vector2 getVector2(String name) {
        com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2 vector2 = material.findVector2(name);
        return vector2 == null ? null : vector2.toJAVARuntime();
    }

    public void setVector2(String name, Vector2 vector2) {
        material.setVector2(name, vector2.vector2);
    }
}
