/*
 * Wraps android.opengl.Matrix for 16-float column-major matrices at offset 0, changing the passed
 * array in place. Translate and scale delegate directly. Each rotate overload first turns a
 * quaternion into a 4x4 matrix via Mathf and then right-multiplies it into the target through
 * multiply, where the API-level split for in-place products lives. invert, copy and equals are
 * helpers over the same layout.
 */
package com.valrerix.liteengine.Engines.Utils.Mathematicals;

import android.opengl.Matrix;
import android.os.Build;

import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import javax.vecmath.Quat4f;

public class MatrixUtils {

    public static void translate(float[] matrix, Vector3 value){
        Matrix.translateM(matrix, 0, value.x, value.y, value.z);
    }

    public static void translate(float[] matrix, float value){
        Matrix.translateM(matrix, 0, value,value,value);
    }

    public static void translate(float[] matrix, float x, float y, float z){
        Matrix.translateM(matrix, 0, x,y,z);
    }

    /**
     * Allocates a fresh 16-float matrix per call; matrix becomes matrix times rotation, so the
     * rotation acts on vertices before any transform already held in matrix.
     */
    public static void rotate(float[] matrix, Quaternion value){
        float[] pre = new float[16];
        Mathf.convertQuaternionToMatrix4f(value,pre, true);
        multiply(matrix, matrix, pre);
    }

    public static void rotate(float[] matrix, Quat4f value){
        float[] pre = new float[16];
        Mathf.convertQuaternionToMatrix4f(value,pre, true);
        multiply(matrix, matrix, pre);
    }

    public static void rotate(float[] matrix, Quaternion value, boolean isw){
        float[] pre = new float[16];
        Mathf.convertQuaternionToMatrix4f(value,pre, isw);
        multiply(matrix, matrix, pre);
    }


    public static void rotate(float[] matrix, Quat4f value, boolean isw){
        float[] pre = new float[16];
        Mathf.convertQuaternionToMatrix4f(value,pre, isw);
        multiply(matrix, matrix, pre);
    }
    /**
     * Fills the caller's pre buffer instead of allocating one; it must hold at least 16 floats and
     * its contents are overwritten.
     */
    public static void rotate(float[] matrix,float pre[], Quaternion value){
        Mathf.convertQuaternionToMatrix4f(value,pre, true);
        multiply(matrix, matrix, pre);
    }

    public static void rotate(float[] matrix,float pre[], Quat4f value){
        Mathf.convertQuaternionToMatrix4f(value,pre, true);
        multiply(matrix, matrix, pre);
    }

    public static void rotate(float[] matrix,float pre[], Quaternion value, boolean isw){
        Mathf.convertQuaternionToMatrix4f(value,pre, isw);
        multiply(matrix, matrix, pre);
    }


    public static void rotate(float[] matrix,float pre[], Quat4f value, boolean isw){
        Mathf.convertQuaternionToMatrix4f(value,pre, isw);
        multiply(matrix, matrix, pre);
    }

    /**
     * A null value leaves matrix untouched.
     */
    public static void scale(float[] matrix, Vector3 value){
        if(value != null) Matrix.scaleM(matrix, 0, value.x,value.y, value.z);
    }

    public static void scale(float[] matrix, float value){
        Matrix.scaleM(matrix, 0, value,value, value);
    }
	
	public static void scale(float[] matrix, float x, float y,float z){
        Matrix.scaleM(matrix, 0, x,y,z);
    }

    /**
     * The product is written into matrix, which rotate also passes as data1. Below API 23, data1
     * is cloned so multiplyMM reads its left operand from a separate, unchanged copy; from API 23
     * on, the array is passed directly. data2 is not copied here.
     */
    public static void multiply(float[] matrix, float[] data1, float[] data2){
        if(Build.VERSION.SDK_INT < 23) Matrix.multiplyMM(matrix, 0, data1.clone(), 0, data2, 0);
        else Matrix.multiplyMM(matrix, 0, data1, 0, data2, 0);
    }

    public static void multiply(float[] matrix, float[] data2){
        if(Build.VERSION.SDK_INT < 23) Matrix.multiplyMM(matrix, 0, matrix.clone(), 0, data2, 0);
        else Matrix.multiplyMM(matrix, 0, matrix, 0, data2, 0);
    }

	public static void invert(float[] matrix, float[] result){
		Matrix.setIdentityM(result, 0);
        Matrix.invertM(result, 0, matrix, 0);
	}

    /**
     * Copies source.length entries, so target must be at least as long as source.
     */
    public static void copy(float[] source, float[] target){
        System.arraycopy(source, 0, target, 0, source.length);
    }

    /**
     * Null on either side yields false. Entries are compared with !=, so a NaN never matches
     * itself, while 0.0f and -0.0f count as equal.
     */
    public static boolean equals(float[] data, float[] data2){
        if(data == null || data2 == null) return false;

        for(int i = 0; i<data.length; i++){
            if(data[i] != data2[i]) return false;
        }

        return true;
    }
}
