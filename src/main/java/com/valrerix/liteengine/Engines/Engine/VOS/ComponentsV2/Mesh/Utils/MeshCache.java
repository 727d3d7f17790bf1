/*
 * Plain holder of public mesh fields with no behaviour: two triangle collections, one typed as
 * List and one as ArrayList, the lastScalledVertices list, and global position, scale and rotation
 * values.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Utils;

import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.util.ArrayList;
import java.util.List;

public class MeshCache {

    public List<Triangle> SCALLED_TRIANGLE_LIST;
    public ArrayList<Triangle> SCALLED_TRIANGLE_ARRAYLIST;
    public List<Vector3> lastScalledVertices;

    public Vector3 GLOBAL_POSITION;
    public Vector3 GLOBAL_SCALE;
    public Quaternion GLOBAL_ROTATION;

}
