/*
 * Serializable holder for shared record content: a list of image strings, a mood text and a table
 * of name/value rows. Because it is Serializable, it can be carried in a Bundle.
 */
package com.obrimex.jg.grow.record.share;

import java.io.Serializable;
import java.util.List;

public class ShareData implements Serializable {

    private List<String> images;
    private String moodRecord;
    private List<TableDTO> table;
    /**
     * Keeps the given lists as passed, so later changes the caller makes to them show here too.
     */
    public ShareData(List<String> images,String moodRecord,List<TableDTO> table){
        this.images = images;
        this.moodRecord = moodRecord;
        this.table = table;
    }
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getMoodRecord() {
        return moodRecord;
    }

    public void setMoodRecord(String moodRecord) {
        this.moodRecord = moodRecord;
    }

    public List<TableDTO> getTable() {
        return table;
    }

    public void setTable(List<TableDTO> table) {
        this.table = table;
    }

    /**
     * One row of the table. Both fields are strings, so a value carries its unit as text.
     */
    public static class TableDTO implements Serializable {
        /**
         * type_data : 6公斤
         * type_name : 体重
         */

        private String type_data;
        private String type_name;

        public String getType_data() {
            return type_data;
        }

        public void setType_data(String type_data) {
            this.type_data = type_data;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }
}
