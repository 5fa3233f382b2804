package com.lenovo.lsf.lenovoid.api;

import java.util.List;

/**
 * Public error text and a raw, untyped list.
 */
public class ThirdBindList {
    public String error;
    public List list;
}
