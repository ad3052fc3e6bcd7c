package social

/**
 * What a sign-in gives back: the user's id, name and avatar on the platform.
 */
object SocialLogin {

    interface OnLoginListener {
        fun onSucceed(platform: Platform?, data: LoginData?)

        fun onError(platform: Platform?, t: Throwable)

        fun onCancel(platform: Platform?) {}
    }

    class LoginData(private val id: String?, private val name: String?, private val avatar: String?) {
        fun getId(): String? = id
        fun getName(): String? = name
        fun getAvatar(): String? = avatar
    }
}
