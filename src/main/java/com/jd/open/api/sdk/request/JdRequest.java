/*
 * The contract each request meets: its method name, its JSON parameters and the response class it
 * binds to.
 */
package com.jd.open.api.sdk.request;

import com.jd.open.api.sdk.response.AbstractResponse;

import java.io.IOException;

public interface JdRequest<T extends AbstractResponse> {

	String getApiMethod();

	String getAppJsonParams() throws IOException;

	Class<T> getResponseClass();
}
