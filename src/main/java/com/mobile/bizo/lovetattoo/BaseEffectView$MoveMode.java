package com.mobile.bizo.lovetattoo;

/**
 * Current gesture: none, a one-finger drag or a two-finger pinch.
 */
public enum BaseEffectView$MoveMode {
    NONE, DRAG, ZOOM
}
