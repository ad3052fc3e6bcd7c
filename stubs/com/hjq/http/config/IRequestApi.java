/* Stand-in for EasyHttp's IRequestApi (not served): a request object names its path; its fields are what it sends. */
package com.hjq.http.config;

public interface IRequestApi {

    String getApi();
}
