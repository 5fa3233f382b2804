package com.lenovo.pay.core.model.response;

import com.lenovo.pay.service.model.response.ResponseBase;

/** Answer to an order creation: the code alone. */
public final class OrderResult extends ResponseBase {
}
