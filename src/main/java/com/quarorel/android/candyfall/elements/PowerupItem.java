/*
 * Plain data record for a powerup's cost, upgrade level, bonus and effect values.
 */
package com.quarorel.android.candyfall.elements;

public class PowerupItem {

    public int index;
    public int buy;
    public int upgrade;
    public int level;
    public int bonus;
    public String stat;
    public int effect;
}
