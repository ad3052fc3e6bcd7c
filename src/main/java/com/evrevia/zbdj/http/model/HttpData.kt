/*
 * Wraps one server response: a code, a message, a payload in data or rows, a token and a user.
 * Outside code can only read these fields. Only code 200 counts as success and only 401 as
 * unauthorized.
 */
package com.evrevia.zbdj.http.model

open class HttpData<T> {

    /** 返回码  */
    private var code = 0

    /** 提示语  */
    private var msg: String? = null

    /** 返回数据  */
    private var data: T? = null

    /** 返回数据  */
    private var rows: T? = null

    /** Token  */
    private var token: String? = null

    /** 登录数据  */
    private var user: UserData? = null

    fun getCode(): Int = code
    fun getMsg(): String? = msg
    fun getData(): T? = data
    fun getRows(): T? = rows
    fun getToken(): String? = token
    fun getUser(): UserData? = user

    val isSuccess: Boolean get() = code == 200

    /** 是否账号未授权  */
    val isUnauthorized: Boolean get() = code == 401


}
