/*
 * Contract for a source of CardViews by position, with a base elevation.
 */
package com.talvinex.ringtones.Adapters;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    int getCount();

    float getBaseElevation();

    CardView getCardViewAt(int position);
}
