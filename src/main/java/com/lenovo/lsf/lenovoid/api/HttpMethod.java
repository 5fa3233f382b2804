/*
 * Request methods for HttpClientUtil, which sends GET as GET and every other value as POST.
 */
package com.lenovo.lsf.lenovoid.api;

public enum HttpMethod
{
  GET, POST, PUT;
}
