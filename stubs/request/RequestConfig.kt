/* Stand-in for EasyHttp's IRequestServer (not served), under the name RequestServer implements: the app's server. */
package request

import content.ContentType

interface RequestConfig {
    val host: String
    val path: String
    val type: ContentType
}
