/*
 * Groups fixed advertising strings in one place: one key name plus ad link strings sorted by
 * placement (splash, floating, image) and by device vendor, each carrying its app key and ad slot
 * id as query parameters. The class has no methods or state, so callers read the constants
 * directly. Because they are compile-time constant Strings, they are copied into the classes that
 * use them, and a changed value takes effect only after those classes are recompiled.
 */
package com.garteto.doutu.Utils;

public class AdConstant {
    /**
     * Unlike the other constants this is a key name, not a link, so it is never meant to be opened
     * as a URL.
     */
    public static final String KEY_AD_URL = "key_ad_url";

    /**
     * 华为开屏广告链接
     */
    public static final String HW_SPLASH_AD_URL = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY_3&adslotId=271470";
    /**
     * 华为贴片图片广告链接
     */
    public static final String HW_SPLASH_AD_IMAGE_URL = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY_1&adslotId=271463";

    /**
     * 华为主界面悬浮广告链接
     */
    public static final String HW_FLOAT_AD_URL = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY_2&adslotId=253793";
    /**
     * 华为贴片图片广告链接
     */
    public static final String HW_FLOAT_AD_IMAGE_URL = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY_1&adslotId=271461";
    /**
     * 小米贴片图片广告链接
     */
    public static final String MI_FLOAT_AD_IMAGE_URL = "https://engine.lvehaisen.com/index/image?appKey=YOUR_APP_KEY_4&adslotId=271451";
    /**
     * 小米悬浮广告链接
     */
    public static final String MI_FLOAT_AD_URL = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY_2&adslotId=273665";
    /**
     * OPPO 贴片图片广告链接
     */
    public static final String OPPO_FLOAT_AD_IMAGE_URL = "https://engine.lvehaisen.com/index/image?appKey=YOUR_APP_KEY_4&adslotId=271450";
    /**
     * OPPO 悬浮广告链接
     */
    public static final String OPPO_FLOAT_AD_URL = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY_2&adslotId=273668";
    /**
     * vivo 贴片图片广告链接
     */
    public static final String VIVO_FLOAT_AD_IMAGE_URL = "https://engine.lvehaisen.com/index/image?appKey=YOUR_APP_KEY_4&adslotId=267851";
    /**
     * vivo 悬浮广告链接
     */
    public static final String VIVO_FLOAT_AD_URL = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY_2&adslotId=273667";
}
