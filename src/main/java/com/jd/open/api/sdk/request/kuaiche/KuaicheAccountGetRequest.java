/*
 * Describes an API call that takes no business parameters by pairing a fixed method name with an
 * empty JSON parameter body and the response type.
 */
package com.jd.open.api.sdk.request.kuaiche;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.kuaiche.KuaicheAccountGetResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class KuaicheAccountGetRequest extends AbstractRequest implements JdRequest<KuaicheAccountGetResponse> {

	public String getApiMethod() {
		return "jingdong.kuaiche.account.get";
	}

	public String getAppJsonParams() throws IOException {
		// No entries are added, so JsonUtil.toJson always receives an empty map.
		Map<String,Object> pmap = new TreeMap<String,Object>();
		return JsonUtil.toJson(pmap);
	}

	/**
	 * Callers use this class to decide what type the reply becomes.
	 */
	public Class<KuaicheAccountGetResponse> getResponseClass() {
		return KuaicheAccountGetResponse.class;
	}
}
