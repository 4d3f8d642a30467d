package com.obrimex.jg.grow.entity;

/**
 * The latest reading of each growth measure and its change since the reading before: data is the
 * reading, value the size of the change, type its direction ("+", "-" or "none"). A measure never
 * recorded comes with data "" (type "none"). Filled from the server's JSON by field name.
 */
public class GrowRecord {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private EyesightLeftDTO eyesightLeft;
        private EyesightRightDTO eyesightRight;
        private HeightDTO height;
        private WeightDTO weight;
        private WaistlineDTO waistline;
        private FootLengthDTO footLength;

        public EyesightLeftDTO getEyesightLeft() {
            return eyesightLeft;
        }

        public EyesightRightDTO getEyesightRight() {
            return eyesightRight;
        }

        public HeightDTO getHeight() {
            return height;
        }

        public WeightDTO getWeight() {
            return weight;
        }

        public WaistlineDTO getWaistline() {
            return waistline;
        }

        public FootLengthDTO getFootLength() {
            return footLength;
        }

        /** One measure: its reading, the size of its change and the change's direction. */
        public static class MeasureDTO {
            private String data;
            private String type;
            private String value;

            public String getData() {
                return data;
            }

            public String getType() {
                return type;
            }

            public String getValue() {
                return value;
            }
        }

        public static class EyesightLeftDTO extends MeasureDTO {
        }

        public static class EyesightRightDTO extends MeasureDTO {
        }

        public static class HeightDTO extends MeasureDTO {
        }

        public static class WeightDTO extends MeasureDTO {
        }

        public static class WaistlineDTO extends MeasureDTO {
        }

        public static class FootLengthDTO extends MeasureDTO {
        }
    }
}
