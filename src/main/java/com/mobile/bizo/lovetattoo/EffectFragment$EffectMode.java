package com.mobile.bizo.lovetattoo;

/**
 * Which layer takes touches: the photo or the tattoos.
 */
public enum EffectFragment$EffectMode {
    PHOTO, TATTOO
}
