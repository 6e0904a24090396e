package com.tallanor.axcore;

import android.app.Activity;

/**
 * Static bridge to the native engine; the native methods are implemented in the loaded libraries,
 * and no method holds Java state.
 */
public class AXJNILib
{
    static {
        // Loaded before axengine so the OpenAL symbols it links against are already present; if
        // either library is missing, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("openal");
        System.loadLibrary("axengine");
    }

    public static native void setTriggers(float left, float right);
    public static native void setYolk1(float x, float y);
    public static native void setYolk2(float x, float y);



    public static native void setActiveInputChannels(int count);
    public static native void enableKeyState(int specific_key);
    public static native void enableCNTState(int specific_key);
    public static native void disableKeyState(int specific_key);
    public static native void disableCNTState(int specific_key);
    
    /**
     * Reads fields of the current native queue entry; the type and the string and float getters
     * describe that same entry until QueThisDone is called.
     */
    public static native String QueGetThisStr1();
    public static native String QueGetThisStr2();
    public static native String QueGetThisStr3();
    public static native int QueGetThisType();
    public static native float QueGetThisFloat1();
    public static native float QueGetThisFloat2();
    /**
     * Ends work on the current queue entry; calling the getters afterwards refers to whatever
     * entry follows.
     */
    public static native void QueThisDone();


    public static native void allAnalog(float x, float y, float z, float rz, float rightTrigger, float leftTrigger);


    public static native void processInteruptScripts();
    public static native void processInteruptEndScripts();
    
    public static native String GetGlobalValue(String name);
    public static native void SetGlobalValue(String name, String value);


    public static native void nativeInit(String apkPath, String dataPath);
    public static native void nativeResize(int w, int h, int rotation, String initScript);
    public static native void nativeOnTouch(int x, int y, int channel);
    public static native void nativeOnTouchRelease(int x, int y, int channel);
    public static native void nativeOnTouchMove(int x, int y);
    public static native void nativeRender();
    public static native void nativePause();
    /**
     * Returns an int status from the native side.
     */
    public static native int nativeDestroy();
    public static native void nativeOnAccelerometer(float x, float y, float z);
    public static native void nativeSetDeviceUID(String nativeDeviceUID, String deviceMake, String deviceModel);

    public static native void postAxScript(String script);

    public static native void pauseOpenAL();
    public static native void resumeOpenAL();

    /**
     * Returns the string resource of that name in the activity's package.
     */
    public static String GetPackageResourceByName(Activity activity, String name)
    {
        int resId = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        return activity.getString(resId);
    }

    /**
     * Outside text (a player's name or place) for a script argument: the engine splits arguments
     * at commas and parentheses, so the text loses those.
     */
    public static String ScriptArg(String text)
    {
        return String.valueOf(text).replaceAll("[,()]", "");
    }
}
