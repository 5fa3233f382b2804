/*
 * Groups two item lists of different element types, ItemVO and ItemVO2, together with a sort value
 * name. Jackson binds each one from the key named in its annotations.
 */
package com.jd.open.api.sdk.response.list;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Items implements Serializable {

	private  List<ItemVO> items;

	private List<ItemVO2> items2;

	private String expandSortValueName;
	
	 @JsonProperty("items")
	 public void setItems(List<ItemVO> items) {
		 this.items = items;
	 }
	 @JsonProperty("items")
	 public List<ItemVO> getItems() {
		 return this.items;
	 }


	 /**
	  * Kept apart from items so that each list binds to its own element type. Either list is null
	  * when its key is absent.
	  */
	 @JsonProperty("items2")
	public void setItems2(List<ItemVO2> items2) {
		this.items2 = items2;
	}
	@JsonProperty("items2")
	public List<ItemVO2> getItems2() {
		return items2;
	}

	@JsonProperty("expandSortValueName")
	public void setExpandSortValueName(String expandSortValueName) {
		this.expandSortValueName = expandSortValueName;
	}
	 @JsonProperty("expandSortValueName")
	 public String getExpandSortValueName() {
		 return this.expandSortValueName;
	 }

}
