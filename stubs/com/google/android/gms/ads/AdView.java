// Stand-in for the ad service's banner view: it fetches and shows no ad, only a grey placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here, whereas the real banner is a ViewGroup that holds the loaded ad.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the placeholder where the banner goes; nothing goes to a network. */
    public void loadAd(AdRequest adRequest) {
        // No check here that ad size and unit id are set, which the real loadAd requires.
        setBackgroundColor(Color.LTGRAY);
    }
}
