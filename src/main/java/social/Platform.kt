package social

import com.umeng.socialize.bean.SHARE_MEDIA

/** The platforms the app signs in with, and Umeng's name for each. */
enum class Platform(val media: SHARE_MEDIA) {
    WECHAT(SHARE_MEDIA.WEIXIN),
    QQ(SHARE_MEDIA.QQ)
}
