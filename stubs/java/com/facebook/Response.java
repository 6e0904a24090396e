// Stand-in for the Facebook SDK's Response (a Graph request's answer): not the vendor's code.
// The project reads nothing from it.
package com.facebook;

public class Response
{
	Response()
	{
	}
}
