/*
 * Carries a single string, planInfo, that getAppJsonParams puts under the key plan_info and
 * serializes, so the caller must set it before the parameters are read.
 */
package com.jd.open.api.sdk.request.kuaiche;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.kuaiche.KuaicheZnPlanSearchCreateResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class KuaicheZnPlanSearchCreateRequest extends AbstractRequest implements JdRequest<KuaicheZnPlanSearchCreateResponse> {

	private String planInfo;

	public void setPlanInfo(String planInfo) {
		this.planInfo = planInfo;
	}

	public String getPlanInfo() {
		return this.planInfo;
	}

	public String getApiMethod() {
		return "jingdong.kuaiche.zn.plan.search.create";
	}

	public String getAppJsonParams() throws IOException {
		Map<String,Object> pmap = new TreeMap<String,Object>();
		// The string goes into the map as given, with no parsing or checks; a null value is
		// allowed by TreeMap.
		pmap.put("plan_info",planInfo);
		return JsonUtil.toJson(pmap);
	}

	public Class<KuaicheZnPlanSearchCreateResponse> getResponseClass() {
		return KuaicheZnPlanSearchCreateResponse.class;
	}
}
