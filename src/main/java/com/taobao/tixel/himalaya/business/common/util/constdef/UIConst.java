/*
 * Holds shared UI constants as interface fields, which are implicitly public, static and final:
 * list view-type codes, sizes converted by DensityUtil.dip2px, screen dimensions and ARGB color
 * ints. The view-type codes and the two literal colors are compile-time constants that callers
 * inline. Every other field is computed by a DensityUtil or Color.parseColor call when the
 * interface is first initialized, in textual order, and is never recomputed. Reading any computed
 * field therefore runs all of those calls together. So HimalayaBusinessManager.getApplication()
 * must already be usable before that first read, and an exception in any one initializer leaves
 * the whole interface unusable for the rest of the process.
 */
package com.taobao.tixel.himalaya.business.common.util.constdef;

import static android.graphics.Color.parseColor;

import com.taobao.tixel.himalaya.business.HimalayaBusinessManager;
import com.taobao.tixel.himalaya.business.common.util.ui.DensityUtil;

/**
 * Fields are reached either by static reference, such as UIConst.dp8, or by implementing the
 * interface, which brings every name into the implementing class's scope; both paths read the one
 * set of values computed at initialization.
 */
public interface UIConst {

    //公共值
    int VIEW_TYPE_NORMAL = 0;
    /**
     * Derived from VIEW_TYPE_NORMAL, so it is 1 while NORMAL is 0, and changing NORMAL moves EMPTY
     * with it. Because these are constant expressions, classes that use them compile the numbers
     * in, so a change here reaches a caller only after that caller is recompiled.
     */
    int VIEW_TYPE_EMPTY = VIEW_TYPE_NORMAL + 1;
    /**
     * MORE is 10000 and HEADER below is 10001, so the pair stays distinct from NORMAL (0) and
     * EMPTY (1); any new low code must stay under 10000 to keep all four codes unique.
     */
    int VIEW_TYPE_MORE = 10000;
    /**
     * Derived from MORE the same way EMPTY is derived from NORMAL, so it is always one above it.
     */
    int VIEW_TYPE_HEADER = VIEW_TYPE_MORE + 1;

    /**
     * Hex literals with the alpha byte first, so 0xFF000000 is opaque black and, as a Java int,
     * the negative value -16777216. Unlike the parsed colors below, these two are constants, so
     * reading them does not trigger the interface's initialization.
     */
    int color_black = 0xFF000000;
    int color_white = 0xFFFFFFFF;

    //公共尺寸
    int common_title_height = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 44);

    /**
     * Screen size is read once at initialization and kept in a final field, so it does not follow
     * later changes such as rotation or window resizing; code that needs the current size has to
     * query DensityUtil again.
     */
    int SCREEN_WIDTH = DensityUtil.getScreenWidth();
    int SCREEN_HEIGHT = DensityUtil.getScreenHeight();

    /**
     * The only fractional input in the table, which shows that dip2px accepts a floating-point
     * size; how half a unit becomes a whole int is decided inside dip2px, not here.
     */
    int dphalf1 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 0.5f);
    /**
     * Each dpN field stores what dip2px returns for the value N, computed once with the
     * application context. The numeric suffix matches the argument on every line, so the field
     * name tells which input was used.
     */
    int dp1 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 1);
    int dp2 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 2);
    int dp3 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 3);
    int dp4 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 4);
    int dp5 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 5);
    int dp6 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 6);
    int dp7 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 7);
    int dp8 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 8);
    int dp9 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 9);
    int dp10 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 10);
    int dp11 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 11);
    int dp12 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 12);
    int dp13 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 13);
    int dp14 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 14);
    int dp15 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 15);
    int dp16 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 16);
    int dp17 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 17);
    int dp18 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 18);
    /**
     * The table is sparse: dp19 is absent, as are dp33, dp43 and dp47 among others, so a size that
     * is not listed needs a new field or a direct dip2px call.
     */
    int dp20 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 20);
    int dp21 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 21);
    int dp22 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 22);
    int dp23 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 23);
    int dp24 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 24);
    int dp25 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 25);
    int dp26 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 26);
    int dp27 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 27);
    int dp28 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 28);
    int dp29 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 29);
    int dp30 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 30);
    int dp31 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 31);
    int dp32 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 32);
    int dp34 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 34);
    int dp35 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 35);
    int dp36 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 36);
    int dp37 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 37);
    int dp38 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 38);
    int dp39 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 39);
    int dp40 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 40);
    int dp41 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 41);
    int dp42 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 42);
    /**
     * Built from the same arguments as common_title_height, so the two fields hold the results of
     * identical calls, yet they are separate fields: editing one line does not change the other.
     */
    int dp44 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 44);
    int dp45 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 45);
    int dp46 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 46);
    int dp48 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 48);
    int dp49 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 49);
    int dp50 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 50);
    int dp51 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 51);
    int dp52 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 52);
    int dp54 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 54);
    int dp55 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 55);
    int dp56 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 56);
    int dp57 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 57);
    int dp60 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 60);
    int dp62 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 62);
    int dp64 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 64);
    int dp66 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 66);
    int dp67 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 67);
    int dp68 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 68);
    int dp69 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 69);
    int dp70 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 70);
    int dp72 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 72);
    int dp73 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 73);
    int dp74 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 74);
    int dp75 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 75);
    int dp78 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 78);
    int dp80 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 80);
    int dp84 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 84);
    int dp86 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 86);
    int dp88 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 88);
    int dp90 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 90);
    int dp94 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 94);
    int dp96 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 96);
    int dp100 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 100);
    int dp110 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 110);
    int dp113 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 113);
    /**
     * Listed after dp113 rather than in numeric order. Each field is independent, so its position
     * changes only when its call runs during initialization, not the value it gets.
     */
    int dp105 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 105);
    int dp120 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 120);
    int dp122 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 122);
    int dp130 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 130);
    int dp132 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 132);
    int dp135 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 135);
    int dp140 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 140);
    int dp144 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 144);
    int dp150 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 150);
    int dp152 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 152);
    int dp160 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 160);
    int dp164 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 164);
    int dp167 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 167);
    int dp180 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 180);
    int dp195 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 195);
    int dp200 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 200);
    int dp214 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 214);
    int dp220 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 220);
    int dp225 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 225);
    int dp240 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 240);
    int dp242 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 242);
    int dp250 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 250);
    int dp255 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 255);
    int dp260 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 260);
    int dp270 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 270);
    int dp288 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 288);
    int dp294 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 294);
    int dp300 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 300);
    int dp320 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 320);
    int dp348 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 348);
    int dp360 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 360);
    int dp393 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 393);
    int dp400 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 400);
    int dp450 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 450);
    int dp570 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 570);
    /**
     * Largest entry. Like every dp field it is declared int, so all stored sizes are whole
     * numbers, whatever fractional steps dip2px takes internally.
     */
    int dp600 = DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 600);

    //公共色板
    int color_53667F = parseColor("#53667F");
    /**
     * Color.parseColor turns each six-digit #RRGGBB string into an opaque ARGB int by adding an FF
     * alpha byte; for example, #F4F4F4 becomes 0xFFF4F4F4. A malformed string makes parseColor
     * throw IllegalArgumentException during initialization, which breaks the whole interface, not
     * just that field.
     */
    int color_F4F4F4 = parseColor("#F4F4F4");
    int color_232323 = parseColor("#232323");
    int color_B25DFF = parseColor("#B25DFF");
    int color_1A1C20 = parseColor("#1A1C20");
    int color_1F2025 = parseColor("#1F2025");
    int color_0088F3 = parseColor("#0088F3");
    int color_FF5D38 = parseColor("#FF5D38");
    int color_FF9064 = parseColor("#FF9064");
    int color_FF2851 = parseColor("#FF2851");
    int color_FE8A00 = parseColor("#FE8A00");

    int color_666666 = parseColor("#666666");
    int color_999999 = parseColor("#999999");
    int color_111112 = parseColor("#111112");
    int color_21242B = parseColor("#21242B");

    int color_7A7F95 = parseColor("#7A7F95");
    int color_5F5F5F = parseColor("#5F5F5F");
    int color_FF8A00 = parseColor("#FF8A00");
    int color_848484 = parseColor("#848484");
    int color_FF5000 = parseColor("#FF5000");
    int color_424242 = parseColor("#424242");
    int color_9F9F9F = parseColor("#9F9F9F");
    int color_676767 = parseColor("#676767");
    int color_272727 = parseColor("#272727");
    int color_0F0F0F = parseColor("#0F0F0F");
    int color_FB393F = parseColor("#FB393F");
    int color_575757 = parseColor("#575757");
    int color_E69F35 = parseColor("#E69F35");
    int color_4A4A4A = parseColor("#4A4A4A");
    int color_595959 = parseColor("#595959");
    int color_2D92DE = parseColor("#2D92DE");
    int color_FE3638 = parseColor("#FE3638");

    int color_15171D = parseColor("#15171D");
    int color_7E839A = parseColor("#7E839A");
    int color_74798D = parseColor("#74798D");
    int color_DB6049 = parseColor("#DB6049");
    int color_AEAEAE = parseColor("#AEAEAE");
    int color_6C6C6C = parseColor("#6C6C6C");
    int color_333333 = parseColor("#333333");
    int color_CCCCCC = parseColor("#CCCCCC");
    int color_0091FF = parseColor("#0091FF");
    int color_4A4C59 = parseColor("#4A4C59");
    int color_FA393F = parseColor("#FA393F");
    int color_46AFFF = parseColor("#46AFFF");
    int color_ADADAD = parseColor("#ADADAD");
    int color_3D3D3D = parseColor("#3D3D3D");
    int color_191919 = parseColor("#191919");
    int color_FECCC2 = parseColor("#FECCC2");
    int color_F5998B = parseColor("#F5998B");
    int color_E5434E = parseColor("#E5434E");
    int color_BC1D34 = parseColor("#BC1D34");
    int color_C00018 = parseColor("#C00018");
    int color_FFF4C7 = parseColor("#FFF4C7");
    int color_979797 = parseColor("#979797");
    int color_D8D8D8 = parseColor("#D8D8D8");
    int color_120206 = parseColor("#120206");
    int color_141415 = parseColor("#141415");
    int color_6660BF = parseColor("#6660BF");
    int color_FC484E = parseColor("#FC484E");
    int color_31343B = parseColor("#31343B");
    int color_161921 = parseColor("#161921");
    int color_202229 = parseColor("#202229");
    int color_CFD3E4 = parseColor("#CFD3E4");
    int color_858AA0 = parseColor("#858AA0");
    int color_555555 = parseColor("#555555");

    /**
     * Eight-digit strings put alpha first, as #AARRGGBB. Here 0x80 = 128 of 255, about half
     * opacity, over RGB FB6A20, so the _80 suffix names the alpha byte even though the string
     * starts with it.
     */
    int color_FB6A20_80 = parseColor("#80FB6A20");
    /**
     * In this name the alpha byte 0x99 (153 of 255, 60%) comes first, matching the string, unlike
     * color_FB6A20_80 just above. Read the string, not the name, to know a field's alpha.
     */
    int color_99FB393F = parseColor("#99FB393F");
    int color_737579 = parseColor("#737579");
    int color_F4998B = parseColor("#F4998B");
    int color_E4434E = parseColor("#E4434E");
    int color_C00219 = parseColor("#C00219");
    int color_FEE768 = parseColor("#FEE768");
    int color_FAAD4C = parseColor("#FAAD4C");
    int color_FF7020 = parseColor("#FF7020");
    int color_FE0000 = parseColor("#FE0000");
    int color_8C8C8C = parseColor("#8C8C8C");
    int color_D3D3D3 = parseColor("#D3D3D3");
    int color_111319 = parseColor("#111319");
    int color_797E95 = parseColor("#797E95");
    /**
     * parseColor reads hex digits regardless of case, so #aaaaaa gives the same 0xFFAAAAAA as the
     * uppercase spelling would.
     */
    int color_aaaaaa = parseColor("#aaaaaa");
    int color_464853 = parseColor("#464853");
    int color_262836 = parseColor("#262836");
    /**
     * Same RGB as color_FB393F but with alpha 0x7F (127 of 255, just under half); color_99FB393F
     * above is the 0x99 variant of the same color.
     */
    int color_7FFB393F = parseColor("#7FFB393F");
    int color_0B0C10 = parseColor("#0B0C10");
    int color_171824 = parseColor("#171824");
    int color_F662AE = parseColor("#F662AE");

    int color_FF3030 = parseColor("#FF3030");
    int color_FF4F64 = parseColor("#FF4F64");
    int color_FFEFF1 = parseColor("#FFEFF1");
    int color_FEDEE3 = parseColor("#FEDEE3");
    int color_FE97B5 = parseColor("#FE97B5");
    int color_FF3E9A = parseColor("#FF3E9A");
    int color_FF0070 = parseColor("#FF0070");
    int color_EAD1E6 = parseColor("#EAD1E6");
    int color_DD9BD8 = parseColor("#DD9BD8");
    int color_C750AE = parseColor("#C750AE");
    int color_B3028D = parseColor("#B3028D");
    int color_71018C = parseColor("#71018C");
    int color_8ED2FB = parseColor("#8ED2FB");
    int color_7BA9EC = parseColor("#7BA9EC");
    int color_235BAC = parseColor("#235BAC");
    int color_1D1B8B = parseColor("#1D1B8B");
    int color_280083 = parseColor("#280083");
    int color_94E9F7 = parseColor("#94E9F7");
    int color_5CE6FE = parseColor("#5CE6FE");
    int color_09B2D3 = parseColor("#09B2D3");
    int color_008BC3 = parseColor("#008BC3");
    int color_003F7F = parseColor("#003F7F");
    int color_DAF0E9 = parseColor("#DAF0E9");
    int color_ABD2C5 = parseColor("#ABD2C5");
    int color_00B59E = parseColor("#00B59E");
    int color_008D7E = parseColor("#008D7E");
    int color_026B4F = parseColor("#026B4F");
    int color_CBEAA4 = parseColor("#CBEAA4");
    int color_9DD486 = parseColor("#9DD486");
    int color_9CB62E = parseColor("#9CB62E");
    int color_638825 = parseColor("#638825");
    int color_226631 = parseColor("#226631");
    int color_222222 = parseColor("#222222");
    int color_E5DABE = parseColor("#E5DABE");
    int color_D7C48F = parseColor("#D7C48F");
    int color_A77F56 = parseColor("#A77F56");
    int color_77422A = parseColor("#77422A");
    int color_3F3128 = parseColor("#3F3128");
    int color_181818 = parseColor("#181818");
    int color_4664E6 = parseColor("#4664E6");
    int color_1E222C = parseColor("#1E222C");
    int color_16181E = parseColor("#16181E");
    int color_575960 = parseColor("#575960");
    int color_161616 = parseColor("#161616");
    int color_1F1F1F = parseColor("#1F1F1F");

    int color_2D2D2D = parseColor("#2D2D2D");
    int color_0C0D11 = parseColor("#0C0D11");
    int color_15171F = parseColor("#15171F");
    int color_7A7F96 = parseColor("#7A7F96");
    int color_0276CF = parseColor("#0276CF");
    int color_6DA2FF = parseColor("#6DA2FF");
    int color_3F76E4 = parseColor("#3F76E4");
    int color_3A3A3A = parseColor("#3A3A3A");
    int color_4C4C4C = parseColor("#4C4C4C");
    int color_464646 = parseColor("#464646");
    int color_1E212C = parseColor("#1E212C");
    int color_556983 = parseColor("#556983");

    int color_1A1C26 = parseColor("#1A1C26");
    int color_1A202D = parseColor("#1A202D");
    int color_008FFF = parseColor("#008FFF");
    int color_1C1E26 = parseColor("#1C1E26");
    int color_0D63F0 = parseColor("#0D63F0");

    int color_0F95FA = parseColor("#0F95FA");
    int color_0479D2 = parseColor("#0479D2");
    int color_20232E = parseColor("#20232E");
    int color_C2DCFF = parseColor("#C2DCFF");
    int color_343749 = parseColor("#343749");
    int color_1E202B = parseColor("#1E202B");
    int color_272938 = parseColor("#272938");
    int color_232532 = parseColor("#232532");

    int color_20212C = parseColor("#20212C");
    int color_2B2E3D = parseColor("#2B2E3D");
    int color_2F3142 = parseColor("#2F3142");
    int color_A7B1E2 = parseColor("#A7B1E2");
    int color_9EA9DC = parseColor("#9EA9DC");

    /**
     * Alpha 0x99 over a light grey; the alpha-first prefix in the name follows the same #AARRGGBB
     * order as the string.
     */
    int color_99EFEFEF = parseColor("#99EFEFEF");
    int color_262626 = parseColor("#262626");
    int color_24252C = parseColor("#24252C");
    int color_202020 = parseColor("#202020");
    int color_4F566C = parseColor("#4F566C");
    int color_242323 = parseColor("#242323");
    int color_0F121D = parseColor("#0F121D");

    int color_005BB1 = parseColor("#005BB1");
    int color_0084FF = parseColor("#0084FF");
    int color_2766AC = parseColor("#2766AC");
    int color_0A3861 = parseColor("#0A3861");
    int color_09DFA1 = parseColor("#09DFA1");
    int color_F37535 = parseColor("#F37535");

    int color_202230 = parseColor("#202230");
    int color_109272 = parseColor("#109272");
    int color_9E5231 = parseColor("#9E5231");
    int color_343640 = parseColor("#343640");

    /**
     * Mixed-case digits parse the same as uppercase ones, giving 0xFF484A53.
     */
    int color_484A53 = parseColor("#484a53");
    int color_575961 = parseColor("#575961");

    /**
     * Lowercase name over an uppercase string. Java field names are case-sensitive, so callers
     * must use this exact spelling even though the parsed value does not depend on case.
     */
    int color_ff6c49 = parseColor("#FF6C49");
    int color_e93f7f = parseColor("#E93F7F");

    int color_171616 = parseColor("#171616");
    int color_FF5580 = parseColor("#FF5580");
    int color_7B32AA = parseColor("#7B32AA");

    int color_171717 = parseColor("#171717");
    int color_58C667 = parseColor("#58C667");

    int color_1C1C1C = parseColor("#1C1C1C");
    int color_1d1F2B = parseColor("#1D1F2B");
    int color_3c3f4e = parseColor("#3C3F4E");
    /**
     * Uses an upper-case COLOR_ prefix unlike its neighbours, so a reference written as
     * color_EE8632 will not compile.
     */
    int COLOR_EE8632 = parseColor("#EE8632");
    int color_EF4831 = parseColor("#EF4832");

    int color_1A1A1A = parseColor("#1A1A1A");

    //透明度色值表
    int percent_0_black = parseColor("#00000000");
    /**
     * Each percent_N field is black or white with only the alpha byte varying, as the first two
     * hex digits of the string. The percentage is alpha divided by 255: percent_20_black uses 0x33
     * = 51, and 51/255 = 20%. percent_0_black, with alpha 0x00, is fully transparent.
     */
    int percent_2_black = parseColor("#05000000");
    int percent_3_black = parseColor("#08000000");
    int percent_5_black = parseColor("#0d000000");
    /**
     * 0x1A = 26, and 26/255 ≈ 10.2%, rounded to 10 in the name.
     */
    int percent_10_black = parseColor("#1A000000");
    int percent_20_black = parseColor("#33000000");
    int percent_25_black = parseColor("#40000000");
    int percent_30_black = parseColor("#4c000000");
    int percent_35_black = parseColor("#4F000000");
    int percent_40_black = parseColor("#66000000");
    /**
     * 0x7F is 127, giving 127/255 ≈ 49.8%. Half of 255 falls between 127 and 128, and this table
     * uses 127, as percent_50_white does too.
     */
    int percent_50_black = parseColor("#7F000000");
    int percent_55_black = parseColor("#8C000000");
    int percent_60_black = parseColor("#99000000");
    int percent_70_black = parseColor("#B3000000");
    /**
     * Most opaque black step: 0xCC = 204, and 204/255 = 80%.
     */
    int percent_80_black = parseColor("#CC000000");

    /**
     * The white table runs from most to least opaque, the reverse of the black one; 0xE6 = 230,
     * and 230/255 ≈ 90%.
     */
    int percent_90_white = parseColor("#E6FFFFFF");
    int percent_80_white = parseColor("#CCFFFFFF");
    int percent_70_white = parseColor("#B3FFFFFF");
    int percent_60_white = parseColor("#99FFFFFF");
    int percent_50_white = parseColor("#7FFFFFFF");
    int percent_30_white = parseColor("#4CFFFFFF");
    int percent_25_white = parseColor("#40FFFFFF");
    int percent_20_white = parseColor("#33FFFFFF");
    int percent_15_white = parseColor("#26FFFFFF");
    /**
     * 0x1A = 26, the same alpha as percent_10_black, so the two differ only in their RGB bytes.
     */
    int percent_10_white = parseColor("#1AFFFFFF");
    int percent_8_white = parseColor("#08FFFFFF");
    int percent_6_white = parseColor("#0FFFFFFF");

    /**
     * Alpha 0x30 (48 of 255, about 19%) over pure blue; the name keeps the string's alpha-first
     * order.
     */
    int color_300000ff = parseColor("#300000FF");
    int color_7B5DA0 = parseColor("#7B5DA0");
    int color_C28DF9 = parseColor("#C28DF9");
    int color_CACACA = parseColor("#CACACA");
    int color_FCFCFC = parseColor("#FCFCFC");
    int color_242424 = parseColor("#242424");
    int color_353638 = parseColor("#353638");
    int color_797F94 = parseColor("#797F94");
    int color_1D1D1D = parseColor("#1D1D1D");
    int color_363636 = parseColor("#363636");
    int color_CE1530 = parseColor("#CE1530");
    int color_353535 = parseColor("#353535");
    int color_252525 = parseColor("#252525");
    int color_303030 = parseColor("#303030");
    /**
     * Lowercase hex parses to 0xFF2F2F2F, the value the uppercase name spells. This is the last
     * initializer, so it runs only after every size and color above it has been computed.
     */
    int color_2F2F2F = parseColor("#2f2f2f");

}
