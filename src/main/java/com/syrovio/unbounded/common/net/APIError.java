/*
 * Builds from any Volley failure an APIError that carries an ErrorCode. A server error's own code
 * is kept, while time-outs, network failures, parse failures and all other failures get local
 * codes with fixed texts. API.ErrorListener passes every error through from.
 */
package com.syrovio.unbounded.common.net;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ResponseContentError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * The error that reaches an API.ErrorListener: the server's refusal or a local failure, always
 * with an ErrorCode to show.
 */
public class APIError extends VolleyError {

    private final ErrorCode errorCode;

    public APIError(ErrorCode errorCode, Throwable cause) {
        // The error's message is set to the code's text, so getMessage returns the text that would
        // be shown.
        super(errorCode.getErrorInfo(), cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    static APIError from(VolleyError error) {
        // An error that is already an APIError is returned as is instead of being wrapped a second
        // time.
        if (error instanceof APIError) {
            return (APIError) error;
        }
        ErrorCode code;
        // The server's refusal already carries its own code and text, which are passed on
        // unchanged.
        if (error instanceof ResponseContentError) {
            code = ((ResponseContentError) error).getErrorCode();
        } else if (error instanceof TimeoutError || error instanceof NetworkError) {
            // Time-outs and network failures share the NETWORK code and its text.
            code = ErrorCode.valueOf(ErrorCode.NETWORK, "网络连接失败，请稍后重试");
        } else if (error instanceof ParseError) {
            code = ErrorCode.valueOf(ErrorCode.PARSE, "数据解析失败");
        } else {
            code = ErrorCode.valueOf(ErrorCode.UNKNOWN, "请求失败，请稍后重试");
        }
        return new APIError(code, error);
    }
}
