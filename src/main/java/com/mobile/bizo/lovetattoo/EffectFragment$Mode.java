package com.mobile.bizo.lovetattoo;

/**
 * The ids are fixed values, separate from the ordinals. fromId returns null for an unknown id.
 */
public enum EffectFragment$Mode {
    MOVE(0), ERASE(1), SAVE(2), SHARE(3);

    private int id;

    private EffectFragment$Mode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static EffectFragment$Mode fromId(int id) {
        for (EffectFragment$Mode currMode : EffectFragment$Mode.values()) {
            if (id == currMode.getId()) {
                return currMode;
            }
        }
        return null;
    }
}
