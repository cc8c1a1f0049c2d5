/*
 * HTTP verbs that NetworkRequest.execute switches on; POST also sends getBody().
 */
package com.melrora.clientcommon;

public enum HttpMethod {
    GET, POST
}
