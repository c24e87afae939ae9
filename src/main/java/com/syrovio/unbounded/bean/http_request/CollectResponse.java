/*
 * Response wrapper whose result holds the CollectResult parsed from the server's reply.
 */
package com.syrovio.unbounded.bean.http_request;

import com.syrovio.unbounded.bean.BaseResponse;

public class CollectResponse extends BaseResponse {

    public CollectResult result;
}
