/*
 * Holds the area tree as nested CodeItem lists (province, city, county, township) and converts
 * between a set of chosen items (CodeCode) and their positions in those lists (CodeIndex).
 * getCodeIndex builds fresh indexes by matching the names of a CodeCode, and setCodeIndex fills a
 * given index and CodeCode from plain names. Each level is searched only among the children of the
 * entry picked at the level above, so a miss at one level makes the lower levels search under
 * whatever index that level was left with.
 */
package com.syrovio.unbounded.common.ui.widget.area.data;

import com.syrovio.unbounded.base.BaseApplication;

import java.util.ArrayList;

public class MoaAreaCode {
    /**
     * Top level of the tree, filled by AreaDBHelper.readAreaCode.
     */
    public ArrayList<MoaAreaCode.CodeItem> provinceList = new ArrayList<>();

    public static class CodeItem {
        public String name;
        public String code;
        public ArrayList<CodeItem> subList = new ArrayList<>();
    }

    /**
     * Chosen item for each level; a level left unset stays null.
     */
    public static class CodeCode {
        public CodeItem province;
        public CodeItem city;
        public CodeItem country;
        public CodeItem township;
    }

    /**
     * All positions start at 0, so a new CodeIndex points at the first entry of each list.
     */
    public static class CodeIndex {
        public int province_index = 0;
        public int city_index = 0;
        public int country_index = 0;
        public int township_index = 0;

        /**
         * Copies field by field, so changes made to the copy do not reach this object.
         */
        public CodeIndex getCopy() {
            CodeIndex item = new CodeIndex();
            item.province_index = this.province_index;
            item.city_index = this.city_index;
            item.country_index = this.country_index;
            item.township_index = this.township_index;

            return item;
        }
    }

    /**
     * Names are compared exactly; a level with no match stays at index 0, and the next level is
     * then searched under entry 0. At each level whose list is non-empty, the matching codeCode
     * entry (township included) is dereferenced for its name.
     */
    public CodeIndex getCodeIndex(BaseApplication app, CodeCode codeCode) {
        CodeIndex result = new CodeIndex();

        if (provinceList == null || provinceList.size() == 0) {
            // Points this object at the application's shared list instead of copying it.
            provinceList = app.mAreaDbHelper.mMoaAreaCode.provinceList;
        }

        ArrayList<CodeItem> area = provinceList;

        for (int i = 0; i < area.size(); i++) {
            if (codeCode.province.name.equals(area.get(i).name)) {
                result.province_index = i;
                break;
            }
        }

        area = provinceList.get(result.province_index).subList;
        for (int i = 0; i < area.size(); i++) {
            if (codeCode.city.name.equals(area.get(i).name)) {
                result.city_index = i;
                break;
            }
        }

        area = provinceList.get(result.province_index).subList.get(result.city_index).subList;
        for (int i = 0; i < area.size(); i++) {
            if (codeCode.country.name.equals(area.get(i).name)) {
                result.country_index = i;
                break;
            }
        }

        area = provinceList.get(result.province_index).subList.get(result.city_index).subList
                .get(result.country_index).subList;
        for (int i = 0; i < area.size(); i++) {
            if (codeCode.township.name.equals(area.get(i).name)) {
                result.township_index = i;
                break;
            }
        }

        return result;
    }

    /**
     * Writes only the levels whose name is non-empty and found, leaving the others as the caller
     * set them: with provinceName found at position 2 and the other names null, idx.province_index
     * becomes 2 and codeCode.province is set, while every lower field is unchanged.
     */
    public void setCodeIndex(CodeIndex idx, CodeCode codeCode, String provinceName,
                             String cityName, String countryName, String townshipName) {
        int i = 0;
        ArrayList<CodeItem> area = provinceList;

        if (provinceName != null && provinceName.length() > 0) {
            for (i = 0; i < area.size(); i++) {
                if (provinceName.equals(area.get(i).name)) {
                    idx.province_index = i;
                    codeCode.province = area.get(i);
                    break;
                }
            }
        }

        // area is the province list here, and at the later checks it is the last list searched, so
        // descent stops only when that list is empty.
        if (area.size() > 0) {
            if (cityName != null && cityName.length() > 0) {
                area = provinceList.get(idx.province_index).subList;
                for (i = 0; i < area.size(); i++) {
                    if (cityName.equals(area.get(i).name)) {
                        idx.city_index = i;
                        codeCode.city = area.get(i);
                        break;
                    }
                }
            }
        }

        if (area.size() > 0) {
            if (countryName != null && countryName.length() > 0) {
                area = provinceList.get(idx.province_index).subList.get(idx.city_index).subList;
                for (i = 0; i < area.size(); i++) {
                    if (countryName.equals(area.get(i).name)) {
                        idx.country_index = i;
                        codeCode.country = area.get(i);
                        break;
                    }
                }
            }
        }

        if (area.size() > 0) {
            if (townshipName != null && townshipName.length() > 0) {
                area = provinceList.get(idx.province_index).subList.get(idx.city_index).subList
                        .get(idx.country_index).subList;
                for (i = 0; i < area.size(); i++) {
                    if (townshipName.equals(area.get(i).name)) {
                        idx.township_index = i;
                        codeCode.township = area.get(i);
                        break;
                    }
                }
            }
        }
    }
}
