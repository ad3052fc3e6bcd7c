/*
 * A plain holder of string settings: five init values, a series of code IDs, one per layout
 * variant, and one spare ID. It has no logic apart from toString. Callers fill and read the public
 * fields directly, and any field that is never assigned stays null.
 */
package com.bytedance.sdk.djx.proguard.config;

public class DynamicModel {

  /**
   * The init values that come before the code IDs. Nothing in this class checks them, so an empty
   * or null value passes through unchanged.
   */
  public String mInitPartner;
  public String mInitSecureKey;
  public String mInitOldSecureKey;
  public String mInitAppId;
  public String mInitSiteId;

  /**
   * One code ID per layout variant. Each variant also has Draw and DrawNative forms, plus separate
   * entries for interstitial, banner and rewarded placements.
   */
  public String mSmallDrawCodeId;
  public String mSmallDrawNativeCodeId;
  public String mSmallDrawInterstitialCodeId;
  public String mSmallDrawNoteCodeId;
  public String mSmallGridCodeId;
  public String mSmallGridDrawCodeId;
  public String mSmallGridDrawNativeCodeId;
  public String mSmallCardCodeId;
  public String mSmallCardDrawCodeId;
  public String mSmallCardDrawNativeCodeId;
  public String mSmallStaggeredGridCodeId;
  public String mSmallStaggeredGridDrawCodeId;
  public String mSmallStaggeredGridDrawNativeCodeId;
  public String mSmallDrawHalfScreenInterstitialCodeId;
  public String mSmallDrawFullScreenInterstitialCodeId;
  public String mDrawBannerCodeId;
  public String mDramaRewardedAdCodeId;
  public String mDramaRewardedAdCodeId2;
  /**
   * The only field that toString leaves out, so it never appears in the logged text.
   */
  public String spareCodeId;

  @Override
  public String toString() {
    // Prints each field except spareCodeId in declaration order as name='value'. A null field
    // shows as the text null inside the quotes, because string concatenation converts null that
    // way.
    return "DynamicModel{"
        + "mInitPartner='" + mInitPartner + '\''
        + ", mInitSecureKey='" + mInitSecureKey + '\''
        + ", mInitOldSecureKey='" + mInitOldSecureKey + '\''
        + ", mInitAppId='" + mInitAppId + '\''
        + ", mInitSiteId='" + mInitSiteId + '\''
        + ", mSmallDrawCodeId='" + mSmallDrawCodeId + '\''
        + ", mSmallDrawNativeCodeId='" + mSmallDrawNativeCodeId + '\''
        + ", mSmallDrawInterstitialCodeId='" + mSmallDrawInterstitialCodeId + '\''
        + ", mSmallDrawNoteCodeId='" + mSmallDrawNoteCodeId + '\''
        + ", mSmallGridCodeId='" + mSmallGridCodeId + '\''
        + ", mSmallGridDrawCodeId='" + mSmallGridDrawCodeId + '\''
        + ", mSmallGridDrawNativeCodeId='" + mSmallGridDrawNativeCodeId + '\''
        + ", mSmallCardCodeId='" + mSmallCardCodeId + '\''
        + ", mSmallCardDrawCodeId='" + mSmallCardDrawCodeId + '\''
        + ", mSmallCardDrawNativeCodeId='" + mSmallCardDrawNativeCodeId + '\''
        + ", mSmallStaggeredGridCodeId='" + mSmallStaggeredGridCodeId + '\''
        + ", mSmallStaggeredGridDrawCodeId='" + mSmallStaggeredGridDrawCodeId + '\''
        + ", mSmallStaggeredGridDrawNativeCodeId='" + mSmallStaggeredGridDrawNativeCodeId + '\''
        + ", mSmallDrawHalfScreenInterstitialCodeId='" + mSmallDrawHalfScreenInterstitialCodeId + '\''
        + ", mSmallDrawFullScreenInterstitialCodeId='" + mSmallDrawFullScreenInterstitialCodeId + '\''
        + ", mDrawBannerCodeId='" + mDrawBannerCodeId + '\''
        + ", mDramaRewardedAdCodeId='" + mDramaRewardedAdCodeId + '\''
        + ", mDramaRewardedAdCodeId2='" + mDramaRewardedAdCodeId2 + '\''
        + '}';
  }

}
