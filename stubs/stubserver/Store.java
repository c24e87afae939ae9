/*
 * Part of the stand-in server (see GalleryServer): the accounts, SMS codes and uploaded files,
 * kept in memory. Callers hold the store's lock (the server serves one request at a time).
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public final class Store {

    /** One account: what the app shows of a user, plus what signs in to it. */
    public static final class User {
        public final String id;
        public String phone = "";
        public String nick;
        public String headerImg = "";
        public int loginType;
        public int vType;
        public String city = "";
        public String signature = "";
        public final String imUsername;
        public final String imPassword;
        /** Third-party accounts by login type (1 WeChat, 2 QQ, 3 Weibo): the openid. */
        public final Map<Integer, String> openids = new LinkedHashMap<Integer, String>();

        User(String id) {
            this.id = id;
            this.nick = "用户" + id.substring(id.length() - 4);
            this.imUsername = "im" + id;
            this.imPassword = Long.toHexString(new Random().nextLong());
        }
    }

    String baseUrl;
    private long nextId = 20160000000L;
    private final Random random = new Random();
    /** Accounts by user id. */
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    /** The last SMS code sent to each phone number. */
    private final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    /** A new id, unique in this server (digits, as the app's ids are). */
    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public synchronized User newUser() {
        User user = new User(newId());
        users.put(user.id, user);
        return user;
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByOpenid(int loginType, String openid) {
        for (User u : users.values()) {
            if (openid.equals(u.openids.get(loginType))) {
                return u;
            }
        }
        return null;
    }

    /** Makes and keeps a four-digit code for the number; no SMS leaves this machine. */
    synchronized String sendSmsCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        GalleryServer.log("SMS code for " + phone + ": " + code);
        return code;
    }

    /** A code is good for one login. */
    synchronized void forgetSmsCode(String phone) {
        smsCodes.remove(phone);
    }

    /** The code last sent to the number, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Keeps an uploaded file; returns the url it is served at. */
    public synchronized String saveFile(byte[] data) {
        String name = newId() + ".jpg";
        files.put(name, data);
        return baseUrl + "files/" + name;
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }
}
