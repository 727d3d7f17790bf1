/*
 * Keeps a bone hierarchy for a mesh's game object and turns it into per-vertex skinning data and
 * per-frame joint matrices. Leaving editor mode saves each bone's transform, walks the bone tree
 * depth-first to number the bones, then binds every mesh vertex to its nearest bone, storing a
 * joint index and an offset per vertex as flat float arrays. Those arrays become float buffers and
 * then GPU buffers on first request, after which the client-side buffers are dropped. Each frame,
 * getJointTransforms walks the same tree to fill one matrix per bone index, so it relies on the
 * indices set by the last weight generation.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonEntryCallback;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Activities.UtilsClasses.DropdownCallbacks;
import com.valrerix.liteengine.Activities.UtilsClasses.InterfaceUtils;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.AnimationMatrix;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.ParentalArgs;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GUID;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.liteengine.Engines.Graphics.VAOS.VBO;
import com.valrerix.liteengine.Engines.Graphics.VOS.ShaderManager;
import com.valrerix.liteengine.Engines.Graphics.VOS.VBIDController;
import com.valrerix.liteengine.Engines.Graphics.VOS.VBOController;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.List;

public class Skeleton implements Serializable {
    private Context context;

    /**
     * Number of bones counted by the last weight generation; it sizes the array built in
     * getJointTransforms, and every bone's index must lie below it.
     */
    @Expose
    public int jointQuantity;

    @Expose
    public float[] verticesPA; //Vertex positions relative to their joint
    /**
     * Built lazily from verticesPA and discarded once uploaded to verticesPositionB.
     */
    private transient FloatBuffer verticesPB; //Vertex positions buffer
    private transient VBO verticesPositionB; //Vertex positions vbo/vbi

    /**
     * Three floats per vertex; the first of each triple is the chosen bone index, and the other
     * two come from the y and z of an index vector whose x alone is assigned.
     */
    @Expose
    public float[] verticeJIA; //Vertice joint index array
    /**
     * Built lazily from verticeJIA and discarded once uploaded to verticesJointIB.
     */
    private transient FloatBuffer verticesJIB; //Vertice joint index buffer
    private transient VBO verticesJointIB; //Vertice joint index vbo/vbi

    public transient GameObject gameObject;
    public transient ModelRenderer meshRenderer;

    /**
     * Serialized flag that a root bone was made; rootJoint is transient, so after loading it is
     * found again in update from this flag.
     */
    @Expose
    public boolean rootCreated;

    /**
     * True while the skeleton drives animation; false while bones are being edited.
     */
    public transient boolean animateMode;

    public transient GameObject rootJoint;
    /**
     * Bones in depth-first pre-order, so a bone's position in this list equals its index.
     */
    List<SkeletonBone> joints = new LinkedList<>();
    List<Vector3> vertices;

    /**
     * Makes the root lookup in update run at most once per instance.
     */
    private transient boolean rootSearched;

    /**
     * Restores rootJoint after loading: when a root was created before but the reference is gone,
     * the first child of the owning object is taken as the root and animation is switched on.
     * rootSearched is set even when there are no children, so a child added later is not picked up
     * here.
     */
    public void update(Engine engine, Context context) {
        this.context = context;

        if (gameObject != null && rootCreated && rootJoint == null && !rootSearched) {
            if (gameObject.getChildren().size() > 0) {
                rootJoint = gameObject.getChildren().get(0);
                animateMode = true;
            }
            rootSearched = true;
        }
    }

    /**
     * Returns one matrix per bone index, or null when there is no root, no owning transform, or
     * any bone in the walk lacks a game object or transform. Slots for bones the walk never
     * reaches stay null.
     */
    public AnimationMatrix[] getJointTransforms() {
        if (rootJoint == null || gameObject == null || gameObject.transform == null) {
            return null;
        }

        AnimationMatrix[] toReturn = new AnimationMatrix[jointQuantity];

        if (addJointsToArray(rootJoint, null, null, toReturn)) {
            return toReturn;
        } else {
            return null;
        }
    }

    /**
     * Depth-first walk that accumulates matrices from parent to child. The root is called with a
     * null sumMatrix and stores its own current matrix; every deeper bone stores getBoneMatrix of
     * its parent's accumulated matrix. A child without a SkeletonBone ends its branch but counts
     * as success, so its descendants get no matrix, while any false result stops the whole walk.
     */
    private boolean addJointsToArray(GameObject objectJoint, float[] sumMatrix, ParentalArgs parentalArgs, AnimationMatrix[] toReturn) {
        if (objectJoint == null || objectJoint.transform == null || toReturn == null || toReturn.length <= 0) {
            return false;
        }

        SkeletonBone joint = (SkeletonBone) objectJoint.getObjectComponents().findComponent(Component.Type.SkeletonBone);

        if (joint == null) {
            return true;
        }
        if (joint.gameObject == null || joint.gameObject.transform == null) {
            return false;
        }

        // joint.index comes from generateWeights; an index at or above jointQuantity would throw
        // here, so the array size and the indices must come from the same generation.
        if (toReturn[joint.index] == null) {
            toReturn[joint.index] = new AnimationMatrix();
        }

        // The accumulated matrix is computed before the children are visited so each child
        // receives its parent's chain.
        float[] sumGlobalMat = joint.getCurrentMatrix(sumMatrix);

        // Children are visited first, so this bone's slot is filled only after its whole subtree
        // succeeded.
        for (GameObject child : objectJoint.getChildren()) {
            if (!addJointsToArray(child, sumGlobalMat, null, toReturn)) {
                return false;
            }
        }

        if (sumMatrix != null) {
            float[] mat = joint.getBoneMatrix(sumMatrix);
            toReturn[joint.index].setMatrix(mat);
        } else {
            toReturn[joint.index].setMatrix(sumGlobalMat);
        }

        return true;
    }

    /**
     * Renumbers bones from zero and then rebinds vertices, so jointQuantity and every bone index
     * change together; rootJoint, gameObject and meshRenderer must be set for the vertex step.
     */
    private void generateWeights() {
        joints.clear();
        jointQuantity = 0;

        jointEntrty(rootJoint, null);

        generateVerticeIndices();
    }

    /**
     * Pre-order numbering: a bone gets its index before its children, so the root is 0. For a root
     * with children A and B, where A has child C, the indices are root 0, A 1, C 2, B 3. Each
     * bone's original matrix is derived from its parent's stored matrix and global position,
     * rotation and scale, so parents must be handled first; the root passes nulls.
     */
    private void jointEntrty(GameObject object, SkeletonBone parent) {
        if (object != null) {
            SkeletonBone bone =
                    (SkeletonBone) object.getObjectComponents()
                            .findComponent(Component.Type.SkeletonBone);

            // An object without a SkeletonBone ends the branch; bones below it get no index and no
            // entry in joints.
            if (bone == null) {
                return;
            }

            if (parent == null) {
                bone.setOriginalMatrix(null, null, null, null);
            } else {
                bone.setOriginalMatrix(
                        parent.originalMatrix,
                        parent.globalPosition,
                        parent.globalRotation,
                        parent.globalScale
                );
            }

            joints.add(bone);

            bone.index = jointQuantity;
            jointQuantity++;

            for (GameObject child : object.getChildren()) {
                jointEntrty(child, bone);
            }
        }
    }

    /**
     * Takes every bone reachable through SkeletonBone components out of edition mode, storing its
     * current transform; restorePositions does the reverse on entering the editor.
     */
    private void savePositions(GameObject object) {
        if (object != null) {
            SkeletonBone bone =
                    (SkeletonBone) object.getObjectComponents()
                            .findComponent(Component.Type.SkeletonBone);

            if (bone == null) {
                return;
            }

            bone.saveTransform();
            bone.editionMode = false;

            for (GameObject child : object.getChildren()) {
                savePositions(child);
            }
        }
    }

    /**
     * Puts every reachable bone back to its stored edit transform and marks it editable.
     */
    private void restorePositions(GameObject object) {
        if (object != null) {
            SkeletonBone bone =
                    (SkeletonBone) object.getObjectComponents()
                            .findComponent(Component.Type.SkeletonBone);

            if (bone == null) {
                return;
            }

            bone.resetToEditionTransform();
            bone.editionMode = true;

            for (GameObject child : object.getChildren()) {
                restorePositions(child);
            }
        }
    }

    /**
     * Replaces any existing root with a generated human rig. Every node, including the named pivot
     * nodes, carries a SkeletonBone, so all of them get indices and count toward the bone limit.
     * Each offset is written as a value over 100 and is relative to the node's parent.
     */
    private void generateHumanSkeleton() {
        if (rootJoint != null) {
            rootJoint.Destroy();
        }
        GameObject newGameObject;
        GameObject completeSkeleton = new GameObject(new Transform("HumanSkeleton"), new SkeletonBone(), new GUID("HumanSkeleton"));

        {
            GameObject thorax = new GameObject(new Transform("Thorax", new Vector3(0f, 34.56f / 100, 0f)), new SkeletonBone(), new GUID("Thorax"));
            completeSkeleton.getChildren().add(thorax);

            {
                GameObject abdomen = new GameObject(new Transform("Abdomen", new Vector3(0f, -25.78f / 100, 0f)), new SkeletonBone(), new GUID("Abdomen"));
                // Abdomen is a child of Thorax, so its offset and the legs follow the thorax.
                thorax.getChildren().add(abdomen);

                // The right side multiplies each offset by (-1, 1, 1), so its x offsets mirror
                // those of the left.
                addLeg(
                        new Vector3(1), abdomen, "Left "
                );
                addLeg(
                        new Vector3(-1, 1, 1), abdomen, "Right "
                );
            }

            {
                GameObject upperTorax = new GameObject(new Transform("UpperThorax", new Vector3(0f, 7.97f / 100, 0f)), new SkeletonBone(), new GUID("UpperThorax"));
                thorax.getChildren().add(upperTorax);

                newGameObject = new GameObject(new Transform("Neck", new Vector3(0f, 14.23f / 100, 0f)), new SkeletonBone(), new GUID("Neck"));
                upperTorax.getChildren().add(newGameObject);

                {
                    GameObject head = new GameObject(new Transform("Head", new Vector3(0f, 5.72f / 100, 0f)), new SkeletonBone(), new GUID("Head"));
                    newGameObject.getChildren().add(head);
                }

                addArm(
                        new Vector3(1), upperTorax, "Left "
                );
                addArm(
                        new Vector3(-1, 1, 1), upperTorax, "Right "
                );
            }
        }

        // The rig is queued for instantiation under the owning object rather than attached at
        // once, while rootJoint points to it right away.
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(completeSkeleton, gameObject, 0));

        rootJoint = completeSkeleton;
        rootCreated = true;
    }

    /**
     * Builds a five-node chain under joint: pivot, arm, pivot, forearm, and a pivot for the hand.
     * Each step attaches the new node to the previous one and then advances joint, so every offset
     * is relative to the node just made. The local gameObject here hides the class field.
     */
    private void addArm(Vector3 direction, GameObject joint, String side) {
        GameObject gameObject;
        {
            gameObject = new GameObject(new Transform("Ignore (PivotBone)", new Vector3(26.82f / 100, -03.167f / 100, 2.19f / 100).multiply(direction)), new SkeletonBone(), new GUID("Ignore (PivotBone) " + side + " Arm"));
            joint.getChildren().add(gameObject);

            joint = gameObject;
            gameObject = new GameObject(new Transform(side + "Arm", new Vector3(4.23f / 100, 1.07f / 100, 0.802f / 100).multiply(direction)), new SkeletonBone(), new GUID(side + "Arm"));
            joint.getChildren().add(gameObject);

            joint = gameObject;
            gameObject = new GameObject(new Transform("Ignore (PivotBone)", new Vector3(29.57f / 100, 2.06f / 100, 2.121f / 100).multiply(direction)), new SkeletonBone(), new GUID("Ignore (PivotBone) " + side + " Forearm"));
            joint.getChildren().add(gameObject);

            joint = gameObject;
            gameObject = new GameObject(new Transform(side + "Forearm", new Vector3(2.85f / 100, -1.919f / 100, 0).multiply(direction)), new SkeletonBone(), new GUID(side + "Forearm"));
            joint.getChildren().add(gameObject);

            joint = gameObject;

            gameObject = new GameObject(new Transform("Ignore (PivotBone)", new Vector3(36.086f / 100, 0.31f / 100, 0).multiply(direction)), new SkeletonBone(), new GUID("Ignore (PivotBone) " + side + " Hand"));
            joint.getChildren().add(gameObject);
        }
    }

    /**
     * Same chaining as addArm, producing pivot, thigh, pivot, knee and a foot pivot under the
     * given parent, which is the abdomen at both call sites.
     */
    private void addLeg(Vector3 direction, GameObject upperTorax, String side) {
        GameObject newGameObject;
        GameObject joint;

        newGameObject = new GameObject(new Transform("Ignore (PivotBone)", new Vector3(10.58f / 100, -8.78f / 100, -1.23f / 100).multiply(direction)), new SkeletonBone(), new GUID("Ignore (PivotBone) " + side + " Thigh"));
        upperTorax.getChildren().add(newGameObject);

        joint = newGameObject;
        newGameObject = new GameObject(new Transform(side + "Thigh", new Vector3(0f, -2.051f / 100, 1.612f / 100).multiply(direction)), new SkeletonBone(), new GUID(side + "Thigh"));
        joint.getChildren().add(newGameObject);

        joint = newGameObject;
        newGameObject = new GameObject(new Transform("Ignore (PivotBone)", new Vector3(0.82f / 100, -30.72f / 100, 1.31f / 100).multiply(direction)), new SkeletonBone(), new GUID("Ignore (PivotBone) " + side + " Knee"));
        joint.getChildren().add(newGameObject);

        joint = newGameObject;
        newGameObject = new GameObject(new Transform(side + "Knee", new Vector3(0.51f / 100, -3.79f / 100, -0.46f / 100).multiply(direction)), new SkeletonBone(), new GUID(side + "Knee"));
        joint.getChildren().add(newGameObject);

        joint = newGameObject;
        newGameObject = new GameObject(new Transform("Ignore (PivotBone)", new Vector3(2.43f / 100, -73.03f / 100, -8.44f / 100).multiply(direction)), new SkeletonBone(), new GUID("Ignore (PivotBone) " + side + " Foot"));
        joint.getChildren().add(newGameObject);
    }

    /**
     * Replaces any existing root with a single bone named RootBone, queued for instantiation under
     * the owning object.
     */
    private void generateEmptyBone() {
        if (rootJoint != null) {
            rootJoint.Destroy();
        }

        GameObject completeSkeleton = new GameObject(new Transform("RootBone"), new SkeletonBone());
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(completeSkeleton, gameObject, 0));

        rootJoint = completeSkeleton;
        rootCreated = true;
    }

    /**
     * Binds each mesh vertex to the closest bone. A bone is a candidate only if its game object
     * has a parent that itself carries a SkeletonBone, so a bone directly under a non-bone parent
     * is never chosen. The test uses <=, so on a tie the bone later in joints wins. A vertex with
     * no candidate keeps the initial index vector and offset.
     */
    private void generateVerticeIndices() {
        //Temporary move the object to the world center
        SBoneTransform originalTransform = new SBoneTransform(null, null, null);
        originalTransform.position = gameObject.transform.position.clone();
        originalTransform.rotation = gameObject.transform.rotation.clone();
        originalTransform.scale = gameObject.transform.scale.clone();

        gameObject.transform.position.set(0);
        gameObject.transform.rotation.set(Quaternion.zero());
        gameObject.transform.scale.set(1);

        vertices = meshRenderer.getVertex().getVERTICES_LIST();

        List<Vector3> jointIndices = new LinkedList<>();
        List<Vector3> offsets = new LinkedList<>();

        for (Vector3 vertice : vertices) {
            Vector3 jointIndice = new Vector3();
            // Starting value for the nearest-bone search; only its x component is compared and
            // updated.
            Vector3 distance = new Vector3(9999999f);
            Vector3 offset = new Vector3();

            for (SkeletonBone joint : joints) {
                if (joint.gameObject == null || joint.gameObject.parent == null) {
                    continue;
                }

                SkeletonBone parent = (SkeletonBone) joint.gameObject.parent.getObjectComponents().findComponent(Component.Type.SkeletonBone);

                if (parent == null) {
                    continue;
                }

                joint.tempVertexDistance = joint.globalPosition.sqrtDistance(vertice);

                if (joint.tempVertexDistance <= distance.x) {
                    jointIndice.x = joint.index;
                    distance.x = joint.tempVertexDistance;

                    // The offset is the vertex position minus the bone's global position, measured
                    // with the object at the origin.
                    offset.set(vertice.remove(joint.globalPosition));
                }
            }

            jointIndices.add(jointIndice.clone());
            offsets.add(offset.clone());
        }

        int count = 0;

        verticeJIA = new float[jointIndices.size() * 3];

        // Interleaves triples: count grows by 2 per element, so i + count equals 3i, and element 1
        // writes slots 3, 4 and 5.
        for (int i = 0; i < jointIndices.size(); i++) {
            verticeJIA[i + count] = jointIndices.get(i).x;
            verticeJIA[i + 1 + count] = jointIndices.get(i).y;
            verticeJIA[i + 2 + count] = jointIndices.get(i).z;

            count += 2;
        }

        count = 0;

        verticesPA = new float[offsets.size() * 3];

        for (int i = 0; i < offsets.size(); i++) {
            verticesPA[i + count] = offsets.get(i).x;
            verticesPA[i + 1 + count] = offsets.get(i).y;
            verticesPA[i + 2 + count] = offsets.get(i).z;

            count += 2;
        }

        //Clear the server buffers
        if (verticesJIB != null) {
            ((Buffer) verticesJIB).clear();
        }
        // Nulling the buffers makes the getters rebuild them from the new arrays on the next
        // request.
        verticesJIB = null;

        if (verticesJointIB != null) {
            verticesJointIB.destroy();
        }
        verticesJointIB = null;

        if (verticesPB != null) {
            ((Buffer) verticesPB).clear();
        }
        verticesPB = null;

        if (verticesPositionB != null) {
            verticesPositionB.destroy();
        }
        verticesPositionB = null;

        jointIndices.clear();
        offsets.clear();

        // The values cloned before the move are put back by reference, replacing the zeroed
        // vectors.
        gameObject.transform.position = originalTransform.position;
        gameObject.transform.rotation = originalTransform.rotation;
        gameObject.transform.scale = originalTransform.scale;
    }

    /**
     * Lazily wraps verticeJIA in a float buffer; returns null while no indices exist.
     */
    public FloatBuffer getVerticesJIB() {
        if (verticesJIB == null && verticeJIA != null) {
            verticesJIB = Mathf.convertFloatArrayToBuffer(verticeJIA);
        }

        return verticesJIB;
    }

    /**
     * Uploads the joint-index buffer once and keeps the resulting VBO; the client buffer is
     * cleared and dropped afterwards, so a later getVerticesJIB call rebuilds it from the array.
     */
    public VBO getVerticesJointIndicesBuffer(VBIDController idController, VBOController oController) {
        if (verticesJointIB == null && getVerticesJIB() != null) {
            verticesJointIB = oController.createVBO(idController, verticesJIB);
            ((Buffer) verticesJIB).clear();
            verticesJIB = null;
        }

        return verticesJointIB;
    }

    public FloatBuffer getVerticesPB() {
        if(verticesPB == null && verticesPA != null) {
            verticesPB = Mathf.convertFloatArrayToBuffer(verticesPA);
        }

        return verticesPB;
    }

    /**
     * Same upload-once pattern as the joint-index buffer, for the per-vertex offsets.
     */
    public VBO getVerticesPositionBuffer(VBIDController idController, VBOController oController) {
        if(verticesPositionB == null && getVerticesPB() != null) {
            verticesPositionB = oController.createVBO(idController, verticesPB);
            ((Buffer) verticesPB).clear();
            verticesPB = null;
        }

        return verticesPositionB;
    }

    /**
     * Builds the inspector rows. If the current shader does not request skeleton support, the
     * material's shader name is switched and only a note is returned on this call. Without a root
     * bone it offers a create button; otherwise it offers a replace button behind a confirmation
     * dialog, plus the bone count and a warning above ShaderManager.MAX_JOINT_QUANTITY.
     */
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> toReturn = new LinkedList<>();

        if (context == null) {
            return toReturn;
        }

        boolean correctMaterial = true;

        if (meshRenderer != null && meshRenderer.material != null && Core.engine != null && Core.engine.graphicsEngine != null && Core.engine.graphicsEngine.shaderManager != null) {
            if (!meshRenderer.material.getShaderV2(Core.engine.graphicsEngine.shaderManager).getRequests().enableSkeleton) {
                correctMaterial = false;
                meshRenderer.material.shaderName = "Animations/Standard";
            }
        }

        if (correctMaterial) {
            // Dropdown positions follow this order: 0 makes an empty bone, any other position a
            // human rig.
            List<String> types = new LinkedList<>();
            types.add("Empty");
            types.add("Human");

            if (rootJoint == null || !rootCreated) {
                toReturn.add(new InsEntry("Missing root bone", InsEntry.Type.NoteText));
                toReturn.add(new InsEntry(new ButtonEntryCallback() {
                    @Override
                    public void onClicked(View view, int position) {
                        if (gameObject == null) {
                            return;
                        }
                        InterfaceUtils.showDropdown(context, view, types, new DropdownCallbacks() {
                            @Override
                            public void onSelected(int position, String s) {
                                if (position == 0) {
                                    generateEmptyBone();
                                } else {
                                    generateHumanSkeleton();
                                }
                            }
                        });

                    }
                }, "Create a bone"));

                return toReturn;
            }

            toReturn.add(new InsEntry(new ButtonEntryCallback() {
                @Override
                public void onClicked(View view, int position) {
                    if (gameObject == null) {
                        return;
                    }
                    InterfaceUtils.showDropdown(context, view, types, new DropdownCallbacks() {
                        @Override
                        public void onSelected(int position, String s) {
                            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            dialog.setTitle("Attention");
                            dialog.setContentText("This will delete the existing bone!");
                            dialog.setConfirmText("Do it");
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dialog.dismissWithAnimation();
                                    if (position == 0) {
                                        generateEmptyBone();
                                    } else {
                                        generateHumanSkeleton();
                                    }
                                }
                            });
                            dialog.setCancelText("Cancel");
                            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dialog.dismissWithAnimation();
                                }
                            });
                            dialog.show();
                        }
                    });

                }
            }, "Replace bone"));

            if (rootJoint != null) {
                // jointQuantity only changes in generateWeights, so bones added since the editor
                // was last left are not counted yet.
                toReturn.add(new InsEntry(jointQuantity + " connected bones", 14));

                if (jointQuantity > ShaderManager.MAX_JOINT_QUANTITY) {
                    toReturn.add(new InsEntry(jointQuantity + " bones, limit reached, max " + ShaderManager.MAX_JOINT_QUANTITY + " bones", 14, R.color.colorAccent));
                }
            }

        } else {
            toReturn.add(new InsEntry(
                    "The shader of the material doesn't support skeleton modification, please use Animations/ shaders", InsEntry.Type.NoteText)
            );
        }

        return toReturn;
    }

    /**
     * Entering makes sure a root exists, restores bones to their edit transforms and stops
     * animation. Leaving saves the bone transforms, then regenerates indices and vertex bindings
     * before turning animation back on, so joint matrices match the new numbering. When the
     * renderer has no model, either direction shows a toast in place of the editor switch.
     */
    public void enterEditorMode(boolean enable, Context context) {
        // Switches the material to a skeleton-capable shader first, as the inspector does.
        if (meshRenderer != null && meshRenderer.material != null && Core.engine != null && Core.engine.graphicsEngine != null && Core.engine.graphicsEngine.shaderManager != null) {
            if (!meshRenderer.material.getShaderV2(Core.engine.graphicsEngine.shaderManager).getRequests().enableSkeleton) {
                meshRenderer.material.shaderName = "Animations/Standard";
            }
        }

        if (enable) {
            // A newly made root is only queued for instantiation, yet restorePositions runs on it
            // right away through rootJoint.
            if (rootJoint == null) {
                generateEmptyBone();
            }

            if (meshRenderer.hasModel()) {
                animateMode = false;
                restorePositions(rootJoint);
                Core.eventListeners.core2controller.enterSkeletonEditor(gameObject);

                if (gameObject != null)
                    gameObject.getEditor().setVisible(gameObject, true);

            } else {
                Toast.makeText(context, "The model of the mesh render is not loaded", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (meshRenderer.hasModel()) {
                Core.eventListeners.core2controller.leaveSkeletonEditor(gameObject);

                savePositions(rootJoint);
                generateWeights();

                animateMode = true;
            } else {
                Toast.makeText(context, "The model of the mesh render is not loaded", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
