package com.obrimex.jg.grow.type;

import java.util.List;

/**
 * The child's height or weight along one age band of the growth curve: value[i] belongs to the
 * band's i-th half-year age (CurveData.AgeXData), null where no record falls at that age.
 * Filled from the server's JSON by field name.
 */
public class RecordHWeight {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<Float> value;

        public List<Float> getValue() {
            return value;
        }
    }
}
