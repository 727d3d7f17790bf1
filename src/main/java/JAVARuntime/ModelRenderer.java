package JAVARuntime;

/**
 * Script wrapper over the engine model renderer: the mesh an object shows and its material.
 */
public class ModelRenderer extends Component {
    /**
     * The primitive attachPrimitive takes for a cube.
     */
    public static final int CUBE = 456;

    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer component;

    public ModelRenderer(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer component) {
        super(component);
        this.component = component;
    }

    /**
     * No mesh and no material, as the node-script constructor makes.
     */
    public ModelRenderer() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer("", ""));
        this.component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer) super.component;
    }

    /**
     * Shows one of the engine's primitive models; an unknown id changes nothing. The model loads
     * on the renderer's next update.
     */
    public void attachPrimitive(int primitive) {
        if (primitive == CUBE) {
            setModelFile("@@ASSET@@Engine/Primitives/Models/cube.obj");
        }
    }

    /**
     * The model file, a project path (or "@@ASSET@@" and an asset path).
     */
    public PFile getModelFile() {
        return new PFile(component.meshFile);
    }

    public void setModelFile(PFile file) {
        setModelFile(file.getFilePath());
    }

    private void setModelFile(String file) {
        component.meshFile = file;
        component.meshFileFromAssets = false;
        component.reload();
    }

    public Material getMaterial() {
        return component.material == null ? null : component.material.toJAVARuntime();
    }

    public void setMaterial(Material material) {
        component.setMaterial(material.material);
    }

    /**
     * The loaded mesh; null until the model has loaded.
     */
    public Vertex getVertex() {
        com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex vertex = component.getVertex();
        return vertex == null ? null : vertex.toJAVARuntime();
    }
}
