/*
 * Holds shared UI values as interface fields, which Java makes implicitly public, static and
 * final: list view-type codes, pixel sizes converted from dp, the screen size, and ARGB color
 * ints. A few fields are literal compile-time constants. Callers' compiled code copies those in,
 * so reading them does not load the interface. The rest are computed once, in textual order, when
 * the interface is first initialized. That happens on the first read of any non-constant field. So
 * the application object returned by AppContext2.getApplication() must already be available by
 * then. If any initializer throws, initialization fails and no field here can be read.
 */
package com.taobao.tixel.himalaya.business.common.c.theme;

import android.graphics.Color;

import com.taobao.tixel.himalaya.business.AppContext2;
import com.taobao.tixel.himalaya.business.common.util.ui.ScreenUtils;

/**
 * <p>统一规范值的单位，如果是px值，请用dp或sp开头，并要求尺寸进行切图
 */
public interface UiConstants {

    /**
     * These four codes are int constant expressions, so they can be used as switch case labels.
     * Callers keep their own copy of each value, so changing one only takes effect in code that is
     * recompiled.
     */
    int VIEW_TYPE_NORMAL = 0;
    int VIEW_TYPE_EMPTY = 1;
    /**
     * 10000 and 10001 sit far from 0 and 1, so the header and load-more codes cannot collide with
     * the two small codes above. A new low code such as 2 stays clear of them too.
     */
    int VIEW_TYPE_MORE = 10000;
    int VIEW_TYPE_HEADER = 10001;

    /**
     * The hex literal 0xFF000000 exceeds Integer.MAX_VALUE, but Java accepts it as an int with the
     * sign bit set, so color_black is -16777216 with alpha 0xFF. Both colors here are constant
     * expressions, unlike the parsed colors further down, which cannot appear in case labels or
     * annotations.
     */
    int color_black = 0xFF000000;
    int color_white = 0xFFFFFFFF;
    ///////////////////////////////////////////////////////////////////////////////
    // 常用值 value
    ///////////////////////////////////////////////////////////////////////////////

    int common_title_height = ScreenUtils.dp2px(AppContext2.getApplication(), 44); //公用的头部高度
    /**
     * ScreenUtils is read only once, during interface initialization. A later rotation, window
     * resize or display change leaves SCREEN_WIDTH and SCREEN_HEIGHT at the values seen at that
     * moment, so code that needs current bounds must query ScreenUtils itself.
     */
    int SCREEN_WIDTH = ScreenUtils.getScreenWidth();  //手机屏幕宽
    int SCREEN_HEIGHT = ScreenUtils.getScreenHeight();  //手机屏幕高

    /**
     * dphalf1 is the only entry that passes a fractional dp, 0.5f, so it relies on dp2px accepting
     * a float. Its pixel result depends on how dp2px rounds and on the display density, and at low
     * density it can differ from half of dp1.
     */
    int dphalf1 = ScreenUtils.dp2px(AppContext2.getApplication(), 0.5f);
    /**
     * Each dpN field holds the pixel length of N dp, converted with the application context at
     * initialization, so the values are fixed for the life of the process. Each line is an
     * independent call, so inserting or reordering entries does not change any other value. A size
     * not listed here needs its own field or a direct dp2px call.
     */
    int dp1 = ScreenUtils.dp2px(AppContext2.getApplication(), 1);
    int dp2 = ScreenUtils.dp2px(AppContext2.getApplication(), 2);
    int dp3 = ScreenUtils.dp2px(AppContext2.getApplication(), 3);
    int dp4 = ScreenUtils.dp2px(AppContext2.getApplication(), 4);
    int dp5 = ScreenUtils.dp2px(AppContext2.getApplication(), 5);
    int dp6 = ScreenUtils.dp2px(AppContext2.getApplication(), 6);
    int dp7 = ScreenUtils.dp2px(AppContext2.getApplication(), 7);
    int dp8 = ScreenUtils.dp2px(AppContext2.getApplication(), 8);
    int dp9 = ScreenUtils.dp2px(AppContext2.getApplication(), 9);
    int dp10 = ScreenUtils.dp2px(AppContext2.getApplication(), 10);
    int dp11 = ScreenUtils.dp2px(AppContext2.getApplication(), 11);
    int dp12 = ScreenUtils.dp2px(AppContext2.getApplication(), 12);
    int dp13 = ScreenUtils.dp2px(AppContext2.getApplication(), 13);
    int dp14 = ScreenUtils.dp2px(AppContext2.getApplication(), 14);
    int dp15 = ScreenUtils.dp2px(AppContext2.getApplication(), 15);
    int dp16 = ScreenUtils.dp2px(AppContext2.getApplication(), 16);
    int dp17 = ScreenUtils.dp2px(AppContext2.getApplication(), 17);
    int dp18 = ScreenUtils.dp2px(AppContext2.getApplication(), 18);
    /**
     * Like every dpN field, dp20 is already in pixels. Passing it to an API that expects dp, or
     * converting it again, scales it twice.
     */
    int dp20 = ScreenUtils.dp2px(AppContext2.getApplication(), 20);
    int dp21 = ScreenUtils.dp2px(AppContext2.getApplication(), 21);
    int dp22 = ScreenUtils.dp2px(AppContext2.getApplication(), 22);
    int dp23 = ScreenUtils.dp2px(AppContext2.getApplication(), 23);
    int dp24 = ScreenUtils.dp2px(AppContext2.getApplication(), 24);
    int dp25 = ScreenUtils.dp2px(AppContext2.getApplication(), 25);
    int dp26 = ScreenUtils.dp2px(AppContext2.getApplication(), 26);
    int dp27 = ScreenUtils.dp2px(AppContext2.getApplication(), 27);
    int dp28 = ScreenUtils.dp2px(AppContext2.getApplication(), 28);
    int dp29 = ScreenUtils.dp2px(AppContext2.getApplication(), 29);
    int dp30 = ScreenUtils.dp2px(AppContext2.getApplication(), 30);
    int dp31 = ScreenUtils.dp2px(AppContext2.getApplication(), 31);
    int dp32 = ScreenUtils.dp2px(AppContext2.getApplication(), 32);
    int dp34 = ScreenUtils.dp2px(AppContext2.getApplication(), 34);
    int dp35 = ScreenUtils.dp2px(AppContext2.getApplication(), 35);
    int dp36 = ScreenUtils.dp2px(AppContext2.getApplication(), 36);
    int dp37 = ScreenUtils.dp2px(AppContext2.getApplication(), 37);
    int dp38 = ScreenUtils.dp2px(AppContext2.getApplication(), 38);
    int dp39 = ScreenUtils.dp2px(AppContext2.getApplication(), 39);
    int dp40 = ScreenUtils.dp2px(AppContext2.getApplication(), 40);
    int dp41 = ScreenUtils.dp2px(AppContext2.getApplication(), 41);
    int dp42 = ScreenUtils.dp2px(AppContext2.getApplication(), 42);
    /**
     * dp44 and common_title_height both call dp2px with 44, so they hold equal values. Changing
     * one does not change the other.
     */
    int dp44 = ScreenUtils.dp2px(AppContext2.getApplication(), 44);
    int dp45 = ScreenUtils.dp2px(AppContext2.getApplication(), 45);
    int dp46 = ScreenUtils.dp2px(AppContext2.getApplication(), 46);
    int dp48 = ScreenUtils.dp2px(AppContext2.getApplication(), 48);
    int dp49 = ScreenUtils.dp2px(AppContext2.getApplication(), 49);
    int dp50 = ScreenUtils.dp2px(AppContext2.getApplication(), 50);
    int dp51 = ScreenUtils.dp2px(AppContext2.getApplication(), 51);
    int dp52 = ScreenUtils.dp2px(AppContext2.getApplication(), 52);
    int dp54 = ScreenUtils.dp2px(AppContext2.getApplication(), 54);
    int dp55 = ScreenUtils.dp2px(AppContext2.getApplication(), 55);
    int dp56 = ScreenUtils.dp2px(AppContext2.getApplication(), 56);
    int dp57 = ScreenUtils.dp2px(AppContext2.getApplication(), 57);
    int dp60 = ScreenUtils.dp2px(AppContext2.getApplication(), 60);
    int dp62 = ScreenUtils.dp2px(AppContext2.getApplication(), 62);
    int dp64 = ScreenUtils.dp2px(AppContext2.getApplication(), 64);
    int dp66 = ScreenUtils.dp2px(AppContext2.getApplication(), 66);
    int dp67 = ScreenUtils.dp2px(AppContext2.getApplication(), 67);
    int dp68 = ScreenUtils.dp2px(AppContext2.getApplication(), 68);
    int dp69 = ScreenUtils.dp2px(AppContext2.getApplication(), 69);
    int dp70 = ScreenUtils.dp2px(AppContext2.getApplication(), 70);
    int dp72 = ScreenUtils.dp2px(AppContext2.getApplication(), 72);
    int dp73 = ScreenUtils.dp2px(AppContext2.getApplication(), 73);
    int dp74 = ScreenUtils.dp2px(AppContext2.getApplication(), 74);
    int dp75 = ScreenUtils.dp2px(AppContext2.getApplication(), 75);
    int dp78 = ScreenUtils.dp2px(AppContext2.getApplication(), 78);
    int dp80 = ScreenUtils.dp2px(AppContext2.getApplication(), 80);
    int dp84 = ScreenUtils.dp2px(AppContext2.getApplication(), 84);
    int dp86 = ScreenUtils.dp2px(AppContext2.getApplication(), 86);
    int dp88 = ScreenUtils.dp2px(AppContext2.getApplication(), 88);
    int dp90 = ScreenUtils.dp2px(AppContext2.getApplication(), 90);
    int dp94 = ScreenUtils.dp2px(AppContext2.getApplication(), 94);
    int dp96 = ScreenUtils.dp2px(AppContext2.getApplication(), 96);
    int dp100 = ScreenUtils.dp2px(AppContext2.getApplication(), 100);
    int dp110 = ScreenUtils.dp2px(AppContext2.getApplication(), 110);
    int dp113 = ScreenUtils.dp2px(AppContext2.getApplication(), 113);
    /**
     * dp105 is declared after dp113, but nothing reads another field's value, so this order has no
     * effect on any result.
     */
    int dp105 = ScreenUtils.dp2px(AppContext2.getApplication(), 105);
    int dp120 = ScreenUtils.dp2px(AppContext2.getApplication(), 120);
    int dp122 = ScreenUtils.dp2px(AppContext2.getApplication(), 122);
    int dp130 = ScreenUtils.dp2px(AppContext2.getApplication(), 130);
    int dp132 = ScreenUtils.dp2px(AppContext2.getApplication(), 132);
    int dp135 = ScreenUtils.dp2px(AppContext2.getApplication(), 135);
    int dp140 = ScreenUtils.dp2px(AppContext2.getApplication(), 140);
    int dp144 = ScreenUtils.dp2px(AppContext2.getApplication(), 144);
    int dp150 = ScreenUtils.dp2px(AppContext2.getApplication(), 150);
    int dp152 = ScreenUtils.dp2px(AppContext2.getApplication(), 152);
    int dp160 = ScreenUtils.dp2px(AppContext2.getApplication(), 160);
    int dp164 = ScreenUtils.dp2px(AppContext2.getApplication(), 164);
    int dp167 = ScreenUtils.dp2px(AppContext2.getApplication(), 167);
    int dp180 = ScreenUtils.dp2px(AppContext2.getApplication(), 180);
    int dp195 = ScreenUtils.dp2px(AppContext2.getApplication(), 195);
    int dp200 = ScreenUtils.dp2px(AppContext2.getApplication(), 200);
    int dp214 = ScreenUtils.dp2px(AppContext2.getApplication(), 214);
    int dp220 = ScreenUtils.dp2px(AppContext2.getApplication(), 220);
    int dp225 = ScreenUtils.dp2px(AppContext2.getApplication(), 225);
    int dp240 = ScreenUtils.dp2px(AppContext2.getApplication(), 240);
    int dp242 = ScreenUtils.dp2px(AppContext2.getApplication(), 242);
    int dp250 = ScreenUtils.dp2px(AppContext2.getApplication(), 250);
    int dp255 = ScreenUtils.dp2px(AppContext2.getApplication(), 255);
    int dp260 = ScreenUtils.dp2px(AppContext2.getApplication(), 260);
    int dp270 = ScreenUtils.dp2px(AppContext2.getApplication(), 270);
    int dp288 = ScreenUtils.dp2px(AppContext2.getApplication(), 288);
    int dp294 = ScreenUtils.dp2px(AppContext2.getApplication(), 294);
    int dp300 = ScreenUtils.dp2px(AppContext2.getApplication(), 300);
    int dp320 = ScreenUtils.dp2px(AppContext2.getApplication(), 320);
    int dp348 = ScreenUtils.dp2px(AppContext2.getApplication(), 348);
    int dp360 = ScreenUtils.dp2px(AppContext2.getApplication(), 360);
    int dp393 = ScreenUtils.dp2px(AppContext2.getApplication(), 393);
    int dp400 = ScreenUtils.dp2px(AppContext2.getApplication(), 400);
    int dp450 = ScreenUtils.dp2px(AppContext2.getApplication(), 450);
    int dp570 = ScreenUtils.dp2px(AppContext2.getApplication(), 570);
    /**
     * dp600 is the largest entry. Since it comes from the same density as the others, its ratio to
     * dp1 follows dp2px's rounding rather than being exactly 600.
     */
    int dp600 = ScreenUtils.dp2px(AppContext2.getApplication(), 600);

    ///////////////////////////////////////////////////////////////////////////////
    // 颜色值
    ///////////////////////////////////////////////////////////////////////////////

    int color_53667F = Color.parseColor("#53667F");
    /**
     * Color.parseColor reads a six-digit "#RRGGBB" string as fully opaque, so this field is
     * 0xFFF4F4F4. It throws IllegalArgumentException on a malformed string, which would abort
     * initialization of the whole interface.
     */
    int color_F4F4F4 = Color.parseColor("#F4F4F4");
    int color_232323 = Color.parseColor("#232323");
    int color_B25DFF = Color.parseColor("#B25DFF");
    int color_1A1C20 = Color.parseColor("#1A1C20");
    int color_1F2025 = Color.parseColor("#1F2025");
    int color_0088F3 = Color.parseColor("#0088F3");
    int color_FF5D38 = Color.parseColor("#FF5D38");
    int color_FF9064 = Color.parseColor("#FF9064");
    int color_FF2851 = Color.parseColor("#FF2851");
    int color_FE8A00 = Color.parseColor("#FE8A00");
    int color_666666 = Color.parseColor("#666666");
    int color_999999 = Color.parseColor("#999999");
    int color_111112 = Color.parseColor("#111112");
    int color_21242B = Color.parseColor("#21242B");
    int color_7A7F95 = Color.parseColor("#7A7F95");
    int color_5F5F5F = Color.parseColor("#5F5F5F");
    int color_FF8A00 = Color.parseColor("#FF8A00");
    int color_848484 = Color.parseColor("#848484");
    int color_FF5000 = Color.parseColor("#FF5000");
    int color_424242 = Color.parseColor("#424242");
    int color_9F9F9F = Color.parseColor("#9F9F9F");
    int color_676767 = Color.parseColor("#676767");
    int color_272727 = Color.parseColor("#272727");
    int color_0F0F0F = Color.parseColor("#0F0F0F");
    int color_FB393F = Color.parseColor("#FB393F");
    int color_575757 = Color.parseColor("#575757");
    int color_E69F35 = Color.parseColor("#E69F35");
    int color_4A4A4A = Color.parseColor("#4A4A4A");
    int color_595959 = Color.parseColor("#595959");
    int color_2D92DE = Color.parseColor("#2D92DE");
    int color_FE3638 = Color.parseColor("#FE3638");
    int color_15171D = Color.parseColor("#15171D");
    int color_7E839A = Color.parseColor("#7E839A");
    int color_74798D = Color.parseColor("#74798D");
    int color_DB6049 = Color.parseColor("#DB6049");
    int color_AEAEAE = Color.parseColor("#AEAEAE");
    int color_6C6C6C = Color.parseColor("#6C6C6C");
    int color_333333 = Color.parseColor("#333333");
    int color_CCCCCC = Color.parseColor("#CCCCCC");
    int color_0091FF = Color.parseColor("#0091FF");
    int color_4A4C59 = Color.parseColor("#4A4C59");
    int color_FA393F = Color.parseColor("#FA393F");
    int color_46AFFF = Color.parseColor("#46AFFF");
    int color_ADADAD = Color.parseColor("#ADADAD");
    int color_3D3D3D = Color.parseColor("#3D3D3D");
    int color_191919 = Color.parseColor("#191919");
    int color_FECCC2 = Color.parseColor("#FECCC2");
    int color_F5998B = Color.parseColor("#F5998B");
    int color_E5434E = Color.parseColor("#E5434E");
    int color_BC1D34 = Color.parseColor("#BC1D34");
    int color_C00018 = Color.parseColor("#C00018");
    int color_FFF4C7 = Color.parseColor("#FFF4C7");
    int color_979797 = Color.parseColor("#979797");
    /**
     * Six-digit strings here give alpha 0xFF. For example, "#D8D8D8" becomes 0xFFD8D8D8 as a
     * signed int, which is negative because the top bit is set.
     */
    int color_D8D8D8 = Color.parseColor("#D8D8D8");
    int color_120206 = Color.parseColor("#120206");
    int color_141415 = Color.parseColor("#141415");
    int color_6660BF = Color.parseColor("#6660BF");
    int color_FC484E = Color.parseColor("#FC484E");
    int color_31343B = Color.parseColor("#31343B");
    int color_161921 = Color.parseColor("#161921");
    int color_202229 = Color.parseColor("#202229");
    int color_CFD3E4 = Color.parseColor("#CFD3E4");
    int color_858AA0 = Color.parseColor("#858AA0");
    int color_555555 = Color.parseColor("#555555");
    /**
     * An eight-digit string is read as "#AARRGGBB", so the leading 80 is the alpha, not trailing
     * digits. 0x80 is 128 of 255, about 50% opacity, over the RGB FB6A20.
     */
    int color_FB6A20_80 = Color.parseColor("#80FB6A20");
    /**
     * The leading 99 is alpha 0x99, which is 153 of 255, about 60% opacity, over FB393F. The name
     * keeps all eight digits instead of the _80-style suffix used above.
     */
    int color_99FB393F = Color.parseColor("#99FB393F");
    int color_737579 = Color.parseColor("#737579");

    int color_F4998B = Color.parseColor("#F4998B");
    int color_E4434E = Color.parseColor("#E4434E");
    int color_C00219 = Color.parseColor("#C00219");
    int color_FEE768 = Color.parseColor("#FEE768");
    int color_FAAD4C = Color.parseColor("#FAAD4C");
    int color_FF7020 = Color.parseColor("#FF7020");

    int color_FE0000 = Color.parseColor("#FE0000");

    int color_8C8C8C = Color.parseColor("#8C8C8C");
    int color_D3D3D3 = Color.parseColor("#D3D3D3");
    int color_111319 = Color.parseColor("#111319");

    int color_797E95 = Color.parseColor("#797E95");
    /**
     * parseColor's hex parsing accepts lowercase digits, so "#aaaaaa" gives the same int as
     * "#AAAAAA".
     */
    int color_aaaaaa = Color.parseColor("#aaaaaa");
    int color_464853 = Color.parseColor("#464853");
    int color_262836 = Color.parseColor("#262836");
    /**
     * The alpha 0x7F is 127 of 255, about 49.8% opacity, over the same RGB as color_FB393F.
     */
    int color_7FFB393F = Color.parseColor("#7FFB393F");
    int color_0B0C10 = Color.parseColor("#0B0C10");
    int color_171824 = Color.parseColor("#171824");
    int color_F662AE = Color.parseColor("#F662AE");
    int color_FF3030 = Color.parseColor("#FF3030");
    int color_FF4F64 = Color.parseColor("#FF4F64");
    int color_FFEFF1 = Color.parseColor("#FFEFF1");
    int color_FEDEE3 = Color.parseColor("#FEDEE3");
    int color_FE97B5 = Color.parseColor("#FE97B5");
    int color_FF3E9A = Color.parseColor("#FF3E9A");
    int color_FF0070 = Color.parseColor("#FF0070");
    int color_EAD1E6 = Color.parseColor("#EAD1E6");
    int color_DD9BD8 = Color.parseColor("#DD9BD8");
    int color_C750AE = Color.parseColor("#C750AE");
    int color_B3028D = Color.parseColor("#B3028D");
    int color_71018C = Color.parseColor("#71018C");
    int color_8ED2FB = Color.parseColor("#8ED2FB");
    int color_7BA9EC = Color.parseColor("#7BA9EC");
    int color_235BAC = Color.parseColor("#235BAC");
    int color_1D1B8B = Color.parseColor("#1D1B8B");
    int color_280083 = Color.parseColor("#280083");
    int color_94E9F7 = Color.parseColor("#94E9F7");
    int color_5CE6FE = Color.parseColor("#5CE6FE");
    int color_09B2D3 = Color.parseColor("#09B2D3");
    int color_008BC3 = Color.parseColor("#008BC3");
    int color_003F7F = Color.parseColor("#003F7F");
    int color_DAF0E9 = Color.parseColor("#DAF0E9");
    int color_ABD2C5 = Color.parseColor("#ABD2C5");
    int color_00B59E = Color.parseColor("#00B59E");
    int color_008D7E = Color.parseColor("#008D7E");
    int color_026B4F = Color.parseColor("#026B4F");
    int color_CBEAA4 = Color.parseColor("#CBEAA4");
    int color_9DD486 = Color.parseColor("#9DD486");
    int color_9CB62E = Color.parseColor("#9CB62E");
    int color_638825 = Color.parseColor("#638825");
    int color_226631 = Color.parseColor("#226631");
    int color_222222 = Color.parseColor("#222222");
    int color_E5DABE = Color.parseColor("#E5DABE");
    int color_D7C48F = Color.parseColor("#D7C48F");
    int color_A77F56 = Color.parseColor("#A77F56");
    int color_77422A = Color.parseColor("#77422A");
    int color_3F3128 = Color.parseColor("#3F3128");
    int color_181818 = Color.parseColor("#181818");
    int color_4664E6 = Color.parseColor("#4664E6");
    int color_1E222C = Color.parseColor("#1E222C");
    int color_16181E = Color.parseColor("#16181E");
    int color_575960 = Color.parseColor("#575960");
    int color_161616 = Color.parseColor("#161616");
    int color_1F1F1F = Color.parseColor("#1F1F1F");
    int color_2D2D2D = Color.parseColor("#2D2D2D");
    int color_0C0D11 = Color.parseColor("#0C0D11");
    int color_15171F = Color.parseColor("#15171F");
    int color_7A7F96 = Color.parseColor("#7A7F96");
    int color_0276CF = Color.parseColor("#0276CF");
    int color_6DA2FF = Color.parseColor("#6DA2FF");
    int color_3F76E4 = Color.parseColor("#3F76E4");
    int color_3A3A3A = Color.parseColor("#3A3A3A");
    int color_4C4C4C = Color.parseColor("#4C4C4C");
    int color_464646 = Color.parseColor("#464646");
    int color_1E212C = Color.parseColor("#1E212C");
    int color_556983 = Color.parseColor("#556983");
    int color_1A1C26 = Color.parseColor("#1A1C26");
    int color_1A202D = Color.parseColor("#1A202D");
    int color_008FFF = Color.parseColor("#008FFF");
    int color_1C1E26 = Color.parseColor("#1C1E26");
    int color_0D63F0 = Color.parseColor("#0D63F0");
    int color_0F95FA = Color.parseColor("#0F95FA");
    int color_0479D2 = Color.parseColor("#0479D2");
    int color_20232E = Color.parseColor("#20232E");
    int color_C2DCFF = Color.parseColor("#C2DCFF");
    int color_343749 = Color.parseColor("#343749");
    int color_1E202B = Color.parseColor("#1E202B");
    int color_272938 = Color.parseColor("#272938");
    int color_232532 = Color.parseColor("#232532");
    int color_20212C = Color.parseColor("#20212C");
    int color_2B2E3D = Color.parseColor("#2B2E3D");
    int color_2F3142 = Color.parseColor("#2F3142");
    int color_A7B1E2 = Color.parseColor("#A7B1E2");
    int color_9EA9DC = Color.parseColor("#9EA9DC");
    /**
     * The alpha 0x99 is 153 of 255, about 60%, applied to the light gray EFEFEF.
     */
    int color_99EFEFEF = Color.parseColor("#99EFEFEF");
    int color_262626 = Color.parseColor("#262626");
    int color_24252C = Color.parseColor("#24252C");
    int color_202020 = Color.parseColor("#202020");
    int color_4F566C = Color.parseColor("#4F566C");
    int color_242323 = Color.parseColor("#242323");
    int color_0F121D = Color.parseColor("#0F121D");
    int color_005BB1 = Color.parseColor("#005BB1");

    int color_0084FF = Color.parseColor("#0084FF");

    int color_2766AC = Color.parseColor("#2766AC");
    int color_0A3861 = Color.parseColor("#0A3861");
    int color_09DFA1 = Color.parseColor("#09DFA1");
    int color_F37535 = Color.parseColor("#F37535");
    int color_202230 = Color.parseColor("#202230");
    int color_109272 = Color.parseColor("#109272");
    int color_9E5231 = Color.parseColor("#9E5231");

    int color_343640 = Color.parseColor("#343640");

    /**
     * The lowercase string "#484a53" parses to the same value as its uppercase form, so the field
     * name and the string differ only in letter case.
     */
    int color_484A53 = Color.parseColor("#484a53");
    int color_575961 = Color.parseColor("#575961");

    int color_ff6c49 = Color.parseColor("#FF6C49");

    int color_e93f7f = Color.parseColor("#E93F7F");
    int color_171616 = Color.parseColor("#171616");
    int color_FF5580 = Color.parseColor("#FF5580");

    int color_7B32AA = Color.parseColor("#7B32AA");

    int color_171717 = Color.parseColor("#171717");

    int color_58C667 = Color.parseColor("#58C667");

    int color_1C1C1C = Color.parseColor("#1C1C1C");

    int color_1d1F2B = Color.parseColor("#1D1F2B");

    int color_3c3f4e = Color.parseColor("#3C3F4E");

    /**
     * This field name is uppercase, unlike its neighbors. The value is still an opaque color
     * parsed at initialization like the rest.
     */
    int COLOR_EE8632 = Color.parseColor("#EE8632");
    int color_EF4831 = Color.parseColor("#EF4832");

    int color_1A1A1A = Color.parseColor("#1A1A1A");

    /**
     * The leading 30 is alpha 0x30, which is 48 of 255, about 19% opacity, over pure blue 0000FF.
     */
    int color_300000ff = Color.parseColor("#300000FF");

    int color_7B5DA0 = Color.parseColor("#7B5DA0");

    int color_C28DF9 = Color.parseColor("#C28DF9");

    int color_CACACA = Color.parseColor("#CACACA");

    int color_FCFCFC = Color.parseColor("#FCFCFC");

    int color_242424 = Color.parseColor("#242424");
    int color_353638 = Color.parseColor("#353638");
    int color_797F94 = Color.parseColor("#797F94");
    int color_1D1D1D = Color.parseColor("#1D1D1D");

    int color_363636 = Color.parseColor("#363636");
    int color_CE1530 = Color.parseColor("#CE1530");
    int color_353535 = Color.parseColor("#353535");
    int color_252525 = Color.parseColor("#252525");
    int color_303030 = Color.parseColor("#303030");

    /**
     * The last opaque color parses "#2f2f2f" case-insensitively to 0xFF2F2F2F. Parsed colors are
     * not constant expressions, so each read goes through this interface and needs its
     * initialization.
     */
    int color_2F2F2F = Color.parseColor("#2f2f2f");

    ///////////////////////////////////////////////////////////////////////////////
    //生成百分比颜色
    ///////////////////////////////////////////////////////////////////////////////

    int percent_0_black = Color.parseColor("#00000000");
    /**
     * Each percent_N_black is pure black whose alpha byte approximates N percent of 255, rounded.
     * For example, 0x05 is 5 of 255, about 2.0%.
     */
    int percent_2_black = Color.parseColor("#05000000");
    /**
     * 0x08 is 8 of 255, about 3.1%.
     */
    int percent_3_black = Color.parseColor("#08000000");
    /**
     * 0x0d is 13 of 255, about 5.1%. The lowercase digit parses the same as 0x0D.
     */
    int percent_5_black = Color.parseColor("#0d000000");
    /**
     * 0x1A is 26 of 255, about 10.2%. 0x33 on the next line is 51, exactly 20%.
     */
    int percent_10_black = Color.parseColor("#1A000000");
    int percent_20_black = Color.parseColor("#33000000");
    /**
     * 0x40 is 64 of 255, about 25.1%. 0x4c below is 76, about 29.8%.
     */
    int percent_25_black = Color.parseColor("#40000000");
    int percent_30_black = Color.parseColor("#4c000000");
    int percent_35_black = Color.parseColor("#4F000000");
    /**
     * 0x66 is 102 of 255, exactly 40%.
     */
    int percent_40_black = Color.parseColor("#66000000");
    /**
     * 0x7F is 127 of 255, about 49.8%, the nearest byte below half since 50% of 255 is 127.5.
     */
    int percent_50_black = Color.parseColor("#7F000000");
    /**
     * 0x8C is 140 of 255, about 54.9%. 0x99 below is 153, exactly 60%.
     */
    int percent_55_black = Color.parseColor("#8C000000");
    int percent_60_black = Color.parseColor("#99000000");
    /**
     * 0xB3 is 179 of 255, about 70.2%. 0xCC below is 204, exactly 80%.
     */
    int percent_70_black = Color.parseColor("#B3000000");
    int percent_80_black = Color.parseColor("#CC000000");
    /**
     * The white entries use the same scheme over RGB FFFFFF, listed from most to least opaque.
     * 0xE6 is 230 of 255, about 90.2%.
     */
    int percent_90_white = Color.parseColor("#E6FFFFFF");
    int percent_80_white = Color.parseColor("#CCFFFFFF");
    int percent_70_white = Color.parseColor("#B3FFFFFF");
    int percent_60_white = Color.parseColor("#99FFFFFF");
    /**
     * 0x7F is 127, about 49.8%, matching the alpha of percent_50_black, so both halves of a black
     * and white pair blend equally.
     */
    int percent_50_white = Color.parseColor("#7FFFFFFF");
    /**
     * 0x4C is 76 of 255, about 29.8%. 0x40 below is 64, about 25.1%.
     */
    int percent_30_white = Color.parseColor("#4CFFFFFF");
    int percent_25_white = Color.parseColor("#40FFFFFF");
    int percent_20_white = Color.parseColor("#33FFFFFF");
    /**
     * 0x26 is 38 of 255, about 14.9%.
     */
    int percent_15_white = Color.parseColor("#26FFFFFF");
    /**
     * 0x1A is 26 of 255, about 10.2%, the same alpha as percent_10_black.
     */
    int percent_10_white = Color.parseColor("#1AFFFFFF");
    int percent_8_white = Color.parseColor("#08FFFFFF");
    /**
     * 0x0F is 15 of 255, about 5.9%.
     */
    int percent_6_white = Color.parseColor("#0FFFFFFF");
}
