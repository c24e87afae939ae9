/*
 * Adds a page size and a page number to a logged-in request for paged queries.
 */
package com.syrovio.unbounded.bean;

import com.syrovio.unbounded.bean.http_request.BaseLoginedRequest;

public class BasePageRequest extends BaseLoginedRequest {
	public int perPage;
	public int page;
}
