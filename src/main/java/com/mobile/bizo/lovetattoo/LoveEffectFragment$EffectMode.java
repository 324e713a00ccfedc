package com.mobile.bizo.lovetattoo;

/**
 * PHOTO sends touches to the base photo; TATTOO sends them to the tattoos.
 */
public enum LoveEffectFragment$EffectMode
{
    PHOTO,
    TATTOO,

}
