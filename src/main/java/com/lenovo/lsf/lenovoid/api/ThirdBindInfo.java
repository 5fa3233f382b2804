/*
 * Holds one linked alias's name and verification status; JsonResponseParser.parseIdentityInfo
 * fills it from AliasName and AliasVerified of the first Alias entry.
 */
package com.lenovo.lsf.lenovoid.api;

public final class ThirdBindInfo
{
  private String bindName;
  private String bindStatus;

  public final String getBindName()
  {
    return this.bindName;
  }

  public final void setBindName(String bindName)
  {
    this.bindName = bindName;
  }

  public final String getBindStatus()
  {
    return this.bindStatus;
  }

  public final void setBindStatus(String bindStatus)
  {
    this.bindStatus = bindStatus;
  }

  /**
   * Produces text such as bindName = a , bindStatus = 1.
   */
  @Override
  public final String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("bindName = ").append(this.bindName).append(" , bindStatus = ").append(this.bindStatus);
    return buffer.toString();
  }
}
