// Working replacement of the bank's open-platform SDK, which no registry serves: it sends the request
// over plain HTTP to the configured URL and neither signs nor encrypts it.
package com.nbcb.sdk.aes.exception;

public class SDKException extends Exception {

    public SDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
