package com.obrimex.jg.grow.type;

import java.util.List;

/**
 * The eyesight curve: one point per eyesight record, oldest first. date holds "yyyy-MM-dd";
 * left and right the five-point readings (4.0 to 5.2); same the reading where both eyes read the
 * same, else null. Filled from the server's JSON by field name.
 */
public class RecordEyeData {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<Float> left;
        private List<Float> right;
        private List<Float> same;
        private List<String> date;

        public List<Float> getLeft() {
            return left;
        }

        public List<Float> getRight() {
            return right;
        }

        public List<Float> getSame() {
            return same;
        }

        public List<String> getDate() {
            return date;
        }
    }
}
