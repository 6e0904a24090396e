package com.tallanor.tikikartfree;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.tallanor.axcore.AXJNILib;

import java.util.HashMap;
import java.util.List;

/**
 * GL view that forwards touch and accelerometer input to the native engine and plays the sounds
 * and music it requests; the context passed in must be an AxCore, since it is cast to one.
 */
class AxCoreGLSurface extends GLSurfaceView {

    /** Hardware: Sensor Members */
    private List<Sensor> sensors;
    private SensorManager myManager; // needed to registerListener({listener},{sensor}, SENSOR_DELAY_GAME);
    private Sensor accSensor;
    int deviceDefaultRotation;
    
    /** Software: Audio Members */
    private SoundPool m_soundPool;
    private HashMap<Integer, Integer> m_soundPoolMap;
    MediaPlayer m_mediaPlayer;
    boolean m_disableSound;
    boolean m_startPlaybackOnResume;
    
    /** The Renderer */
    AxCoreRenderer mRenderer;
    
    /** A handle to the app */
    private AxCore m_axCoreRef;
    
	// Constructor
    public AxCoreGLSurface(Context context) {
        
        super(context);
        m_startPlaybackOnResume = false;
        deviceDefaultRotation = 0;
        m_axCoreRef = (AxCore)context;
        
        // Choose EGL Config
        setEGLConfigChooser(true);
        
        // Configure Audio System
        m_disableSound = false;
        
        // Get the device's default orientation
        Display display = ((WindowManager)m_axCoreRef.getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
        // Read once at construction; the accelerometer axis remapping below is chosen by this
        // value and is not updated if it changes later.
        deviceDefaultRotation = display.getOrientation();
        Log.e("AX", "DEVICE ORI:" + deviceDefaultRotation);
        
        // At most 4 sound streams play at once on the music stream; the map below ties a raw
        // resource id to its SoundPool sound id.
        m_soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        m_soundPoolMap = new HashMap<Integer, Integer>();
        
        // Now we register our renderer so we know when to render the new frame
        mRenderer = new AxCoreRenderer(context, this);
        // setRenderer must follow setEGLConfigChooser, which GLSurfaceView requires to be called
        // first.
        setRenderer(mRenderer);
        
        // We're ready for accelerometer sensor
        myManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensors = myManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
        	accSensor = sensors.get(0);
        }
        // If no accelerometer exists, accSensor stays null and is still passed here and on every
        // resume.
        myManager.registerListener(mySensorListener, accSensor, SensorManager.SENSOR_DELAY_GAME);
    	
    }
    
    public void onPause() {
       super.onPause();
    }

    public void onResume() {
       super.onResume();
    }
    
    /**
     * Pauses music and stops sensor events without pausing the GL thread; the flag records whether
     * music was playing so onResumeMinor restarts only what it paused.
     */
    public void onPauseMinor() {
    	
    	m_startPlaybackOnResume = false;
        // A player in a released or error state throws here; the pause is skipped and nothing is
        // resumed.
        try {
        	if ( m_mediaPlayer != null ) { 
	        	if ( m_mediaPlayer.isPlaying() ) {
	        		m_mediaPlayer.pause();
	        		m_startPlaybackOnResume = true;
	        	}
        	}
        } catch( IllegalStateException e) {
        	
        }
		
    	myManager.unregisterListener(mySensorListener);
    }
    
    /**
     * The flag is not cleared, so a second resume without a pause in between starts the player
     * again.
     */
    public void onResumeMinor() {
    	
    	try {
	    	if ( m_startPlaybackOnResume ) {
	    		m_mediaPlayer.start();
	    	}
        } catch ( Exception e ) {
        	
        }
    	myManager.registerListener(mySensorListener, accSensor, SensorManager.SENSOR_DELAY_GAME);
    }
    
    public boolean onTouchEvent(final MotionEvent event)
    {	
    	// Single-pointer path: coordinates come from the primary pointer only and always use
    	// channel 0.
    	if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT ) {
        	// No Multi-Touch, so, SDK 4 and previous
        	switch (event.getAction()) {
        	
	        	case MotionEvent.ACTION_DOWN: {
	            	// First press
	            	AXJNILib.nativeOnTouch((int)event.getX(), (int)event.getY(), 0);
	            	break;
	            }
	            case MotionEvent.ACTION_MOVE: {
	            	   
	            	AXJNILib.nativeOnTouchMove((int)event.getX(), (int)event.getY());
	            	break;
	            }
	            case MotionEvent.ACTION_CANCEL: {
	            	   
	            	// Call drop event in C
	            	AXJNILib.nativeOnTouchRelease((int)event.getX(), (int)event.getY(), 0);
	            	break;
	            }
	            case MotionEvent.ACTION_UP: {
	            	   
	            	// Call drop event in C
	            	AXJNILib.nativeOnTouchRelease((int)event.getX(), (int)event.getY(), 0);
	            	break;
	            }	            	
	        } // end case
        }
        else {
        	
        	// Multi-touch capable devices: report the active pointer count, then track the first two pointers
	        AXJNILib.setActiveInputChannels(event.getPointerCount());
	        
	        // getAction() here is not masked: a pointer action carries the pointer index in its
	        // upper bits, so only pointers 0 and 1 match the cases below.
	        switch (event.getAction()) {
	        
	        	case MotionEvent.ACTION_DOWN: {
	            	// First press
	            	AXJNILib.nativeOnTouch((int)event.getX(0), (int)event.getY(0), 0);
	            	break;
	            }
	            case MotionEvent.ACTION_MOVE: {
	            	   
	            	AXJNILib.nativeOnTouchMove((int)event.getX(0), (int)event.getY(0));
	            	break;
	            }
	            case MotionEvent.ACTION_CANCEL: {
	            	// CallMain via JNI, drop event in C
	            	AXJNILib.nativeOnTouchRelease((int)event.getX(0), (int)event.getY(0), 0);
	            	break;
	            }
	            case MotionEvent.ACTION_UP: {
	            	   
	            	// Call drop event in C
	            	AXJNILib.nativeOnTouchRelease((int)event.getX(0), (int)event.getY(0), 0);
	            	break;
	            }
	            // Multi-Touch
	            case MotionEvent.ACTION_POINTER_2_DOWN:
	            // Pointers 0 and 1 go to channels 0 and 1; a third or later finger is never
	            // reported on its own.
	            case MotionEvent.ACTION_POINTER_DOWN: {
	            	// Second pointer press, on the channel of the pointer that went down
	            	int pointer = event.getActionIndex();
	            	AXJNILib.nativeOnTouch((int)event.getX(pointer), (int)event.getY(pointer), pointer);
	            	break;
	            }
	            // Multi-Touch
	            case MotionEvent.ACTION_POINTER_2_UP:
	            case MotionEvent.ACTION_POINTER_UP: {	            	   
	            	// Call drop event in C for the pointer that went up
	            	int pointer = event.getActionIndex();
	            	AXJNILib.nativeOnTouchRelease((int)event.getX(pointer), (int)event.getY(pointer), pointer);
	            	break;
	            }	    
	        } // end case
	        } // end else
    	// Always consumes the event so later MOVE and UP events keep arriving.
    	return true;
    } // end 
    
    

    /** The accelerometer */
    private final SensorEventListener mySensorListener = new SensorEventListener() {
    	   
    	   // Each case scales raw readings by 0.1 and swaps or negates axes so the engine gets the
    	   // same game axes whatever the natural orientation; for example, under ROTATION_0 a
    	   // reading of (0, 9.8, 0) becomes (-0.98, 0, 0).
    	   public void onSensorChanged(SensorEvent event) {
    	         		   
    		   // we test which orientation is the default of your phone
    		   switch (deviceDefaultRotation)
    		   {
    		      case Surface.ROTATION_0:
	    		       AXJNILib.nativeOnAccelerometer(-0.1f * event.values[1], 0.1f * event.values[0], -0.1f * event.values[2]);
	    		   	   break;
	                
	               case Surface.ROTATION_90:
	            	   AXJNILib.nativeOnAccelerometer(0.1f * event.values[0], -0.1f * event.values[1], 0.1f * event.values[2]);
	            	   break;
	                
	               case Surface.ROTATION_180:
	            	   AXJNILib.nativeOnAccelerometer(0.1f * event.values[1], -0.1f * event.values[0], 0.1f * event.values[2]);
	            	   break;
	                
	               case Surface.ROTATION_270:
	            	   AXJNILib.nativeOnAccelerometer(0.1f * event.values[0], -0.1f * event.values[1], -0.1f * event.values[2]);
	            	   break;
    		   }
    	   }
    	   public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    };
    
    /**
     * Also stops and releases the music, so a later resume will not restart it.
     */
    public void TurnAccellerometerOff() {
    	myManager.unregisterListener(mySensorListener);
    	AxStopMusic();
    	m_soundPool.release();
    }
    
    
    void AxCallBrowser(String url) {
    	
    	Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(url));
		m_axCoreRef.startActivity(intent);
    }
    
    /**
     * Returns 1 only when the sound was loaded and unloaded; returns 0 for disabled sound, an
     * unknown name or a sound never preloaded.
     */
    public int AxRemoveSound(String snd) {
		
		int soundResourceId = 0;
    	
    	if ( m_disableSound == false ) {
			
			int soundID;
			
			soundResourceId = m_axCoreRef.getResources().getIdentifier(snd, "raw", m_axCoreRef.getPackageName());		
			
			if ( soundResourceId == 0 ) {
				return 0;
			}
			
			if ( m_soundPoolMap.get(soundResourceId) != null ) {		
				soundID = m_soundPoolMap.get(soundResourceId).intValue();
				m_soundPool.unload(soundID);
				m_soundPoolMap.remove(soundResourceId);
			}
			else {
				return 0;
			}
			
    	}
    	else {
    		return 0;
    	}
    	return 1;
    }
    
    /**
     * Returns the SoundPool id, or 0 on failure. Loading the same name twice maps the newer id and
     * leaves the older one loaded.
     */
    public int AxPreloadSound(String snd) {
		
    	int soundID = 0;
    	if ( m_disableSound == false ) {
			
			
    		// First, compute a resource id based on the name passed
			int soundResourceId = 0;
			soundResourceId = m_axCoreRef.getResources().getIdentifier(snd, "raw", m_axCoreRef.getPackageName());		
			
			if ( soundResourceId == 0 ) {
				Log.e("AX", "AxPreloadSound failed to load resource " + snd );
				return 0;
			}
			
			soundID = m_soundPool.load( m_axCoreRef.getBaseContext(), soundResourceId, 1 );
			
			if ( soundID == 0 ) {
				return 0;
			}
			else {
				// Load and map the new resource id
				m_soundPoolMap.put( soundResourceId, soundID );
				return soundID;
			}
			
    	}
    	else {
    		return 0;
    	}
    }
    
	public void AxPlaySound(String snd, int loop, float volLeft, float volRight) {
    	
    	int soundID = 0;
    	
    	if ( m_disableSound == false ) {
    		
			// First, compute a resource id based on the name passed
			int soundResourceId = 0;
			soundResourceId = m_axCoreRef.getResources().getIdentifier(snd, "raw", m_axCoreRef.getPackageName());		
			
			if ( soundResourceId == 0 ) {
				Log.e("AX", "AxPlaySound failed to load " + snd );
				return;
			}
			
			// Check to see if that name has already been stored
    		// If it has, then we'll play it, already preloaded

    		// If it hasn't, we'll load it on the fly, which can stall the current frame,
    		// so sounds should be preloaded whenever possible
    		if ( m_soundPoolMap.get( soundResourceId ) == null ) {
    			
    			// On success this has put the id into the map, so the lookup below is not null.
    			soundID = AxPreloadSound( snd );
    			
    			if ( soundID == 0 ) {
    				Log.e("AX", "AxPreloadSound failed to load " + snd );
    				return;
    			}
    		}
    		
    		int err = 0;
    		// Play the proper sound handle for this id
    		err = m_soundPool.play(
    				m_soundPoolMap.get(soundResourceId).intValue(),
    				volLeft, volRight, 1, loop, 1.0f);    		
    		
    		if ( err == 0 ) {
    			Log.e("AX", "AxPlaySound failed to play " + snd );
    		}
    		
    	}
    }
    
	/**
	 * Replaces any current track; the old player is stopped and released first so only one
	 * MediaPlayer is held.
	 */
	public void AxStreamMusicFile(String snd, boolean isLooping) {
    	
    	if ( m_disableSound == false ) {
 		   		   
	      // Setup minimal music file
	      int musicResourceId = 0;
		   
	      musicResourceId = m_axCoreRef.getResources().getIdentifier(snd, "raw", m_axCoreRef.getPackageName());		
		   
	      if ( musicResourceId == 0 ) {
	      			 
	    	  Log.e("AX", "AxStreamMusicFile failed to load resource " + snd );
	    	  return;
	      }
	      		   	   
	      // -- -- -- This will always free up our previous MediaPlayer Object
	      if ( m_mediaPlayer != null ) {
	    	  if ( m_mediaPlayer.isPlaying() ) {
	    		  m_mediaPlayer.stop();
	    	  }
	    	  m_mediaPlayer.release(); 
	    	  m_mediaPlayer = null;
	      }
	      // -- -- --
	      
	      m_mediaPlayer = MediaPlayer.create(m_axCoreRef,musicResourceId);	   
	   
	      // Starts muted; the audible level is set afterwards through SetMusicVolume.
	      m_mediaPlayer.setVolume( 0.0f, 0.0f ); // You can adjust the volume of the MediaPlayer Object
	      m_mediaPlayer.setLooping( isLooping );
	      m_mediaPlayer.start();
    	}
    }
	
	/** For Music, use this to keep the volume in line */
	public void SetMusicVolume( float vol ) {
		
		if ( (m_disableSound == false)&& (m_mediaPlayer != null) ) {
			m_mediaPlayer.setVolume( vol, vol );
		}	
	}
	
	/**
	 * The player is released and nulled, so a later SetMusicVolume or onResumeMinor finds no
	 * player.
	 */
	public void AxStopMusic() {
	    
		if ( (m_disableSound == false)&& (m_mediaPlayer != null) ) {
	    	  m_mediaPlayer.stop();
	    	  m_mediaPlayer.release(); 
	    	  m_mediaPlayer = null;
	    }
	}
    
}
