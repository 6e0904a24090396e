// Stand-in for the native engine's own side, not the engine's code: its natives live in the engine
// stand-in library (stubs/native/axengine.c). A run or a test queues the requests that the engine would
// make, and takes the log of the calls the engine received.
package com.tallanor.axcore;

public class AxEngineStandIn
{
    static {
        System.loadLibrary("openal");
        System.loadLibrary("axengine");
    }

    /** Queues a request for AxCoreRenderer: its type, three strings and two floats. */
    public static native void queueRequest(int type, String str1, String str2, String str3, float float1, float float2);

    /** The log lines the engine received since the last call, oldest first. */
    public static native String[] takeLog();
}
