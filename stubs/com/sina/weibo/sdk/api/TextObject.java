/*
 * Stand-in for the Weibo SDK (see share/WeiboShareSDK): the text of a Weibo post to share.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
