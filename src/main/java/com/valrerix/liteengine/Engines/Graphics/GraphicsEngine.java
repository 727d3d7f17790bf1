/*
 * Renders each frame with OpenGL ES 2.0. For every enabled camera, renderScene binds that camera's
 * framebuffer and clears it, then draws in this order: the skybox, pooled instance groups,
 * materials grouped by shader, z-sorted transparent renderers, and finally draw-in-front materials
 * after a depth clear. Material, color, vector, float and light uniforms are compared against
 * last-sent values kept on the material, shader entry or light, so unchanged values are not
 * uploaded again. drawQuadWithRender then copies each camera's color texture to the screen in
 * layer order, and renderGUI draws GUI quads sorted by z. onSurfaceCreated must run before
 * renderScene, and onSurfaceChanged supplies the surface size that camera framebuffers are sized
 * from.
 */
package com.valrerix.liteengine.Engines.Graphics;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Controllers.ObjEntry;
import com.valrerix.liteengine.Engines.Engine.Controllers.VertexEntry;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.Pipelines.Render.GUIRPL;
import com.valrerix.liteengine.Engines.Engine.Pipelines.Render.VRPL;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderEntry;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.liteengine.Engines.Engine.Utils.Primitives.PrimiviteColors;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.LightGECache;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.Skeleton;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.AnimationMatrix;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.Engines.Graphics.FBOS.FBO;
import com.valrerix.liteengine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.liteengine.Engines.Graphics.VAOS.VBO;
import com.valrerix.liteengine.Engines.Graphics.VAOS.VIO;
import com.valrerix.liteengine.Engines.Graphics.VOS.FSQ;
import com.valrerix.liteengine.Engines.Graphics.VOS.MaterialManager;
import com.valrerix.liteengine.Engines.Graphics.VOS.ShaderManager;
import com.valrerix.liteengine.Engines.Graphics.VOS.TextureManager;
import com.valrerix.liteengine.Engines.Graphics.VOS.VBIDController;
import com.valrerix.liteengine.Engines.Graphics.VOS.VBOController;
import com.valrerix.liteengine.Engines.Graphics.VOS.VIOController;
import com.valrerix.liteengine.Engines.Graphics.VOS.VertexAttach;
import com.valrerix.liteengine.Engines.Utils.Interator;
import com.valrerix.liteengine.Engines.Utils.ListInterator;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Owns the texture, shader and material managers and the buffer controllers, and keeps the
 * per-frame queues that pass work from one render stage to the next.
 */
public class GraphicsEngine {
	public Context context;
	public TextureManager textureManager;
	public ShaderManager shaderManager;
	public MaterialManager materialManager;
	
	public VBOController vboController;
	public VIOController vioController;
	public VBIDController vbidController;
	
	/**
	 * GUI quads that renderGUI sorts and draws. They are read by index inside try blocks, so an
	 * entry removed during the loop is skipped rather than stopping the frame.
	 */
	public List<GUIRPL> guiToRender = Collections.synchronizedList(new ArrayList<>());
	
	public List<HPOP> hpopList = Collections.synchronizedList(new ArrayList<>());
	
	/**
	 * Cameras and lights iterated every frame. Single get and add calls are synchronized by the
	 * wrapper, but the for-each over LIGHTS_LINK needs its explicit synchronized block.
	 */
	public List<Camera> CAMERAS_LINK = Collections.synchronizedList(new ArrayList<>());
	public List<Light> LIGHTS_LINK = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Materials whose shader requests drawInFront. The first material pass puts them here, they
	 * are drawn after a depth clear, and the list is emptied again for each camera.
	 */
	private List<Material> DIFMaterials = new LinkedList<>();
	/**
	 * Renderers of orderByZ materials. They are collected during a material pass, sorted back to
	 * front, drawn one by one and then cleared.
	 */
	private List<ModelRenderer> transparentObjects = new LinkedList<>();
	
	/**
	 * Surface size from onSurfaceChanged. It is scaled by each camera's rect fractions and used as
	 * the viewport when a camera framebuffer is unbound.
	 */
	int width, height;
	
	public GraphicsEngine(Context context) {
		this.context = context;
	}
	
	
	/**
	 * Creates new buffer controllers, a new texture manager and a new material manager. An
	 * existing shader manager is kept and only receives onSurfaceCreated. The pink texture added
	 * here is the fallback that attachMaterialAttributes binds when a material texture is not
	 * loaded.
	 */
	public void onSurfaceCreated()
	{
		vboController = new VBOController();
		vioController = new VIOController();
		vbidController = new VBIDController();
		
		textureManager = new TextureManager(context);
		
		textureManager.addPinkTexture();
		
		if (shaderManager == null)
		{
			shaderManager = new ShaderManager(context);
		}
		
		shaderManager.onSurfaceCreated();
		
		materialManager = new MaterialManager(context);
		
		GLES20.glClearColor(PrimiviteColors.BLACK.getFRed(), PrimiviteColors.BLACK.getFGreen(), PrimiviteColors.BLACK.getFBlue(), PrimiviteColors.BLACK.getFAlpha());
		// glClearDepthf only sets the value used by later glClear calls, so it takes effect on the
		// next clear.
		GLES20.glClearDepthf(50);
		
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// LEQUAL lets a fragment at exactly the stored depth pass, so geometry drawn again at the
		// same depth is not rejected.
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);
		// These filter settings apply to whichever 2D texture is bound on the active unit at this
		// point; renderScene sets them again each frame after its clear.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
	}
	
	/**
	 * Only records the size. Camera framebuffers already created keep the size they were built
	 * with.
	 */
	public void onSurfaceChanged(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * Helper object holding a cube with the "SelfIlumin/DIF" shader. It is built with 100000000
	 * for its position and 0.0001 for its scale. The square.obj renderer assigned here is replaced
	 * by a cube renderer the first time renderScene finds difSolver null.
	 */
	private GameObject difSolver;
	private ModelRenderer difSolverMR = new ModelRenderer("Engine/Primitives/Models/square.obj", "");
	/**
	 * When false, renderScene sets the helper's allowRender to false, so the material pass skips
	 * it.
	 */
	public boolean allowDifRend = false;
	
	public void renderScene(Scene scene, Engine engine)
	{
		// The shader manager is called first, so shaderManager must not be null here; unlike the
		// texture and material managers, it is not recreated below.
		shaderManager.onDrawFrame();
		
		// Recreated here when destroy has nulled the texture manager, together with the fallback
		// pink texture.
		if (textureManager == null)
		{
			textureManager = new TextureManager(context);
			
			textureManager.addPinkTexture();
		}
		
		// Runs each frame before any drawing, so textures it finishes can be bound in this same
		// frame.
		textureManager.executeBitmapLoads();
		
		if (materialManager == null)
		{
			materialManager = new MaterialManager(context);
		}
		
		try
		{
			// Built once. The transform is marked static and its matrix is computed once with a
			// null parent. The material is not saveable, and addLink puts the renderer into the
			// material's modelRenderesLink, which is how the material pass finds it.
			if (difSolver == null)
			{
				difSolver = new GameObject(new Transform(new Vector3(100000000), new Quaternion(), new Vector3(0.0001f)));
				difSolver.transform.staticTransform = true;
				difSolver.transform.calculateMatrixes(null);
				
				difSolverMR = new ModelRenderer("Engine/Primitives/Models/cube.obj", true, "");
				difSolverMR.gameObject = difSolver;
				
				difSolver.getObjectComponents().getComponentsList().add(difSolverMR);
				difSolverMR.reload();
				difSolverMR.makeScheduledChanges(engine, context);
				
				Material difMaterial = new Material();
				difMaterial.file = "@DIFSOLVER";
				difMaterial.saveable = false;
				difMaterial.shaderName = "SelfIlumin/DIF";
				difSolverMR.material = materialManager.addMaterial(difMaterial);
				difSolverMR.material.addLink(difSolverMR);
			}
			
			if (allowDifRend)
			{
				difSolverMR.update(difSolver, engine, context, false);
			}
			else
			{
				difSolverMR.allowRender = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Clears the framebuffer that is bound before any camera binds its own.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		
		// Cameras are fetched by index inside try, so a list that shrinks during the loop yields a
		// null camera, which is skipped.
		for (int indexAt = 0; indexAt < CAMERAS_LINK.size(); indexAt++) {
			Camera camera = null;
			try
			{
				camera = CAMERAS_LINK.get(indexAt);
			} catch(Exception e){e.printStackTrace();}
			
			if(camera != null){
				
				if (!camera.allowRender) {
					continue;
				}
				
				if (camera.gameObject == null) {
					continue;
				}
				
				float[] viewMatrix = camera.getCameraMatrix();
				
				// The camera's viewport is a fraction of the surface. For example, a 1920x1080
				// surface with rect_width 0.5 and rect_height 1 gives 960x1080 for both the
				// projection and a new framebuffer.
				int width = (int)(this.width * camera.rect_width);
				int height = (int)(this.height * camera.rect_height);
				
				float[] projectionMatrix = camera.calculateFrustum(width, height, new float[16]);
				
				// The framebuffer is created lazily on the first render. After that, bind receives
				// the current size and renderPercentage, but the object is not rebuilt here.
				if (camera.geometryFBO == null) {
					camera.geometryFBO = new FrameBuffer(width, height, textureManager);
				}
				
				if (camera != null && camera.geometryFBO != null)
				{
					camera.geometryFBO.bind(width, height, camera.renderPercentage);
				}
				
				ColorINT colorINT;
				
				// If reading the scene's clear color throws, gray 100,100,100 is used instead.
				try
				{
					colorINT = scene.getLigthSettings().getClearColor();
				} catch(Exception e){
					e.printStackTrace();
					colorINT = new ColorINT(100, 100, 100);
				}
				
				GLES20.glClearColor(colorINT.getFRed(), colorINT.getFGreen(), colorINT.getFBlue(), colorINT.getFAlpha());
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
				GLES20.glClearDepthf(50);
				
				// The skybox is updated only when a texture name is set, and before any scene
				// geometry is drawn.
				if (!scene.getLigthSettings().skyboxTexture.equals(""))
				{
					scene.updateSkybox(camera, scene.getLigthSettings(), engine, context);
				}
				
				Profiller.frameTimes.GRAPHICS_ENGINE_POOLOBJECTS.start();
				
				{
					// Each pooled group is drawn with a single program and vertex setup; null or
					// unreachable entries are skipped.
					for (int I3 = 0; I3 < hpopList.size(); I3++) {

						HPOP hpop;

						try
						{
							hpop = hpopList.get(I3);

							if (hpop == null) {
								continue;
							}
						}
						catch (Exception e)
						{
							continue;
						}
						
						renderSceneByHPOP(hpop, engine, camera, projectionMatrix, viewMatrix, camera.geometryFBO);
					}
				}
				
				Profiller.frameTimes.GRAPHICS_ENGINE_POOLOBJECTS.finish();
				
				// First material pass. Materials flagged drawInFront are diverted to DIFMaterials,
				// and orderByZ materials add their renderers to transparentObjects instead of
				// drawing.
				renderSceneByMaterial(materialManager.materials, true, engine, projectionMatrix, viewMatrix, camera.geometryFBO);
				
				if (transparentObjects.size() > 0) {
					orderByZTransparents(camera);
					renderSceneByList(transparentObjects, projectionMatrix, viewMatrix, camera.geometryFBO);
					transparentObjects.clear();
				}
				
				// The depth clear lets draw-in-front materials appear over everything drawn so
				// far. The second pass runs with diversion off, so those materials are drawn
				// rather than queued again. Any of them with orderByZ fills transparentObjects
				// again, which is why transparents are drawn a second time.
				if (DIFMaterials.size() > 0) {
					GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
					renderSceneByMaterial(DIFMaterials, false, engine, projectionMatrix, viewMatrix, camera.geometryFBO);
					DIFMaterials.clear();
					
					if (transparentObjects.size() > 0) {
						orderByZTransparents(camera);
						renderSceneByList(transparentObjects, projectionMatrix, viewMatrix, camera.geometryFBO);
						transparentObjects.clear();
					}
				}
				
				if (camera != null && camera.geometryFBO != null)
				{
					// Returns to the full surface viewport so the next stage draws at screen size.
					camera.geometryFBO.unbind(this.width, this.height);
				}
			}
		}
		
		// Runs once, after every camera has been rendered.
		materialManager.PosRender();
	}
	
	/**
	 * Draws the renderers one at a time, binding the program, blend mode, material uniforms and
	 * vertex buffers for each. Per-object setup keeps the sorted order that transparency depends
	 * on.
	 */
	private void renderSceneByList(List<ModelRenderer> list, float[] projectionMatrix, float[] viewMatrix, FBO FBO) {
		for (int i = 0; i < list.size(); i++) {
			
			ModelRenderer modelRenderer = null;
			
			try
			{
				modelRenderer = list.get(i);
			} catch(Exception e){
				e.printStackTrace();
			}
			
			if (modelRenderer == null) {
				continue;
			}
			
			Material material = modelRenderer.material;
			
			if (material == null) {
				return;
			}
			
			ShaderV2 shader = material.getShaderV2(shaderManager);
			
			if (shader == null) {
				return;
			}
			
			Vertex vertex = modelRenderer.getVertex();
			
			if (vertex == null) {
				return;
			}
			
			int Program = material.getProgram(shader);
			
			GLES20.glUseProgram(Program);

			if (shader.getRequests().changeBlend != null)
			{
				shader.getRequests().changeBlend.SetBlendMode(context);
			}
			
			attachMaterialAttributes(material, Program, shader, projectionMatrix, viewMatrix);
			
			VertexAttach vertexAttach = attachVertexAttributes(vertex, Program, shader, false);
			
			VRPL vrpl = new VRPL(Program, modelRenderer.renderMatrix, vertex, shader);
			
			renderModel(vrpl);
			
			dettachVertexAttributes(vertexAttach, shader);
			
			vboController.unbindVAO();
			vioController.unbindVIO();
			
			// Restores the framebuffer's normal blending after a shader may have changed it.
			if (FBO != null) {
				FBO.setNormalBlend();
			}
		}
	}
	
	/**
	 * Binds one program per material. Opaque materials first group their renderers under shared
	 * vertex buffers, upload material uniforms once, then draw each buffer for all of its
	 * renderers, and finally draw skinned renderers one by one.
	 */
	private void renderSceneByMaterial(List<Material> materialList, boolean canSendToDIFList, Engine engine, float[] projectionMatrix, float[] viewMatrix, FBO FBO)
	{
		for (int i = 0; i < materialList.size(); i++)
		{
			Material material;
			
			try
			{
				material = materialList.get(i);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				
				material = null;
			}
			
			if (material == null)
			{
				continue;
			}
			
			if (material.modelRenderesLink.size() <= 0) {
				continue;
			}
			
			ShaderV2 shader = material.getShaderV2(shaderManager);
			
			if (shader == null) {
				continue;
			}
			
			boolean canRender = true;
			
			// Diversion happens only when canSendToDIFList is true. A material diverted this way
			// is skipped entirely in this pass.
			if (canSendToDIFList && shader.getRequests().drawInFront) {
				DIFMaterials.add(material);
				canRender = false;
			}
			
			if (canRender) {
				
				int Program = material.getProgram(shader);
				
				GLES20.glUseProgram(Program);
				
				// Applied after glUseProgram, so any scheduled change is made with this material's
				// program current.
				material.makeScheduledChanges(engine);
				
				if (!shader.getRequests().orderByZ) {
					if (shader.getRequests().changeBlend != null)
					{
						shader.getRequests().changeBlend.SetBlendMode(context);
					}
					
					// Must run before the loops below. It clears every vertex's render list and
					// refills them with this material's renderers, so renderers of an earlier
					// material are not drawn with this program.
					convertMaterialListToVertexList(material, engine);
					
					attachMaterialAttributes(material, Program, shader, projectionMatrix, viewMatrix);
					
					// Walks every vertex known to the engine. renderVertex returns at once for a
					// vertex with an empty render list, so only vertices used by this material are
					// drawn.
					if (engine.vertexController != null && engine.vertexController.vertexes != null) {
						
						for (int i2 = 0; i2 < engine.vertexController.vertexes.size(); i2++) {
							
							VertexEntry vertexEntry = null;
							
							try
							{
								vertexEntry = engine.vertexController.vertexes.get(i2);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							if (vertexEntry == null || vertexEntry.vertex == null) {
								continue;
							}
							
							renderVertex(shader, Program, vertexEntry.vertex);
						}
					}
					
					if (engine.objController != null && engine.objController.objs != null) {
						
						for (int i2 = 0; i2 < engine.objController.objs.size(); i2++) {
							
							ObjEntry objEntry = null;
							
							try
							{
								objEntry = engine.objController.objs.get(i2);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							// Only meshes that exist and are marked loaded are converted to a
							// vertex and drawn.
							if (objEntry == null || objEntry.mesh == null || !objEntry.mesh.loaded) {
								continue;
							}
							
							Vertex vertex = objEntry.mesh.toVertex();
							
							if (vertex == null) {
								continue;
							}
							
							renderVertex(shader, Program, vertex);
						}
					}
					
					// Skinned renderers collected by convertMaterialListToVertexList. Each gets
					// its own skeleton setup, and the list is cleared after drawing so it starts
					// empty for the next frame.
					for (int i2 = 0; i2 < material.modifiedObjects.size(); i2++) {
						
						ModelRenderer modelRenderer = null;
						
						try
						{
							modelRenderer = material.modifiedObjects.get(i2);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						if (modelRenderer == null) {
							continue;
						}
						
						renderModifiedVertex(shader, Program, modelRenderer);
					}
					
					material.modifiedObjects.clear();
					
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
					
					if (FBO != null)
					{
						FBO.setNormalBlend();
					}
				}
				else {
					convertMaterialListToTransparent(material);
				}
			}
		}
	}
	
	/**
	 * All instances in a pool share one material and one vertex, so attributes are bound once and
	 * only each instance's model matrix changes. Instances are skipped by squared-distance limits
	 * and by a view-direction test against the camera's forward vector.
	 */
	private void renderSceneByHPOP(HPOP hpop, Engine engine, Camera camera, float[] projectionMatrix, float[] viewMatrix, FBO fbo) {
		Material material = hpop.getMeshRenderer().material;
		
		Vertex vertex = hpop.getMeshRenderer().getVertex();
		
		if (material == null || vertex == null) {
			return;
		}
		
		material.makeScheduledChanges(engine);
		
		ShaderV2 shader = material.getShaderV2(shaderManager);
		
		if (shader == null) {
			return;
		}
		
		int Program = material.getProgram(shader);
		
		GLES20.glUseProgram(Program);

		if (shader.getRequests().changeBlend != null)
		{
			shader.getRequests().changeBlend.SetBlendMode(context);
		}
		
		attachMaterialAttributes(material, Program, shader, projectionMatrix, viewMatrix);
		
		VertexAttach vertexAttach = attachVertexAttributes(vertex, Program, shader, false);
		
		boolean doFOVCulling = hpop.isFovCulling();
		boolean cullingRepeat = hpop.isFovCulling();
		boolean calculateDistance = hpop.isCalculateDistance();
		
		// Camera forward and position are read only when culling is on. Without culling,
		// global_position stays null, so distances fall back to each instance's last stored
		// distance.
		Vector3 FMatrix = null;
		Vector3 global_position = null;
		
		if (doFOVCulling && cullingRepeat && camera != null)
		{
			FMatrix = camera.gameObject.transform.forward();
			global_position = camera.gameObject.transform.getGlobalPosition();
		}
		
		// Both limits are squared before being compared with hpoDistance. For example, a minimal
		// distance of 5 becomes 25 and a max render distance of 100 becomes 10000.
		float min = hpop.getMinimalDistance() * hpop.getMinimalDistance();
		float max = hpop.maxRenderDistance * hpop.maxRenderDistance;
		
		if (!hpop.enableMaxRenderDistance) {
			// When the max distance is disabled, the limit becomes 1000*1000*1000 = 1,000,000,000.
			max = 1000 * 1000 * 1000;
		}
		
		for (int I = 0; I < hpop.getHpos().size(); I++) {
			HPO hpo = null;
			
			try
			{
				hpo = hpop.getHposNonCheck().get(I);
			}
			catch (Exception ignore){}
			
			if (hpo != null) {
				// Engine-wide counters: every visited instance is counted here, and only drawn
				// instances are counted below.
				Core.engine.tempPooledObjectCount++;
				
				boolean render = true;
				
				float hpoDistance;
				
				// The distance is recomputed only when requested and a camera position is
				// available; otherwise the value stored on a previous frame is reused.
				if (calculateDistance && global_position != null) {
					hpoDistance = hpo.getPosition().sqrtDistance(global_position);
					hpo.setLastFrameDistance(hpoDistance);
				}
				else {
					hpoDistance = hpo.getLastFrameDistance();
				}
				
				if (doFOVCulling && cullingRepeat && FMatrix != null) {
					// Instances closer than the minimal distance skip the view test. Beyond it, an
					// instance is culled when the dot product of its normalized direction from the
					// camera with the camera's forward vector is below the bias. With a bias of 0,
					// anything behind the camera plane is dropped.
					if (hpoDistance >= min) {
						if (hpo.getPosition().remove(global_position).normalize().dotProduct(FMatrix) < hpop.getFovcBias()) {
							render = false;
						}
					}
				}
				
				if (render) {
					if (hpoDistance < max) {
						
						Core.engine.tempRenderedPooledObjectCount++;
						
						//Render
						renderModel(new VRPL(Program, hpo.getMatrix(), vertex, shader));
					}
				}
			}
		}
		
		dettachVertexAttributes(vertexAttach, shader);
		
		vboController.unbindVAO();
		vioController.unbindVIO();
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		
		// fbo is the camera's framebuffer, which renderScene creates before this is called.
		fbo.setNormalBlend();
	}
	
	/**
	 * Skeleton attributes are set first. When they succeed, the skeleton's own position buffer has
	 * already been bound, so attachVertexAttributes is told to leave positions alone.
	 */
	private void renderModifiedVertex(ShaderV2 shader, int Program, ModelRenderer modelRenderer) {
		boolean animateSkeleton = attachSkeletonAttributes(modelRenderer.skeleton, Program);
		
		VertexAttach vertexAttach = attachVertexAttributes(modelRenderer.getVertex(), Program, shader, animateSkeleton);
		
		VRPL vrpl = new VRPL(Program, modelRenderer.renderMatrix, modelRenderer.getVertex(), shader);
		
		renderModel(vrpl);
		
		dettachVertexAttributes(vertexAttach, shader);
		
		vboController.unbindVAO();
		vioController.unbindVIO();
	}
	
	/**
	 * Binds the shared vertex buffers once, then issues one draw per renderer, changing only its
	 * renderMatrix.
	 */
	private void renderVertex(ShaderV2 shader, int Program, Vertex vertex) {
		if (vertex == null) {
			return;
		}
		
		if (vertex.getObjectsToRender().size() <= 0)
		{
			return;
		}
		
		VertexAttach vertexAttach = attachVertexAttributes(vertex, Program, shader, false);
		
		for (int i = 0; i < vertex.getObjectsToRender().size(); i++) {
			ModelRenderer modelRenderer = null;
			
			try
			{
				modelRenderer = vertex.getObjectsToRenderQuick().get(i);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (modelRenderer != null) {
				VRPL vrpl = new VRPL(Program, modelRenderer.renderMatrix, vertex, shader);
				
				renderModel(vrpl);
			}
		}
		
		dettachVertexAttributes(vertexAttach, shader);
		
		vboController.unbindVAO();
		vioController.unbindVIO();
	}
	
	private void renderModel(VRPL vrpl) {
		
		Vertex vertex = vrpl.getVertex();
		
		if (vrpl.getShader().getRequests().modelMatrix) {
			if (vrpl.getModelMatrix() != null) {
				// The model matrix is uploaded only when the shader requests it and the matrix is
				// present; otherwise the last value set on the program stays in effect.
				int mMatrixHandle = GLES20.glGetUniformLocation(vrpl.getShaderProgram(), "u_MMatrix");
				GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, vrpl.getModelMatrix(), 0);
			}
		}
		
		if (vrpl.getShader().getRequests().vertexIndices)
		{
			VIO[] vioArray = vertex.getVioArray(vbidController, vioController);
			
			if (vioArray != null)
			{
				for (VIO vio : vioArray)
				{
					if (vio != null)
					{
						vioController.bindVIO(vio);
						
						// Each index buffer is drawn as triangles with unsigned short indices,
						// three per triangle. For example, 100 triangles issue 300 indices.
						// Nothing is drawn unless the shader requests vertexIndices.
						GLES20.glDrawElements(GLES20.GL_TRIANGLES, vio.getTriangleCount() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
					}
				}
			}
		}
	}

	/**
	 * Texture entries take texture units in list order: the first texture gets unit 0, the second
	 * unit 1. Color, vector and float entries are uploaded only when they differ from the value
	 * recorded on the entry at its last upload.
	 */
	private void attachMaterialAttributes(Material material, int Program, ShaderV2 shader, float[] projectionMatrix, float[] viewMatrix)
	{
		int unit = 0;
		
		for (Iterator<ShaderEntryMaterial> it = material.getShadeEntries().iterator(); it.hasNext(); ) {
			ShaderEntryMaterial shaderEntry = it.next();
			
			if(shaderEntry.type == ShaderEntry.Type.Texture){
				
				int tex = unit;
				
				int u_Texture = GLES20.glGetUniformLocation(Program, shaderEntry.codeName);
				
				GLES20.glUniform1i(u_Texture, tex);
				
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + tex);
				
				if (shaderEntry.getTexture() != null && shaderEntry.getTexture().loadedInOpenGL)
				{
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, shaderEntry.getTexture().ID);
				}
				else
				{
					// A texture that is missing or not yet in OpenGL is asked to reload, and the
					// pink fallback is bound so the sampler still has a texture this frame.
					shaderEntry.reloadIfCan();
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureManager.pinkTexture.ID);
				}
				
				unit++;
			}
			
			if (shaderEntry.type == ShaderEntry.Type.Color) {
				if (shaderEntry.getColor() != null) {
					if (shaderEntry.lastSentColor != shaderEntry.getColor().intColor) {
						int u_Color = GLES20.glGetUniformLocation(Program, shaderEntry.codeName);
						
						GLES20.glUniform4f(u_Color, shaderEntry.getColor().getFRed(), shaderEntry.getColor().getFGreen(), shaderEntry.getColor().getFBlue(), shaderEntry.getColor().getFAlpha());
						shaderEntry.lastSentColor = shaderEntry.getColor().intColor;
					}
				}
				else {
					// A null color is sent as opaque white, and WHITE's int value is recorded so
					// the upload is not repeated.
					if (shaderEntry.lastSentColor != PrimiviteColors.WHITE.intColor) {
						int u_Color = GLES20.glGetUniformLocation(Program, shaderEntry.codeName);
						
						GLES20.glUniform4f(u_Color, 1, 1, 1, 1);
						shaderEntry.lastSentColor = PrimiviteColors.WHITE.intColor;
					}
				}
			}
			
			if (shaderEntry.type == ShaderEntry.Type.Vector2) {
				if (shaderEntry.getVector2() != null) {
					
					if (!VectorUtils.equals(shaderEntry.lastSentVector2, shaderEntry.getVector2())) {
						int u_Vector2 = GLES20.glGetUniformLocation(Program, shaderEntry.codeName);
						
						GLES20.glUniform2f(u_Vector2, shaderEntry.getVector2().x, shaderEntry.getVector2().y);
						shaderEntry.lastSentVector2 = shaderEntry.getVector2().clone();
					}
				}
				else {
					
					// A null vector is sent as (1,1) unless (1,1) was the last value sent.
					boolean send = (!(shaderEntry.lastSentVector2 != null && shaderEntry.lastSentVector2.x == 1 && shaderEntry.lastSentVector2.y == 1));
					
					if (send) {
						int u_Vector2 = GLES20.glGetUniformLocation(Program, shaderEntry.codeName);
						
						GLES20.glUniform2f(u_Vector2, 1, 1);
						if (shaderEntry.lastSentVector2 == null) {
							shaderEntry.lastSentVector2 = new Vector2(1);
						}
						else {
							shaderEntry.lastSentVector2.set(1);
						}
					}
				}
			}
			
			if (shaderEntry.type == ShaderEntry.Type.Float)
			{
				// sentAnyFloat forces the first upload even when the value equals the initial
				// lastSentFloat.
				if (shaderEntry.lastSentFloat != shaderEntry.getFloatValue() || !shaderEntry.sentAnyFloat)
				{
					int u_Float = GLES20.glGetUniformLocation(Program, shaderEntry.codeName);
					
					GLES20.glUniform1f(u_Float, shaderEntry.getFloatValue());
					shaderEntry.lastSentFloat = shaderEntry.getFloatValue();
					shaderEntry.sentAnyFloat = true;
				}
			}
		}
		
		if (shader.getRequests().ambientColor)
		{
			// The ambient color comes from the currently loaded scene, and its alpha is always
			// sent as 1.
			if (material.getMatGECache().lastSentAmbientColor != Core.worldController.loadedScene.getLigthSettings().ambientColor.intColor) {
				int ambientColor = GLES20.glGetUniformLocation(Program, "u_ambientColor");
				GLES20.glUniform4f(ambientColor, Core.worldController.loadedScene.getLigthSettings().ambientColor.getFRed(), Core.worldController.loadedScene.getLigthSettings().ambientColor.getFGreen(), Core.worldController.loadedScene.getLigthSettings().ambientColor.getFBlue(), 1);
				material.getMatGECache().lastSentAmbientColor = Core.worldController.loadedScene.getLigthSettings().ambientColor.intColor;
			}
		}
		
		
		if (shader.getRequests().lightning)
		{
			boolean invalidate = false;
			
			// A change in the light count, or a material cache marked invalid, sets invalidate.
			// That makes every light drop its cached values, so all of its uniforms are sent
			// again.
			if (material.getMatGECache().lastSentLightQuantity != LIGHTS_LINK.size() || !material.getMatGECache().sentAnyLightQuantity)
			{
				invalidate = true;
				
				int u_lightCount = GLES20.glGetUniformLocation(Program, "u_lightCount");
				
				GLES20.glUniform1f(u_lightCount, Mathf.clamp(0, LIGHTS_LINK.size(), 9));
				
				material.getMatGECache().lastSentLightQuantity = LIGHTS_LINK.size();
				material.getMatGECache().sentAnyLightQuantity = true;
			}
			
			if (material.invalidCache)
			{
				invalidate = true;
			}

			// The slot index advances for null and discarded lights too, so slot numbers follow
			// list positions. The loop stops once the index reaches MAX_LIGHT_QUANTITY.
			int lightIncrement = -1;

			synchronized (LIGHTS_LINK)
			{
				for (Light light : LIGHTS_LINK)
				{
					lightIncrement++;
					
					if (lightIncrement >= ShaderManager.MAX_LIGHT_QUANTITY)
					{
						break;
					}
					
					if (light == null)
					{
						continue;
					}
					
					if (!ObjectUtils.notGarbage(light.gameObject))
					{
						continue;
					}
					
					if (invalidate)
					{
						light.invalidateLightCache();
					}
					
					LightGECache lightGECache = light.getLightGECache(material);
					
					Vector3 position = light.gameObject.transform.getGlobalPosition();
					
					if (!VectorUtils.equals(lightGECache.lastSentPosition, position))
					{
						int u_lights = GLES20.glGetUniformLocation(Program, "u_lights[" + lightIncrement + "]");
						
						GLES20.glUniform3f(u_lights, position.x, position.y, position.z);
						
						lightGECache.lastSentPosition = position.clone();
						
						// A position change calls invalidateCache on the material, while
						// invalidCache itself is reset to false at the end of this method.
						material.invalidateCache();
					}
					
					Vector3 directionF = light.gameObject.transform.forward();
					
					if (!VectorUtils.equals(lightGECache.lastSentDirection, directionF))
					{
						int u_lightDirection = GLES20.glGetUniformLocation(Program, "u_lightDirection[" + (lightIncrement) + "]");
						
						// The forward vector is negated before upload.
						GLES20.glUniform3f(u_lightDirection, -directionF.x, -directionF.y, -directionF.z);
						
						lightGECache.lastSentDirection = directionF.clone();
					}
					
					// x holds the light type as a float. y and z each take the value
					// rangeConverter returns for the 0..180 to 65..180 bounds, halve it, subtract
					// it from 90 degrees and convert to radians. For example, a converted value of
					// 120 gives 90-60 = 30 degrees, about 0.524 rad.
					Vector3 typeAnglferf = new Vector3(light.getLightTypeToFloat(), (float) Mathf.toRadians(90 - Mathf.rangeConverter(light.getAngle(), 0, 180, 65, 180) / 2), (float) Mathf.toRadians(90 - Mathf.rangeConverter(light.getMax_angle(), 0, 180, 65, 180) / 2));
					
					if(!VectorUtils.equals(lightGECache.lastSentTypeAngle, typeAnglferf))
					{
						int u_lightType = GLES20.glGetUniformLocation(Program, "u_lightType[" + (lightIncrement) + "]");
						
						GLES20.glUniform3f(u_lightType, typeAnglferf.x, typeAnglferf.y, typeAnglferf.z);
						
						lightGECache.lastSentTypeAngle = typeAnglferf.clone();
					}
					
					ColorINT colorINT = light.color;
					
					if(lightGECache.lastSentColor != colorINT.intColor || !lightGECache.sentAnyColor)
					{
						int u_lightColors = GLES20.glGetUniformLocation(Program, "u_lightColors[" + (lightIncrement) + "]");
						
						GLES20.glUniform3f(u_lightColors, colorINT.getFRed(), colorINT.getFGreen(), colorINT.getFBlue());
						
						lightGECache.lastSentColor = colorINT.intColor;
						lightGECache.sentAnyColor = true;
					}
					
					float diameter = light.getDiameter();
					
					if(lightGECache.lastSentDiameter != diameter || !lightGECache.sentAnyDiameter)
					{
						int u_lightDiameter = GLES20.glGetUniformLocation(Program, "u_lightDiameter[" + (lightIncrement) + "]");
						
						GLES20.glUniform1f(u_lightDiameter, diameter);
						
						lightGECache.lastSentDiameter = diameter;
						lightGECache.sentAnyDiameter = true;
					}
					
					// Intensity passes through Mathf.clampMin with 0 before comparison and upload.
					float intensity = Mathf.clampMin(0, light.intensity);
					
					if(lightGECache.lastSentIntensity != intensity || !lightGECache.sentAnyIntensity)
					{
						int u_lightIntensity = GLES20.glGetUniformLocation(Program, "u_lightIntensity[" + (lightIncrement) + "]");
						
						GLES20.glUniform1f(u_lightIntensity, intensity);
						
						lightGECache.lastSentIntensity = intensity;
						lightGECache.sentAnyIntensity = true;
					}
				}
			}
		}
		
		// The projection and view matrices are uploaded on every call, with no caching.
		if (shader.getRequests().projectionMatrix) {
			int u_PMatrix = GLES20.glGetUniformLocation(Program, "u_PMatrix");
			GLES20.glUniformMatrix4fv(u_PMatrix, 1, false, projectionMatrix, 0);
		}
		
		if (shader.getRequests().viewMatrix) {
			int u_VMatrix = GLES20.glGetUniformLocation(Program, "u_VMatrix");
			GLES20.glUniformMatrix4fv(u_VMatrix, 1, false, viewMatrix, 0);
			
			if (shader.getRequests().inverseViewMatrix) {
				int u_inverse_VMatrix = GLES20.glGetUniformLocation(Program, "u_inverse_VMatrix");
				
				float[] inverse_VMatrix = new float[16];
				
				Matrix.setIdentityM(inverse_VMatrix, 0);
				Matrix.invertM(inverse_VMatrix, 0, viewMatrix, 0);
				
				GLES20.glUniformMatrix4fv(u_inverse_VMatrix, 1, false, inverse_VMatrix, 0);
			}
		}
		
		// Skinning defaults to off here. renderModifiedVertex sets it to 1 afterwards only when a
		// skeleton is set up successfully.
		if (shader.getRequests().enableSkeleton) {
			setSkeletonAttribute(Program, 0);
		}
		
		material.invalidCache = false;
	}
	
	/**
	 * Positions (3 floats), texture coordinates (2) and normals (3) are each read tightly packed
	 * from the start of their own buffer. The returned locations stay 0 for any attribute that was
	 * not attached.
	 */
	private VertexAttach attachVertexAttributes(Vertex vertex, int Program, ShaderV2 shader, boolean dontAttachVertex) {
		
		if (vertex == null) {
			return null;
		}
		
		int a_position_size = 0;
		int a_texCoord_size = 0;
		int a_normal_size = 0;
		
		if (shader.getRequests().vertexPositions && !dontAttachVertex) {
			VBO vertexVBO = vertex.getVertextVBO(vbidController, vboController);
			
			if (vertexVBO != null) {
				a_position_size = GLES20.glGetAttribLocation(Program, "a_position");
				GLES20.glEnableVertexAttribArray(a_position_size);
				vboController.bindVBO(vertexVBO);
				GLES20.glVertexAttribPointer(a_position_size, 3, GLES20.GL_FLOAT, false, 0, 0);
			}
		}
		
		if (shader.getRequests().vertexTexCoords) {
			VBO texVBO = vertex.getTextcoordVBO(vbidController, vboController);
			
			if (texVBO != null) {
				a_texCoord_size = GLES20.glGetAttribLocation(Program, "a_texCoord");
				GLES20.glEnableVertexAttribArray(a_texCoord_size);
				vboController.bindVBO(texVBO);
				GLES20.glVertexAttribPointer(a_texCoord_size, 2, GLES20.GL_FLOAT, false, 0, 0);
			}
		}
		
		if (shader.getRequests().vertexNormals) {
			VBO normalVBO = vertex.getVertexNormal_vbo(vbidController, vboController);
			
			if (normalVBO != null) {
				a_normal_size = GLES20.glGetAttribLocation(Program, "a_normal");
				GLES20.glEnableVertexAttribArray(a_normal_size);
				vboController.bindVBO(normalVBO);
				GLES20.glVertexAttribPointer(a_normal_size, 3, GLES20.GL_FLOAT, false, 0, 0);
			}
		}
		
		return new VertexAttach(a_position_size, a_texCoord_size, a_normal_size);
	}
	
	/**
	 * Succeeds only when the joint index buffer and the skeleton position buffer both exist and
	 * every joint matrix below MAX_JOINT_QUANTITY is present. Joints beyond that limit are not
	 * uploaded. The u_enableAnim uniform is set to match the result.
	 */
	private boolean attachSkeletonAttributes(Skeleton skeleton, int Program) {
		
		boolean success = false;
		
		if (skeleton == null) {
			setSkeletonAttribute(Program, 0);
			return false;
		}
		
		if (!skeleton.animateMode) {
			setSkeletonAttribute(Program, 0);
			return false;
		}
		
		AnimationMatrix[] animationMatrices = skeleton.getJointTransforms();
		
		if (animationMatrices == null) {
			setSkeletonAttribute(Program, 0);
			return false;
		}
		
		{
			VBO jointIndicesVBO = skeleton.getVerticesJointIndicesBuffer(vbidController, vboController);
			
			if (jointIndicesVBO != null) {
				int a_jointIndice = GLES20.glGetAttribLocation(Program, "a_jointIndice");
				GLES20.glEnableVertexAttribArray(a_jointIndice);
				vboController.bindVBO(jointIndicesVBO);
				// Joint indices are read as three floats per vertex.
				GLES20.glVertexAttribPointer(a_jointIndice, 3, GLES20.GL_FLOAT, false, 0, 0);
				
				success = true;
			}
		}
		
		{
			VBO POVBO = skeleton.getVerticesPositionBuffer(vbidController, vboController);
			
			if (POVBO != null) {
				int a_position = GLES20.glGetAttribLocation(Program, "a_position");
				GLES20.glEnableVertexAttribArray(a_position);
				vboController.bindVBO(POVBO);
				GLES20.glVertexAttribPointer(a_position, 3, GLES20.GL_FLOAT, false, 0, 0);
			}
			else {
				success = false;
			}
		}
		
		for (int i = 0; i < animationMatrices.length; i++) {
			if (i < ShaderManager.MAX_JOINT_QUANTITY) {
				if (animationMatrices[i] != null && animationMatrices[i].matrix != null) {
					int u_jointTransforms = GLES20.glGetUniformLocation(Program, "u_jointTransforms[" + i + "]");
					
					GLES20.glUniformMatrix4fv(u_jointTransforms, 1, false, animationMatrices[i].matrix, 0);
				}
				else {
					success = false;
				}
			}
		}
		
		if (success) {
			setSkeletonAttribute(Program, 1);
		}
		else {
			setSkeletonAttribute(Program, 0);
		}
		
		return success;
	}
	
	private void dettachVertexAttributes(VertexAttach vertexAttach, ShaderV2 shader) {
	}
	
	/**
	 * The flag is sent as a float, 0 or 1.
	 */
	private void setSkeletonAttribute(int Program, int value) {
		int u_enableAnim = GLES20.glGetUniformLocation(Program, "u_enableAnim");
		GLES20.glUniform1f(u_enableAnim, value);
	}
	
	/**
	 * Empties the render list of every engine vertex and loaded mesh, then adds each renderable
	 * renderer of this material to its vertex's list. Renderers with a skeleton go to
	 * modifiedObjects instead, because they need per-object skinning uniforms.
	 */
	private void convertMaterialListToVertexList(Material material, Engine engine) {
		
		new ListInterator().interate(engine.vertexController.vertexes, new Interator() {
			@Override
			public void onObject(Object object, int indexAt) {
				VertexEntry vertexEntry = (VertexEntry) object;
				
				if (vertexEntry.vertex != null) {
					vertexEntry.vertex.getObjectsToRender().clear();
				}
			}
			
			@Override
			public void onNull(int indexAt) {}
		});
		
		new ListInterator().interate(engine.objController.objs, new Interator() {
			@Override
			public void onObject(Object object, int indexAt) {
				ObjEntry vertexEntry = (ObjEntry) object;
				
				if (vertexEntry.mesh != null && vertexEntry.mesh.loaded) {
					vertexEntry.mesh.toVertex().getObjectsToRender().clear();
				}
			}

			@Override
			public void onNull(int indexAt) {}
		});
		
		for (ModelRenderer i : material.modelRenderesLink) {
			
			if (i == null) {
				continue;
			}
			
			if (!i.allowRender) {
				continue;
			}
			
			if (i.skeleton != null) {
				material.modifiedObjects.add(i);
				continue;
			}
			
			Vertex vertex = i.getVertex();
			
			if (vertex == null) {
				continue;
			}
			
			vertex.getObjectsToRender().add(i);
		}
	}
	
	/**
	 * Queues every renderable renderer of the material for the sorted transparent pass instead of
	 * drawing it now.
	 */
	private void convertMaterialListToTransparent(Material material) {
		for (int i = 0; i < material.modelRenderesLink.size(); i++) {
			
			ModelRenderer modelRenderer = null;
			
			try
			{
				modelRenderer = material.modelRenderesLink.get(i);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if (modelRenderer == null) {
				continue;
			}
			
			if (!modelRenderer.allowRender) {
				continue;
			}
			
			transparentObjects.add(modelRenderer);
		}
	}
	
	private void orderByZTransparents(Camera camera) {
		for (ModelRenderer renderer : transparentObjects) {
			Vector3 cameraPosition = camera.gameObject.transform.getGlobalPosition();

			if (renderer.gameObject != null) {
				// The distance is stored negated, so an ascending sort puts the farthest first.
				// For example, distances 4 and 9 become -4 and -9, and the object at 9 is drawn
				// first. A renderer without a game object gets 0, which sorts after every object
				// with a positive distance.
				renderer.sqrtDistanceFromCamera = -(cameraPosition.sqrtDistance(renderer.gameObject.transform.getGlobalPosition()));
			}
			else {
				renderer.sqrtDistanceFromCamera = 0;
			}
		}
		
		try
		{
			// If sorting throws, the exception is ignored and the list is drawn in its current
			// order.
			Collections.sort(transparentObjects, (o1, o2) -> Float.compare(o1 != null ? o1.sqrtDistanceFromCamera : 0, o2 != null ? o2.sqrtDistanceFromCamera : 0));
		}
		catch (Exception ignore){}
	}
	
	public void drawQuadWithRender() {
		
		GLES20.glClearColor(PrimiviteColors.BLACK.getFRed(), PrimiviteColors.BLACK.getFGreen(), PrimiviteColors.BLACK.getFBlue(), PrimiviteColors.BLACK.getFAlpha());
		
		// Cameras are sorted by ascending layer, so higher layers are drawn later and end up on
		// top.
		Collections.sort(CAMERAS_LINK, (o1, o2) -> Float.compare(o1 != null ? o1.getLayer() : 0, o2 != null ? o2.getLayer() : 0));
		for (int i = 0; i < CAMERAS_LINK.size(); i++) {
			Camera camera = null;
			
			try
			{
				camera = CAMERAS_LINK.get(i);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if(camera == null){
				continue;
			}
			
			if (!camera.allowRender) {
				continue;
			}
			
			if (camera.geometryFBO != null && camera.showInScreen) {
				// The full-screen quad is loaded lazily. When draw returns false, the quad is
				// discarded so it is loaded again on the next frame.
				if (camera.fsq == null) {
					camera.fsq = new FSQ();
					camera.fsq.load("Engine/Primitives/Models/fsq.obj", shaderManager);
				}
				
				if (camera.fsq != null) {
					try
					{
						camera.fsq.attributes(shaderManager);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					int OJB = camera.geometryFBO.color.ID;
					
					if (!camera.fsq.draw(OJB, shaderManager, camera.rect_width, camera.rect_height, camera.rect_desloc_x, camera.rect_desloc_y)) {
						camera.fsq = null;
					}
				}
			}
		}
	}
	
	/**
	 * While guiattributesPrepared is false, drawGUIImage sets the quad's attributes on every draw;
	 * reset and destroy set both flags back to false.
	 */
	boolean camerasFQSPrepared = false;
	boolean guiattributesPrepared = false;
	
	public void renderGUI() {
		
		try
		{
			// Sorting by negated z draws larger z first. For example, z 5 is drawn before z 1, so
			// the element at z 1 ends up on top. A sort that fails on concurrent changes is
			// skipped, and this frame uses the current order.
			Collections.sort(guiToRender, (o1, o2) -> Float.compare(o1 != null ? -o1.transform.position.z : 0, o2 != null ? -o2.transform.position.z : 0));
		}
		catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e)
		{
			
		}
		
		for (int i = 0; i < guiToRender.size(); i++) {
			GUIRPL value = null;
			
			try
			{
				value = guiToRender.get(i);
			}
			catch (Exception e)
			{
			
			}
			
			if(value != null){
				drawGUIImage(value);
			}
		}
	}
	
	public void drawGUIImage(GUIRPL guirpl) {
		
		// Returns without drawing when the image, the transform or the engine reference is
		// missing.
		if (guirpl.uiImage == null || guirpl.transform == null || guirpl.engine == null) {
			return;
		}
		
		if (guirpl.uiImage.fsq == null) {
			guirpl.uiImage.fsq = new FSQ();
			
			guirpl.uiImage.fsq.load("Engine/Primitives/Models/fsq.obj", "Engine/GUI/guiquad", shaderManager);
		}
		
		if (!guiattributesPrepared) {
			guirpl.uiImage.fsq.attributes(shaderManager);
		}
		
		Quaternion quaternion = null;
		
		// No rotation is passed for an identity quaternion. Otherwise the Euler angles are
		// regenerated and a new normalized quaternion is built with z negated.
		if (!guirpl.transform.rotation.equally(1, 0, 0, 0)) {
			guirpl.transform.rotation.getEulerAngles().generateEuler(guirpl.transform.rotation.w, guirpl.transform.rotation.x, guirpl.transform.rotation.y, guirpl.transform.rotation.z);
			quaternion = new Quaternion(guirpl.transform.rotation.getEulerAngles().vector.x, guirpl.transform.rotation.getEulerAngles().vector.y, -guirpl.transform.rotation.getEulerAngles().vector.z);
			quaternion.selfNormalize();
		}

		// Scale and position are divided by the screen size to get fractions, and positions are
		// negated. For example, a scale.x of 200 on a 1000-pixel-wide screen becomes 0.2.
		guirpl.uiImage.fsq.draw(guirpl.uiImage.getImageTexID(this), guirpl.uiImage.color, shaderManager, guirpl.transform.scale.x / Screen.width, guirpl.transform.scale.y / Screen.height, -guirpl.transform.position.x / Screen.width, -guirpl.transform.position.y / Screen.height, quaternion);
	}
	
	public void printError(String errorlog) {
	    Core.console.LogError("GRAPHICS ENGINE ERROR " + errorlog);
	}
	
	public void checkGLError(String glOperation) {
		// glGetError returns one recorded error per call, so the loop drains all of them until
		// GL_NO_ERROR.
		for (int error; (error = GLES20.glGetError()) != GLES20.GL_NO_ERROR; ) {
			Log.d("OGLERROR", glOperation + ": glError " + error);
		}
	}
	
	public void checkProgramInfo(int Program) {
		Log.d("OGLERROR", "PROGRAM LINK RESULT: " + GLES20.glGetProgramInfoLog(Program));
		int[] shaderCount = new int[1];
		GLES20.glGetProgramiv(Program, GLES20.GL_ATTACHED_SHADERS, shaderCount, 0);
		// The array has at least one slot so the query always gets a valid buffer. The call also
		// overwrites shaderCount[0] with the number of shaders actually returned.
		int[] shaders = new int[Math.max(1, shaderCount[0])];
		GLES20.glGetAttachedShaders(Program, shaders.length, shaderCount, 0, shaders, 0);
		for (int i = 0; i < shaderCount[0]; i++) {
			Log.d("OGLERROR", "SHADER LINK RESULT: " + GLES20.glGetShaderInfoLog(shaders[i]));
		}
	}
	
	/**
	 * Empties the managers and destroys buffer contents, but keeps every object in place. The pink
	 * texture is added back after removeAll. Nulling difSolver makes the next renderScene build
	 * the helper again.
	 */
	public void reset() {
		difSolver = null;
		difSolverMR = null;
		
		if (textureManager != null)
		{
			textureManager.removeAll();
			textureManager.addPinkTexture();
		}

		if (materialManager != null)
		{
			materialManager.removeAll();
		}

		if (vboController != null) {
			vboController.destroy();
		}

		if (vioController != null) {
			vioController.destroy();
		}
		
		if (vbidController != null) {
			vbidController.destroy();
		}
		
		camerasFQSPrepared = false;
		guiattributesPrepared = false;
	}
	
	/**
	 * Clears the queues and turns off rendering for every renderer linked to a material, and
	 * disables the helper object.
	 */
	public void freeMemory() {
		guiToRender.clear();
		
		DIFMaterials.clear();
		transparentObjects.clear();
		
		if (materialManager != null)
		{
			for (Material material : materialManager.materials)
			{
				for (ModelRenderer modelRenderer : material.modelRenderesLink)
				{
					modelRenderer.allowRender = false;
				}
			}
		}
	
		allowDifRend = false;
	}
	
	/**
	 * Releases and nulls everything. renderScene recreates only the texture and material managers.
	 * Because it calls shaderManager first and relies on the buffer controllers, onSurfaceCreated
	 * must run again before the next frame. guiToRender is also nulled here.
	 */
	public void destroy() {
		difSolver = null;
		difSolverMR = null;
		
		if (textureManager != null) {
			textureManager.destroy();
		}
		textureManager = null;
		
		if (shaderManager != null)
		{
			shaderManager.destroy();
		}
		shaderManager = null;
		
		if (materialManager != null)
		{
			materialManager.destroy();
		}
		materialManager = null;
		
		if (vboController != null) {
			vboController.destroy();
		}
		vboController = null;

		if (vioController != null) {
			vioController.destroy();
		}
		vioController = null;
		
		if (vbidController != null) {
			vbidController.destroy();
		}
		vbidController = null;
		
		guiToRender = null;
		
		DIFMaterials = null;
		transparentObjects = null;
		
		camerasFQSPrepared = false;
		guiattributesPrepared = false;
		context = null;
	}
}
