/*
 * Places ad views into one host RelativeLayout through a single shared instance that initialize
 * must create first: two banner views built 320 by 50 and 300 by 250, plus an in-app browser in a
 * white frame. While that instance is null, every public static method returns without doing
 * anything. For each banner, request tears down any existing view, builds a new one, optionally
 * attaches it and starts loading it. show either requests a banner when none exists or attaches a
 * detached one, and invalidate detaches and destroys it. The attached flags record whether each
 * banner currently sits in Layout, so that adds and removes stay paired.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class AxArbAds {
    private Context mContext;
    RelativeLayout Layout;
    /**
     * Created 320 by 50 by request300x50, and null whenever no banner of this kind exists.
     */
    AxAdView m_banner320x50;
    AxAdView m_banner300x250;
    AxWebView m_inGameBrowser;
    /**
     * True only while the matching banner is a child of Layout. The invalidate methods read it
     * before calling removeView, and the show methods read it before calling addView, so an
     * attached view is not added a second time.
     */
    boolean m_attched300x250ToView;
    boolean m_attched300x50ToView;

    public static void initialize(Context context, RelativeLayout layout, Activity activity)
    {
        // Only the first call builds the instance; later calls with a different context or layout
        // are ignored, and every view keeps going into the first layout.
        if(sInstance == null){
            sInstance = new AxArbAds(context, layout, activity);
        }
    }

    private AxArbAds(Context context, RelativeLayout layout, Activity activity){
        mContext = context;
        Layout = layout;
        m_attched300x250ToView = false;
        m_attched300x50ToView = false;
        m_banner320x50 = null;
        m_banner300x250 = null;
        m_inGameBrowser = null;
    }

    private static AxArbAds sInstance;

    /**
     * Turns a 1 to 9 placement code into a width, a height and a position: 1 to 3 sit on the left
     * edge, 4 to 6 are centered horizontally and 7 to 9 sit on the right edge, at top, middle and
     * bottom in that order. For example, 6 gives bottom-center. Any other code adds no rules, so
     * the view falls to RelativeLayout's default top-left corner.
     */
    private RelativeLayout.LayoutParams GetAlignment(int align, int width, int height)
    {
        RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams(width, height);
        cAlign.alignWithParent = true;
        switch(align)
        {
            case 1:
                cAlign.addRule(RelativeLayout.ALIGN_LEFT);
                cAlign.addRule(RelativeLayout.ALIGN_TOP);
                break;
            case 2:
                cAlign.addRule(RelativeLayout.ALIGN_LEFT);
                cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 3:
                cAlign.addRule(RelativeLayout.ALIGN_LEFT);
                cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
                break;
            case 4:
                cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
                cAlign.addRule(RelativeLayout.ALIGN_TOP);
                break;
            case 5:
                cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
                cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 6:
                cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
                cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
                break;
            case 7:
                cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
                cAlign.addRule(RelativeLayout.ALIGN_TOP);
                break;
            case 8:
                cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
                cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 9:
                cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
                cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
                break;
        }
        return cAlign;
    }

    public static void request300x50(boolean visible, int align)
    {
        if(sInstance != null)
        {
            // The old banner is removed and destroyed before the field is overwritten, because
            // once the reference is replaced it could no longer be detached.
            invalidateAll300x50();
            Log.d("AX","ARB ADS: Request 300x50");
            sInstance.m_banner320x50 = new AxAdView(sInstance.mContext, AxHub.GetCampaign(), "banner", 320,50);
            if(visible)
            {
                sInstance.m_attched300x50ToView = true;
                // The size comes from the new view's m_actualWidth and m_actualHeight, not from
                // the density scaling that show300x50 does itself.
                sInstance.Layout.addView(sInstance.m_banner320x50, sInstance.GetAlignment(align, sInstance.m_banner320x50.m_actualWidth, sInstance.m_banner320x50.m_actualHeight));
            }

            // Loading starts even when visible is false, so a request made with false preloads a
            // detached banner that show300x50 can attach later without fetching again.
            sInstance.m_banner320x50.LoadArbAd();
        }
    }

    public static void show300x50(int align)
    {
        if(sInstance != null) {
            // Converts 320 by 50 dp into pixels; at density 2.0 that is 640 by 100. The size is
            // used only when an existing detached banner is attached.
            float scale = sInstance.mContext.getResources().getDisplayMetrics().density;
            int x = (int) (320 * scale);
            int y = (int) (50 * scale);

            // There are three cases: no banner yet means a full request that attaches at once; an
            // existing detached banner is attached in place; an already attached banner leaves the
            // call doing nothing.
            if (sInstance.m_banner320x50 == null) {
                request300x50(true, align);
            } else if (!sInstance.m_attched300x50ToView) {
                sInstance.m_attched300x50ToView = true;
                sInstance.Layout.addView(sInstance.m_banner320x50, sInstance.GetAlignment(align, x, y));
                sInstance.m_banner320x50.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void invalidateAll300x50()
    {
        if(sInstance != null)
        {
            if(sInstance.m_banner320x50 != null) {
                if(sInstance.m_attched300x50ToView) {
                    sInstance.Layout.removeView(sInstance.m_banner320x50);
                    sInstance.m_attched300x50ToView = false;
                }
                // After this the field is null, so the next show300x50 builds and loads a fresh
                // banner instead of reattaching this one.
                sInstance.m_banner320x50.destroy();
                sInstance.m_banner320x50.invalidate();
                sInstance.m_banner320x50 = null;
            }
        }
    }

    public static void request300x250(boolean visible, int align)
    {
        if(sInstance != null){
            invalidateAll300x250();
            Log.d("AX", "ARB ADS: Request 300x250");

            // Follows the same steps as request300x50, with the "rectangle" kind at 300 by 250.
            sInstance.m_banner300x250 = new AxAdView(sInstance.mContext, AxHub.GetCampaign(), "rectangle", 300,250);
            if(visible){
                sInstance.m_attched300x250ToView = true;
                sInstance.Layout.addView(sInstance.m_banner300x250, sInstance.GetAlignment(align, sInstance.m_banner300x250.m_actualWidth, sInstance.m_banner300x250.m_actualHeight));
            }

            sInstance.m_banner300x250.LoadArbAd();
        }

    }

    public static void show300x250(int align)
    {
        if(sInstance != null) {
            float scale = sInstance.mContext.getResources().getDisplayMetrics().density;
            // At density 1.5 this gives 450 by 375 pixels.
            int x = (int) (300 * scale);
            int y = (int) (250 * scale);

            if (sInstance.m_banner300x250 == null) {
                request300x250(true, align);
            } else if (!sInstance.m_attched300x250ToView) {
                sInstance.m_attched300x250ToView = true;
                sInstance.Layout.addView(sInstance.m_banner300x250, sInstance.GetAlignment(align, x, y));
                sInstance.m_banner300x250.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void invalidateAll300x250(){
        if(sInstance != null)
        {
            if(sInstance.m_banner300x250 != null) {
                if(sInstance.m_attched300x250ToView){
                    sInstance.Layout.removeView(sInstance.m_banner300x250);
                    sInstance.m_attched300x250ToView = false;
                }

                // Destroying the view and nulling the field means that show300x250 will request a
                // new rectangle.
                sInstance.m_banner300x250.destroy();
                sInstance.m_banner300x250.invalidate();
                sInstance.m_banner300x250 = null;
            }
        }
    }

    /**
     * This removes the white frame the browser sits in, and the browser with it. The close button
     * stays, and the reference is kept.
     */
    public static void CloseInGameBrowser()
    {
        // getParent is the white container that ShowInGameBrowser wraps around the browser.
        // Because m_inGameBrowser stays set, a later call removes the same container again.
        if(sInstance != null && sInstance.m_inGameBrowser != null)
            sInstance.Layout.removeView((View) sInstance.m_inGameBrowser.getParent());
    }

    /**
     * Builds a browser sized to 90% of the screen in each direction, then wraps it in a white
     * container placed at the top of Layout and centered horizontally. On a 1080 by 1920 screen,
     * the browser is 972 by 1728 and the frame is 974 by 1730.
     */
    private void ShowInGameBrowser(String url)
    {
        if(sInstance == null)
        {
            return;
        }

        sInstance.m_inGameBrowser = new AxWebView(sInstance.mContext);
        float scale = sInstance.mContext.getResources().getDisplayMetrics().density;
        float x = sInstance.mContext.getResources().getDisplayMetrics().widthPixels * 0.9f;
        float y = sInstance.mContext.getResources().getDisplayMetrics().heightPixels * 0.9f;
        int finalx = (int)x;
        int finaly = (int)y;
        sInstance.m_inGameBrowser.setMinimumWidth(finalx);
        sInstance.m_inGameBrowser.setMinimumHeight(finaly);
        sInstance.m_inGameBrowser.getSettings().setJavaScriptEnabled(true);
        sInstance.m_inGameBrowser.getSettings().setSupportZoom(false);
        sInstance.m_inGameBrowser.getSettings().setUseWideViewPort(true);
        sInstance.m_inGameBrowser.setFocusable(true);
        sInstance.m_inGameBrowser.setFocusableInTouchMode(true);
        sInstance.m_inGameBrowser.requestFocus(View.FOCUS_DOWN);
        final RelativeLayout bLayout = new RelativeLayout(sInstance.mContext);

        // The frame is 2 pixels larger than the browser, and the browser is centered inside it
        // (code 5), which leaves a 1 pixel white border on each side.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(finalx + 2, finaly + 2);
        lp.alignWithParent = true;
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_TOP);

        bLayout.setBackgroundColor(Color.WHITE);
        bLayout.addView(sInstance.m_inGameBrowser, sInstance.GetAlignment(5, finalx, finaly));
        sInstance.Layout.addView(bLayout, lp);

        float x_pos = 25.0f * scale;
        float y_pos = 25.0f * scale;
        float radius = 25.0f * scale;
        // The gradient fades from opaque white at the button's center to fully transparent white
        // (alpha 0) at a radius of 25 dp.
        RadialGradient radialGradient = new RadialGradient(x_pos, y_pos, radius, new int[] {
                Color.WHITE, 0x00ffffff}, null, Shader.TileMode.MIRROR);

        final Button closeButton = new Button(sInstance.mContext);

        float[] roundedCorner = new float[] { 20, 20, 20, 20, 20, 20, 20,
                20 };
        // The loop replaces the placeholder 20s, giving all four corners (eight radii) a 25 dp
        // radius. On the 50 dp square button added in onPageFinished, that makes the background a
        // circle.
        for (int i = 0; i < 8; i++) roundedCorner[i] = radius;

        ShapeDrawable customShape = new ShapeDrawable(new RoundRectShape(roundedCorner,
                null, null));

        customShape.getPaint().setShader(radialGradient);
        customShape.setPadding(0, 0, 0, 0);

        StateListDrawable state_list = new StateListDrawable();
        // An empty state set matches every state, so the button shows the same circle whether it
        // is pressed or not.
        state_list.addState(new int[] { }, customShape);

        closeButton.setBackgroundDrawable(state_list);
        closeButton.setTextSize((int)(15.0f * scale));
        closeButton.setText("X");
        closeButton.setOnClickListener(new View.OnClickListener() {
            // The button and the white container holding the browser are removed from the outer
            // layout.
            @Override
            public void onClick(View v) {
                sInstance.Layout.removeView(bLayout);
                sInstance.Layout.removeView(closeButton);
                sInstance.m_inGameBrowser.destroy();
                sInstance.m_inGameBrowser.invalidate();
                // Once this is null, CloseInGameBrowser does nothing until ShowInGameBrowser runs
                // again.
                sInstance.m_inGameBrowser = null;
                closeButton.invalidate();
            }
        });

        sInstance.m_inGameBrowser.setWebViewClient(new WebViewClient(){

            // The close button is added when the first page finishes, at the top-left of the
            // outer layout; later pages find it there.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                float scale = sInstance.mContext.getResources().getDisplayMetrics().density;
                float x = 50.0f * scale;
                float y = 50.0f * scale;
                // The button is a 50 dp square.
                RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams((int)x, (int)y);
                cAlign.alignWithParent = true;
                cAlign.addRule(RelativeLayout.ALIGN_LEFT);
                cAlign.addRule(RelativeLayout.ALIGN_TOP);
                if (closeButton.getParent() == null)
                    Layout.addView(closeButton, cAlign);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link followed inside the page goes to an external app through a browsable
                // VIEW intent. Returning true stops the web view from loading the link itself, so
                // only the URL passed to loadUrl appears in the frame. If no app can handle the
                // link, it is logged and dropped.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("AX", "No app opens the link:" + url);
                }
                return true;
            }

            // 接收到为Http错误的时候执行
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Shows the error text the web view reports, as a short toast over the host
                // context.
                Toast.makeText(sInstance.mContext, "Oh no! " + description,
                        Toast.LENGTH_SHORT).show();
            }
        });

        sInstance.m_inGameBrowser.loadUrl(url);
    }

}
