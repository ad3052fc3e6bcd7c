package com.evrevia.zbdj.http.model

import app.util.AppPrefs
import request.RequestConfig
import content.ContentType

/**
 * Request settings: host is read from AppPrefs.baseUrl on each access, the path is empty and the
 * body type is JSON.
 */
class RequestServer : RequestConfig {
    override val host: String get() = AppPrefs.baseUrl
    override val path: String get() = ""
    override val type: ContentType get() = ContentType.JSON
}
