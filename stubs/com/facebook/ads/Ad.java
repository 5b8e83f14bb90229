/*
 * Stand-in for Facebook Audience Network's Ad, an ad service that is not rebuilt here. It serves
 * no ad.
 */
package com.facebook.ads;

public interface Ad {
}
