/*
 * Describes a pickup graphic option together with its type, name and linked costume index.
 */
package com.quarorel.android.candyfall.elements;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class PickupItem {

    public int index;
    public Sprite sprite;
    public String spriteName;
    public String type;
    public String pickupName;
    public int costumeIndex;
    public boolean pro;

    public boolean isAvailable() {
        // Returns true whether or not pro is set.
        if (pro) return true;
        return true;
    }
}
