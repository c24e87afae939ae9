/*
 * Stand-in for the Weibo SDK (see share/WeiboShareSDK): an image, by local path, of a Weibo post
 * to share.
 */
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
