// Working replacement of the bank's open-platform SDK, which no registry serves: it sends the request
// over plain HTTP to the configured URL and neither signs nor encrypts it.
package com.nbcb.sdk.aes.param;

import lombok.Data;

@Data
public class ConfigParam {
    private String privateKey;
    private String publicKey;
    private String publicUrl;
    private String appKey;
    private int connectTimeOut;
    private int readTimeOut;
}
