/*
 * Request and response shapes with no send method; the reply parses into a list of Result entries,
 * each a type_id and type_name pair.
 */
package com.syrovio.unbounded.bean.http_request;

import com.syrovio.unbounded.bean.BaseResponse;

import java.util.List;

public interface OpusInterfaceRequest {

    class Request extends BaseLoginedRequest {
    }

    class Response extends BaseResponse {
        public List<Result> result;
    }

    class Result {
        public String type_id;
        public String type_name;
    }

}
