/*
 * Describes a costume option with its game and shop sprites, price, shop details and an optional
 * time window.
 */
package com.quarorel.android.candyfall.elements;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.quarorel.android.candyfall.Settings;

public class CostumeItem {

    public int index;
    public Sprite sprite;
    public Sprite shopSprite;
    public String spriteName;
    public String costumeName;
    public int price;
    public long dateTo;
    public long dateFrom;
    public String appName;
    public String appFile;
    public String appPackage;
    public boolean pro;

    public boolean isAvailable() {
        // The costume is available when it is already owned in Settings.costumes or has no start
        // date (dateFrom of zero or less).
        if (Settings.costumes[index] || dateFrom <= 0) return true;

        long currentTime = System.currentTimeMillis();

        // dateFrom and dateTo are in seconds and are scaled to milliseconds; outside that window
        // the costume is unavailable.
        if (currentTime < (dateFrom * 1000)) return false;
        else if (currentTime > (dateTo * 1000)) return false;
        return true;
    }
}
