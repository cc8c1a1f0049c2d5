/*
 * Receives the position picked in a list, as a plain index.
 */
package com.ralteno.iptvmate.ui.fragment;

public interface IndexSelectCallback {
    void onIndexSelected(int i);
}
