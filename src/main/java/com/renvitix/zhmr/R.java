package com.renvitix.zhmr;

/**
 * Resource ids of the "com.renvitix.zhmr" package.
 */
public final class R
{
  private R() {}
  /**
   * Resource ids.
   */
  public static final class id
  {
    public static final int thinking_analytics_tag_view_fragment_name = 0x7f010000;
    public static final int thinking_analytics_tag_view_id = 0x7f010001;
    public static final int thinking_analytics_tag_view_ignored = 0x7f010002;
    public static final int thinking_analytics_tag_view_onclick_timestamp = 0x7f010003;
    public static final int thinking_analytics_tag_view_properties = 0x7f010004;
    public static final int thinking_analytics_tag_view_value = 0x7f010005;
    public static final int tpf_splash_img = 0x7f010006;
    public static final int unitySurfaceView = 0x7f010007;

    private id() {}
  }

  /**
   * Resource layouts.
   */
  public static final class layout
  {
    public static final int tpf_splash = 0x7f020000;

    private layout() {}
  }

  /**
   * Resource strings.
   */
  public static final class string
  {
    public static final int app_name = 0x7f050000;
    public static final int game_view_content_description = 0x7f050001;

    private string() {}
  }

  /**
   * Resource mipmap.
   */
  public static final class mipmap
  {
    public static final int app_icon = 0x7f030000;
    public static final int app_icon_round = 0x7f030001;
    public static final int ic_launcher_background = 0x7f030002;
    public static final int ic_launcher_foreground = 0x7f030003;

    private mipmap() {}
  }

  /**
   * Resource raw files.
   */
  public static final class raw
  {
    public static final int tpf_publicsuffixes = 0x7f040000;

    private raw() {}
  }

  /**
   * Resource styles.
   */
  public static final class style
  {
    public static final int BaseUnityTheme                      = 0x7f060000;
    public static final int TPF_SplashTheme                     = 0x7f060001;
    public static final int UnityThemeSelector                  = 0x7f060002;
    public static final int UnityThemeSelector_Translucent      = 0x7f060003;

    private style() {}
  }

  /**
   * Resource xml.
   */
  public static final class xml
  {
    public static final int network_security_config = 0x7f070000;

    private xml() {}
  }
}
