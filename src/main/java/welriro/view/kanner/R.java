package welriro.view.kanner;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int holo_light_primary_dark=0x7f0c0042;
    }
    public static final class drawable {
        public static final int dot_blur=0x7f02004c;
        public static final int dot_focus=0x7f02004d;
        public static final int ic_launcher_drawable=0x7f020054;
        public static final int loading=0x7f020055;
    }
    public static final class id {
        public static final int ll_dot=0x7f0d01d6;
        public static final int v_dot1=0x7f0d01d7;
        public static final int v_dot2=0x7f0d01d8;
        public static final int vp=0x7f0d01d5;
    }
    public static final class layout {
        public static final int kanner_layout=0x7f04005b;
    }
    public static final class string {
        public static final int app_name=0x7f070018;
    }
    public static final class style {
        /** 
        Base application theme.
    
         */
        public static final int AppBaseTheme=0x7f0a0004;
        /** 
        Application theme.
    
         */
        public static final int AppTheme=0x7f0a0082;
    }
}
