/*
 * Builds a parameterless request: getApiMethod names the call, getAppJsonParams serializes an
 * empty map, and getResponseClass gives the reply type.
 */
package com.jd.open.api.sdk.request.kuaiche;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.kuaiche.KuaichePopGetResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class KuaichePopGetRequest extends AbstractRequest implements JdRequest<KuaichePopGetResponse> {

	public String getApiMethod() {
		return "jingdong.kuaiche.pop.get";
	}

	public String getAppJsonParams() throws IOException {
		// Nothing is put into the map; a TreeMap would keep any added keys in sorted order.
		Map<String,Object> pmap = new TreeMap<String,Object>();
		return JsonUtil.toJson(pmap);
	}

	public Class<KuaichePopGetResponse> getResponseClass() {
		return KuaichePopGetResponse.class;
	}
}
