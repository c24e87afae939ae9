/*
 * Stand-in for the Weibo SDK (see share/WeiboShareSDK): a Weibo post to share, made of text and an
 * image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
