/*
 * Stand-in for the ad SDK's request (com.google.ads.AdRequest), which can't be had here. It asks
 * for nothing.
 */
package com.google.ads;

public class AdRequest {
}
