/*
 * Callbacks a host activity gives its fragments: a URI interaction, showing home, and loading.
 */
package com.quavevex.medapps.gcscalculator;

import android.net.Uri;

public interface OnFragmentInteractionListner {
    void onFragmentInteraction(Uri uri);

    void onShowHome();

    void onLoading();

}
