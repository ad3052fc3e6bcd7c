/*
 * Carries the values of one video log entry as a request to the video-log add endpoint. Every
 * field is a String or a boxed number, so a field that is never set stays null rather than 0.
 * Several fields have two setters under different names that write the same field, so whichever
 * setter is called last wins.
 */
package com.evrevia.zbdj.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * One watch, unlock or red-packet log (POST). The unlock screen sets the same fields under other names: title is
 * videoTitle, groupId is videoId, remark is videoTag and deviceId is uuid.
 */
public final class SortVideoApi implements IRequestApi {

    /**
     * Written by both setVideoTitle and setTitle.
     */
    private String videoTitle;
    /**
     * Written by both setVideoId and setGroupId.
     */
    private Long videoId;
    private Long dramaId;
    private Integer userId;
    /**
     * Written by both setVideoTag and setRemark.
     */
    private String videoTag;
    /**
     * Written by both setUuid and setDeviceId.
     */
    private String uuid;
    private String message;
    private Long slotId;
    private Long rewardSettingId;
    private String rewardName;

    @Override
    public String getApi() {
        return "api/app/video-log/add";
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setTitle(String title) {
        this.videoTitle = title;
    }

    public Long getVideoId() {
        return videoId;
    }

    public void setVideoId(Long videoId) {
        this.videoId = videoId;
    }

    public void setGroupId(Long groupId) {
        this.videoId = groupId;
    }

    public void setDramaId(Long dramaId) {
        this.dramaId = dramaId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getVideoTag() {
        return videoTag;
    }

    public void setVideoTag(String videoTag) {
        this.videoTag = videoTag;
    }

    public void setRemark(String remark) {
        this.videoTag = remark;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceId(String deviceId) {
        this.uuid = deviceId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getSlotId() {
        return slotId;
    }

    public void setSlotId(Long slotId) {
        this.slotId = slotId;
    }

    public Long getRewardSettingId() {
        return rewardSettingId;
    }

    public void setRewardSettingId(Long rewardSettingId) {
        this.rewardSettingId = rewardSettingId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }
}
