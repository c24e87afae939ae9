/*
 * Builds request URLs for saving a new work and for updating an existing one, and declares the
 * outer class's create_id field. Input and EditInput each expose only getUrlWithParam, which hands
 * the arguments to a private constructor and returns toString. Both query strings list author,
 * create_classify_id, create_type_id, intro, name, price, size, year and user_id in that order,
 * and EditInput puts create_id before them. Strings pass through TextUtil.encode, and price is
 * appended as a double.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddWorks {
    public String create_id;

    public static class Input {
        public static final String URL = "api/creates/save";
        private String author;
        private String create_classify_id;
        private String create_type_id;
        private String intro;
        private String name;
        /**
         * Appended by Java's double conversion, so 199 gives "199.0" and 10000000 gives "1.0E7".
         */
        private double price;
        private String size;
        private String year;
        private String user_id;

        @Override
        public String toString() {
            // The path is written as a literal and the URL constant is not read, so the two must
            // be kept in step by hand.
            return Config.getHost() + "api/creates/save?&author=" + TextUtil.encode(author) + "&create_classify_id=" + TextUtil.encode(create_classify_id) + "&create_type_id=" + TextUtil.encode(create_type_id) + "&intro=" + TextUtil.encode(intro) + "&name=" + TextUtil.encode(name) + "&price=" + price + "&size=" + TextUtil.encode(size) + "&year=" + TextUtil.encode(year) + "&user_id=" + TextUtil.encode(user_id);
        }

        private Input(String author, String create_classify_id, String create_type_id, String intro, String name, double price, String size, String year, String user_id) {
            this.author = author;
            this.create_classify_id = create_classify_id;
            this.create_type_id = create_type_id;
            this.intro = intro;
            this.name = name;
            this.price = price;
            this.size = size;
            this.year = year;
            this.user_id = user_id;
        }

        /**
         * Takes nine positional arguments, eight of them Strings, so a swap such as size with year
         * compiles silently; the order must follow the constructor.
         */
        public static String getUrlWithParam(String author, String create_classify_id, String create_type_id, String intro, String name, double price, String size, String year, String user_id) {
            Input input = new Input(author, create_classify_id, create_type_id, intro, name, price, size, year, user_id);
            return input.toString();
        }
    }

    //更新作品
    public static class EditInput {
        public static final String URL = "api/creates/update";
        private String create_id;
        private String author;
        private String create_classify_id;
        private String create_type_id;
        private String intro;
        private String name;
        private double price;
        private String size;
        private String year;
        private String user_id;

        @Override
        public String toString() {
            // Follows the same literal-path pattern as Input.toString, with create_id placed first
            // and then the nine values in Input's order.
            return Config.getHost() + "api/creates/update?&create_id=" + TextUtil.encode(create_id) + "&author=" + TextUtil.encode(author) + "&create_classify_id=" + TextUtil.encode(create_classify_id) + "&create_type_id=" + TextUtil.encode(create_type_id) + "&intro=" + TextUtil.encode(intro) + "&name=" + TextUtil.encode(name) + "&price=" + price + "&size=" + TextUtil.encode(size) + "&year=" + TextUtil.encode(year) + "&user_id=" + TextUtil.encode(user_id);
        }

        /**
         * create_id is the extra leading argument compared with Input, and the remaining nine
         * match Input's order.
         */
        private EditInput(String create_id, String author, String create_classify_id, String create_type_id, String intro, String name, double price, String size, String year, String user_id) {
            this.create_id = create_id;
            this.author = author;
            this.create_classify_id = create_classify_id;
            this.create_type_id = create_type_id;
            this.intro = intro;
            this.name = name;
            this.price = price;
            this.size = size;
            this.year = year;
            this.user_id = user_id;
        }

        public static String getUrlWithParam(String create_id, String author, String create_classify_id, String create_type_id, String intro, String name, double price, String size, String year, String user_id) {
            EditInput input = new EditInput(create_id, author, create_classify_id, create_type_id, intro, name, price, size, year, user_id);
            return input.toString();
        }
    }
}
