package com.obrimex.jg.grow.type;

/**
 * Reference growth curves for boys, drawn behind the child's own values: +2SD (H_2SD), median
 * (M_2SD) and -2SD (L_2SD) of height (cm) and weight (kg). Each age band goes in half-year steps,
 * both ends included, and every table holds one value per label of AgeXData for its band.
 * Sources, by age:
 * - 3 to 5 years: WHO Child Growth Standards (2006), length/height-for-age and weight-for-age.
 * - 5.5 to 18 years, height: WHO Growth Reference 5-19 years (2007), height-for-age.
 * - 5.5 to 10 years, weight: WHO Growth Reference 5-19 years (2007), weight-for-age (it stops at 10).
 * - 10.5 to 18 years, weight: growth standard for Chinese children and adolescents aged 0-18
 *   (Li Hui et al., 2009), weight.
 * Values are rounded to 0.1; check them against those publications before any medical use.
 */
public class CurveData {

    /** The x-axis labels of each band. */
    public static class AgeXData {
        public static final String[] x_3_8 = {"3岁", "3.5岁", "4岁", "4.5岁", "5岁", "5.5岁", "6岁", "6.5岁", "7岁", "7.5岁", "8岁"};
        public static final String[] x_8_13 = {"8岁", "8.5岁", "9岁", "9.5岁", "10岁", "10.5岁", "11岁", "11.5岁", "12岁", "12.5岁", "13岁"};
        public static final String[] x_13_18 = {"13岁", "13.5岁", "14岁", "14.5岁", "15岁", "15.5岁", "16岁", "16.5岁", "17岁", "17.5岁", "18岁"};
    }

    public static class Boy {

        public static class Age_3_8 {
            /** 3-5: WHO 2006; 5.5-8: WHO 2007. */
            public static class Height {
                public static final Float[] H_2SD = {103.5f, 107.8f, 111.7f, 115.5f, 119.2f, 122.6f, 125.8f, 129.1f, 132.2f, 135.3f, 138.4f};
                public static final Float[] M_2SD = {96.1f, 99.9f, 103.3f, 106.7f, 110.0f, 113.1f, 116.0f, 118.9f, 121.7f, 124.5f, 127.3f};
                public static final Float[] L_2SD = {88.7f, 91.9f, 94.9f, 97.8f, 100.7f, 103.6f, 106.2f, 108.7f, 111.2f, 113.7f, 116.2f};
            }

            /** 3-5: WHO 2006; 5.5-8: WHO 2007. */
            public static class Weight {
                public static final Float[] H_2SD = {18.3f, 19.7f, 21.2f, 22.7f, 24.2f, 25.6f, 27.1f, 28.9f, 30.7f, 32.6f, 34.7f};
                public static final Float[] M_2SD = {14.3f, 15.3f, 16.3f, 17.3f, 18.3f, 19.4f, 20.5f, 21.7f, 22.9f, 24.1f, 25.4f};
                public static final Float[] L_2SD = {11.3f, 12.0f, 12.7f, 13.4f, 14.1f, 15.0f, 16.0f, 16.9f, 17.7f, 18.6f, 19.5f};
            }
        }

        public static class Age_8_13 {
            /** WHO 2007. */
            public static class Height {
                public static final Float[] H_2SD = {138.4f, 141.4f, 144.3f, 147.2f, 150.1f, 153.1f, 156.3f, 159.8f, 163.6f, 167.6f, 171.8f};
                public static final Float[] M_2SD = {127.3f, 130.0f, 132.6f, 135.2f, 137.8f, 140.4f, 143.1f, 146.0f, 149.1f, 152.4f, 156.0f};
                public static final Float[] L_2SD = {116.2f, 118.6f, 120.9f, 123.2f, 125.5f, 127.7f, 129.9f, 132.2f, 134.6f, 137.2f, 140.2f};
            }

            /** 8-10: WHO 2007; 10.5-13: China 2009. */
            public static class Weight {
                public static final Float[] H_2SD = {34.7f, 37.0f, 39.4f, 42.1f, 45.0f, 48.7f, 51.5f, 54.2f, 56.9f, 59.6f, 62.6f};
                public static final Float[] M_2SD = {25.4f, 26.7f, 28.1f, 29.6f, 31.2f, 33.7f, 35.6f, 37.6f, 39.8f, 42.2f, 45.1f};
                public static final Float[] L_2SD = {19.5f, 20.4f, 21.3f, 22.2f, 23.2f, 25.0f, 26.2f, 27.6f, 29.1f, 30.7f, 32.8f};
            }
        }

        public static class Age_13_18 {
            /** WHO 2007. */
            public static class Height {
                public static final Float[] H_2SD = {171.8f, 175.8f, 179.4f, 182.2f, 184.5f, 186.3f, 187.7f, 188.8f, 189.6f, 190.1f, 190.3f};
                public static final Float[] M_2SD = {156.0f, 159.6f, 163.2f, 166.3f, 169.0f, 171.2f, 172.9f, 174.2f, 175.2f, 175.8f, 176.1f};
                public static final Float[] L_2SD = {140.2f, 143.4f, 147.0f, 150.4f, 153.5f, 156.1f, 158.1f, 159.6f, 160.8f, 161.5f, 161.9f};
            }

            /** China 2009. */
            public static class Weight {
                public static final Float[] H_2SD = {62.6f, 65.5f, 68.3f, 70.7f, 72.7f, 74.3f, 75.7f, 76.8f, 77.8f, 78.6f, 79.3f};
                public static final Float[] M_2SD = {45.1f, 47.8f, 50.5f, 52.7f, 54.6f, 56.1f, 57.4f, 58.4f, 59.4f, 60.1f, 60.7f};
                public static final Float[] L_2SD = {32.8f, 35.0f, 37.4f, 39.6f, 41.4f, 43.1f, 44.3f, 45.3f, 46.0f, 46.7f, 47.0f};
            }
        }
    }
}
