/*
 * Stand-in for the Kakao SDK's ErrorResult (stubs/, see README.md): the reason a request failed.
 */
package com.kakao.network;

public class ErrorResult {

    private final String mErrorMessage;

    public ErrorResult(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "ErrorResult{errorMessage='" + mErrorMessage + "'}";
    }
}
