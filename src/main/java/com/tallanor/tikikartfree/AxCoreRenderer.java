/*
 * Bridges the GL render thread to the native engine. On surface creation it hands the app's
 * installed package path and private data directory to native init. On size change it resizes
 * native state and posts the local IP as a script. Each frame it reads the type of the queued
 * native command and dispatches it to the owning AxCoreGLSurface for browser, sound and music
 * work, or to the activity's command queue object. It then acknowledges the command with
 * QueThisDone and renders.
 */
package com.tallanor.tikikartfree;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.tallanor.axcore.AXJNILib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AxCoreRenderer implements GLSurfaceView.Renderer {

	
	private Context context;
    private AxCoreGLSurface axViewRef;
    private AxCore m_axCoreRef;
    
    /**
     * cx must be the AxCore activity, since the cast throws ClassCastException for any other
     * Context.
     */
    public AxCoreRenderer(Context cx, AxCoreGLSurface viewRef) {
  	   this.context = cx;
  	   axViewRef = viewRef;
  	   m_axCoreRef = (AxCore)cx;
    }
    
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        PackageManager packMgmr = context.getPackageManager();
        ApplicationInfo appInfo = null;
        // A missing package entry becomes a RuntimeException, so nativeInit is never reached
        // without valid paths.
        try {
          appInfo = packMgmr.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
          throw new RuntimeException("Unable to locate assets, aborting...");
        }
        
        String apkFilePath = appInfo.sourceDir;
        String cacheFilePath = appInfo.dataDir;     
        
        AXJNILib.nativeInit(apkFilePath, cacheFilePath);
        
        
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {    	
        // GLSurfaceView calls this after onSurfaceCreated, so native init has already run; it runs
        // again on every size change, re-sending InitScript and the IP each time.
        AXJNILib.nativeResize(w, h, 2, m_axCoreRef.m_commandQue.InitScript);
        AXJNILib.postAxScript("SetLocalIP("+ m_axCoreRef.getLocalIpAddress() +")");
    }

    public void onDrawFrame(GL10 gl) {

    	// Simple QueController
    	switch( AXJNILib.QueGetThisType() ) {
    	
	    	case 1: // Open URL in browser
	    	{
		    	axViewRef.AxCallBrowser( AXJNILib.QueGetThisStr1() );
		    	AXJNILib.QueThisDone();
	    		break;
	    	}
	    	case 2: // Preload Sound
	    	{
		    	axViewRef.AxPreloadSound( AXJNILib.QueGetThisStr1() );
		    	AXJNILib.QueThisDone();
		    	break;
	    	}
	    	case 3: // Remove Sound
	    	{
		    	axViewRef.AxRemoveSound( AXJNILib.QueGetThisStr1() );
		    	AXJNILib.QueThisDone();
		    	break;
	    	}
	    	case 4: // Play Sound
	    	{
		    	// A loop count of 0 plays the sound once; float1 and float2 become the left and
		    	// right volumes.
		    	axViewRef.AxPlaySound(
		    			AXJNILib.QueGetThisStr1(),
		    			0, // loop
		    			AXJNILib.QueGetThisFloat1(),
		    			AXJNILib.QueGetThisFloat2() );
		    	AXJNILib.QueThisDone();
	    		break;
	    	}
	    	case 5: // Halt Active Music
	    	{
		    	axViewRef.AxStopMusic();
		    	AXJNILib.QueThisDone();
	    		break;
	    	}
	    	case 6: // Stream Music File
	    	{	    		
		    	// Only an exact 0.0f plays the music once; any other value, such as 0.5f, makes it
		    	// loop.
		    	if ( AXJNILib.QueGetThisFloat1() == 0.0f ) {
		    		axViewRef.AxStreamMusicFile( AXJNILib.QueGetThisStr1(), false );
		    	}
		    	else {
		    		axViewRef.AxStreamMusicFile( AXJNILib.QueGetThisStr1(), true );
		    	}
		    	AXJNILib.QueThisDone();
	    		break;
	    	}
	    	case 7: // Adjust Music Volume
	    	{
		    	axViewRef.SetMusicVolume( AXJNILib.QueGetThisFloat1() );
		    	AXJNILib.QueThisDone();
	    		break;
	    	}
	    	
	    	case 11: // Update AdControl On This Thread
	    	{
		    	// Process one ad
		    	m_axCoreRef.m_commandQue.AdControlQue(
		    			AXJNILib.QueGetThisStr1(),
		    			AXJNILib.QueGetThisStr2(),
		    			AXJNILib.QueGetThisStr3() );
		    	
	    		AXJNILib.QueThisDone();		    		
	    		break;
	    	}	    	
	    	case 49: // Quit Application Call
	    	{
	    		Log.e("AX", "Quit Application Call");
	    		m_axCoreRef.m_commandQue.FcQuitNow();
	    		AXJNILib.QueThisDone();
	    		break;
	    	}
	    	// Type 0 and any unlisted type skip QueThisDone, and the frame still renders.
	    	case 0:
	    	default:
	    	{
	    		break;
	    	}
    	} // EOFN AxSwitch
    	
    	
        AXJNILib.nativeRender();
        
    }
}
