/*
 * Deserializes JSON with one Jackson ObjectMapper into response and record classes and checks what
 * each getter returns. The tests cover plain and snake_case keys, null array elements, wrapper
 * objects that nest a list under the same key, absent fields left null, and Java serialization of
 * the bound results. The last test expects unknown keys at several depths to be rejected.
 */
package com.jd.open.api.sdk.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.jd.open.api.sdk.response.kuaiche.KuaicheAccountGetResponse;
import com.jd.open.api.sdk.response.kuaiche.RankReturnJO;
import com.jd.open.api.sdk.response.list.ExpandSorts;
import com.jd.open.api.sdk.response.list.Items;
import com.jd.open.api.sdk.response.marketing.SellerPromotionPropListResponse;
import com.jd.open.api.sdk.response.mobile.*;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.exc.UnrecognizedPropertyException;
import org.junit.Test;

public class ResponseBindingTest {

	/**
	 * One mapper is shared by all three tests, with Jackson's default settings.
	 */
	private final ObjectMapper mapper = new ObjectMapper();

	/**
	 * One complete ware record with ten fields, reused by two tests so both bind the same values.
	 */
	private static final String WARE = "{\"adWord\":\"ad\",\"isBook\":true,\"canFreeRead\":false,"
			+ "\"endRemainTime\":\"9\",\"imageUrl\":\"i.jpg\",\"jdPrice\":1.5,\"martPrice\":2.0,"
			+ "\"startRemainTime\":\"1\",\"skuId\":\"007\",\"wareName\":\"w\"}";

	@Test
	public void responsesBindTheirKeys() throws Exception {
		// The null inside rank must stay a null Float element, and plan_date binds to getPlanDate.
		RankReturnJO rank = mapper.readValue(
				"{\"response\":7,\"rank\":[1.5,null,3],\"description\":\"d\",\"plan_date\":\"2024-01-02\"}", RankReturnJO.class);
		assertEquals(Integer.valueOf(7), rank.getResponse());
		assertArrayEquals(new Float[] { 1.5f, null, 3f }, rank.getRank());
		assertEquals("d", rank.getDescription());
		assertEquals("2024-01-02", rank.getPlanDate());
		ExpandSorts sorts = mapper.readValue("{\"expandValueId\":4,\"expandSortValueName\":\"n\"}", ExpandSorts.class);
		assertEquals(Integer.valueOf(4), sorts.getExpandValueId());
		assertEquals("n", sorts.getExpandSortValueName());
		// An empty inner object must still bind to a non-null value.
		assertNotNull(mapper.readValue("{\"channelList\":{}}", WareBarcodeWareidGetResponse.class).getChannelList());
		assertNotNull(mapper.readValue("{\"cmsActivityList\":{}}", WarePromotionActivitiesListGetResponse.class).getCmsActivityList());
		assertNotNull(mapper.readValue("{\"activityInfoList\":{}}", WarePromotionIndexactivityListGetResponse.class).getActivityInfoList());
		// The snake_case key promo_prop_v_o_s binds to getPromoPropVOS, and the one empty element
		// is kept.
		assertEquals(1, mapper.readValue("{\"promo_prop_v_o_s\":[{}]}", SellerPromotionPropListResponse.class).getPromoPropVOS().size());
		// The outer wareInfoList holds an inner wareInfoList array, so two getters are needed to
		// reach the record.
		WareInfo ware = mapper.readValue("{\"wareInfoList\":{\"wareInfoList\":[" + WARE + "]}}",
				WarePromotionCategorywareListGetResponse.class).getWareInfoList().getWareInfoList().get(0);
		assertEquals("007", ware.getSkuId());
		assertEquals(Boolean.TRUE, ware.getIsBook());
		assertEquals(Double.valueOf(2.0), ware.getMartPrice());
	}

	@Test
	public void nestedListsBindEveryRecord() throws Exception {
		WarePromotionActivitywareListGetResponse res = mapper.readValue(
				"{\"cmsActivityWareList\":{\"cmsActivityWareList\":[" + WARE + ",{\"skuId\":\"8\"}]}}",
				WarePromotionActivitywareListGetResponse.class);
		List<CmsActivityWare> wares = res.getCmsActivityWareList().getCmsActivityWareList();
		assertEquals(2, wares.size());
		CmsActivityWare w = wares.get(0);
		// All ten fields are joined with pipes so one assertion checks them all; jdPrice 1.5 and
		// martPrice 2.0 print as Doubles.
		assertEquals("ad|true|false|9|i.jpg|1.5|2.0|1|007|w", w.getAdWord() + "|" + w.getIsBook() + "|"
				+ w.getCanFreeRead() + "|" + w.getEndRemainTime() + "|" + w.getImageUrl() + "|" + w.getJdPrice()
				+ "|" + w.getMartPrice() + "|" + w.getStartRemainTime() + "|" + w.getSkuId() + "|" + w.getWareName());
		assertEquals("8", wares.get(1).getSkuId());
		// A field the JSON omits stays null, so the second record's jdPrice is null.
		assertNull(wares.get(1).getJdPrice());
		Items items = mapper.readValue("{\"items\":[{},{}],\"items2\":[{}],\"expandSortValueName\":\"e\"}", Items.class);
		assertEquals(2, items.getItems().size());
		assertEquals(1, items.getItems2().size());
		assertEquals("e", items.getExpandSortValueName());
		// writeObject throws if any object it reaches is not Serializable, which fails the test.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(res);
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(items);
	}

	@Test
	public void unknownKeysAreRefused() throws Exception {
		// Each case hides an unknown key at a different depth: inside a nested object, at top
		// level, and inside a list wrapper.
		Object[][] cases = { { "{\"channelList\":{\"code\":\"1\"}}", WareBarcodeWareidGetResponse.class },
				{ "{\"code\":\"0\"}", KuaicheAccountGetResponse.class },
				{ "{\"wareInfoList\":{\"wares\":[]}}", WarePromotionCategorywareListGetResponse.class } };
		for (Object[] c : cases) {
			try {
				mapper.readValue((String) c[0], (Class<?>) c[1]);
				// Reached only when binding succeeded; the failure message is the JSON that was
				// wrongly accepted.
				fail((String) c[0]);
			} catch (UnrecognizedPropertyException expected) {
			}
		}
	}
}
