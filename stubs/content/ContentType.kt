/* Stand-in for EasyHttp's BodyType (not served), under the name RequestServer names: requests carry JSON bodies. */
package content

enum class ContentType {
    JSON
}
