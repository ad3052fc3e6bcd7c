package com.evrevia.zbdj.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Sign-in (POST): the first sign-in of a phone (or WeChat id) creates its user. The reply carries the token beside
 * its data.
 */
public final class LoginApi implements IRequestApi {

    private String phone;
    private String password;
    private String nickName;
    private String inviteCode;
    private String uuid;

    @Override
    public String getApi() {
        return "api/app/login";
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** The reply's data; the screens read only the token beside it. */
    public static final class Bean {
    }
}
