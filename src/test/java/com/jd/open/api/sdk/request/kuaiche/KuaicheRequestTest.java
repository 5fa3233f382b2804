/*
 * Checks that each kuaiche request reports its API method name, its JSON parameters and its
 * response class, and that Jackson can build that response class from an empty object. Two
 * requests put their plan text into plan_info as a single JSON string, and JsonUtil writes map
 * entries in the map's own iteration order.
 */
package com.jd.open.api.sdk.request.kuaiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.jd.open.api.sdk.internal.util.JsonUtil;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.kuaiche.*;

import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class KuaicheRequestTest {

	@Test
	public void eachRequestDescribesItsCall() throws Exception {
		// The arrays are parallel: entry i of each describes request i.
		JdRequest<?>[] requests = { new KuaicheAccountGetRequest(), new KuaichePopGetRequest(),
				new KuaicheZnMaterialLabelsSearchRequest(), new KuaicheZnPlanChannelCreateRequest(),
				new KuaicheZnPlanSearchCreateRequest() };
		String[] methods = { "jingdong.kuaiche.account.get", "jingdong.kuaiche.pop.get",
				"jingdong.kuaiche.zn.material.labels.search", "jingdong.kuaiche.zn.plan.channel.create",
				"jingdong.kuaiche.zn.plan.search.create" };
		// The two plan requests send plan_info even when it was never set, as null; the other
		// three send an empty object.
		String[] params = { "{}", "{}", "{}", "{\"plan_info\":null}", "{\"plan_info\":null}" };
		Class<?>[] responses = { KuaicheAccountGetResponse.class, KuaichePopGetResponse.class,
				KuaicheZnMaterialLabelsSearchResponse.class, KuaicheZnPlanChannelCreateResponse.class,
				KuaicheZnPlanSearchCreateResponse.class };
		for (int i = 0; i < requests.length; i++) {
			assertEquals(methods[i], requests[i].getApiMethod());
			assertEquals(params[i], requests[i].getAppJsonParams());
			assertSame(responses[i], requests[i].getResponseClass());
			// An empty JSON object must produce an instance of exactly the declared response
			// class.
			assertSame(responses[i], new ObjectMapper().readValue("{}", requests[i].getResponseClass()).getClass());
		}
	}

	@Test
	public void planTextIsSentAsOneQuotedString() throws Exception {
		KuaicheZnPlanChannelCreateRequest channel = new KuaicheZnPlanChannelCreateRequest();
		// The embedded quote must come out escaped inside the string value.
		channel.setPlanInfo("x\"y");
		assertEquals("{\"plan_info\":\"x\\\"y\"}", channel.getAppJsonParams());
		KuaicheZnPlanSearchCreateRequest search = new KuaicheZnPlanSearchCreateRequest();
		search.setPlanInfo("{\"id\":1}");
		// JSON-looking text is still sent as one escaped string, not as a nested object.
		assertEquals("{\"plan_info\":\"{\\\"id\\\":1}\"}", search.getAppJsonParams());
		search.setPlanInfo(null);
		// Clearing the plan text writes a JSON null rather than dropping the key.
		assertEquals("{\"plan_info\":null}", search.getAppJsonParams());
	}

	@Test
	public void paramsKeepTheMapsSortedKeyOrder() throws Exception {
		// A TreeMap sorts its keys, so the expected order is a, page, plan_info; a null value is
		// kept as null.
		Map<String,Object> pmap = new TreeMap<String,Object>();
		pmap.put("plan_info", "p");
		pmap.put("a", null);
		pmap.put("page", 2);
		assertEquals("{\"a\":null,\"page\":2,\"plan_info\":\"p\"}", JsonUtil.toJson(pmap));
	}
}
