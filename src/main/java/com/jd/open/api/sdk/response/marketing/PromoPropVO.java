/*
 * Empty serializable type; an instance carries no data.
 */
package com.jd.open.api.sdk.response.marketing;

import java.io.Serializable;

public class PromoPropVO implements Serializable {
}
