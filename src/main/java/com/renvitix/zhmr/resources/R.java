package com.renvitix.zhmr.resources;

/**
 * Resource ids of the "com.renvitix.zhmr.resources" package.
 */
public final class R
{
  private R() {}

  /**
   * Resource xml.
   */
  public static final class xml
  {
    public static final int network_security_config = 0x7f070000;

    private xml() {}
  }
}
