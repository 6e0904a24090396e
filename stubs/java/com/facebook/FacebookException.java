// Stand-in for the Facebook SDK's FacebookException: not the vendor's code, only what the project uses.
package com.facebook;

public class FacebookException extends RuntimeException
{
}
