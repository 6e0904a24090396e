/*
 * Places Mobclix ads on a shared RelativeLayout from a single lazily created instance, with two
 * banner slots and one full-screen view. Each banner slot pairs a view reference with a flag
 * recording whether that view is currently added to the layout. The request methods always tear
 * down the slot's old view before making a new one, the show methods either request a view or
 * attach the existing one, and the invalidate methods detach and destroy it. Failed loads are
 * matched against the slot views and forwarded to the matching AxHub backfill call. Placement
 * comes from a 1 to 9 alignment code.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class AxMobclix implements MobclixAdViewListener, MobclixFullScreenAdViewListener {

    private static AxMobclix sInstance = null;
    private Context mContext;
    private Activity mActivity;
    RelativeLayout Layout;
    /**
     * True only while the matching banner view is a child of Layout; checked before removeView and
     * before addView so a view is never added twice.
     */
    boolean m_attched300x250ToView;
    boolean m_attched300x50ToView;
    MobclixMMABannerXLAdView m_banner320x50;
    MobclixIABRectangleMAdView m_banner300x250;
    MobclixFullScreenAdView m_fullscreenView; 

    public static void initialize(Context context, RelativeLayout l, Activity a) {
        if (sInstance == null) {
            sInstance = new AxMobclix(context, l, a);
        }
    }

    private AxMobclix(Context context, RelativeLayout l, Activity a) {
        mContext = context;
        mActivity = a;
        Layout = l;
        m_attched300x250ToView = false;
        m_attched300x50ToView = false;
        m_banner320x50 = null;
        m_banner300x250 = null;
        m_fullscreenView = null;
    }
    
    // align 1-9: columns left/center/right, each with rows top/center/bottom
    private RelativeLayout.LayoutParams GetAlignment(int align) {
        // For align 3 the view gets ALIGN_LEFT and ALIGN_BOTTOM; any code outside 1 to 9 adds no
        // rule, so RelativeLayout's default placement applies.
        RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The rules below name RelativeLayout.TRUE as their anchor rather than a view id; with
        // alignWithParent set, RelativeLayout falls back to the parent as anchor when the named
        // anchor is not found, so the view lines up with the layout's own edges.
        cAlign.alignWithParent = true;
        switch (align) {
        case 1:
            cAlign.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
            cAlign.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
            break;
        case 2:
            cAlign.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
            cAlign.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            break;
        case 3:
            cAlign.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
            cAlign.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
            break;
        case 4:
            cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            cAlign.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
            break;
        case 5:
            cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            cAlign.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            break;
        case 6:
            cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            cAlign.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
            break;
        case 7:
            cAlign.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
            cAlign.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
            break;
        case 8:
            cAlign.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
            cAlign.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            break;
        case 9:
            cAlign.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
            cAlign.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
            break;
        }
        return cAlign;
    }
    
    
    

    @Override
    public String keywords() {
        // Both hooks return null, so no keyword or query text is given for ad requests.
        return null;
    }

    @Override
    public String query() {
        return null;
    }
    
    
    public static void request300x250(boolean show, int alignment) {
        if (sInstance != null) {
            // Discarding the old view first keeps at most one rectangle view in the slot and in
            // the layout.
            invalidateAll300x250();
			Log.d("AX", "MOBCLIX: Request 300x250");
            sInstance.m_banner300x250 = new MobclixIABRectangleMAdView(sInstance.mContext);
            // The listener is what lets onFailedLoad match this view and call the backfill.
            sInstance.m_banner300x250.addMobclixAdViewListener(sInstance);
            // With show false the new view stays detached until show300x250 attaches it.
            if (show) {
                sInstance.m_attched300x250ToView = true;
                sInstance.Layout.addView(sInstance.m_banner300x250, sInstance.GetAlignment(alignment));
            }
        }
    }

    public static void show300x250(int alignment) {
        if (sInstance != null) {
            if (sInstance.m_banner300x250 == null) {
                // No view yet, so one is requested and attached at once.
                request300x250(true, alignment);
            }
            else {
                // A view that is already attached keeps its first position; the alignment passed
                // here is ignored.
                if (sInstance.m_attched300x250ToView == false) {
                    sInstance.m_attched300x250ToView = true;
                    sInstance.Layout.addView(sInstance.m_banner300x250, sInstance.GetAlignment(alignment));
                }
            }
        }
    }
	
    public static void invalidateAll300x250() {
        if (sInstance != null && sInstance.m_banner300x250 != null) {
            sInstance.m_banner300x250.cancelAd();
			// The listener is removed before destroy so this object stops getting callbacks from
			// the old view.
			sInstance.m_banner300x250.removeMobclixAdViewListener(sInstance);
            if (sInstance.m_attched300x250ToView) {
                sInstance.Layout.removeView(sInstance.m_banner300x250);
                sInstance.m_attched300x250ToView = false;
            }
			sInstance.m_banner300x250.destroy();
            sInstance.m_banner300x250.invalidate();
            // Clearing the field makes the next show300x250 create a fresh view.
            sInstance.m_banner300x250 = null;
        }
    }
    


    public static void request300x50(boolean show, int alignment) {
        if (sInstance != null) {
            // Same life cycle as the rectangle slot: discard, create, register, and attach only
            // when show is true.
            invalidateAll300x50();
			Log.d("AX", "MOBCLIX: Request 300x50");
            sInstance.m_banner320x50 = new MobclixMMABannerXLAdView(sInstance.mContext);
            sInstance.m_banner320x50.addMobclixAdViewListener(sInstance);
            if (show) {
                sInstance.m_attched300x50ToView = true;
                sInstance.Layout.addView(sInstance.m_banner320x50, sInstance.GetAlignment(alignment));
            }
        }
    }

    public static void show300x50(int alignment) {
        if (sInstance != null) {
            if (sInstance.m_banner320x50 == null) {
                request300x50(true, alignment);
            }
            else {
                // An attached banner keeps its first alignment.
                if (sInstance.m_attched300x50ToView == false) {
                    sInstance.m_attched300x50ToView = true;
                    sInstance.Layout.addView(sInstance.m_banner320x50, sInstance.GetAlignment(alignment));
                }
            }
        }
    }
	
    public static void invalidateAll300x50() {
        if (sInstance != null && sInstance.m_banner320x50 != null) {
            sInstance.m_banner320x50.cancelAd();
			sInstance.m_banner320x50.removeMobclixAdViewListener(sInstance);
            if (sInstance.m_attched300x50ToView) {
                sInstance.Layout.removeView(sInstance.m_banner320x50);
                sInstance.m_attched300x50ToView = false;
            }
			// As in invalidateAll300x250: cancel, unregister, detach if attached, destroy, then
			// null the field.
			sInstance.m_banner320x50.destroy();
            sInstance.m_banner320x50.invalidate();
            sInstance.m_banner320x50 = null;
        }
    }
	
    public static void requestFullscreen(boolean displayNow) {
        if (sInstance != null) {
            // Unlike the banners, the full-screen view is created once and reused for later
            // requests.
            if (sInstance.m_fullscreenView == null) {
                sInstance.m_fullscreenView = new MobclixFullScreenAdView(sInstance.mActivity);
                sInstance.m_fullscreenView.addMobclixAdViewListener(sInstance);
            }
            if (displayNow) {
                sInstance.m_fullscreenView.requestAndDisplayAd();
            }
            else {
                // Loads without showing; showFullscreen displays it later.
                sInstance.m_fullscreenView.requestAd();
            }
        }
    }

    public static void showFullscreen() {
        if (sInstance != null) {
            if (sInstance.m_fullscreenView == null) {
                requestFullscreen(true);
            }
            else {
                // If a view exists but no ad is loaded yet, nothing happens and no new request is
                // made.
                if (sInstance.m_fullscreenView.hasAd()) {
                    sInstance.m_fullscreenView.displayRequestedAd();
                }
            }
        }
    }
	
	@Override
	public boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode) {
		return false;
	}

	@Override
	public void onSuccessfulLoad(MobclixAdView adView) {
	}
	
	@Override
	public void onFailedLoad(MobclixAdView adView, int errorCode) {
        // Comparing by identity picks the slot; a view no longer held by either slot matches
        // neither and is ignored.
        if (sInstance.m_banner320x50 ==  adView) {
			AxHub.Backfill300x50();
        }
        else if (sInstance.m_banner300x250 ==  adView) {
			AxHub.Backfill300x250();
        }
	}

	@Override
	public void onAdClick(MobclixAdView adView) {
	}

	@Override
	public void onCustomAdTouchThrough(MobclixAdView adView, String string) {
	}

	@Override
	public void onFinishLoad(MobclixFullScreenAdView adView) {
	}

	@Override
	public void onPresentAd(MobclixFullScreenAdView adView) {
	}

	@Override
	public void onDismissAd(MobclixFullScreenAdView adView) {
	}

	@Override
	public void onFailedLoad(MobclixFullScreenAdView adView, int errorCode) {
        // Backfill is asked for only when the failing view is the one this instance holds.
        if (sInstance.m_fullscreenView ==  adView) {
			AxHub.BackfillFullscreen();
        }
	}
}
