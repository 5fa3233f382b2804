/*
 * Empty serializable type with no properties to bind.
 */
package com.jd.open.api.sdk.response.mobile;

import java.io.Serializable;

public class CmsActivityList implements Serializable {
}
