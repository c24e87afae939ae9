/*
 * Stand-in for the WeChat SDK (see openapi/WXAPIFactory): a web link as the content of a shared
 * message.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
