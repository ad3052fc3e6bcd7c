/*
 * Holds a set of string settings as public mutable fields with no logic of its own beyond
 * toString; callers assign and read the fields directly, and any field not assigned stays null.
 */
package com.bytedance.sdk.dp.proguard.model;

/**
 * No constructor or validation is declared, so the default no-argument constructor leaves every
 * field null until a caller assigns it.
 */
public class DynamicModel {

    /**
     * The four init values; toString prints them under the labels mInitPartner, mInitSecureKey,
     * mInitAppId and mInitSiteId rather than under the field names.
     */
    public String partner;
    public String secureKey;
    public String initAppId;
    public String initSiteId;

    /**
     * The feed code ids are only stored here and printed by toString, which labels each with an m
     * prefix, for example feedNewsListCodeId as mFeedNewsListCodeId.
     */
    public String feedNewsListCodeId;
    public String feedRelatedCodeId;
    public String feedNewsFirstCodeId;
    public String feedNewsSecondCodeId;
    public String feedVideoFirstCodeId;
    public String feedVideoSecondCodeId;
    public String feedNewsDrawCodeId;
    public String feedNewsDrawNativeCodeId;
    public String feedNewsInterstitialCodeId;

    /**
     * These eight Outer ids mirror the nine feed ids above; only feedVideoFirstCodeId has no Outer
     * counterpart.
     */
    public String feedNewsOuterListCodeId;
    public String feedNewsOuterFirstCodeId;
    public String feedNewsOuterSecondCodeId;
    public String feedOuterVideoSecondCodeId;
    public String feedOuterRelatedCodeId;
    public String feedNewsOuterDrawCodeId;
    public String feedNewsOuterDrawNativeCodeId;
    public String feedNewsOuterInterstitialCodeId;

    /**
     * Each small* group pairs a base id with Draw and DrawNative variants, except this smallDraw
     * group, which has Native, Interstitial and Note variants instead.
     */
    public String smallDrawCodeId;
    public String smallDrawNativeCodeId;
    public String smallDrawInterstitialCodeId;
    public String smallDrawNoteCodeId;

    public String smallGridCodeId;
    public String smallGridDrawCodeId;
    public String smallGridDrawNativeCodeId;

    public String smallCardCodeId;
    public String smallCardDrawCodeId;
    public String smallCardDrawNativeCodeId;

    public String smallStaggeredGridCodeId;
    public String smallStaggeredGridDrawCodeId;
    public String smallStaggeredGridDrawNativeCodeId;

    /**
     * The half-screen and full-screen interstitial ids are separate from
     * smallDrawInterstitialCodeId, so each of the three is set independently.
     */
    public String smallDrawHalfScreenInterstitialCodeId;
    public String smallDrawFullScreenInterstitialCodeId;

    /**
     * Banner and live ids; toString appends them last, following declaration order like every
     * other field.
     */
    public String drawBannerCodeId;
    public String liveCardAdCodeId;
    public String livePreviewDrawAdCodeId;
    public String livePreviewDrawNativeAdCodeId;

    @Override
    public String toString() {
        // Builds one string that lists all forty fields in declaration order, each one quoted; an
        // unassigned field prints as 'null' because string concatenation turns a null reference
        // into the text null.
        return "DynamicModel{" +
                "mInitPartner='" + partner + '\'' +
                ", mInitSecureKey='" + secureKey + '\'' +
                ", mInitAppId='" + initAppId + '\'' +
                ", mInitSiteId='" + initSiteId + '\'' +
                ", mFeedNewsListCodeId='" + feedNewsListCodeId + '\'' +
                ", mFeedRelatedCodeId='" + feedRelatedCodeId + '\'' +
                ", mFeedNewsFirstCodeId='" + feedNewsFirstCodeId + '\'' +
                ", mFeedNewsSecondCodeId='" + feedNewsSecondCodeId + '\'' +
                ", mFeedVideoFirstCodeId='" + feedVideoFirstCodeId + '\'' +
                ", mFeedVideoSecondCodeId='" + feedVideoSecondCodeId + '\'' +
                ", mFeedNewsDrawCodeId='" + feedNewsDrawCodeId + '\'' +
                ", mFeedNewsDrawNativeCodeId='" + feedNewsDrawNativeCodeId + '\'' +
                ", mFeedNewsInterstitialCodeId='" + feedNewsInterstitialCodeId + '\'' +
                ", mFeedNewsOuterListCodeId='" + feedNewsOuterListCodeId + '\'' +
                ", mFeedNewsOuterFirstCodeId='" + feedNewsOuterFirstCodeId + '\'' +
                ", mFeedNewsOuterSecondCodeId='" + feedNewsOuterSecondCodeId + '\'' +
                ", mFeedOuterVideoSecondCodeId='" + feedOuterVideoSecondCodeId + '\'' +
                ", mFeedOuterRelatedCodeId='" + feedOuterRelatedCodeId + '\'' +
                ", mFeedNewsOuterDrawCodeId='" + feedNewsOuterDrawCodeId + '\'' +
                ", mFeedNewsOuterDrawNativeCodeId='" + feedNewsOuterDrawNativeCodeId + '\'' +
                ", mFeedNewsOuterInterstitialCodeId='" + feedNewsOuterInterstitialCodeId + '\'' +
                ", mSmallDrawCodeId='" + smallDrawCodeId + '\'' +
                ", mSmallDrawNativeCodeId='" + smallDrawNativeCodeId + '\'' +
                ", mSmallDrawInterstitialCodeId='" + smallDrawInterstitialCodeId + '\'' +
                ", mSmallDrawNoteCodeId='" + smallDrawNoteCodeId + '\'' +
                ", mSmallGridCodeId='" + smallGridCodeId + '\'' +
                ", mSmallGridDrawCodeId='" + smallGridDrawCodeId + '\'' +
                ", mSmallGridDrawNativeCodeId='" + smallGridDrawNativeCodeId + '\'' +
                ", mSmallCardCodeId='" + smallCardCodeId + '\'' +
                ", mSmallCardDrawCodeId='" + smallCardDrawCodeId + '\'' +
                ", mSmallCardDrawNativeCodeId='" + smallCardDrawNativeCodeId + '\'' +
                ", mSmallStaggeredGridCodeId='" + smallStaggeredGridCodeId + '\'' +
                ", mSmallStaggeredGridDrawCodeId='" + smallStaggeredGridDrawCodeId + '\'' +
                ", mSmallStaggeredGridDrawNativeCodeId='" + smallStaggeredGridDrawNativeCodeId + '\'' +
                ", mSmallDrawHalfScreenInterstitialCodeId='" + smallDrawHalfScreenInterstitialCodeId + '\'' +
                ", mSmallDrawFullScreenInterstitialCodeId='" + smallDrawFullScreenInterstitialCodeId + '\'' +
                ", mDrawBannerCodeId='" + drawBannerCodeId + '\'' +
                ", mLiveCardAdCodeId='" + liveCardAdCodeId + '\'' +
                ", mLivePreviewDrawAdCodeId='" + livePreviewDrawAdCodeId + '\'' +
                ", mLivePreviewDrawNativeAdCodeId='" + livePreviewDrawNativeAdCodeId + '\'' +
                '}';
    }
}
