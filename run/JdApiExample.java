/*
 * Checks the request classes and Jackson binding without any network. Each request prints its
 * method name, its JSON parameters and its response type, and an empty JSON object is bound to
 * that type. Nested ware lists and a rank record are then read from literal JSON. A final read
 * shows whether an unknown key is rejected.
 */
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.request.kuaiche.*;
import com.jd.open.api.sdk.response.kuaiche.RankReturnJO;
import com.jd.open.api.sdk.response.mobile.WareInfo;
import com.jd.open.api.sdk.response.mobile.WarePromotionCategorywareListGetResponse;

import java.util.Arrays;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

/** Example for the API request classes: builds each request and binds sample responses, as a caller would. */
public class JdApiExample {

	@Test
	public void run() throws Exception {
		KuaicheZnPlanChannelCreateRequest channel = new KuaicheZnPlanChannelCreateRequest();
		// Plan info with embedded escaped quotes, to show how they appear in the printed
		// parameters.
		channel.setPlanInfo("{\"name\":\"spring \\\"sale\\\"\"}");
		JdRequest<?>[] requests = { new KuaicheAccountGetRequest(), new KuaichePopGetRequest(),
				new KuaicheZnMaterialLabelsSearchRequest(), channel, new KuaicheZnPlanSearchCreateRequest() };
		ObjectMapper mapper = new ObjectMapper();
		for (JdRequest<?> r : requests) {
			System.out.println(r.getApiMethod() + "  params=" + r.getAppJsonParams() + "  response="
					+ r.getResponseClass().getSimpleName() + "  bound {} -> "
					+ mapper.readValue("{}", r.getResponseClass()).getClass().getSimpleName());
		}
		// The outer wareInfoList key fills the response's WareInfoList and the inner key fills its
		// list; the second ware's null jdPrice shows how a null binds.
		WarePromotionCategorywareListGetResponse wares = mapper.readValue("{\"wareInfoList\":{\"wareInfoList\":["
				+ "{\"skuId\":\"007\",\"wareName\":\"scale\",\"jdPrice\":99.5,\"isBook\":false},"
				+ "{\"skuId\":\"008\",\"wareName\":\"tape\",\"jdPrice\":null}]}}", WarePromotionCategorywareListGetResponse.class);
		for (WareInfo w : wares.getWareInfoList().getWareInfoList()) {
			System.out.println("ware skuId=" + w.getSkuId() + " name=" + w.getWareName() + " jdPrice=" + w.getJdPrice()
					+ " isBook=" + w.getIsBook());
		}
		RankReturnJO rank = mapper.readValue(
				"{\"response\":1,\"rank\":[1.5,null,3],\"description\":\"top\",\"plan_date\":\"2024-01-02\"}", RankReturnJO.class);
		System.out.println("rank response=" + rank.getResponse() + " rank=" + Arrays.toString(rank.getRank())
				+ " description=" + rank.getDescription() + " plan_date=" + rank.getPlanDate());
		try {
			// The account response class has no properties, so under Jackson's default setting the
			// code key fails to bind and the catch prints the exception type.
			mapper.readValue("{\"code\":\"0\"}", requests[0].getResponseClass());
		} catch (Exception e) {
			System.out.println("unknown key refused: " + e.getClass().getSimpleName());
		}
	}
}
