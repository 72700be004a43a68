/*
 * Holds the options for opening a page: the URL, the offline group, module and page name, UI
 * providers, close and back handling, screen and animation settings, a preload flag and a JSON
 * pass-through object. Values are gathered on the mutable Builder and copied into a SailRequest by
 * its constructor, which reads them through the Builder's static getters. build() also copies the
 * flag that records whether setForbiddenPhysicalBack was called, which the constructor alone does
 * not do. Requests should therefore be created through build() rather than by passing a Builder to
 * the constructor.
 */
package com.brilalix.sail.feature.container;

import com.brilalix.sail.feature.container.provider.ProgressBarProvider;
import com.brilalix.sail.feature.container.provider.TitleBarProvider;
import com.brilalix.sail.feature.jsapi.bean.CloseControl;

import strings.StringDecoder;

import org.json.JSONObject;

public class SailRequest {

  private final String url;
  private final String offlineGroupId;
  private final String offlineModuleId;
  private final String offlinePageName;
  private final ProgressBarProvider progressBarProvider;
  /**
   * Defaults to false; hasSetForbiddenPhysicalBack tells a default false apart from an explicit
   * false.
   */
  private final boolean isForbiddenPhysicalBack;
  /**
   * Not copied by the constructor. Only build() or the setter sets it, so it stays false
   * otherwise.
   */
  private boolean hasSetForbiddenPhysicalBack;
  private final TitleBarProvider titleBarProvider;
  private final CloseControl closeControl;
  /**
   * Boxed, like transitionAnimation, so null means the Builder never set a value.
   */
  private Boolean isSecureScreen;
  private String animationName;
  private final Boolean transitionAnimation;
  private String nativePageData;
  private final boolean enablePreLoad;
  private String prePageUrl;
  /**
   * Holds the same JSONObject that was given to the Builder, so later changes to that object show
   * through here.
   */
  private final JSONObject passThrough;

  /**
   * Copies each Builder value except the has-set back flag. Reusing the Builder afterwards does
   * not change this request, apart from shared objects such as passThrough.
   */
  public SailRequest(Builder builder) {
    url = Builder.getUrl(builder);
    offlineGroupId = Builder.getOfflineGroupId(builder);
    offlineModuleId = Builder.getOfflineModuleId(builder);
    offlinePageName = Builder.getOfflinePageName(builder);
    progressBarProvider = Builder.getProgressBarProvider(builder);
    isForbiddenPhysicalBack = Builder.isForbiddenPhysicalBack(builder);
    titleBarProvider = Builder.getTitleBarProvider(builder);
    closeControl = Builder.getCloseControl(builder);
    isSecureScreen = Builder.getIsSecureScreen(builder);
    transitionAnimation = Builder.getTransitionAnimation(builder);
    nativePageData = Builder.getNativePageData(builder);
    animationName = Builder.getAnimationName(builder);
    prePageUrl = Builder.getPrePageUrl(builder);
    enablePreLoad = Builder.isEnablePreLoad(builder);
    passThrough = Builder.getPassThrough(builder);
  }

  public String getAnimationName() {
    return animationName;
  }

  public CloseControl getCloseControl() {
    return closeControl;
  }

  public String getNativePageData() {
    return nativePageData;
  }

  public String getOfflineGroupId() {
    return offlineGroupId;
  }

  public String getOfflineModuleId() {
    return offlineModuleId;
  }

  public String getOfflinePageName() {
    return offlinePageName;
  }

  public JSONObject getPassThrough() {
    return passThrough;
  }

  public String getPrePageUrl() {
    return prePageUrl;
  }

  public ProgressBarProvider getProgressBarProvider() {
    return progressBarProvider;
  }

  public TitleBarProvider getTitleBarProvider() {
    return titleBarProvider;
  }

  public String getUrl() {
    return url;
  }

  /**
   * True only if setForbiddenPhysicalBack was called on the Builder before build().
   */
  public boolean hasSetForbiddenPhysicalBack() {
    return hasSetForbiddenPhysicalBack;
  }

  public boolean isEnablePreLoad() {
    return enablePreLoad;
  }

  public boolean isForbiddenPhysicalBack() {
    return isForbiddenPhysicalBack;
  }

  public Boolean isSecureScreen() {
    return isSecureScreen;
  }

  public void setHasSetForbiddenPhysicalBack(boolean hasSetForbiddenPhysicalBack) {
    this.hasSetForbiddenPhysicalBack = hasSetForbiddenPhysicalBack;
  }

  /**
   * Null when the Builder was never told whether to animate.
   */
  public Boolean withTransitionAnimation() {
    return transitionAnimation;
  }

  /**
   * Every with and set method returns the Builder itself, so calls can be chained, and one Builder
   * can build several requests.
   */
  public static class Builder {

    private String mUrl;
    private String mOfflineGroupId;
    private String mOfflineModuleId;
    private String mOfflinePageName;
    private ProgressBarProvider mProgressBarProvider;
    private boolean mIsForbiddenPhysicalBack;
    private boolean mHasSetForbiddenPhysicalBack;
    private TitleBarProvider mTitleBarProvider;
    private CloseControl closeControl;
    private boolean enablePreLoad;
    private Boolean isSecureScreen;
    private String animationName;
    private Boolean mWithTransitionAnimation;
    private String nativePageData;
    private String prePageUrl;
    private JSONObject passThrough;

    /**
     * The URL and the three offline ids start as one decoded default string rather than null.
     * Providers, close control, boxed flags, animation name, page data, previous URL and
     * pass-through start as null. Both back flags and preload start as false.
     */
    public Builder() {
      String defaultValue = StringDecoder.decode(10314);
      mUrl = defaultValue;
      mOfflineGroupId = defaultValue;
      mOfflineModuleId = defaultValue;
      mOfflinePageName = defaultValue;
      mIsForbiddenPhysicalBack = false;
      mHasSetForbiddenPhysicalBack = false;
      enablePreLoad = false;
    }

    /**
     * These static getters let the SailRequest constructor read the Builder's private fields.
     */
    public static String getAnimationName(Builder builder) {
      return builder.animationName;
    }

    public static CloseControl getCloseControl(Builder builder) {
      return builder.closeControl;
    }

    public static boolean isEnablePreLoad(Builder builder) {
      return builder.enablePreLoad;
    }

    public static Boolean getIsSecureScreen(Builder builder) {
      return builder.isSecureScreen;
    }

    public static boolean isForbiddenPhysicalBack(Builder builder) {
      return builder.mIsForbiddenPhysicalBack;
    }

    public static String getOfflineGroupId(Builder builder) {
      return builder.mOfflineGroupId;
    }

    public static String getOfflineModuleId(Builder builder) {
      return builder.mOfflineModuleId;
    }

    public static String getOfflinePageName(Builder builder) {
      return builder.mOfflinePageName;
    }

    public static ProgressBarProvider getProgressBarProvider(Builder builder) {
      return builder.mProgressBarProvider;
    }

    public static TitleBarProvider getTitleBarProvider(Builder builder) {
      return builder.mTitleBarProvider;
    }

    public static String getUrl(Builder builder) {
      return builder.mUrl;
    }

    public static Boolean getTransitionAnimation(Builder builder) {
      return builder.mWithTransitionAnimation;
    }

    public static String getNativePageData(Builder builder) {
      return builder.nativePageData;
    }

    public static JSONObject getPassThrough(Builder builder) {
      return builder.passThrough;
    }

    public static String getPrePageUrl(Builder builder) {
      return builder.prePageUrl;
    }

    public SailRequest build() {
      SailRequest request = new SailRequest(this);
      // Set after construction because the constructor does not copy this flag.
      request.setHasSetForbiddenPhysicalBack(mHasSetForbiddenPhysicalBack);
      return request;
    }

    /**
     * Also records that a value was given, even when that value is false.
     */
    public Builder setForbiddenPhysicalBack(boolean isForbiddenPhysicalBack) {
      mIsForbiddenPhysicalBack = isForbiddenPhysicalBack;
      mHasSetForbiddenPhysicalBack = true;
      return this;
    }

    public Builder withAnimationName(String animationName) {
      this.animationName = animationName;
      return this;
    }

    public Builder withCloseMethod(CloseControl closeControl) {
      this.closeControl = closeControl;
      return this;
    }

    public Builder withEnablePreLoad(boolean enablePreLoad) {
      this.enablePreLoad = enablePreLoad;
      return this;
    }

    public Builder withNativePageData(String data) {
      nativePageData = data;
      return this;
    }

    public Builder withOfflineGroupId(String offlineGroupId) {
      mOfflineGroupId = offlineGroupId;
      return this;
    }

    public Builder withOfflineModuleId(String offlineModuleId) {
      mOfflineModuleId = offlineModuleId;
      return this;
    }

    public Builder withOfflinePageName(String offlinePageName) {
      mOfflinePageName = offlinePageName;
      return this;
    }

    public Builder withPassThrough(JSONObject passThrough) {
      this.passThrough = passThrough;
      return this;
    }

    public Builder withPrePageUrl(String prePageUrl) {
      this.prePageUrl = prePageUrl;
      return this;
    }

    public Builder withProgressBarProvider(ProgressBarProvider progressBarProvider) {
      mProgressBarProvider = progressBarProvider;
      return this;
    }

    public Builder withSecureScreen(Boolean secureScreen) {
      isSecureScreen = secureScreen;
      return this;
    }

    public Builder withTitleBarProvider(TitleBarProvider titleBarProvider) {
      mTitleBarProvider = titleBarProvider;
      return this;
    }

    public Builder withTransitionAnimation(Boolean transitionAnimation) {
      this.mWithTransitionAnimation = transitionAnimation;
      return this;
    }

    /**
     * Replaces the default URL; passing null stores null.
     */
    public Builder withUrl(String url) {
      mUrl = url;
      return this;
    }
  }
}
