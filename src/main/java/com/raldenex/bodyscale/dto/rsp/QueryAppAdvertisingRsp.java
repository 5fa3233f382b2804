package com.raldenex.bodyscale.dto.rsp;

/**
 * The current advert: its version, the picture's path relative to the advertising host and a
 * link, which may be empty.
 */
public class QueryAppAdvertisingRsp {

	private String version;
	private String picUrl;
	private String link;

	/**
	 * The values are kept as given, and MainActivity passes "" for a missing link.
	 */
	public QueryAppAdvertisingRsp(String version, String picUrl, String link) {
		this.version = version;
		this.picUrl = picUrl;
		this.link = link;
	}

	public String getVersion() {
		return version;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getLink() {
		return link;
	}
}
