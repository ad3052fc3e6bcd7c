package com.evrevia.zbdj.http.model

/**
 * Profile of the logged-in user, as carried in the user field of HttpData. Every property except
 * avatar has a private setter, so code outside the class can only read it. Numeric fields default
 * to 0 and text fields to null when no value is set.
 */
class UserData {

    var masterId: Int = 0
        private set

    /**
     *  风险等级
     */
    var riskLevel: Int = 0
        private set

    /**
     *  头像
     */
    var avatar: String? = null

    /**
     * 电子邮件地址
     */
    var email: String? = null
        private set

    /**
     * 登录时间
     */
    var loginDate: String? = null
        private set

    /**
     * 登录IP地址
     */
    var loginIp: String? = null
        private set

    /**
     * 用户昵称
     */
    var nickName: String? = null
        private set

    /**
     * 用户密码
     */
    var password: String? = null
        private set

    /**
     * 手机号码
     */
    var phonenumber: String? = null
        private set

    /**
     * QQ号
     */
    var qq: String? = null
        private set

    /**
     * 二维码
     */
    var qrimg: String? = null
        private set

    /**
     * 真实姓名
     */
    var realName: String? = null
        private set

    /**
     * 用户性别
     */
    var sex: String? = null
        private set

    /**
     * 帐号状态
     */
    var status: String? = null
        private set

    /**
     * 用户ID
     */
    var userId: Int = 0
        private set

    /**
     * 用户账号
     */
    var userName: String? = null
        private set

    /**
     * VIP等级
     */
    var vipLevel: Int = 0
        private set

    /**
     * 微信号
     */
    var wechat: String? = null
        private set
}
