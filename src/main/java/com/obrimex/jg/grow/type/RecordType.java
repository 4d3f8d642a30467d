package com.obrimex.jg.grow.type;

import java.util.List;

/**
 * The records of one growth measure, newest first. Filled from the server's JSON by field name.
 */
public class RecordType {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        /**
         * One reading: left and right for eyesight (e.g. "5.0/1.0"), value for the other measures
         * (e.g. "120.5"), and when it was recorded, in epoch milliseconds.
         */
        public static class ListDTO {
            private int id;
            private String left;
            private String right;
            private String value;
            private long createTime;

            public int getId() {
                return id;
            }

            public String getLeft() {
                return left;
            }

            public String getRight() {
                return right;
            }

            public String getValue() {
                return value;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
