/*
 * Turns the fields GetBuilder collects into an OtherRequest with method HEAD, passing null for its
 * first two arguments.
 */
package com.gz.utils.http.builder;

import com.gz.utils.http.request.OtherRequest;
import com.gz.utils.http.request.RequestCall;

public class HeadBuilder extends GetBuilder {
    @Override
    public RequestCall build() {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
