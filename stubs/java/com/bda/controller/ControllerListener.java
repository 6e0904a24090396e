// Stand-in for the MOGA controller library's ControllerListener: not the vendor's code, with exactly
// the methods the project's listener implements.
package com.bda.controller;

public interface ControllerListener
{
	void onKeyEvent(KeyEvent event);

	void onMotionEvent(MotionEvent event);

	void onStateEvent(StateEvent event);
}
