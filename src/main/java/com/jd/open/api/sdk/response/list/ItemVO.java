/*
 * Serializable value type with no fields or accessors.
 */
package com.jd.open.api.sdk.response.list;

import java.io.Serializable;

public class ItemVO implements Serializable {
}
