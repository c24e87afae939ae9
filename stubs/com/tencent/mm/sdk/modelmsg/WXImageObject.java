/*
 * Stand-in for the WeChat SDK (see openapi/WXAPIFactory): an image as the content of a shared
 * message, given by its bytes or its local path.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
