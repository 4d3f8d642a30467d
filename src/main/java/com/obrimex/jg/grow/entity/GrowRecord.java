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

        public static class EyesightLeftDTO {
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

        public static class EyesightRightDTO {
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

        public static class HeightDTO {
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

        public static class WeightDTO {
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

        public static class WaistlineDTO {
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

        public static class FootLengthDTO {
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
    }
}
