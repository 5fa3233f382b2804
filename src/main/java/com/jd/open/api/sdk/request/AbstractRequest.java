/*
 * An empty abstract base class; it declares no members or behaviour.
 */
package com.jd.open.api.sdk.request;

public abstract class AbstractRequest {
}
