package com.syrovio.unbounded.common.net;

/**
 * An error as the app shows it: the server's state code ("M01080" and the like) or one of the
 * local codes below, with the text to show.
 */
public class ErrorCode {

    /** No answer: no network, a time-out or a refused connection. */
    public static final String NETWORK = "L00001";
    /** An answer that could not be read. */
    public static final String PARSE = "L00002";
    /** Any other failure. */
    public static final String UNKNOWN = "L00003";

    private final String errorNo;
    private final String errorInfo;

    private ErrorCode(String errorNo, String errorInfo) {
        this.errorNo = errorNo;
        this.errorInfo = errorInfo;
    }

    public static ErrorCode valueOf(String errorNo, String errorInfo) {
        return new ErrorCode(errorNo, errorInfo);
    }

    public String getErrorNo() {
        return errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return errorNo + ":" + errorInfo;
    }
}
