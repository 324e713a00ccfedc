package com.mobile.bizo.lovetattoo;

import java.io.Serializable;

/**
 * Serialized zoom state of the view. Both arrays are null when no fit existed.
 */
public class BaseEffectView$BaseEffectSave implements Serializable {

    private static final long serialVersionUID = 1L;

    float[] baseMatrixValues;
    float[] matrixValues;
    float orgScale;
    float minScale;
    float maxScale;

    final boolean hasBaseMatrix() {
        return baseMatrixValues != null;
    }

}
