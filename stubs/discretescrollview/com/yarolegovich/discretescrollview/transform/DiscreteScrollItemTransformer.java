package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Small replacement for the discretescrollview library: changes a card by its distance from the
 * centre, -1 (one card to the left) to 1 (one card to the right).
 */
public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
