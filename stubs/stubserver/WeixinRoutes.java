/*
 * Stand-in for WeChat's open-platform server (sns/oauth2/access_token, sns/userinfo), a sign-in
 * service that is not rebuilt here. It is served beside the app's back end; the setting
 * weixin.host points the app at it. It knows the WeChat account of this machine that the SDK
 * stand-in (WXAPIFactory) signs in with: a code that SDK issued is traded once for a token, and
 * the token gives that account's profile. Its replies are WeChat's bare JSON, not the envelope.
 */
package stubserver;

import com.syrovio.unbounded.wxapi.UserInfo;
import com.syrovio.unbounded.wxapi.WeChatToken;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class WeixinRoutes {

    /** WeChat's error reply for a code or token it does not know. */
    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("errcode", code);
        e.put("errmsg", message);
        return e;
    }

    /** The openid behind each token handed out. */
    private final Map<String, String> tokens = new HashMap<String, String>();

    WeixinRoutes(GalleryServer server) {
        server.route("sns/oauth2/access_token", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                String openid = WXAPIFactory.redeemCode(req.get("code"));
                if (openid == null) {
                    return new GalleryServer.Bare(error(40029, "invalid code"));
                }
                WeChatToken token = new WeChatToken();
                token.access_token = UUID.randomUUID().toString().replace("-", "");
                token.expires_in = 7200;
                token.refresh_token = UUID.randomUUID().toString().replace("-", "");
                token.openid = openid;
                token.scope = "snsapi_userinfo";
                token.unionid = "u" + openid;
                tokens.put(token.access_token, openid);
                return new GalleryServer.Bare(token);
            }
        });

        server.route("sns/userinfo", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                String openid = tokens.get(req.get("access_token"));
                if (openid == null || !openid.equals(req.get("openid"))) {
                    return new GalleryServer.Bare(error(40001, "invalid credential"));
                }
                UserInfo info = new UserInfo();
                info.openid = openid;
                info.nickname = "微信用户" + openid.substring(0, 4);
                info.headimgurl = "";
                info.unionid = "u" + openid;
                return new GalleryServer.Bare(info);
            }
        });
    }
}
