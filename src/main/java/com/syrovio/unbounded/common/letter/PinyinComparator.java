/*
 * Orders contacts by their sortLetters heading: "my_info" first, then "*", then "@", then the
 * letter headings in string order, with "#" last.
 */
package com.syrovio.unbounded.common.letter;

import com.syrovio.unbounded.common.net.model.Contacts;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Contacts.Data> {

    @Override
    public int compare(Contacts.Data o1, Contacts.Data o2) {
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        } else if (o1.sortLetters.equals("my_info")) {
            return -3;
        } else if (o2.sortLetters.equals("my_info")) {
            return 3;
        } else if(o1.sortLetters.equals("*")) {
            return -2;
        } else if(o2.sortLetters.equals("*")) {
            return 2;
        } else if(o1.sortLetters.equals("@") || o2.sortLetters.equals("#")) {
            return -1;
        } else if(o1.sortLetters.equals("#") || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }
}
