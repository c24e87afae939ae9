/*
 * Part of the stand-in server (see GalleryServer): push notifications: what was pushed to each user, read and deleted.
 */
package stubserver;

import com.syrovio.unbounded.common.net.model.MarkPushReaded;
import com.syrovio.unbounded.common.net.model.OtherUserInfo;
import com.syrovio.unbounded.common.net.model.ShowPushList;
import com.syrovio.unbounded.common.net.model.common.CheckV;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public final class PushRoutes {

    /** One message pushed to a user. */
    static final class Push {
        int id;
        String userId;
        int type;
        String message;
        String subMessage;
        int createdAt;
        boolean read;
    }

    private final GalleryServer server;
    /** Every push kept, oldest first. */
    private final List<Push> pushes = new ArrayList<Push>();
    private int nextId;

    PushRoutes(GalleryServer server) {
        this.server = server;

        server.route("api/jpush/showpushlist", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                int page = Math.max(1, req.getInt("page", 1));
                int perPage = Math.max(1, req.getInt("per_page", 10));
                List<Push> mine = new ArrayList<Push>();
                for (int i = pushes.size() - 1; i >= 0; i--) {
                    if (pushes.get(i).userId.equals(me.id)) {
                        mine.add(pushes.get(i));
                    }
                }
                ShowPushList r = new ShowPushList();
                r.current_page = page;
                r.per_page = String.valueOf(perPage);
                r.total = mine.size();
                r.last_page = Math.max(1, (mine.size() + perPage - 1) / perPage);
                r.total_page = r.last_page;
                r.from = (page - 1) * perPage + 1;
                r.to = Math.min(page * perPage, mine.size());
                r.unread = unread(me.id);
                for (int i = r.from - 1; i < r.to; i++) {
                    Push p = mine.get(i);
                    ShowPushList.Data d = r.new Data();
                    d.id = p.id;
                    d.user_id = p.userId;
                    d.type = p.type;
                    d.message = p.message;
                    d.sub_message = p.subMessage;
                    d.created_at = p.createdAt;
                    d.state = 1;
                    d.is_read = p.read ? 1 : 0;
                    d.state_str = p.read ? "已读" : "未读";
                    r.data.add(d);
                }
                return r;
            }
        });

        server.route("api/jpush/pushread", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                mine(me, req.get("id")).read = true;
                MarkPushReaded r = new MarkPushReaded();
                r.unread = unread(me.id);
                return r;
            }
        });

        server.route("api/jpush/delpush", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                pushes.remove(mine(me, req.get("id")));
                // DeletePush's unread is private; MarkPushReaded has the same JSON.
                MarkPushReaded r = new MarkPushReaded();
                r.unread = unread(me.id);
                return r;
            }
        });

        otherUserInfo();
    }

    /**
     * The minimum of another user's home page that chat and share start from (a user's name,
     * avatar and IM name), until the part for home pages answers the path.
     */
    private void otherUserInfo() {
        if (server.routed("api/user/other-user-info")) {
            return;
        }
        server.route("api/user/other-user-info", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = server.store().users.get(req.get("other_id"));
                if (u == null) {
                    throw new GalleryServer.Refusal("M01020", "用户不存在");
                }
                OtherUserInfo r = new OtherUserInfo();
                r.check_V = new CheckV();
                r.other_IM_username = u.imUsername;
                r.user_info = r.new User_info();
                r.user_info.user_id = u.id;
                r.user_info.nick_name = u.nick;
                r.user_info.headerImg = u.headerImg;
                r.user_info.city = u.city;
                r.user_info.signature = u.signature;
                r.share_url = server.baseUrl() + "share/user/" + u.id;
                return r;
            }
        });
    }

    private Push mine(Store.User me, String id) {
        for (Push p : pushes) {
            if (p.userId.equals(me.id) && String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        throw new GalleryServer.Refusal("M07001", "消息不存在");
    }

    public int unread(String userId) {
        int count = 0;
        for (Push p : pushes) {
            if (p.userId.equals(userId) && !p.read) {
                count++;
            }
        }
        return count;
    }

    /**
     * Pushes a message to the user: it is kept for showpushlist and sent through JPush to the
     * device whose alias is the user's id.
     */
    public void push(String userId, int type, String message, String subMessage) {
        Push p = new Push();
        synchronized (server.store()) {
            p.id = ++nextId;
            p.userId = userId;
            p.type = type;
            p.message = message;
            p.subMessage = subMessage;
            p.createdAt = (int) (System.currentTimeMillis() / 1000);
            pushes.add(p);
        }
        JPushInterface.sendMessage(userId, String.valueOf(p.id), message);
    }
}
