/*
 * Serializable holder of WareInfo items read from the JSON key wareInfoList; the list stays null
 * when that key is absent.
 */
package com.jd.open.api.sdk.response.mobile;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class WareInfoList implements Serializable {

	private List<WareInfo> wareInfoList;

	@JsonProperty("wareInfoList")
	public void setWareInfoList(List<WareInfo> wareInfoList) {
		this.wareInfoList = wareInfoList;
	}

	@JsonProperty("wareInfoList")
	public List<WareInfo> getWareInfoList() {
		return this.wareInfoList;
	}
}
