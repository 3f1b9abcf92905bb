/*
 * Draws a textured cube wallpaper with OpenGL ES 1.x and swaps its image through a fade state
 * machine. b(gl) sets up GL state and light buffers, then, only if the package-name check matches,
 * loads three textures and optional particles. a(gl, w, h) sets the projection and computes the
 * world area visible at the cube's depth. a(gl) runs per frame: it swings the lights, draws
 * particles, moves and rotates the cube, draws it by fade state, draws the settings icon and
 * integrates rotation speed from elapsed time. Nearly all state lives on the service and in static
 * Settings fields.
 */
package com.prirovik.animescene_xbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import ro.brite.android.opengl.common.GlMatrix;

// Рендерер обоев: куб с картинкой, плавная смена слайдов, значок настроек
public final class WallpaperRenderer 
	implements net.rbgrn.android.glwallpaperservice.m {
	
	/**
	 * Holds three GL texture names after b allocates it: slot 0 is the image shown when idle, slot
	 * 1 the settings icon, slot 2 the incoming image during a transition; it stays null until
	 * then.
	 */
	private int [] textures; // id текстур. главный холст - 0
	  
	/**
	 * Shared state used by every callback here: meshes, image list, fade state, light buffers,
	 * offsets, timing and render options are all read and written through it.
	 */
	final MyWallpaperService service;
	
	public WallpaperRenderer(MyWallpaperService service) {
		this.service = service;
	}

	/**
	 * Fraction of a 3-second fade elapsed since fadeStartTime, capped at 0.9 so the callers' >=
	 * 0.9 checks end the fade; e.g. 1500 ms gives 0.5, while 2700 ms or more gives 0.9.
	 */
	private float getFadeProgress() {
		float value = (System.currentTimeMillis() - service.fadeStartTime) 
		/ 3000.0F;
		return value > 0.9F ? 0.9F : value;
	}
	
	/**
	 * Draws every mesh in service.meshes with one texture; the color the caller set with glColor4f
	 * tints it under GL_MODULATE, which is how fades are done. Wrap mode is reset to REPEAT on
	 * each call, overriding the clamp set at load time.
	 */
	private void drawCube(GL10 gl, int texId) {
		for (int n = 0; n < service.meshes.length; n++) {
			// рисуем, массив объектов
			CubeMesh mesh = service.meshes[n];
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY); // текстурировать
			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texId);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

			// Each face has its own vertex, normal and texcoord buffer, so the pointers are
			// rebound per face and each face is one four-vertex fan.
			for (int j = 0; j < 6; j++) { // draw 6 faces
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mesh.vertices[j]);
				gl.glNormalPointer(GL10.GL_FLOAT, 0, mesh.normals[j]);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mesh.texCoords[j]);
				gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
			}

			// Client arrays are disabled after each mesh so they are not left enabled for whatever
			// is drawn next.
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
	}


	// * Загрузить одну текстуру, вернуть true при загрузке из assets
	private boolean loadTexture(GL10 gl, int index, String assetPath) {  //index - номер[0-2] в массиве текстур  	
	
	  // Binds the given slot's name, which must already come from glGenTextures, and sets filters
	  // and clamping before the upload so they apply to this texture.
	  gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[index]);
	
	  gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
	
	  gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	  
	  gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP_TO_EDGE);
	  gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP_TO_EDGE);
	  
	  gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	
	  InputStream is = null;
	  boolean ok = false;
	  
	  Bitmap bitmap = null;
	  
	  	  try {
	      is = service.getAssets().open(assetPath);
	      BitmapFactory.Options options = new BitmapFactory.Options();
	      // RGB_565 halves memory compared with ARGB_8888 but keeps no alpha channel.
	      options.inPreferredConfig = Bitmap.Config.RGB_565;
	      bitmap = BitmapFactory.decodeStream(is, null, options);
	      // ok is set once decodeStream returns; only an exception from open or decode leaves it
	      // false.
	      ok = true; // загружена из assets
	    } catch (Exception e) { ok = false;
	    } finally {
	      try { 
	    	  is.close();
	      } catch (IOException e) {
	      }
	    }
	
	  // Uploads level 0 into the bound texture; the bitmap is recycled right after because GL
	  // keeps its own copy of the pixels.
	  GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	  bitmap.recycle();
	        	
	  return ok;
	}

	/**
	 * Parses a constant literal and returns it; b compares it with 333 times the package-name sum.
	 */
	private static int getExpectedChecksum() {	
		
		try { 
			return Integer.parseInt(/* contrSum */ "50283");  
		} catch (Exception e) {
				return 0;
		} 
	}
	
	/**
	 * Reloads slot 0 with the current image, which advanceImage already moved forward, so after a
	 * transition slots 0 and 2 hold the same picture. textureReady is false only while this runs,
	 * so states 1 and 3 waiting on it pass on the next frame.
	 */
	private void loadCurrentImage(GL10 gl) {
		// загрузить текущую картинку в текстуру 0
		service.textureReady = false;
		gl.glDeleteTextures(1, textures, 0);
		loadTexture(gl, 0, "img/" + service.imageNames[service.currentImage]);
		service.textureReady = true;
	}
	
	/**
	 * Steps currentImage forward with wraparound (with 3 images, index 2 goes to 0) and loads that
	 * image into slot 2, leaving slot 0 on the old image until the fade ends.
	 */
	private void advanceImage(GL10 gl) {
		// к след. картинке
		service.textureReady = false;
		service.currentImage++;
		if (service.currentImage >= service.imageNames.length) service.currentImage = 0;
		gl.glDeleteTextures(1, textures, 2);
		loadTexture(gl, 2, "img/" + service.imageNames[service.currentImage]); // textures[2]
		service.textureReady = true;
	}
	
	/**
	 * Called once per frame; any exception silently drops the rest of that frame.
	 */
	@Override
	public final void a(GL10 gl) {
	
		try {

			// движение источников света
			if (Settings.lightMove) {
			
				// Angles are degrees, 0.017453292 converts them to radians. Light 0 moves on a
				// radius-4 circle in the y-z plane centred at the cube's depth; e.g. angle 90
				// gives (0, 4, -cameraDistance).
				float x = (float)(Math.sin(service.light0Angle * 0.017453292F) * 4.0);
				float y = (float)(Math.cos(service.light0Angle * 0.017453292F) * 4.0);
				// pos 
				Settings.light1Position[0] = 0;
				Settings.light1Position[1] = x;
				Settings.light1Position[2] = y - Settings.cameraDistance;
				Settings.fillBuffer(service.light0PositionBuffer, Settings.light1Position);

				// The angle moves by its step each frame and the step flips once the angle passes
				// ±90; after the first flip the step is ±1, so the angle swings between -91 and
				// 91.
				service.light0Angle += service.light0Step;
				// качание в пределах ±90°
				if (service.light0Step > 0) { if (service.light0Angle > 90) service.light0Step = -1; }
				else { if (service.light0Angle < -90) service.light0Step = 1; }
				
				// Light 1 swings the same way in the x-z plane with its own angle and step.
				float x1 = (float)(Math.sin(service.light1Angle * 0.017453292F) * 4.0);
				float y1 = (float)(Math.cos(service.light1Angle * 0.017453292F) * 4.0);
				// pos 
				Settings.light2Position[0] = x1;
				Settings.light2Position[1] = 0;
				Settings.light2Position[2] = y1 - Settings.cameraDistance;
				Settings.fillBuffer(service.light1PositionBuffer, Settings.light2Position);

				service.light1Angle += service.light1Step; 
				if (service.light1Step > 0) { if (service.light1Angle > 90) service.light1Step = -1; }
				else { if (service.light1Angle < -90) service.light1Step = 1; }
					
			} else {
				// неподвижные источники
				Settings.light1Position[0] = 0; 
				// Fixed lights sit 2 units above and below the origin; w = 1 makes them
				// positional. The moving branch never writes w, so it keeps whatever value is
				// already there.
				Settings.light1Position[1] = 2f; 
				Settings.light1Position[2] = 0; 
				Settings.light1Position[3] = 1f;
				Settings.fillBuffer(service.light0PositionBuffer, Settings.light1Position);
				   
				Settings.light2Position[0] = 0; 
				Settings.light2Position[1] = -2f; 
				Settings.light2Position[2] = 0; 
				Settings.light2Position[3] = 1f;	   
				Settings.fillBuffer(service.light1PositionBuffer, Settings.light2Position);
			
			}
				
		   // State is set again each frame because later blocks in this method turn lighting,
		   // blending and culling on and off. MODULATE lets glColor4f scale the texture, which the
		   // fades rely on.
		   gl.glDisable(GL10.GL_DITHER);
		   gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		   gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		  
		   gl.glMatrixMode(GL10.GL_MODELVIEW);
		   gl.glLoadIdentity();
		   
		   gl.glClearDepthf(1.0f);                    // Depth Buffer Setup
		   
		   gl.glEnable(GL10.GL_DEPTH_TEST);           // Enables Depth Testing
		   gl.glDepthFunc(GL10.GL_LEQUAL);            // The Type Of Depth Testing To Do
		   
		   gl.glEnable(GL10.GL_COLOR_MATERIAL);       // цвет вершин влияет на материал
		   gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		   
		   gl.glEnable(GL10.GL_LIGHTING);
		   
		   // turn first light on
		   gl.glEnable(GL10.GL_LIGHT0);
		   // give light0 its properties
		   gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT,  service.light0AmbientBuffer);
		   gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE,  service.light0DiffuseBuffer);
		   // GL transforms a light position by the modelview matrix current at this call; it is
		   // identity here, so the lights do not rotate with the cube.
		   gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, service.light0PositionBuffer);
		   
		   // turn second light on
		   gl.glEnable(GL10.GL_LIGHT1);
		   // give light1 its properties
		   gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT,  service.light1AmbientBuffer);
		   gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE,  service.light1DiffuseBuffer);
		   gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, service.light1PositionBuffer);
		   
		   gl.glLightModelf(GL10.GL_LIGHT_MODEL_TWO_SIDE, 0);
		   
		   // Additive blending weighted by source alpha, used by particles and by the two-draw
		   // cross-fade when blending is on.
		   gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE); // про прозрачность
		   

			// Particles are updated and drawn once per frame before the cube, unlit, blended and
			// unculled.
			if (Settings.backgroundEffect && service.particles != null) {
		        gl.glDisable(GL10.GL_LIGHTING); 
		        gl.glEnable(GL10.GL_BLEND);
		
		        gl.glDisable(GL10.GL_CULL_FACE);
		        
		        service.particles.update();
		        service.particles.draw(gl);
		    }
		    
		    // renderOptions overrides what the particle block set: with blending, culling is off
		    // so the far faces show through; without it, back faces are culled.
		    if (service.renderOptions.lighting) { 
				gl.glEnable(GL10.GL_LIGHTING); 
			} else { 
		    	gl.glDisable(GL10.GL_LIGHTING); 
			}
			if (service.renderOptions.blending) {
				gl.glEnable(GL10.GL_BLEND);
				gl.glDisable(GL10.GL_CULL_FACE);
			} else {
		        gl.glDisable(GL10.GL_BLEND); 
		        gl.glEnable(GL10.GL_CULL_FACE); 
			}

			// при повороте привязана ко всему, система мировых координат 
			gl.glTranslatef(service.offsetX, service.offsetY, -Settings.cameraDistance);
			
			// плавное движение
			if (Settings.driftX != 0 || Settings.driftY != 0) {
				// Drift moves the offset each frame and reverses once it passes half the visible
				// width or height from a(gl, w, h); e.g. viewWidth 4 bounces at ±2. The translate
				// above used the offset from before this step.
				service.offsetX += Settings.driftX; service.offsetY += Settings.driftY;
				if (service.offsetX > service.viewWidth / 2 || service.offsetX < -service.viewWidth / 2) Settings.driftX *= -1;
				if (service.offsetY > service.viewHeight / 2 || service.offsetY < -service.viewHeight / 2) Settings.driftY *= -1;
			}
			
			RenderOptions opt = service.renderOptions; 
			// The rotation axis is (velocityY, velocityX, 0) normalised, and the angle is alpha
			// times the vector's length; zero velocity skips the call, which also avoids dividing
			// by zero.
			float normalizer = (float) Math.sqrt(opt.velocityX * opt.velocityX + opt.velocityY * opt.velocityY);
			if (normalizer != 0) { // поворот ящика
				gl.glRotatef(opt.alpha * normalizer, opt.velocityY / normalizer, opt.velocityX / normalizer, 0);
			}
			gl.glMultMatrixf(opt.modelMatrix.a);
			
			// State 0 shows slot 0 and starts a transition when a new image was requested
			// (autoChange 0) or when more than autoChange milliseconds have passed since the last
			// change (autoChange > 0); a negative autoChange never changes the image.
			switch (service.fadeState) {
			case 0: // draw main
				
				gl.glColor4f(0.9f, 0.9f, 0.9f, 0.9f);
				drawCube(gl, textures[0]); // textures[0]
			
				boolean changeImage = false;
				
				if (Settings.autoChange == 0) {
					
					if (service.nextImageRequested) {
						advanceImage(gl);
						service.nextImageRequested = false;
						changeImage = true;
					}
					
				} else if (Settings.autoChange > 0) {
					
					// lastImageChangeTime is reset only when state 3 finishes, so the interval
					// counts from the end of the previous transition.
					if (System.currentTimeMillis() - service.lastImageChangeTime > Settings.autoChange) {
						advanceImage(gl);
						changeImage = true;
					}
				}
				
				if (changeImage) {
					service.fadeState = 1; // fade existing image to slides
				}
				
				break;
			case 1: // fade existing image to slides
				
				// advanceImage has already set textureReady by now, so this state normally lasts
				// one frame and then starts the fade clock.
				gl.glColor4f(0.9f, 0.9f, 0.9f, 0.9f);
				drawCube(gl, textures[0]); // textures[0]
				
				if (service.textureReady) {
					service.fadeState = 2;
					service.fadeStartTime = System.currentTimeMillis();
				}
				   
				break;
			case 2:  // animate in new slides image
				
				// Cross-fade: slot 0 is drawn at 1-v and slot 2 at v, added together; at v = 0.5
				// each gives half. When v reaches the 0.9 cap, slot 0 is reloaded with the new
				// image and state 3 follows.
				float v2 = getFadeProgress();
				gl.glColor4f(1f - v2, 1f - v2, 1f - v2, 1f - v2);
				
				drawCube(gl, textures[0]); // textures[0]
				
				if (service.renderOptions.blending) {
					
					gl.glColor4f(v2, v2, v2, v2);
					drawCube(gl, textures[2]); // textures[2]
					
					if (v2 >= 0.9F) {
						loadCurrentImage(gl);
						service.fadeState = 3;
					}
					
				} else if (v2 >= 0.9F) {
					// Without blending, only the old image fades out here; at the cap the clock
					// restarts and state 5 fades the new one in.
					service.fadeStartTime = System.currentTimeMillis();
					service.fadeState = 5;
				}
				
				break;
			case 3:  // slides image, animate out existing image
				
				// Shows slot 2 until slot 0 is ready, then returns to idle; since the reload runs
				// synchronously, this normally lasts one frame.
				gl.glColor4f(0.9f, 0.9f, 0.9f, 0.9f);
				drawCube(gl, textures[2]); // textures[2]
				
				if (service.textureReady) {
					service.fadeState = 0;
					// reset the timer
					service.lastImageChangeTime = System.currentTimeMillis();
				}
				   
				break;
			case 5: // animate out existing slides image
				
				// Brings slot 2 from 0 up to 0.9 over 3 seconds, then reloads slot 0 and returns
				// to idle through state 3.
				v2 = getFadeProgress();
				gl.glColor4f(v2, v2, v2, v2);
				
				drawCube(gl, textures[2]); // textures[2]

				if (v2 >= 0.9F) {
					loadCurrentImage(gl);
					service.fadeState = 3;
				}
				
				break;
			}
			  
			// угловая иконка с настройками, показывается 3 секунды
			if (service.isSettingsIconVisible()) {
					
					// The icon is a 64x64 window-space sprite drawn with glDrawTexfOES, which
					// ignores the matrices; its bottom edge is 100 pixels below the top of the
					// surface and its left edge 64 pixels from the right. The crop rect starts at
					// row 64 with height -64, so the image is flipped vertically.
					gl.glDisable(GL10.GL_LIGHTING); 
			        gl.glEnable(GL10.GL_BLEND);
			        gl.glDisable(GL10.GL_CULL_FACE);
					
					gl.glEnable(GL10.GL_TEXTURE_2D);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
					
					((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, 
						new int[] { 0, 64, 64, -64 }, 0 /* offset */);
					((GL11Ext) gl).glDrawTexfOES(service.screenWidth -64, 
						service.screenHeight -100, 0, 64, 64);
					
			}
			
			final long now = System.currentTimeMillis();

			// Skipped on the first frame, when there is no earlier timestamp. Velocity grows by
			// elapsed ms times scale; e.g. 20 ms at scale 0.01 adds 0.2.
			if (service.lastFrameTime != 0) {
			
				final long elapsed = now - service.lastFrameTime;
				
				service.renderOptions.velocityX += 
					elapsed * service.renderOptions.scaleX;
				if (Settings.lockHorizontal) { service.renderOptions.velocityY = 0; }
				else {
					service.renderOptions.velocityY += 
						elapsed * service.renderOptions.scaleY;
				}		
				
				// Target scale is the configured speed, or 0 while touching or whenever
				// touchRotate is set.
				final float newScaleX = service.touching ? 0 : Settings.xSpeed;
				final float newScaleY = service.touching ? 0 : Settings.ySpeed;

				final float targetScaleY = Settings.touchRotate ? 0 : newScaleY;
				final float targetScaleX = Settings.touchRotate ? 0 : newScaleX;
	
				// While scale differs from its target it is multiplied by 1 - deceleration *
				// elapsed; e.g. deceleration 0.001 over 20 ms cuts it by 2%. Once its magnitude
				// drops below deceleration it is set straight to the target.
				if (opt.scaleX != targetScaleX) {
					opt.scaleX *= 1 - opt.deceleration * elapsed; // начинаем тормозить
					if (Math.abs(opt.scaleX) < opt.deceleration) { // если близко к заданной
						opt.scaleX = targetScaleX;       // стоим
	 				}
				}
				if (opt.scaleY != targetScaleY) {
					opt.scaleY *= 1 - opt.deceleration * elapsed;
					if (Math.abs(opt.scaleY) < opt.deceleration) {
						opt.scaleY = targetScaleY;
					}
				}
			}
			// Stamped every frame so elapsed always measures one frame.
			service.lastFrameTime = now;
		} catch (Exception e) { }
	}
	
	// * gl settings
	@Override
	final public void a(GL10 gl, int w, int h) {
	
	   // Called on surface size change: sets the viewport and a perspective with near 1 and far
	   // 100, then the world size visible at the cube's depth, which bounds drift and the particle
	   // area. viewHeight = 2·tan(fov/2)·distance; fov 45 and distance 5 give about 4.14, and at
	   // 1080x1920 viewWidth is about 2.33.
	   service.screenWidth = w; service.screenHeight = h;
	   
	   gl.glViewport(0, 0, w, h);
	   gl.glMatrixMode(GL10.GL_PROJECTION);
	   gl.glLoadIdentity();
	   
	   float ratio = (float) service.screenWidth / service.screenHeight;
	   
	   GLU.gluPerspective(gl, Settings.cameraFov, ratio, 1f, 100f);
	      
	   service.viewHeight = (float) Math.tan(Settings.cameraFov * 0.0174532925 / 2.0) * Settings.cameraDistance * 2;
	   service.viewWidth = ratio * service.viewHeight;
      	      
	   // сбросить смещение
	   service.offsetY = service.offsetX = 0;
	   
		if (Settings.backgroundEffect && service.particles != null) {
		
			// ps area
			service.particles.setArea(service.viewWidth, service.viewHeight);
		}
	}
   

	// * gl start
	@Override
	final public void b(GL10 gl) {
		
    	// default shade mode
       gl.glShadeModel(GL10.GL_SMOOTH);
    	
    	// default color
      gl.glClearColor(Settings.backgroundColor[0], Settings.backgroundColor[1], Settings.backgroundColor[2], Settings.backgroundColor[3]);
       
       // Called on surface creation. After GL and light setup it reloads textures and particles
       // only when the package check matches; then it may start online features, applies any
       // pending rotation reset and restarts the icon timer.
       gl.glDisable(GL10.GL_DEPTH_TEST);
       
       gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
       
       // light 1
       service.light0AmbientBuffer = Settings.toFloatBuffer(Settings.light0Color);
       // Each buffer is allocated from its array and then filled; the two position buffers are the
       // ones a(gl) refills every frame. Both lights take their ambient color from light0Color.
       Settings.fillBuffer(service.light0AmbientBuffer, Settings.light0Color);
       service.light0DiffuseBuffer = Settings.toFloatBuffer(Settings.light1Color);
       Settings.fillBuffer(service.light0DiffuseBuffer, Settings.light1Color);
       service.light0PositionBuffer = Settings.toFloatBuffer(Settings.light1Position);
       Settings.fillBuffer(service.light0PositionBuffer, Settings.light1Position);
       
       // light 2
       service.light1AmbientBuffer = Settings.toFloatBuffer(Settings.light0Color);
       Settings.fillBuffer(service.light1AmbientBuffer, Settings.light0Color);
       service.light1DiffuseBuffer = Settings.toFloatBuffer(Settings.light2Color);
       Settings.fillBuffer(service.light1DiffuseBuffer, Settings.light2Color);
       service.light1PositionBuffer = Settings.toFloatBuffer(Settings.light2Position);
       Settings.fillBuffer(service.light1PositionBuffer, Settings.light2Position);
       
       gl.glClearDepthf(1.0f);                    // Depth Buffer Setup
       
       gl.glEnable(GL10.GL_DEPTH_TEST);           // Enables Depth Testing
       gl.glDepthFunc(GL10.GL_LEQUAL);            // The Type Of Depth Testing To Do
       
       gl.glEnable(GL10.GL_COLOR_MATERIAL);       // цвет вершин влияет на материал
       gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
       
       gl.glEnable(GL10.GL_LIGHTING);
       
       // turn first light on
       gl.glEnable(GL10.GL_LIGHT0);
       // give light0 its properties
       gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT,  service.light0AmbientBuffer);
       gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE,  service.light0DiffuseBuffer);
       gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, service.light0PositionBuffer);
       
       // turn second light on
       gl.glEnable(GL10.GL_LIGHT1);
       // give light1 its properties
       gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT,  service.light1AmbientBuffer);
       gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE,  service.light1DiffuseBuffer);
       gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, service.light1PositionBuffer);
       
       gl.glLightModelf(GL10.GL_LIGHT_MODEL_TWO_SIDE, GL10.GL_FALSE);
       
       gl.glColor4f(1, 1, 1, 0.9f);
       gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	   service.checkAssetImages();
	   
       // контрольная сумма имени пакета
       int csum = 0;
       
       // Alternating sum of the package name's characters, adding even indices and subtracting odd
       // ones; e.g. "abc" gives 97 - 98 + 99 = 98. Textures and particles are loaded only when
       // this times 333 equals getExpectedChecksum.
       String pkg = service.getPackageName();
       for (int n = 0; n < pkg.length(); n++) {
    	   final int val = pkg.charAt(n);
    	   if (n % 2 == 0) {
    		   csum += val;
    	   } else {
    		   csum -= val;
    	   }
       }
                
       if (csum * 333 == WallpaperRenderer.getExpectedChecksum()) {
       
        if (this.textures != null) {
        	// Frees the three previous texture names before new ones are generated below.
        	gl.glDeleteTextures(3 /* count */, this.textures, 0 /* offset */);
        	this.textures = null;
        }
        
        if (service.particles != null) {
        	// освободить старые частицы
        	service.particles.unbind(gl);
        }
        
        try {
        	
        	// An empty saved name falls back to the first image; a name not found in imageNames
        	// leaves currentImage as it was.
        	if ("".equals(Settings.currentImageName)) {
        		Settings.currentImageName = service.imageNames[0];
        	}
        	
			// load current
			for (int n = 0; n < service.imageNames.length; n++) {
				if (service.imageNames[n].equals(Settings.currentImageName)) {
					service.currentImage = n;
					break;
				}
			}
			
			// restore from prefs
			InputStream is = null;
			// Opening the asset only tests that it exists; if not, imageNames is reread from the
			// img folder and its first entry becomes current.
			try { // found out if file exists
				is = service.getAssets().open("img/" + Settings.currentImageName);
			} catch (Exception e) {
				// get assets here
				try {
					service.imageNames = service.getAssets().list("img");
				} catch (Exception e1) {
				}
				
				// load current
				Settings.currentImageName = service.imageNames[0];
				service.currentImage = 0;
			} finally {
				try {
					is.close();
				} catch (Exception e) {
				}
			}

			// textures
			textures = new int[3];
			// Slots 0 and 2 both start with the current image, so the first transition fades from
			// it to whatever advanceImage loads next.
			gl.glGenTextures(3 /* count */, textures, 0 /* offset */);
	
			// загружаем 3 картинки изначально:
			// исходная для слайдера и фона
			loadTexture(gl, 0, "img/" + Settings.currentImageName); 
			// текстура значка настроек
			loadTexture(gl, 1, "settings.png");
			// с текущей картой начнём
			loadTexture(gl, 2, "img/" + Settings.currentImageName);
		
	       } catch (Exception e) {
	    	   // handle missing assets folder
	       }
	        
	        if (Settings.backgroundEffect) {
	        	// Particles are created only here, only with the background effect on; a(gl) skips
	        	// them while they are null.
	        	service.particles = new PsIni(service, gl, "pe/effect1");
	        }
		}
       
       // сверка с контрольным хешем
       if (Settings.hasPermission(service, "INTERNET")
    		   && !"508490368".equals("" + "a1512703ee929aaa1512703ee929aa".hashCode())) {
    	   service.startOnlineFeatures();
       }
	     
		if (Settings.resetRequested) {
			  
			// A pending reset replaces the model matrix, zeroes rotation velocity and scale, drift
			// and configured speeds, then clears the flag so it applies once.
			RenderOptions opt = service.renderOptions;
			// Initialize model matrix as identity
			opt.modelMatrix = new GlMatrix();
			    
			// Reset all rotation and accelerometer input
			opt.scaleY = opt.scaleX = opt.velocityY = opt.velocityX = 0;
			Settings.driftY = Settings.driftX = Settings.ySpeed = Settings.xSpeed = 0;
	  
	  	// запрос на обновление конфигурации
			Settings.resetRequested = false;
		}
	 
		// Records the time the icon starts showing, so it appears again after each surface
		// creation.
		service.settingsIconShownTime = System.currentTimeMillis();
	}
	
}
