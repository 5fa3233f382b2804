/*
 * Request carrying one caller-set string, planInfo, which is stored under the key plan_info and
 * serialized when the parameters are read. Set planInfo before calling getAppJsonParams, since
 * that method reads the field at call time.
 */
package com.jd.open.api.sdk.request.kuaiche;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.AbstractRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.kuaiche.KuaicheZnPlanChannelCreateResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class KuaicheZnPlanChannelCreateRequest extends AbstractRequest implements JdRequest<KuaicheZnPlanChannelCreateResponse> {

	private String planInfo;

	public void setPlanInfo(String planInfo) {
		this.planInfo = planInfo;
	}

	public String getPlanInfo() {
		return this.planInfo;
	}

	public String getApiMethod() {
		return "jingdong.kuaiche.zn.plan.channel.create";
	}

	public String getAppJsonParams() throws IOException {
		Map<String,Object> pmap = new TreeMap<String,Object>();
		// A null planInfo is still put in the map because TreeMap accepts null values; how it is
		// written is up to JsonUtil.
		pmap.put("plan_info",planInfo);
		return JsonUtil.toJson(pmap);
	}

	public Class<KuaicheZnPlanChannelCreateResponse> getResponseClass() {
		return KuaicheZnPlanChannelCreateResponse.class;
	}
}
