package com.ixnotro;

public final class R {
    public static final class anim {
        public static final int wobble = 2130968631;
    }
    public static final class drawable {
        public static final int adc_arrow = 2130837504;
        public static final int adc_download = 2130837505;
        public static final int adc_featured_box_gradient = 2130837506;
        public static final int adc_featured_gradient = 2130837507;
        public static final int adc_stub = 2130837508;
        public static final int adc_title_bg_blue = 2130837509;
        public static final int button_large_blue = 2130837519;
        public static final int button_large_blue_bg = 2130837520;
        public static final int button_large_blue_pressed = 2130837521;
        public static final int dialog_background = 2130837558;
    }
    public static final class id {
        public static final int adc_btn_quit = 2131165222;
        public static final int adc_btn_yes = 2131165221;
        public static final int adc_quit_text = 2131165220;
        public static final int download = 2131165216;
        public static final int emptyLabel = 2131165218;
        public static final int emptyProgress = 2131165217;
        public static final int featuredAppLayout = 2131165209;
        public static final int featuredIconAppLayout = 2131165207;
        public static final int featuredIconImage = 2131165208;
        public static final int featuredImage = 2131165211;
        public static final int featuredSlogan = 2131165213;
        public static final int featuredTitle = 2131165212;
        public static final int slogan = 2131165215;
        public static final int thumbnail = 2131165214;
        public static final int title = 2131165210;
        public static final int webview = 2131165219;
    }
    public static final class layout {
        public static final int adc_featured_icon_view = 2130903044;
        public static final int adc_featured_view = 2130903045;
        public static final int adc_list_row = 2130903046;
        public static final int adc_more_apps_listview = 2130903047;
        public static final int adc_more_apps_webview = 2130903048;
        public static final int adc_quit_dialog = 2130903049;
    }
    public static final class raw {
        public static final int json = 2131034112;
    }
}
