package com.nordeno.bsp;

public final class R {
	public static final class styleable {
		public static final int[] styleable_empty;

		static {
		    styleable_empty = new int[] { };
		}
	}
	
	public static final class string {
		public static final int string_7f09099f = 2131298719;
	    public static final int string_7f0909a0 = 2131298720;
	    public static final int string_7f0909a6 = 2131298726;
	    public static final int string_7f0909a8 = 2131298728;
	    public static final int string_7f0909a9 = 2131298729;
	    public static final int string_7f0909aa = 2131298730;
	    public static final int string_7f0909ab = 2131298731;
	    public static final int string_7f0909ac = 2131298732;
	    public static final int string_7f0909ad = 2131298733;
	    public static final int string_7f0909ae = 2131298734;
	    public static final int string_7f0909af = 2131298735;
	    public static final int string_7f0909b0 = 2131298736;
	    public static final int string_7f0909b1 = 2131298737;
	    public static final int string_7f0909b2 = 2131298738;
	    public static final int string_7f0909b3 = 2131298739;
	    public static final int string_7f0909b4 = 2131298740;
	    public static final int string_7f0909b5 = 2131298741;
	    public static final int string_7f0909b6 = 2131298742;
	    public static final int string_7f0909b7 = 2131298743;
	    public static final int string_7f0909b8 = 2131298744;
	    public static final int string_7f0909b9 = 2131298745;
	    public static final int string_7f0909ba = 2131298746;
	    public static final int string_7f0909bb = 2131298747;
	    public static final int string_7f0909bc = 2131298748;
	    public static final int string_7f0909bd = 2131298749;
	    public static final int string_7f0909be = 2131298750;
	    public static final int string_7f0909bf = 2131298751;
	    public static final int string_7f0909c0 = 2131298752;
	    public static final int string_7f0909c1 = 2131298753;
	    public static final int string_7f0909c2 = 2131298754;
	    public static final int string_7f0909c3 = 2131298755;
	    public static final int string_7f0909c7 = 2131298759;
	    public static final int string_7f0909c8 = 2131298760;
	    public static final int string_7f0909c9 = 2131298761;
	    public static final int string_7f0909ca = 2131298762;
	    public static final int string_7f0909cb = 2131298763;
	    public static final int string_7f0909cc = 2131298764;
	    public static final int string_7f0909de = 2131298782;
	    public static final int string_7f0909df = 2131298783;
	    public static final int string_7f0909e0 = 2131298784;
	    public static final int string_7f0909e1 = 2131298785;
	    public static final int string_7f090a06 = 2131298822;
	    public static final int string_7f09067f = 2131297919;
	    public static final int string_7f090a07 = 2131298823;
	    public static final int string_7f090a08 = 2131298824;
	    public static final int string_7f090a09 = 2131298825;
	    public static final int string_7f090a0c = 2131298828;
	    public static final int string_7f090a0d = 2131298829;
	    public static final int string_7f090a0e = 2131298830;
	    public static final int string_7f090a0f = 2131298831;
	    public static final int string_7f090a10 = 2131298832;
	    public static final int string_7f090a11 = 2131298833;
	    public static final int string_7f090a12 = 2131298834;
	    public static final int string_7f090a13 = 2131298835;
	    public static final int string_7f090a14 = 2131298836;
	    public static final int string_7f090a15 = 2131298837;
	    public static final int string_7f090a16 = 2131298838;
	    public static final int string_7f090a17 = 2131298839;
	    public static final int string_7f090a18 = 2131298840;
	    public static final int string_7f090a19 = 2131298841;
	    public static final int string_7f090a1a = 2131298842;
	    public static final int string_7f090a1b = 2131298843;
	    public static final int string_7f090a1c = 2131298844;
	    public static final int string_7f090a1d = 2131298845;
	    public static final int string_7f090a1e = 2131298846;
	    public static final int string_7f090a1f = 2131298847;
	    public static final int string_7f090a20 = 2131298848;
	    public static final int string_7f090a21 = 2131298849;
	    public static final int string_7f090a22 = 2131298850;
	    public static final int string_7f090a23 = 2131298851;
	    public static final int string_7f090a24 = 2131298852;
	    public static final int string_7f090a25 = 2131298853;
	    public static final int string_7f090a26 = 2131298854;
	    public static final int string_7f090a27 = 2131298855;
	    public static final int string_7f090a35 = 2131298869;
	    public static final int string_7f090a36 = 2131298870;
	    public static final int string_7f090a37 = 2131298871;
	    public static final int string_7f090a38 = 2131298872;
	    public static final int string_7f090a39 = 2131298873;
	    public static final int string_7f090a3a = 2131298874;
	    public static final int string_7f090a3b = 2131298875;
	    public static final int string_7f090a3c = 2131298876;
	    public static final int string_7f090a3d = 2131298877;
	    public static final int string_7f090a3e = 2131298878;
	    public static final int string_7f090a3f = 2131298879;
	    public static final int string_7f090a40 = 2131298880;
	    public static final int string_7f090a41 = 2131298881;
	    public static final int string_7f090a42 = 2131298882;
	    public static final int string_7f090a43 = 2131298883;
	    public static final int string_7f090a44 = 2131298884;
	    public static final int string_7f090a45 = 2131298885;
	    public static final int string_7f090a49 = 2131298889;
	    public static final int string_7f090a4a = 2131298890;
	    public static final int string_7f090a4b = 2131298891;
	    public static final int string_7f090a4c = 2131298892;
	    public static final int string_7f090a4d = 2131298893;
	    public static final int string_7f090a4e = 2131298894;
	    public static final int string_7f090a4f = 2131298895;
	    public static final int string_7f090a50 = 2131298896;
	    public static final int string_7f090a51 = 2131298897;
	    public static final int string_7f090a52 = 2131298898;
	    public static final int string_7f090a53 = 2131298899;
	    public static final int string_7f090a56 = 2131298902;
	    public static final int string_7f090a57 = 2131298903;
	    public static final int string_7f090a61 = 2131298913;
	    public static final int string_7f090a64 = 2131298916;
	    public static final int string_7f090a65 = 2131298917;
	    public static final int string_7f090a66 = 2131298918;
	    public static final int string_7f090a67 = 2131298919;
	    public static final int string_7f090a68 = 2131298920;
	    public static final int string_7f090a69 = 2131298921;
	    public static final int string_7f090a6a = 2131298922;
	    public static final int string_7f090a6b = 2131298923;
	    public static final int string_7f090a6c = 2131298924;
	    public static final int string_7f090a6d = 2131298925;
	    public static final int string_7f090a6f = 2131298927;
	}
	
    public static final class raw {
        public static final int raw_7f070001 = 2131165185;
    }
    
    public static final class layout {
        public static final int layout_7f030043 = 2130903107;
        public static final int layout_7f030045 = 2130903109;
        public static final int layout_7f0300a1 = 2130903201;
        public static final int layout_7f0300d6 = 2130903254;
        public static final int layout_7f030117 = 2130903319;
        public static final int layout_7f030186 = 2130903430;
        public static final int layout_7f030187 = 2130903431;
        public static final int layout_7f030188 = 2130903432;
        public static final int layout_7f0301a1 = 2130903457;
    }
    
    public static final class id {
    	public static final int id_7f10097e = 2131757438;
	    public static final int id_7f100007 = 2131755015;
	    public static final int id_7f1004f6 = 2131756278;
	    public static final int id_7f1001bc = 2131755452;
	    public static final int id_7f10097f = 2131757439;
	    public static final int id_7f1001ad = 2131755437;
	    public static final int id_7f1001ae = 2131755438;
	    public static final int id_7f100981 = 2131757441;
	    public static final int id_7f100980 = 2131757440;
	    public static final int id_7f1001c5 = 2131755461;
	    public static final int id_7f100009 = 2131755017;
	    public static final int id_7f10000a = 2131755018;
	    public static final int id_7f10000b = 2131755019;
	    public static final int id_7f1004f7 = 2131756279;
	    public static final int id_7f10000c = 2131755020;
	    public static final int id_7f10000d = 2131755021;
	    public static final int id_7f1002f3 = 2131755763;
	    public static final int id_7f1001be = 2131755454;
	    public static final int id_7f1001bd = 2131755453;
	    public static final int id_7f1004f5 = 2131756277;
	    public static final int id_7f1002f4 = 2131755764;
	    public static final int id_7f10001b = 2131755035;
	    public static final int id_7f1001c4 = 2131755460;
	    public static final int id_7f1001c3 = 2131755459;
	    public static final int id_7f1006c4 = 2131756740;
	    public static final int id_7f1008bc = 2131757244;
	    public static final int id_7f10019e = 2131755422;
	    public static final int id_7f1008ba = 2131757242;
	    public static final int id_7f1008b9 = 2131757241;
	    public static final int id_7f100024 = 2131755044;
	    public static final int id_7f100025 = 2131755045;
	    public static final int id_7f1001c7 = 2131755463;
	    public static final int id_7f1008bb = 2131757243;
	    public static final int id_7f1001bb = 2131755451;
	    public static final int id_7f100026 = 2131755046;
	    public static final int id_7f100027 = 2131755047;
	    public static final int id_7f100028 = 2131755048;
	    public static final int id_7f1001c8 = 2131755464;
	    public static final int id_7f1008bd = 2131757245;
	    public static final int id_7f1001c6 = 2131755462;
	    public static final int id_7f1001c2 = 2131755458;
	    public static final int id_7f1001c1 = 2131755457;
	    public static final int id_7f1001c0 = 2131755456;
	    public static final int id_7f1001bf = 2131755455;
	    public static final int id_7f10019f = 2131755423;
    }
    
    public static final class drawable {
        public static final int drawable_7f0202f9 = 2130838265;
        public static final int drawable_7f020336 = 2130838326;
        public static final int drawable_7f02059e = 2130838942;
        public static final int drawable_7f0205a6 = 2130838950;
    } 
    
    public static final class color {
    	
    public static final int color_7f0f0055 = 2131689557;

    public static final int color_7f0f0094 = 2131689620;

    public static final int color_7f0f00c3 = 2131689667;

    public static final int color_7f0f00c5 = 2131689669;

    public static final int color_7f0f013d = 2131689789;

    public static final int color_7f0f0148 = 2131689800;

    public static final int color_7f0f0149 = 2131689801;

    public static final int color_7f0f014a = 2131689802;

    public static final int color_7f0f014b = 2131689803;

    public static final int color_7f0f014c = 2131689804;

    public static final int color_7f0f0151 = 2131689809;

    public static final int color_7f0f0152 = 2131689810;

    public static final int color_7f0f0153 = 2131689811;

    public static final int color_7f0f0154 = 2131689812;

    public static final int color_7f0f0155 = 2131689813;

    public static final int color_7f0f0156 = 2131689814;

    public static final int color_7f0f0166 = 2131689830;

    public static final int color_7f0f0167 = 2131689831;

    public static final int color_7f0f017d = 2131689853;

    public static final int color_7f0f017e = 2131689854;

    public static final int color_7f0f019f = 2131689887;

    public static final int color_7f0f01a5 = 2131689893;

    public static final int color_7f0f01a6 = 2131689894;

    public static final int color_7f0f01a7 = 2131689895;

}

	
	public static final class xml {
		
	    public static final int xml_7f060002 = 2131099650;
	
	}
}
