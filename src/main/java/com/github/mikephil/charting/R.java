package com.github.mikephil.charting;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837544;
    }

    public static final class string {
        public static final int app_name = 2131230720;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;

    }

    public static final class color {
        public static final int greens_1 = 2131099668;
        public static final int fresh_1 = 2131099648;
        public static final int fresh_2 = 2131099649;
        public static final int fresh_3 = 2131099650;
        public static final int fresh_4 = 2131099651;
        public static final int fresh_5 = 2131099652;

        public static final int mono_1 = 2131099653;
        public static final int mono_2 = 2131099654;
        public static final int mono_3 = 2131099655;
        public static final int mono_4 = 2131099656;
        public static final int mono_5 = 2131099657;
        public static final int liberty_1 = 2131099658;
        public static final int liberty_2 = 2131099659;
        public static final int liberty_3 = 2131099660;
        public static final int liberty_4 = 2131099661;
        public static final int liberty_5 = 2131099662;

        public static final int colorful_1 = 2131099663;
        public static final int colorful_2 = 2131099664;
        public static final int colorful_3 = 2131099665;
        public static final int colorful_4 = 2131099666;
        public static final int colorful_5 = 2131099667;

        public static final int greens_2 = 2131099669;
        public static final int greens_3 = 2131099670;
        public static final int greens_4 = 2131099671;
        public static final int greens_5 = 2131099672;

        public static final int joyful_1 = 2131099673;
        public static final int joyful_2 = 2131099674;
        public static final int joyful_3 = 2131099675;
        public static final int joyful_4 = 2131099676;
        public static final int joyful_5 = 2131099677;
        public static final int pastel_1 = 2131099678;
        public static final int pastel_2 = 2131099679;
        public static final int pastel_3 = 2131099680;
        public static final int pastel_4 = 2131099681;
        public static final int pastel_5 = 2131099682;
        public static final int vordiplom_1 = 2131099683;
        public static final int vordiplom_2 = 2131099684;
        public static final int vordiplom_3 = 2131099685;
        public static final int vordiplom_4 = 2131099686;
        public static final int vordiplom_5 = 2131099687;

    }
}
