/*
 * Empty marker interface; ExoPlayerEngine keeps a field of this type for text cues.
 */
package com.ralteno.iptvmate.service;

public interface CueListener {
}
