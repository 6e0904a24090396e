/*
 * WebView that reports itself as a text editor, so the soft keyboard can attach when it has focus.
 */
package com.tallanor.advertising;

import android.content.Context;
import android.webkit.WebView;

class AxWebView extends WebView
{
	public AxWebView(Context context)
    {
        super(context);
        
    }
    public boolean onCheckIsTextEditor()
    {
        return true;
    }

} // end class AxWebView
