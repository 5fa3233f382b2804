/*
 * Serializable wrapper for a list of CmsActivityWare, which Jackson binds under the key
 * cmsActivityWareList through the annotated accessors; the list stays null when the key is
 * missing.
 */
package com.jd.open.api.sdk.response.mobile;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class CmsActivityWareList implements Serializable {

	private List<CmsActivityWare> cmsActivityWareList;

	@JsonProperty("cmsActivityWareList")
	public void setCmsActivityWareList(List<CmsActivityWare> cmsActivityWareList) {
		this.cmsActivityWareList = cmsActivityWareList;
	}

	@JsonProperty("cmsActivityWareList")
	public List<CmsActivityWare> getCmsActivityWareList() {
		return this.cmsActivityWareList;
	}
}
