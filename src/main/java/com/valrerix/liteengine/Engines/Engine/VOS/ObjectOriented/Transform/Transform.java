/*
 * Holds an object's local position, rotation and scale. From these it derives model matrices and a
 * global position, rotation and scale that take a parent into account, and it exposes all of this
 * to the editor inspector and to NodeScript. A caller passes the parent's MatrixPack to
 * calculateMatrixes, which fills this transform's own pack and then combines or mirrors the
 * parent's cached global values, so the parent should be calculated first to get current results.
 * The direction helpers read the cached global rotation, and so do translate, scaleIn and
 * global-space rotation, so they see the last calculation rather than edits made since.
 * getInspectorEntries builds callback-backed editor fields, and initInterpreteList fills the
 * static dictionary and constructors lists through which scripts reach these members.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform;

import android.content.Context;
import android.opengl.Matrix;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.MatrixUtils;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Transform implements Serializable {
  //Model transformations
  public @Expose String name = "GameObject";
  /**
   * Local position, relative to the parent once calculateGlobalTransform combines it; setPosition
   * and the script setter replace the object, while translate mutates it in place.
   */
  public @Expose Vector3 position = new Vector3();
  /**
   * The no-arg and several other constructors replace this initial value with Quaternion.zero();
   * Transform(String) is the only constructor that keeps it.
   */
  public @Expose Quaternion rotation = new Quaternion(1f, 0f, 0f, 0f);
  public @Expose Vector3 scale = new Vector3(1f, 1f, 1f);
  /**
   * Created on demand by getEditor when still null.
   */
  public @Expose
  Editor editor;
  /**
   * Assigned by update; calculateMatrixes reads its parent and hasUIRect, and the inspector
   * callbacks reach this transform through gameObject.transform, so all of them depend on update
   * having run.
   */
  public transient GameObject gameObject;
  private Vector3 globalPosition = new Vector3(); //Posição local considerando os pais
  private Vector3 globalScale = new Vector3(); //Scala local considerando os pais
  /**
   * Equals the parent's global scale when calculated with a parent, and (1,1,1) otherwise; for a
   * parent at (2,2,2) it stays (2,2,2) whatever this transform's own scale is.
   */
  private Vector3 globalScaleWithoutMine = new Vector3(); //Scale custom sem minhas modificacoes
  private Quaternion globalRotation = new Quaternion(1f, 0f, 0f, 0f); //Rotacao local considerando os pais
  /**
   * Only consulted when the parent pack has a global matrix; without a parent, the global matrix
   * is already a copy of the local one.
   */
  public transient boolean ignoreParentMatrix = false; //Ignorar a matriz do pai, alem disso aplica a matriz local como matriz global
  /**
   * Reused on every calculation and returned to the caller, which can hand it to children as their
   * topMatrixPack.
   */
  private MatrixPack matrixPack = new MatrixPack();
  /**
   * With staticTransform set, calculateMatrixes computes once and afterwards returns the stored
   * pack unchanged, except while the editor renders in world edit mode.
   */
  public @Expose boolean staticTransform; //se o transform nao mudar de posicao, setar "staticTransform" como true (otimizacao)
  /**
   * Cleared on every calculateMatrixes call made while the editor renders in world edit mode, and
   * set after each computation.
   */
  private boolean matrixCalulated = false; //se a matriz ja foi calculada pelo menos uma vez

  public Transform() {
    this.position = new Vector3(0, 0, 0);
    this.rotation = Quaternion.zero();
    this.scale = new Vector3(1, 1, 1);
  }


  /**
   * Stores the given objects themselves, so later changes the caller makes to them also move this
   * transform.
   */
  public Transform(Vector3 position, Quaternion rotation, Vector3 scale) {
    this.position = position;
    this.rotation = rotation;
    this.scale = scale;
  }

  public Transform(String name) {
    this.name = name;
    this.position = new Vector3(0, 0, 0);
    this.scale = new Vector3(1, 1, 1);
  }

  public Transform(String name, Vector3 position) {
    this.name = name;
    this.position = position;
    this.rotation = Quaternion.zero();
    this.scale = new Vector3(1, 1, 1);
  }

  public Transform(String name, Vector3 position, Quaternion rotation) {
    this.name = name;
    this.position = position;
    this.rotation = rotation;
    this.scale = new Vector3(1, 1, 1);
  }

  public Transform(String name, Vector3 position, Quaternion rotation, Vector3 scale) {
    this.name = name;
    this.position = position;
    this.rotation = rotation;
    this.scale = scale;
  }

  /**
   * Full constructor used by clone to carry staticTransform over.
   */
  public Transform(String name, Vector3 position, Quaternion rotation, Vector3 scale, boolean staticTransform) {
    this.name = name;
    this.position = position;
    this.rotation = rotation;
    this.scale = scale;
    this.staticTransform = staticTransform;
  }

  /**
   * Must run before anything that needs gameObject, such as the parent lookup in calculateMatrixes
   * or the inspector callbacks.
   */
  public void update(GameObject parentGO) {
    this.gameObject = parentGO;
    this.rotation.update();
  }

  //Translate
  public void translate(float x, float y, float z) {
    // x moves along left(), y along up() and z along forward(), each taken from the cached global
    // rotation; translate(0, 0, 2) adds forward() multiplied by new Vector3(2) to the position in
    // place.
    this.position.selfAdd(this.left().multiply(new Vector3(x)));
    this.position.selfAdd(this.up().multiply(new Vector3(y)));
    this.position.selfAdd(this.forward().multiply(new Vector3(z)));
  }

  /**
   * Same three steps as translate(x, y, z), with the components taken from step.
   */
  public void translate(Vector3 step) {
    this.position.selfAdd(this.left().multiply(new Vector3(step.x)));
    this.position.selfAdd(this.up().multiply(new Vector3(step.y)));
    this.position.selfAdd(this.forward().multiply(new Vector3(step.z)));
  }

  /**
   * Adds the rotated direction vectors to the scale, so on a rotated transform one step component
   * can spread over several scale axes.
   */
  public void scaleIn(Vector3 step) {
    this.scale.selfAdd(this.left().multiply(new Vector3(step.x)));
    this.scale.selfAdd(this.up().multiply(new Vector3(step.y)));
    this.scale.selfAdd(this.forward().multiply(new Vector3(step.z)));
  }

  //Rotate
  public void rotate(Vector3 rotation) {
    this.rotate(rotation.x, rotation.y, rotation.z);
  }

  public void rotate(Vector3 rotation, Space space) {
    this.rotate(rotation.x, rotation.y, rotation.z, space);
  }

  /**
   * Applies X, then Y, then Z as separate quaternion multiplications in local space (a null space
   * means Local); the order changes the result, and the final normalize keeps the quaternion at
   * unit length.
   */
  public void rotate(float x, float y, float z) {
    this.rotateByX(x, null);
    this.rotateByY(y, null);
    this.rotateByZ(z, null);
    this.rotation.selfNormalize();
  }

  /**
   * Same X, Y, Z order as above, with the space chosen by the caller.
   */
  public void rotate(float x, float y, float z, Space space) {
    this.rotateByX(x, space);
    this.rotateByY(y, space);
    this.rotateByZ(z, space);
    this.rotation.selfNormalize();
  }

  /**
   * For Global, the axis is right() from the cached global rotation; for Local, it is the fixed X
   * axis. Degrees are converted to radians, and a space type that is neither Global nor Local
   * leaves the rotation unchanged.
   */
  private void rotateByX(float degree, Space space) {
    Space.Type spaceType = Space.Type.Local;

    if (space != null) {
      spaceType = space.space;
    }

    if (spaceType == Space.Type.Global) {
      Vector3 dir = this.right(); // Global
      this.rotation.mul(Quaternion.createFromAxisAngle(dir.x, dir.y, dir.z, Mathf.toRadians(degree)));
    }

    if (spaceType == Space.Type.Local) {
      this.rotation.mul(Quaternion.createFromAxisAngle(1.0, 0.0, 0.0, Mathf.toRadians(degree)));
    }

  }

  /**
   * Same as rotateByX, using up() for Global and the fixed Y axis for Local.
   */
  private void rotateByY(float degree, Space space) {
    Space.Type spaceType = Space.Type.Local;

    if (space != null) {
      spaceType = space.space;
    }

    if (spaceType == Space.Type.Global) {
      Vector3 dir = this.up(); // Global
      this.rotation.mul(Quaternion.createFromAxisAngle(dir.x, dir.y, dir.z, Mathf.toRadians(degree)));
    }

    if (spaceType == Space.Type.Local) {
      this.rotation.mul(Quaternion.createFromAxisAngle(0.0, 1.0, 0.0, Mathf.toRadians(degree)));
    }
  }

  /**
   * Same as rotateByX, using forward() for Global and the fixed Z axis for Local.
   */
  private void rotateByZ(float degree, Space space) {
    Space.Type spaceType = Space.Type.Local;

    if (space != null) {
      spaceType = space.space;
    }

    if (spaceType == Space.Type.Global) {
      Vector3 dir = this.forward(); // Global
      this.rotation.mul(Quaternion.createFromAxisAngle(dir.x, dir.y, dir.z, Mathf.toRadians(degree)));
    }

    if (spaceType == Space.Type.Local) {
      this.rotation.mul(Quaternion.createFromAxisAngle(0.0, 0.0, 1.0, Mathf.toRadians(degree)));
    }
  }

  //Look To
  public void lookTo(Vector3 lookPosition) {
    // Does nothing if any of the three is null; the look is computed from the local position, not
    // the global one.
    if (rotation != null && position != null && lookPosition != null) {
      rotation.selfLookTo(position, lookPosition);
    }
  }

  //Usando para o Liteengine converter o Transform
  JAVARuntime.Transform run;

  /**
   * Creates the runtime wrapper on first use and returns that same instance on every later call.
   */
  public JAVARuntime.Transform toJAVARuntime() {
    if (run == null)
      run = new JAVARuntime.Transform(this); //gera uma vez so
    return run;
  }

  //Getters
  public String getName() {
    return this.name;
  }

  //Setters
  public void setName(String name) {
    this.name = name;
  }

  public Vector3 getPosition() {
    return this.position;
  }

  public void setPosition(Vector3 position) {
    this.position = position;
  }

  public Quaternion getRotation() {
    return this.rotation;
  }

  public void setRotation(Quaternion rotation) {
    this.rotation = rotation;
  }

  public Vector3 getScale() {
    return this.scale;
  }

  public void setScale(Vector3 scale) {
    this.scale = scale;
  }

  /**
   * Builds a new 16-float array on each call: identity, then the parent matrix when one is given,
   * then translation, rotation and scale in that order.
   */
  @Deprecated
  public float[] getLocalMatrix(float[] parentMatrix) {
    float[] modelMatrix = new float[16];
    float[] translationMatrix = new float[16];

    // translationMatrix is only scratch space handed to MatrixUtils.rotate; it is set to identity
    // only below API 23.
    if (android.os.Build.VERSION.SDK_INT < 23) {
      Matrix.setIdentityM(translationMatrix, 0);
    }

    Matrix.setIdentityM(modelMatrix, 0);

    if (parentMatrix != null) {
      MatrixUtils.multiply(modelMatrix, modelMatrix, parentMatrix);
    }

    Matrix.translateM(modelMatrix, 0, this.position.x, this.position.y, this.position.z);

    MatrixUtils.rotate(modelMatrix, translationMatrix, this.rotation);

    MatrixUtils.scale(modelMatrix, this.scale);

    return modelMatrix;
  }

  @Deprecated
  public float[] getLocalMatrix() {
    return this.getLocalMatrix(null);
  }

  /**
   * Performs exactly the same steps as getLocalMatrix(float[]).
   */
  @Deprecated
  public float[] getLocalBoneMatrix(float[] parentMatrix) {
    float[] modelMatrix = new float[16];
    float[] translationMatrix = new float[16];

    if (android.os.Build.VERSION.SDK_INT < 23) {
      Matrix.setIdentityM(translationMatrix, 0);
    }

    Matrix.setIdentityM(modelMatrix, 0);

    if (parentMatrix != null) {
      MatrixUtils.multiply(modelMatrix, modelMatrix, parentMatrix);
    }

    Matrix.translateM(modelMatrix, 0, this.position.x, this.position.y, this.position.z);

    MatrixUtils.rotate(modelMatrix, translationMatrix, this.rotation);
    MatrixUtils.scale(modelMatrix, this.scale);

    return modelMatrix;
  }

  /**
   * A non-static transform always recalculates; a static one recalculates only until its first
   * calculation has completed.
   */
  public boolean willCalculateMatrix() {
    return !staticTransform || !matrixCalulated;
  }

  /**
   * Fills this transform's MatrixPack. The local matrix is identity followed by translate, rotate
   * and scale. With a parent global matrix, the local hierarchy matrix starts from the parent's
   * local hierarchy matrix and the global matrix from the parent's global matrix, each followed by
   * the same three steps. Finally the global position, rotation and scale are updated. When
   * nothing needs recalculating, the stored pack is returned as is.
   */
  public MatrixPack calculateMatrixes(MatrixPack topMatrixPack) {
    // While the editor view is in world edit mode, the calculated flag is reset so that static
    // transforms still follow edits.
    if (Core.editor.worldViewConfig != null &&
            Core.editor.worldViewConfig.renderingWorldEditMode) {
      matrixCalulated = false;
    }

    if(willCalculateMatrix()) {
      float[] translationMatrix = new float[16];

      // A missing position is treated as the origin so translateM has values to read.
      if (this.position == null) this.position = new Vector3();
      // A missing pack is rebuilt before its matrices are written.
      if(this.matrixPack == null) this.matrixPack = new MatrixPack();

      if (android.os.Build.VERSION.SDK_INT < 23) {
        Matrix.setIdentityM(translationMatrix, 0);
      }

      //Inicia
      Matrix.setIdentityM(this.matrixPack.getLocalMatrix(), 0);

      //Aplica as modificacoes do transform
      Matrix.translateM(this.matrixPack.getLocalMatrix(), 0, this.position.x, this.position.y, this.position.z);
      // Rotation and scale are applied after the translation, in the same order as in the
      // deprecated getLocalMatrix.
      MatrixUtils.rotate(this.matrixPack.getLocalMatrix(), translationMatrix, this.rotation);
      MatrixUtils.scale(this.matrixPack.getLocalMatrix(), this.scale);

      // The parent branch runs only when a pack was passed and its global matrix exists.
      if (topMatrixPack != null && topMatrixPack.getGlobalMatrix() != null) {
        //Se houver pai e ele estiver com matriz calculada

        Matrix.setIdentityM(this.matrixPack.getLocalHierarchyMatrix(), 0);
        //Pegar a matriz de hierarquia local do pai e multiplicar na local de hierarquia, resultando na matriz de hierarquia
        MatrixUtils.multiply(this.matrixPack.getLocalHierarchyMatrix(), this.matrixPack.getLocalHierarchyMatrix(), topMatrixPack.getLocalHierarchyMatrix());

        //Aplica as modificacoes do transform
        Matrix.translateM(this.matrixPack.getLocalHierarchyMatrix(), 0, this.position.x, this.position.y, this.position.z);
        MatrixUtils.rotate(this.matrixPack.getLocalHierarchyMatrix(), translationMatrix, this.rotation);
        MatrixUtils.scale(this.matrixPack.getLocalHierarchyMatrix(), this.scale);

        //Fazer a matriz global
        //se ele estiver marcado que ignora a matriz do pai, o gobalMatrix sera sempre igual ao local
        if (!ignoreParentMatrix) {
          // The global matrix is the parent's global matrix followed by this transform's
          // translation, rotation and scale.
          Matrix.setIdentityM(this.matrixPack.getGlobalMatrix(), 0);
          MatrixUtils.multiply(this.matrixPack.getGlobalMatrix(), this.matrixPack.getGlobalMatrix(), topMatrixPack.getGlobalMatrix());
          Matrix.translateM(this.matrixPack.getGlobalMatrix(), 0, this.position.x, this.position.y, this.position.z);
          MatrixUtils.rotate(this.matrixPack.getGlobalMatrix(), translationMatrix, this.rotation);
          MatrixUtils.scale(this.matrixPack.getGlobalMatrix(), this.scale);
        } else {
          // With ignoreParentMatrix set, the global matrix becomes a copy of the local one, while
          // the local hierarchy matrix above still includes the parent.
          MatrixUtils.copy(this.matrixPack.getLocalMatrix(), this.matrixPack.getGlobalMatrix());
        }

      } else {
        //Se nao houver pai ou o pai estiver ainda sem matriz

        Matrix.setIdentityM(this.matrixPack.getLocalHierarchyMatrix(), 0);
        //Aplica as modificacoes do transform
        MatrixUtils.scale(this.matrixPack.getLocalHierarchyMatrix(), this.scale);

        // Without a parent, the local hierarchy matrix holds only the scale, and the global matrix
        // is a copy of the local one.
        MatrixUtils.copy(this.matrixPack.getLocalMatrix(), this.matrixPack.getGlobalMatrix());
      }

      // The parent's values are combined only if a parent pack was given, gameObject and its
      // parent exist, and the object has no UI rect; in every other case the global values mirror
      // the local ones.
      if (topMatrixPack != null) {
        this.calculateGlobalTransform(gameObject != null && gameObject.parent != null && !gameObject.hasUIRect);
      } else {
        this.calculateGlobalTransform(false);
      }

      // Set only after a full calculation, which is what lets static transforms skip later ones.
      matrixCalulated = true;
    }
    // The same pack instance is returned whether or not anything was recalculated.
    return matrixPack;
  }

  /**
   * With calcWithParent true, this reads the parent transform's cached global rotation, scale and
   * position, so those must already be current; gameObject and its parent must be non-null.
   */
  private void calculateGlobalTransform(boolean calcWithParent) {
    if (calcWithParent) {
      //Calcular posicao

      gameObject.parent.transform.getGlobalRotation().rot(this.position, this.globalPosition, true); //Meu transform local * rotação do GO Pai
      // Example: if the parent rotation leaves the vector unchanged, a local position of (1,0,0)
      // with a parent scale of (2,2,2) becomes (2,0,0) here.
      this.globalPosition.selfmultiply(gameObject.parent.transform.getGlobalScale()); //Meu transform local * escala do GO Pai
      // Continuing the example, adding a parent global position of (10,0,0) gives a global
      // position of (12,0,0).
      this.globalPosition.selfAdd(gameObject.parent.transform.getGlobalPosition()); //Meu transform local + posição Do GO Pai

      //Calcular rotacao
      gameObject.parent.transform.getGlobalRotation().rotChild(this.rotation, this.globalRotation, true); //Rotating of parent + rotating of child

      //Calcular escala
      this.globalScale.x = this.scale.x * gameObject.parent.transform.getGlobalScale().x;
      // Scale is combined per component, so a local scale of (1,3,1) under a parent at (2,2,2)
      // gives (2,6,2).
      this.globalScale.y = this.scale.y * gameObject.parent.transform.getGlobalScale().y;
      this.globalScale.z = this.scale.z * gameObject.parent.transform.getGlobalScale().z;

      this.globalScaleWithoutMine.set(gameObject.parent.transform.getGlobalScale());
    } else {
      //Espelhar transform no global

      this.globalPosition.set(this.position);
      this.globalRotation.set(this.rotation);
      this.globalScale.set(this.scale);
      // With no parent there is no inherited scale, so the value stays neutral.
      this.globalScaleWithoutMine.set(1, 1, 1);
    }
  }

  public MatrixPack getMatrixPack() {
    return matrixPack;
  }

  //Local Directions
  public Vector3 left() { //Local Direction
    // Rotates a unit axis by the cached global rotation and normalizes it into a new vector; the
    // other five direction helpers follow the same pattern.
    return this.getGlobalRotation().rot(Vector3.left(), true).normalize();
  }

  public Vector3 right() { //Local Direction
    return this.getGlobalRotation().rot(Vector3.right(), true).normalize();
  }

  public Vector3 up() { //Local Direction
    return this.getGlobalRotation().rot(Vector3.up(), true).normalize();
  }

  public Vector3 down() { //Local Direction
    return this.getGlobalRotation().rot(Vector3.down(), true).normalize();
  }

  public Vector3 forward() { //Local Direction
    return this.getGlobalRotation().rot(Vector3.forward(), true).normalize();
  }

  public Vector3 back() { //Local Direction
    return this.getGlobalRotation().rot(Vector3.back(), true).normalize();
  }

  //Public Vars
  public Vector3 getGlobalPosition() {
    return globalPosition;
  }

  public Quaternion getGlobalRotation() {
    return globalRotation;
  }

  public Vector3 getGlobalScale() {
    return globalScale;
  }

  public Vector3 getGlobalScaleWithoutMine() {
    return globalScaleWithoutMine;
  }

  public Editor getEditor() {
    // Created lazily so transforms loaded without an editor still return one.
    if (this.editor == null) this.editor = new Editor();
    return this.editor;
  }

  //Cloning
  @Override
  public Transform clone() {
    // Deep-copies name, position, rotation, scale and the static flag; gameObject, editor,
    // ignoreParentMatrix and all cached global state start fresh in the copy.
    return new Transform(this.name, this.position.clone(), this.rotation.clone(), this.scale.clone(), this.staticTransform);
  }

//INSPECTOR

  public List<InsEntry> getInspectorEntries(Context ctx) {
    // Builds the editor fields in this order: Static, Position, Rotation and Scale, each group
    // holding a three-part vector entry followed by a Reset button.
    List<InsEntry> entries = new LinkedList<>();

    // Without a Context no string resources can be read, so an empty list is returned.
    if (ctx == null) return entries;

    //Static
    entries.add(new InsEntry(new InsEntryCallBack() {
      // A null value leaves the flag unchanged.
      @Override
      public void set(Variable value) {
        if (value == null) return;
        staticTransform = value.booolean_value;
      }

      @Override
      public Variable get() {
        return new Variable("", staticTransform ? "true" : "false");
      }
    }, "Static", InsEntry.Type.SingleLineBoolean));


    // The position group header takes its title from a string resource and its top-bar colour from
    // a colour resource.
    InsEntry rectTransformPosition = new InsEntry(new InsComponent(ctx.getResources().getString(R.string.activity_editor_inspector_position), false, new Editor(true)));
    rectTransformPosition.insComponent.topbarColor = R.color.inspector_vector;

    //Position X,Y,Z

    InsEntry rectPosVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[3]);
    // The position callbacks read and write through gameObject.transform rather than through this
    // instance directly.
    rectPosVector.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {

      @Override
      public void set(Variable value) {
        if (value == null)
          return;
        // Any exception, for example when gameObject is still null, is swallowed and the edit is
        // dropped.
        try {
          gameObject.transform.position.x = value.float_value;
        } catch (Exception e) {

        }
      }

      @Override
      public Variable get() {
        // The getter falls back to "0" when the transform cannot be reached.
        try {
          return new Variable("", gameObject.transform.position.x + "");
        } catch (Exception e) {
          return new Variable("", "0");
        }
      }
    }, "X", InsEntry.Type.Float);
    rectPosVector.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {

      @Override
      public void set(Variable value) {
        if (value == null)
          return;
        try {
          gameObject.transform.position.y = value.float_value;
        } catch (Exception e) {
        }
      }

      @Override
      public Variable get() {
        try {
          return new Variable("", gameObject.transform.position.y + "");
        } catch (Exception e) {
          return new Variable("", "0");
        }
      }
    }, "Y", InsEntry.Type.Float);
    rectPosVector.vectorEntries[2] = new InsEntry(new InsEntryCallBack() {

      @Override
      public void set(Variable value) {
        if (value == null)
          return;
        try {
          gameObject.transform.position.z = value.float_value;
        } catch (Exception e) {
        }
      }

      @Override
      public Variable get() {
        try {
          return new Variable("", gameObject.transform.position.z + "");
        } catch (Exception e) {
          return new Variable("", "0");
        }
      }
    }, "Z", InsEntry.Type.Float);

    rectTransformPosition.insComponent.entries.add(rectPosVector);

    // The Reset button sets the position to the origin and then notifies each axis entry so the
    // inspector shows the new values.
    InsEntry resetRectPosition = new InsEntry(new InsEntryCallBack() {

      @Override
      public void set(Variable value) {

        try {
          gameObject.transform.position.x = 0;
          gameObject.transform.position.y = 0;
          gameObject.transform.position.z = 0;

          // The callbacks are attached by the inspector and may be absent, so each one is checked
          // before it is used.
          if (rectPosVector.vectorEntries[0].engineToInspectorCallback != null)
            rectPosVector.vectorEntries[0].engineToInspectorCallback.onValueChange();

          if (rectPosVector.vectorEntries[1].engineToInspectorCallback != null)
            rectPosVector.vectorEntries[1].engineToInspectorCallback.onValueChange();

          if (rectPosVector.vectorEntries[2].engineToInspectorCallback != null)
            rectPosVector.vectorEntries[2].engineToInspectorCallback.onValueChange();


        } catch (Exception e) {
        }
      }

      @Override
      public Variable get() {
        //Not used
        return null;
      }
    }, "Reset", InsEntry.Type.Button);

    rectTransformPosition.insComponent.entries.add(resetRectPosition);


    entries.add(rectTransformPosition);


    // The rotation group shows Euler angles computed from the quaternion.
    InsEntry rectTransfromRotation = new InsEntry(new InsComponent(ctx.getResources().getString(R.string.activity_editor_inspector_rotation), false, new Editor(true)));
    rectTransfromRotation.insComponent.topbarColor = R.color.inspector_vector;


    //ROTATION X,Y,Z

    InsEntry rectRotVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[3]);
    rectRotVector.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {

      @Override
      public void set(Variable value) {
        if (value == null)
          return;

        try {
          // The quaternion is rebuilt from Euler angles, taking the new X from the field and Y and
          // Z from the cached Euler angles.
          gameObject.transform.rotation.fromEuler(
                  value.float_value,
                  gameObject.transform.rotation.getEulerAngles().vector.y,
                  gameObject.transform.rotation.getEulerAngles().vector.z);
        } catch (Exception e) {
        }
      }

      @Override
      public Variable get() {
        try {
          // The Euler angles are regenerated from the current w, x, y and z before they are read,
          // so the displayed value follows the quaternion.
          gameObject.transform.rotation.getEulerAngles().generateEuler(gameObject.transform.rotation.w, gameObject.transform.rotation.x, gameObject.transform.rotation.y, gameObject.transform.rotation.z); // Gerando Euler

          return new Variable("",
                  gameObject.transform.rotation.getEulerAngles().vector.x+"");

        } catch (Exception e) {
          return new Variable("", "0");
        }
      }
    }, "X", InsEntry.Type.Float, 20);
    rectRotVector.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {

      @Override
      public void set(Variable value) {
        if (value == null)
          return;

        try {
          gameObject.transform.rotation.fromEuler(
                  gameObject.transform.rotation.getEulerAngles().vector.x,
                  value.float_value,
                  gameObject.transform.rotation.getEulerAngles().vector.z);
        } catch (Exception e) {
        }
      }

      @Override
      public Variable get() {
        try {
          gameObject.transform.rotation.getEulerAngles().generateEuler(gameObject.transform.rotation.w, gameObject.transform.rotation.x,
                  gameObject.transform.rotation.y, gameObject.transform.rotation.z); // Gerando Euler
          return new Variable("", gameObject.transform.rotation.getEulerAngles().vector.y + "");
        } catch (Exception e) {
          return new Variable("", "0");
        }
      }
    }, "Y", InsEntry.Type.Float, 20);
    rectRotVector.vectorEntries[2] = new InsEntry(new InsEntryCallBack() {

      @Override
      public void set(Variable value) {
        if (value == null)
          return;
        try {
          gameObject.transform.rotation.fromEuler(
                  gameObject.transform.rotation.getEulerAngles().vector.x,
                  gameObject.transform.rotation.getEulerAngles().vector.y,
                  value.float_value);
        } catch (Exception e) {
        }
      }

      @Override
      public Variable get() {

        try {
          gameObject.transform.rotation.getEulerAngles().generateEuler(gameObject.transform.rotation.w, gameObject.transform.rotation.x, gameObject.transform.rotation.y, gameObject.transform.rotation.z); // Gerando Euler

          return new Variable("", gameObject.transform.rotation.getEulerAngles().vector.z + "");
        } catch (Exception e) {
          return new Variable("", "0");
        }
      }
    }, "Z", InsEntry.Type.Float, 20);

    rectTransfromRotation.insComponent.entries.add(rectRotVector);

    InsEntry resetRectRotation = new InsEntry(new InsEntryCallBack() {

      @Override
      public void set(Variable value) {

        try {
          // The rotation object is replaced rather than mutated, so anything still holding the
          // previous quaternion keeps the old value.
          gameObject.transform.rotation = new Quaternion();

          if (rectRotVector.vectorEntries[0].engineToInspectorCallback != null)
            rectRotVector.vectorEntries[0].engineToInspectorCallback.onValueChange();

          if (rectRotVector.vectorEntries[1].engineToInspectorCallback != null)
            rectRotVector.vectorEntries[1].engineToInspectorCallback.onValueChange();

          if (rectRotVector.vectorEntries[2].engineToInspectorCallback != null)
            rectRotVector.vectorEntries[2].engineToInspectorCallback.onValueChange();


        } catch (Exception e) {
        }
      }

      @Override
      public Variable get() {
        //Not used
        return null;
      }
    }, "Reset", InsEntry.Type.Button);

    rectTransfromRotation.insComponent.entries.add(resetRectRotation);


    entries.add(rectTransfromRotation);

    //SCALE X,Y,Z
    InsEntry scaleComponent = new InsEntry(new InsComponent(ctx.getResources().getString(R.string.activity_editor_inspector_scale), false, new Editor(true)));
    // The scale group uses the same layout and callback pattern as the position group.
    scaleComponent.insComponent.topbarColor = R.color.inspector_vector;

    InsEntry rectScaVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[3]);
    rectScaVector.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {
      @Override
      public void set(Variable value) {
        if (value == null)
          return;
        try {
          gameObject.transform.scale.x = value.float_value;
        } catch (Exception e) {
        }
      }

      @Override
      public Variable get() {
        try {
          return new Variable("", gameObject.transform.scale.x + "");
        } catch (Exception e) {
          return new Variable("", "0");
        }
      }
    }, "X", InsEntry.Type.Float);
    rectScaVector.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {
      @Override
      public void set(Variable value) {
        if (value == null)
          return;
        try {
          gameObject.transform.scale.y = value.float_value;
        } catch (Exception e) {
        }
      }

      @Override
      public Variable get() {
        try {
          return new Variable("", gameObject.transform.scale.y + "");
        } catch (Exception e) {
          return new Variable("", "0");
        }
      }
    }, "Y", InsEntry.Type.Float);
    rectScaVector.vectorEntries[2] = new InsEntry(new InsEntryCallBack() {
      @Override
      public void set(Variable value) {
        if (value == null)
          return;
        try {
          gameObject.transform.scale.z = value.float_value;
        } catch (Exception e) {
        }
      }

      @Override
      public Variable get() {
        try {
          return new Variable("", gameObject.transform.scale.z + "");
        } catch (Exception e) {
          return new Variable("", "0");
        }
      }
    }, "Z", InsEntry.Type.Float);

    scaleComponent.insComponent.entries.add(rectScaVector);

    InsEntry resetScaleVector = new InsEntry(new InsEntryCallBack() {
      @Override
      public void set(Variable value) {
        // The Reset button restores unit scale and notifies all three axis entries.
        try {
          gameObject.transform.scale.x = 1;
          gameObject.transform.scale.y = 1;
          gameObject.transform.scale.z = 1;


          if (rectScaVector.vectorEntries[0].engineToInspectorCallback != null)
            rectScaVector.vectorEntries[0].engineToInspectorCallback.onValueChange();

          if (rectScaVector.vectorEntries[1].engineToInspectorCallback != null)
            rectScaVector.vectorEntries[1].engineToInspectorCallback.onValueChange();

          if (rectScaVector.vectorEntries[2].engineToInspectorCallback != null)
            rectScaVector.vectorEntries[2].engineToInspectorCallback.onValueChange();
        } catch (Exception e) {
        }
      }

      @Override
      public Variable get() {
        //Not used
        return null;
      }

    }, "Reset", InsEntry.Type.Button);

    scaleComponent.insComponent.entries.add(resetScaleVector);

    entries.add(scaleComponent);

    return entries;
  }

  /**
   * Releases the name, the vector and quaternion objects and the gameObject link; afterwards
   * position, rotation and scale are null, so this transform must not be used for movement or
   * matrix work again.
   */
  public void TurnGarbage() {
    name = null;

    position.TurnGarbage();
    rotation.TurnGarbage();
    scale.TurnGarbage();

    position = null;
    rotation = null;
    scale = null;

    gameObject = null;
  }


  //Interpreter Dictionary
  static public CD[] dictionary;
  /**
   * Filled by getConstructors with the script-side constructor for Transform.
   */
  static public List<CD> constructors;
  /**
   * Registers, in order, the position, rotation and scale properties, the functions, and the
   * static property, then stores them in dictionary and rebuilds constructors; calling it again
   * replaces both.
   */
  public static void initInterpreteList(){
    List<CD> dics = new ArrayList<>();

    //Variables

    //POSITION
    dics.add(new CD("position", Variable.Type.Vector3, new CDInterface() {
      // Works only on a non-null Transform variable; any other input logs an error and returns
      // null.
      @Override
      public Variable get(ObjectScripts objectScripts, Variable currentVariable) {
        if(currentVariable.type == Variable.Type.Transform &&
            currentVariable.transform_value != null){
          return new Variable("_nv", currentVariable.transform_value.position);
        }
        Core.console.LogError("INVALID VARIABLE TYPE "+currentVariable.name);
        return null;
      }

      @Override
      public void set(ObjectScripts objectScripts, Variable value, Variable newValue) {
        // A null variable, a null new value or a missing transform logs an error and leaves the
        // transform unchanged.
        if(value == null || newValue == null ||
            value.transform_value == null){
          Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
          return;
        }
        if(newValue.type == Variable.Type.Vector3){
          // The script's vector object itself becomes the position, so later changes to that
          // script variable move the transform.
          value.transform_value.position = newValue.vector3_value;
        }else{
          Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.Vector3+ " ) Provided type ( "+newValue.type+ " )");

        }
      }
    }));

    //ROTATION
    dics.add(new CD("rotation", Variable.Type.Quaternion, new CDInterface() {
      @Override
      public Variable get(ObjectScripts objectScripts, Variable currentVariable) {
        if(currentVariable.type == Variable.Type.Transform &&
            currentVariable.transform_value != null){
          return new Variable("_nv", currentVariable.transform_value.rotation);
        }
        Core.console.LogError("INVALID VARIABLE TYPE "+currentVariable.name);
        return null;
      }

      @Override
      public void set(ObjectScripts objectScripts, Variable value, Variable newValue) {
        if(value == null || newValue == null ||
            value.transform_value == null){
          Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
          return;
        }
        if(newValue.type == Variable.Type.Quaternion){
          value.transform_value.rotation = newValue.quaternion_value;
        }else{
          Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.Quaternion+ " ) Provided type ( "+newValue.type+ " )");
        }
      }
    }));

    //SCALE
    dics.add(new CD("scale", Variable.Type.Vector3, new CDInterface() {
      @Override
      public Variable get(ObjectScripts objectScripts, Variable currentVariable) {
        if(currentVariable.type == Variable.Type.Transform &&
            currentVariable.transform_value != null){
          return new Variable("_nv", currentVariable.transform_value.scale);
        }
        Core.console.LogError("INVALID VARIABLE TYPE "+currentVariable.name);
        return null;
      }

      @Override
      public void set(ObjectScripts objectScripts, Variable value, Variable newValue) {
        if(value == null || newValue == null ||
            value.transform_value == null){
          Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
          return;
        }
        if(newValue.type == Variable.Type.Vector3){
          // As with position, the script's vector object becomes the scale directly.
          value.transform_value.scale = newValue.vector3_value;
        }else{
          Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.Vector3+ " ) Provided type ( "+newValue.type+ " )");
        }
      }
    }));

    //Functions

    //MOVE
    dics.add(new CD(new Caller("move()", new CallerInterface() {
      // Takes three arguments; each one that is a Float or an Int is used as a number, and any
      // null or other type counts as 0.
      @Override
      public Variable call(CallerPL pl) {

        // A missing or non-Transform parent returns true without moving anything.
        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform) return new Variable("", true);

        //X
        float x = 0;
        // Example: move(1, 2.5, "a") reads x=1 from the Int, y=2.5 from the Float, and z=0 because
        // a string is not accepted.
        if(pl.getVariables().get(0) != null){
          if(pl.getVariables().get(0).type == Variable.Type.Float){
            x = pl.getVariables().get(0).float_value;
          }else if(pl.getVariables().get(0).type == Variable.Type.Int){
            x = pl.getVariables().get(0).int_value;
          }
        }

        //Y
        float y = 0;
        if(pl.getVariables().get(1) != null){
          if(pl.getVariables().get(1).type == Variable.Type.Float){
            y = pl.getVariables().get(1).float_value;
          }
          else if( pl.getVariables().get(1).type == Variable.Type.Int){

            y = pl.getVariables().get(1).int_value;
          }

        }

        //Z
        float z = 0;
        if(pl.getVariables().get(2) != null){
          if(pl.getVariables().get(2).type == Variable.Type.Float){
            z = pl.getVariables().get(2).float_value;
          }else if(pl.getVariables().get(2).type == Variable.Type.Int){
            z = pl.getVariables().get(2).int_value;
          }
        }

        // Moves through translate, so the distance follows the cached left, up and forward
        // directions.
        pl.getParent().transform_value.translate(x, y, z);


        return new Variable("", true);
      }
    }
, 3, Variable.Type.Boolean)));


    //ROTATE
    dics.add(new CD(new Caller("rotate()", new CallerInterface() {
      // Parses its arguments like move() and rotates in local space, X then Y then Z.
      @Override
      public Variable call(CallerPL pl) {

        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform) return new Variable("", true);

        //X
        float x = 0;
        if(pl.getVariables().get(0) != null){
          if(pl.getVariables().get(0).type == Variable.Type.Float){
            x = pl.getVariables().get(0).float_value;
          }else if(pl.getVariables().get(0).type == Variable.Type.Int){
            x = pl.getVariables().get(0).int_value;
          }
        }

        //Y
        float y = 0;
        if(pl.getVariables().get(1) != null){
          if(pl.getVariables().get(1).type == Variable.Type.Float){
            y = pl.getVariables().get(1).float_value;
          }
          else if( pl.getVariables().get(1).type == Variable.Type.Int){

            y = pl.getVariables().get(1).int_value;
          }

        }

        //Z
        float z = 0;
        if(pl.getVariables().get(2) != null){
          if(pl.getVariables().get(2).type == Variable.Type.Float){
            z = pl.getVariables().get(2).float_value;
          }else if(pl.getVariables().get(2).type == Variable.Type.Int){
            z = pl.getVariables().get(2).int_value;
          }
        }

        pl.getParent().transform_value.rotate(x, y, z);


        return new Variable("", true);
      }
    }, 3, Variable.Type.Boolean)));


    //move in seconds: move * Time.deltaTime
    dics.add(new CD(new Caller("moveInSeconds()", new CallerInterface() {
      // Parses its arguments like move(); for example, with Time.deltaTime at 0.02 a step of 5
      // becomes 0.1 for that call.
      @Override
      public Variable call(CallerPL pl) {
        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform) return new Variable("", true);
        //X
        float x = 0;
        if(pl.getVariables().get(0) != null){
          if(pl.getVariables().get(0).type == Variable.Type.Float){
            x = pl.getVariables().get(0).float_value;
          }else if(pl.getVariables().get(0).type == Variable.Type.Int){
            x = pl.getVariables().get(0).int_value;
          }
        }

        //Y
        float y = 0;
        if(pl.getVariables().get(1) != null){
          if(pl.getVariables().get(1).type == Variable.Type.Float){
            y = pl.getVariables().get(1).float_value;
          }
          else if(pl.getVariables().get(1).type == Variable.Type.Int){
            y = pl.getVariables().get(1).int_value;
          }

        }

        //Z
        float z = 0;
        if(pl.getVariables().get(2) != null){
          if(pl.getVariables().get(2).type == Variable.Type.Float){
            z = pl.getVariables().get(2).float_value;
          }else if(pl.getVariables().get(2).type == Variable.Type.Int){
            z = pl.getVariables().get(2).int_value;
          }
        }

        pl.getParent().transform_value.translate(x * Time.deltaTime, y * Time.deltaTime, z * Time.deltaTime);
        return new Variable("", true);
      }
    }, 3, Variable.Type.Boolean)));

    //rotate in seconds
    dics.add(new CD(new Caller("rotateInSeconds()", new CallerInterface() {
      // Scales each angle by Time.deltaTime before rotating, so 90 with a deltaTime of 0.5 rotates
      // 45 degrees in that call.
      @Override
      public Variable call(CallerPL pl) {
        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform) return new Variable("", true);
        //X
        float x = 0;
        if(pl.getVariables().get(0) != null){
          if(pl.getVariables().get(0).type == Variable.Type.Float){
            x = pl.getVariables().get(0).float_value;
          }else if(pl.getVariables().get(0).type == Variable.Type.Int){
            x = pl.getVariables().get(0).int_value;
          }
        }

        //Y
        float y = 0;
        if(pl.getVariables().get(1) != null){
          if(pl.getVariables().get(1).type == Variable.Type.Float){
            y = pl.getVariables().get(1).float_value;
          }
          else if(pl.getVariables().get(1).type == Variable.Type.Int){
            y = pl.getVariables().get(1).int_value;
          }

        }

        //Z
        float z = 0;
        if(pl.getVariables().get(2) != null){
          if(pl.getVariables().get(2).type == Variable.Type.Float){
            z = pl.getVariables().get(2).float_value;
          }else if(pl.getVariables().get(2).type == Variable.Type.Int){
            z = pl.getVariables().get(2).int_value;
          }
        }

        pl.getParent().transform_value.rotate(x * Time.deltaTime, y * Time.deltaTime, z * Time.deltaTime);
        return new Variable("", true);
      }
    }, 3, Variable.Type.Boolean)));

    //lookto
    dics.add(new CD(new Caller("lookTo()", new CallerInterface() {
      @Override
      public Variable call(CallerPL pl) {

        // A null target is checked before the parent and returns null instead of true.
        if(pl.getVariables().get(0) == null){
          Core.console.LogError("NS Error: lookTo() was called with the 1 variable null");
          return null;
        }


        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform ||
            pl.getParent().transform_value == null || pl.getVariables().get(0) == null) return new Variable("", true);

        // Accepts either a Vector3 point or a GameObject that has a transform; any other type logs
        // an error and still returns true.
        if( pl.getVariables().get(0).type == Variable.Type.Vector3
        ){
          pl.getParent().transform_value.lookTo(pl.getVariables().get(0).vector3_value);
        }else if( pl.getVariables().get(0).type == Variable.Type.GameObject &&
        pl.getVariables().get(0).gameObject_value != null &&
            pl.getVariables().get(0).gameObject_value.transform != null){
          // Uses the target's local position field as it is, not its global position.
          pl.getParent().transform_value.lookTo(pl.getVariables().get(0).gameObject_value.transform.position
          );
        }else{
          Core.console.LogError("NS Error: lookTo() needs a object/ vector3 variable");
        }

        return new Variable("", true);
      }
    }, 1, Variable.Type.Boolean)));

    //forward
    dics.add(new CD(new Caller("forward()", new CallerInterface() {
      @Override
      public Variable call(CallerPL pl) {
        // Returns null whenever the direction cannot be computed.
        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform){
          Core.console.LogError("Trying to get forward on a null Transform");
          return null;
        }
        if(pl.getParent().transform_value != null){
          // The direction is a new vector computed from the cached global rotation.
          return new Variable("", pl.getParent().transform_value.forward());
        }else{
          Core.console.LogError("Trying to get forward on a null Transform");
        }

        return null;
      }
    }, 0, Variable.Type.Vector3)));

    //back
    dics.add(new CD(new Caller("back()", new CallerInterface() {
      @Override
      public Variable call(CallerPL pl) {
        // On failure it logs and returns a true Variable, not null, unlike forward(); right(),
        // left(), up() and down() behave the same way.
        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform){
          Core.console.LogError("Trying to get back on a null Transform");
        }else if(pl.getParent().transform_value != null){
          return new Variable("", pl.getParent().transform_value.back());
        }else{
          Core.console.LogError("Trying to get back on a null Transform");
        }

        return new Variable("", true);
      }
    }, 0, Variable.Type.Vector3)));

    //right
    dics.add(new CD(new Caller("right()", new CallerInterface() {
      @Override
      public Variable call(CallerPL pl) {
        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform){
          Core.console.LogError("Trying to get right on a null Transform");
        }else if(pl.getParent().transform_value != null){
          return new Variable("", pl.getParent().transform_value.right());
        }else{
          Core.console.LogError("Trying to get right on a null Transform");
        }

        return new Variable("", true);
      }
    }, 0, Variable.Type.Vector3)));

    //left
    dics.add(new CD(new Caller("left()", new CallerInterface() {
      @Override
      public Variable call(CallerPL pl) {
        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform){
          Core.console.LogError("Trying to get left on a null Transform");
        }else if(pl.getParent().transform_value != null){
          return new Variable("", pl.getParent().transform_value.left());
        }else{
          Core.console.LogError("Trying to get left on a null Transform");
        }
        return new Variable("", true);
      }
    }, 0, Variable.Type.Vector3)));

    //up
    dics.add(new CD(new Caller("up()", new CallerInterface() {
      @Override
      public Variable call(CallerPL pl) {
        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform){
          Core.console.LogError("Trying to get up on a null Transform");
        }else if(pl.getParent().transform_value != null){
          return new Variable("", pl.getParent().transform_value.up());
        }else{
          Core.console.LogError("Trying to get up on a null Transform");
        }
        return new Variable("", true);
      }
    }, 0, Variable.Type.Vector3)));

    //down
    dics.add(new CD(new Caller("down()", new CallerInterface() {
      @Override
      public Variable call(CallerPL pl) {
        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform){
          Core.console.LogError("Trying to get down on a null Transform");
        }else if(pl.getParent().transform_value != null){
          return new Variable("", pl.getParent().transform_value.down());
        }else{
          Core.console.LogError("Trying to get down on a null Transform");
        }
        return new Variable("", true);
      }
    }, 0, Variable.Type.Vector3)));

    //move to
    dics.add(new CD(new Caller("teleportTo()", new CallerInterface() {
      // Sets the local position directly instead of moving along the rotated axes; non-numeric or
      // null components count as 0, so teleportTo(3, "a", 4) sets (3,0,4).
      @Override
      public Variable call(CallerPL pl) {

        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform) return new Variable("", true);

        //X
        float x = 0;
        if(pl.getVariables().get(0) != null){
          if(pl.getVariables().get(0).type == Variable.Type.Float){
            x = pl.getVariables().get(0).float_value;
          }else if(pl.getVariables().get(0).type == Variable.Type.Int){
            x = pl.getVariables().get(0).int_value;
          }else if( pl.getVariables().get(0).type == Variable.Type.Vector3){
            // A Vector3 first argument is copied into the position, and the call returns at once,
            // ignoring the other two arguments.
            pl.getParent().transform_value.position.set(pl.getVariables().get(0).vector3_value);
            return new Variable("", true);
          }
        }

        //Y
        float y = 0;
        if(pl.getVariables().get(1) != null){
          if(pl.getVariables().get(1).type == Variable.Type.Float){
            y = pl.getVariables().get(1).float_value;
          }
          else if( pl.getVariables().get(1).type == Variable.Type.Int){

            y = pl.getVariables().get(1).int_value;
          }

        }

        //Z
        float z = 0;
        if(pl.getVariables().get(2) != null){
          if(pl.getVariables().get(2).type == Variable.Type.Float){
            z = pl.getVariables().get(2).float_value;
          }else if(pl.getVariables().get(2).type == Variable.Type.Int){
            z = pl.getVariables().get(2).int_value;
          }
        }

        pl.getParent().transform_value.position.set(x, y, z);


        return new Variable("", true);
      }
    }
, 3, Variable.Type.Boolean)));

    //getGlobalPosition
    dics.add(new CD(new Caller("getGlobalPosition()", new CallerInterface() {
      @Override
      public Variable call(CallerPL pl) {
        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform){
          Core.console.LogError("Trying to get forward on a null Transform");
        }else if(pl.getParent().transform_value != null){
          // Passes a clone rather than the cached field, so script changes to the result do not
          // alter the stored global state.
          return new Variable("", pl.getParent().transform_value.getGlobalPosition().clone());
        }else{
          Core.console.LogError("Trying to get globalPosition on a null Transform");
        }
        return null;
      }
    }, 0, Variable.Type.Vector3)));

    //getGlobalRotation
    dics.add(new CD(new Caller("getGlobalRotation()", new CallerInterface() {
      @Override
      public Variable call(CallerPL pl) {
        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform){
          Core.console.LogError("Trying to get forward on a null Transform");
        }else if(pl.getParent().transform_value != null){
          // The rotation is cloned in the same way as the global position.
          return new Variable("", pl.getParent().transform_value.getGlobalRotation().clone());
        }else{
          Core.console.LogError("Trying to get globalRotation on a null Transform");
        }
        return null;
      }
    }, 0, Variable.Type.Quaternion)));

    //getGlobalScale
    dics.add(new CD(new Caller("getGlobalScale()", new CallerInterface() {
      @Override
      public Variable call(CallerPL pl) {
        if(pl.getParent() == null || pl.getParent().type != Variable.Type.Transform){
          Core.console.LogError("Trying to get forward on a null Transform");
        }else if(pl.getParent().transform_value != null){
          return new Variable("", pl.getParent().transform_value.getGlobalScale().clone());
        }else{
          Core.console.LogError("Trying to get globalScale on a null Transform");
        }
        return null;
      }
    }, 0, Variable.Type.Vector3)));

    //static
    dics.add(new CD("static", Variable.Type.Boolean, new CDInterface() {
      // Reads staticTransform from a Transform variable; a null variable, a non-Transform variable
      // or a missing transform logs an error and returns null.
      @Override
      public Variable get(ObjectScripts objectScripts, Variable currentVariable) {
        if(currentVariable == null){
          Core.console.LogError("Trying to get static on a null Transform ");
          return null;
        }
        if(currentVariable.type == Variable.Type.Transform){
          if(currentVariable.transform_value != null){
            return new Variable("_nv", currentVariable.transform_value.staticTransform);
          }else{
            Core.console.LogError("Trying to get static on a null Transform ");
          }
        }else{
          Core.console.LogError("Trying to get static on a a variable that are not a Transform");
        }
        return null;
      }

      @Override
      public void set(ObjectScripts objectScripts, Variable value, Variable newValue) {
        if(value == null){
          Core.console.LogError("Trying to set static on a null Transform ");
          return;
        }
        if(value.type == Variable.Type.Transform){
          if(value.transform_value != null){
            // Only a Boolean variable with a non-null value changes the flag; every other case
            // logs an error.
            if(newValue != null && newValue.type == Variable.Type.Boolean
            ){
              if(newValue.booolean_value != null) {
                value.transform_value.staticTransform = newValue.booolean_value;
              }else{
                Core.console.LogError("Trying to set static on a null Transform with a null Boolean");
              }
            }else{
              Core.console.LogError("Trying to set static on a null Transform with a null variable or a variable that are not Boolean");
            }
          }else{
            Core.console.LogError("Trying to set static on a null Transform");
          }
        }else{
          Core.console.LogError("Trying to set static on a a variable that are not a Transform");
        }
      }
    }));
    //End
    dictionary = dics.toArray(new CD[dics.size()]);
    // The constructors list is rebuilt each time the dictionary is initialised.
    getConstructors();
  }

  /**
   * Replaces constructors with a new list containing one entry, "Transform()".
   */
  static public void getConstructors(){
    constructors = new ArrayList<>();
    constructors.add(new CD(new Caller("Transform()", new CallerInterface() {
      @Override
      public Variable call(CallerPL pl) {
        // A Transform is built only when the call comes from a New expression; otherwise it
        // returns null.
        if(pl.getParent() == null ||
            pl.getParent().type != Variable.Type.New){
          return null;
        }
        // The new Transform uses the defaults of the no-arg constructor.
        return new Variable("", new Transform());
      }
    }, 0, Variable.Type.Transform)));
  }

}
