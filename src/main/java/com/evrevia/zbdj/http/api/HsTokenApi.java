package com.evrevia.zbdj.http.api;

import com.hjq.http.config.IRequestApi;

/** Stores the security SDK's ("hs") token for the signed-in user (POST). */
public final class HsTokenApi implements IRequestApi {

    private String token;

    @Override
    public String getApi() {
        return "api/app/user/hsToken";
    }

    public void setToken(String token) {
        this.token = token;
    }
}
