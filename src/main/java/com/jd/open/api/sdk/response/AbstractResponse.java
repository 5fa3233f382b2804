/*
 * Serializable base type that each request's response class must extend.
 */
package com.jd.open.api.sdk.response;

import java.io.Serializable;

public abstract class AbstractResponse implements Serializable {
}
