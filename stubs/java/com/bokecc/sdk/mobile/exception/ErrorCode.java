// Stand-in for the CC (bokecc) video SDK error codes.
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    INVALID_REQUEST(-1),
    NETWORK_ERROR(-10),
    PROCESS_FAIL(-20);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }
}
