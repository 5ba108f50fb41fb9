/*
 * Stand-in for the AdMob SDK: an ad request, which asks for nothing here.
 */
package com.google.ads;

public class AdRequest {
}
