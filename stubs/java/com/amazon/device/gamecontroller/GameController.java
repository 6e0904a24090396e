// Stand-in for Amazon's GameController: not the vendor's code, only what the project calls.
// No controller is connected here: init has nothing to set up.
package com.amazon.device.gamecontroller;

import android.content.Context;

public class GameController
{
	public static void init(Context context)
	{
	}
}
