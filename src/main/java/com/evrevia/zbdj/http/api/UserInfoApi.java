package com.evrevia.zbdj.http.api;

import com.hjq.http.config.IRequestApi;

/** The signed-in user (GET), as UserData. */
public final class UserInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/app/user/info";
    }
}
