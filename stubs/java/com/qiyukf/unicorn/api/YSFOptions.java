// Stand-in for the QiYu SDK's options.
package com.qiyukf.unicorn.api;

public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;

    public UICustomization uiCustomization;
}
