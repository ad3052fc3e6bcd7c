package com.evrevia.zbdj.http.api;

import com.hjq.http.config.IRequestApi;

/** Ends the token the request carries (POST). */
public final class LogoutApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/app/logout";
    }
}
