/*
 * Owner ExoPlayerEngine calls with onReset on prepare and release, and with onAttach at the end of
 * prepare().
 */
package com.ralteno.iptvmate.service;

public interface PlayerHost {
    void onReset();
    void onAttach(ExoPlayerEngine player);
}
