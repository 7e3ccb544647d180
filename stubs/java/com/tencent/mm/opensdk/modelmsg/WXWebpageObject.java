// Stand-in for WeChat OpenSDK's web page object of a shared message.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
