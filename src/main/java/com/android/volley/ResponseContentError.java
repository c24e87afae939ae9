/*
 * Volley error carrying the ErrorCode built from a reply's state and message fields.
 */
package com.android.volley;

import com.syrovio.unbounded.common.net.ErrorCode;

public class ResponseContentError extends VolleyError {
  private ErrorCode errorCode;

  ResponseContentError(ErrorCode errorCode) {
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

}
