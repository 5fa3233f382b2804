/*
 * Carries one expand sort value, an id and its display name, which Jackson binds from JSON through
 * the annotated setters. A missing key leaves its boxed field null.
 */
package com.jd.open.api.sdk.response.list;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ExpandSorts implements Serializable {

	private Integer expandValueId;

	private String expandSortValueName;

	 /**
	  * The id is an Integer rather than int, so a missing or null expandValueId stays null instead
	  * of becoming 0.
	  */
	 @JsonProperty("expandValueId")
	 public void setExpandValueId(Integer expandValueId) {
		 this.expandValueId = expandValueId;
	 }
	 @JsonProperty("expandValueId")
	 public Integer getExpandValueId() {
		 return this.expandValueId;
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
