/*
 * Builds the full addresses of the server requests by putting the configured host in front of
 * fixed relative paths. Every getter goes through url, and the three upload getters go through
 * userUrl, which also appends the logged-in user's id as a query parameter. Nothing is cached:
 * each call reads Config.getHost() and, for uploads, the user id again, so a change of host or of
 * user shows in the next address built.
 */
package com.talvovan.httpmanager;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.framework.MasterInfoManager;

/**
 * The server paths of the older version's requests, on the same back end as the new version
 * (Config.getHost()). The uploads send no user id in their bodies, so their urls carry it.
 */
public class HttpUrl {

    /**
     * Plain concatenation: the paths carry no leading slash, so the host must end with one; for a
     * host "H/" getFoundedUrl gives "H/api/home".
     */
    private static String url(String path) {
        return Config.getHost() + path;
    }

    /**
     * The query opens with "?&", so user_id follows an empty first parameter; with user id 42,
     * getUploadProductUrl gives host + "api/creates/save?&user_id=42". The id is read when the
     * address is built, so an address kept from before a change of user still carries the earlier
     * id.
     */
    private static String userUrl(String path) {
        return url(path) + "?&user_id=" + MasterInfoManager.getInstance().getUserId();
    }

    public static String getFoundedUrl() {
        return url("api/home");
    }

    public static String getSearchUrl() {
        return url("api/creates/search");
    }

    public static String getInterfaceUrl() {
        return url("api/creates/get-interface-id");
    }

    public static String getUserCategoryContentUrl() {
        return url("api/user/get-user");
    }

    public static String getOrgCategoryContentUrl() {
        return url("api/user/get-ins");
    }

    public static String getFollowUserUrl() {
        return url("api/user/follow");
    }

    public static String getCancelUserUrl() {
        return url("api/user/cancel-follow");
    }

    public static String getShowAllUrl() {
        return url("api/message/showallmessage");
    }

    public static String getOpusDynamicUrl() {
        return url("api/message/showcreatemessage");
    }

    public static String getAttetionDynamicUrl() {
        return url("api/message/showonlymessage");
    }

    public static String getIndentifyDynamicUrl() {
        return url("api/old/message/showonemessage");
    }

    public static String getRecommendUrl() {
        return url("api/creates/sort-creates-by-user-recommend");
    }

    public static String getOpusSetDetail() {
        return url("api/creates/sort-user-create-by-types");
    }

    public static String getOpusSetUrl() {
        return url("api/creates/get-my-create-types");
    }

    public static String getOpusDetail() {
        return url("api/creates/get-creates-detail");
    }

    public static String getDigUrl() {
        return url("api/creates/add-create-digs");
    }

    public static String getCollectUrl() {
        return url("api/creates/add-create-collect");
    }

    public static String getFavoriteUrl() {
        return url("api/creates/get-my-creates-collect");
    }

    public static String getFollowUrl() {
        return url("api/user/follow-list");
    }

    public static String getOwnerUserDetailUrl() {
        return url("api/old/user/owner-info");
    }

    public static String getOtherUserDetailUrl() {
        return url("api/old/user/other-info");
    }

    /**
     * One of the three addresses carrying the user id, with getUploadProductUrl and
     * getUploadDynamicUrl; every other getter returns an address with no query string.
     */
    public static String getUploadAvatarUrl() {
        return userUrl("api/user/change-headerimg");
    }

    public static String modifyNickName() {
        return url("api/user/change-name");
    }

    public static String getOpusCategory() {
        return url("api/creates/get-create-classifys");
    }

    public static String getOpusSet() {
        return url("api/creates/get-user-create-types");
    }

    public static String getUploadProductUrl() {
        return userUrl("api/creates/save");
    }

    public static String getUploadDynamicUrl() {
        return userUrl("api/message/createmessage");
    }

    public static String identifying() {
        return url("api/old/user/identifying");
    }

    public static String checkUserUrl() {
        return url("api/old/user/check-user");
    }

    public static String getLoginUrl() {
        return url("api/user/login");
    }

    /** The address of an image that the server names by its path. */
    public static String getImgUrl(String path) {
        // The path is appended unchanged, so it must be relative to the host like the fixed paths
        // above; a path that is already a full address would be prefixed with the host all the
        // same.
        return url(path);
    }
}
