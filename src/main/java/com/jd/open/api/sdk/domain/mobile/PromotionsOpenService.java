/*
 * Holds ActivityList, a serializable nested type with no fields.
 */
package com.jd.open.api.sdk.domain.mobile;

import java.io.Serializable;

public class PromotionsOpenService {

	public static class ActivityList implements Serializable {
	}
}
