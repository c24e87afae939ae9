/*
 * Holds contacts grouped into lettered lists plus the user's own entry, and flattens them into one
 * ordered list with section tags. It also builds the URLs for uploading phone contacts and for the
 * link-to-artist call. filledData turns the grouped form into a flat list: it walks the lists in a
 * fixed order and writes each entry's sortLetters as it goes. Input packs a list of Data into a
 * JSON array carried in one query parameter, and LinkInput builds a URL with no parameters.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contacts {

    /**
     * BBB and AAA sit apart from the letter lists, and filledData tags their entries "#" and "*"
     * rather than with a letter.
     */
    public List<Data> BBB = new ArrayList<>();
    public List<Data> AAA = new ArrayList<>();

    /**
     * There is one list per letter from A to Z. filledData tags each entry with its list's letter
     * and appends the lists in alphabetical order. All lists start empty rather than null, so
     * filledData can iterate them directly.
     */
    public List<Data> A = new ArrayList<>();
    public List<Data> B = new ArrayList<>();
    public List<Data> C = new ArrayList<>();
    public List<Data> D = new ArrayList<>();
    public List<Data> E = new ArrayList<>();
    public List<Data> F = new ArrayList<>();
    public List<Data> G = new ArrayList<>();
    public List<Data> H = new ArrayList<>();
    public List<Data> I = new ArrayList<>();
    public List<Data> J = new ArrayList<>();
    public List<Data> K = new ArrayList<>();
    public List<Data> L = new ArrayList<>();
    public List<Data> M = new ArrayList<>();
    public List<Data> N = new ArrayList<>();
    public List<Data> O = new ArrayList<>();
    public List<Data> P = new ArrayList<>();
    public List<Data> Q = new ArrayList<>();
    public List<Data> R = new ArrayList<>();
    public List<Data> S = new ArrayList<>();
    public List<Data> T = new ArrayList<>();
    public List<Data> U = new ArrayList<>();
    public List<Data> V = new ArrayList<>();
    public List<Data> W = new ArrayList<>();
    public List<Data> X = new ArrayList<>();
    public List<Data> Y = new ArrayList<>();
    public List<Data> Z = new ArrayList<>();

    /**
     * filledData tags these entries "my_info" and always puts them first in its output.
     */
    public List<Data> my_info = new ArrayList<>();

    /**
     * Builds a new list in the order my_info, AAA, BBB, then A to Z, keeping each list's own
     * order. It overwrites sortLetters on the same Data objects, not on copies, so the caller's
     * Contacts sees the tags too. For example, one my_info entry, an empty AAA, one BBB entry and
     * two C entries give four items tagged my_info, #, C, C. If every list is empty the result is
     * an empty list, and a list reassigned to null makes its loop throw NullPointerException.
     */
    public static List<Data> filledData(Contacts contacts) {
        List<Data> mSortList = new ArrayList<>();
        for (Data data : contacts.my_info) {
            data.sortLetters = "my_info";
            mSortList.add(data);
        }
        // AAA is walked before BBB, the reverse of their declaration order, so "*" entries come
        // ahead of "#" entries.
        for (Data data : contacts.AAA) {
            data.sortLetters = "*";
            mSortList.add(data);
        }
        for (Data data : contacts.BBB) {
            data.sortLetters = "#";
            mSortList.add(data);
        }
        for (Data data : contacts.A) {
            data.sortLetters = "A";
            mSortList.add(data);
        }
        for (Data data : contacts.B) {
            data.sortLetters = "B";
            mSortList.add(data);
        }
        for (Data data : contacts.C) {
            data.sortLetters = "C";
            mSortList.add(data);
        }
        for (Data data : contacts.D) {
            data.sortLetters = "D";
            mSortList.add(data);
        }
        for (Data data : contacts.E) {
            data.sortLetters = "E";
            mSortList.add(data);
        }
        for (Data data : contacts.F) {
            data.sortLetters = "F";
            mSortList.add(data);
        }
        for (Data data : contacts.G) {
            data.sortLetters = "G";
            mSortList.add(data);
        }
        for (Data data : contacts.H) {
            data.sortLetters = "H";
            mSortList.add(data);
        }
        for (Data data : contacts.I) {
            data.sortLetters = "I";
            mSortList.add(data);
        }
        for (Data data : contacts.J) {
            data.sortLetters = "J";
            mSortList.add(data);
        }
        for (Data data : contacts.K) {
            data.sortLetters = "K";
            mSortList.add(data);
        }
        for (Data data : contacts.L) {
            data.sortLetters = "L";
            mSortList.add(data);
        }
        for (Data data : contacts.M) {
            data.sortLetters = "M";
            mSortList.add(data);
        }
        for (Data data : contacts.N) {
            data.sortLetters = "N";
            mSortList.add(data);
        }
        for (Data data : contacts.O) {
            data.sortLetters = "O";
            mSortList.add(data);
        }
        for (Data data : contacts.P) {
            data.sortLetters = "P";
            mSortList.add(data);
        }
        for (Data data : contacts.Q) {
            data.sortLetters = "Q";
            mSortList.add(data);
        }
        for (Data data : contacts.R) {
            data.sortLetters = "R";
            mSortList.add(data);
        }
        for (Data data : contacts.S) {
            data.sortLetters = "S";
            mSortList.add(data);
        }
        for (Data data : contacts.T) {
            data.sortLetters = "T";
            mSortList.add(data);
        }
        for (Data data : contacts.U) {
            data.sortLetters = "U";
            mSortList.add(data);
        }
        for (Data data : contacts.V) {
            data.sortLetters = "V";
            mSortList.add(data);
        }
        for (Data data : contacts.W) {
            data.sortLetters = "W";
            mSortList.add(data);
        }
        for (Data data : contacts.X) {
            data.sortLetters = "X";
            mSortList.add(data);
        }
        for (Data data : contacts.Y) {
            data.sortLetters = "Y";
            mSortList.add(data);
        }
        for (Data data : contacts.Z) {
            data.sortLetters = "Z";
            mSortList.add(data);
        }
        return mSortList;
    }

    /**
     * One contact: filledData writes sortLetters, while Input reads only phone and nick_name.
     */
    public static class Data implements Serializable {
        public String nick_name;
        public String user_id;
        public String headerImg;
        public String phone;
        public String name;
        public int is_follow;

        public String sortLetters;  //显示拼音的首字母

    }

    /**
     * Carries the whole contacts payload as one string, which toString places in the data
     * parameter.
     */
    public static class Input {
        public static final String URL = "api/user/contacts";

        public String data;

        @Override
        public String toString() {
            // Unlike most URLs in this package, the query begins "?data=" with no leading "&".
            return Config.getHost() + URL + "?" + "data=" + TextUtil.encode(data);
        }

        public Input(String data) {
            this.data = data;
        }

        /**
         * Turns each Data into a JSON object with key tel from phone and key name from nick_name
         * (not from the name field), then sends the array as data. Two contacts give a two-element
         * array in list order. An empty list skips the JSON step and sends an empty data value,
         * and a null list throws at size().
         */
        public static String getUrlWithParam(ArrayList<Data> datas) {
            if (datas.size() == 0)
                return new Input("").toString();

            Input input = null;
            try {
                JSONArray jsonArray = new JSONArray();
                for (Data data : datas) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tel", data.phone);
                    jsonObject.put("name", data.nick_name);
                    jsonArray.put(jsonObject);
                }

                input = new Input(jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return input.toString();
        }

    }

    /**
     * Builds the link-to-artist URL, which carries no parameters and ends with a bare "?".
     */
    public static class LinkInput {
        public static final String URL = "api/expos/link-to-artist";

        @Override
        public String toString() {
            return Config.getHost() + URL + "?";
        }

        public static String getUrlWithParam() {
            LinkInput input = new LinkInput();
            return input.toString();
        }

    }
}
