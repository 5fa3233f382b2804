/*
 * Response type with no properties, so any JSON key fails binding.
 */
package com.jd.open.api.sdk.response.kuaiche;

import com.jd.open.api.sdk.response.AbstractResponse;

public class KuaicheAccountGetResponse extends AbstractResponse {
}
