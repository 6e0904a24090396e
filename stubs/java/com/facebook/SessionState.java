// Stand-in for the Facebook SDK's SessionState: not the vendor's code, only what the project uses.
package com.facebook;

public enum SessionState
{
	OPENED
}
