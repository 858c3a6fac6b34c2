/*
 * Adds nothing to BannerAdListener, so both listeners write the same bannerReady and
 * bannerRetryCount fields.
 */
package net.melsalia.scmj;

/**
 * The top banner's listener at the table (initGameView): like BannerAdListener, it records whether
 * the banner has an ad and counts failed loads.
 */
final class MajiangAdListener 
extends BannerAdListener {

    MajiangAdListener(MajiangActivity activity) {
    	super(activity);
    }
}
