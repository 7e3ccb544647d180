// Stand-in for the QiYu SDK's screen customisation: the avatar urls of both sides.
package com.qiyukf.unicorn.api;

public class UICustomization {

    public String leftAvatar;

    public String rightAvatar;
}
