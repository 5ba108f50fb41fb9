/*
 * Describes a basket option with its sprite, price, shop details and an optional time window.
 */
package com.quarorel.android.candyfall.elements;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.quarorel.android.candyfall.Settings;

public class BasketItem {

    public int index;
    public Sprite sprite;
    public String spriteName;
    public int price;
    public long dateTo;
    public long dateFrom;
    public String appName;
    public String appFile;
    public String appPackage;
    public String basketName;
    public boolean pro;

    public boolean isAvailable() {
        // The basket is available if it is already owned in Settings.baskets or has no start date
        // (dateFrom of zero or less).
        if (Settings.baskets[index] || dateFrom <= 0) return true;

        long currentTime = System.currentTimeMillis();

        // Dates are in seconds and are multiplied by 1000 to compare with milliseconds; outside
        // the dateFrom to dateTo window the basket is unavailable.
        if (currentTime < (dateFrom * 1000)) return false;
        else if (currentTime > (dateTo * 1000)) return false;
        return true;
    }
}
