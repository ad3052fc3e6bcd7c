package com.evrevia.zbdj.http.api;

import com.hjq.http.config.IRequestApi;

/** Records the eCPM amount of a rewarded ad on the order numbered before it (POST). */
public final class RewardAdOrderApi implements IRequestApi {

    private String orderNo;
    private Integer amount;

    @Override
    public String getApi() {
        return "api/app/adreward/order";
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }
}
