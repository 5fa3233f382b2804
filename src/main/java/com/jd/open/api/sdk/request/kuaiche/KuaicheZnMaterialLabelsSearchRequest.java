/*
 * Request for the labels search call, which takes no parameters and so combines its method name,
 * an empty JSON parameter body and its response class.
 */
package com.jd.open.api.sdk.request.kuaiche;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.kuaiche.KuaicheZnMaterialLabelsSearchResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class KuaicheZnMaterialLabelsSearchRequest extends AbstractRequest implements JdRequest<KuaicheZnMaterialLabelsSearchResponse> {

	public String getApiMethod() {
		return "jingdong.kuaiche.zn.material.labels.search";
	}

	public String getAppJsonParams() throws IOException {
		// The map stays empty, so the output depends only on how toJson renders a map with no
		// entries.
		Map<String,Object> pmap = new TreeMap<String,Object>();
		return JsonUtil.toJson(pmap);
	}

	public Class<KuaicheZnMaterialLabelsSearchResponse> getResponseClass() {
		return KuaicheZnMaterialLabelsSearchResponse.class;
	}
}
