/*
 * Holds integer IDs. The lettered fields are literal numbers laid out in runs by letter and
 * suffix, and the last ten copy R.id entries for the gallery's list page and select bar. No method
 * or state ties the fields together, so their order and spacing are all a caller can rely on. Each
 * uppercase letter has seven fields, the base plus suffixes 0 to 5. The file lists every uppercase
 * field before any lowercase one, which is not their order by value.
 */
package app.res;

import tool.app.safe.applocker.R;

/**
 * Holds only int constants. Each is a compile-time constant, so referencing classes copy the value
 * when they compile. After any renumbering, every user must be recompiled or it keeps the old
 * number. By value, the groups run: base lowercase, base uppercase, lowercase 0, uppercase 0, and
 * so on up to lowercase 5 and uppercase 5, then resLowerA6 to resLowerJ6. Values rise strictly
 * through that order, so no two fields share a value and all of them can be case labels in one
 * switch. Every value here is also above all values in ResourceIdsOne and ResourceIdsTwo.
 */
public final class ResourceIdsThree {

    /**
     * Starts one above resLowerZ (2131362143 + 1 = 2131362144). Within each suffix, A to Z rise
     * strictly but with gaps. No field can be computed from the A entry by adding a letter offset.
     */
    public static final int resUpperA = 2131362144;
    /**
     * The suffix-0 uppercase run starts at 2131362307, one above resLowerZ0 = 2131362306, and ends
     * at resUpperZ0 = 2131362463.
     */
    public static final int resUpperA0 = 2131362307;
    /**
     * The suffix-1 uppercase run spans 2131362661 to 2131362825, and resLowerA2 continues at
     * 2131362826.
     */
    public static final int resUpperA1 = 2131362661;
    /**
     * The suffix-2 uppercase run spans 2131363098, one above resLowerZ2, to 2131363199.
     */
    public static final int resUpperA2 = 2131363098;
    /**
     * The suffix-3 uppercase run is the only gap-free run. It has 26 values from 2131363308 to
     * 2131363333, so resUpperA3 + 25 = resUpperZ3. No other run allows this arithmetic.
     */
    public static final int resUpperA3 = 2131363308;
    /**
     * The suffix-4 uppercase run spans 2131363399, one above resLowerZ4 = 2131363398, to
     * 2131363562.
     */
    public static final int resUpperA4 = 2131363399;
    /**
     * The suffix-5 uppercase run spans 2131363627 to 2131363654, and resLowerA6 continues at
     * 2131363655.
     */
    public static final int resUpperA5 = 2131363627;
    /**
     * resUpperA through resUpperI are consecutive, 2131362144 to 2131362152, so a letter offset
     * does hold within that stretch: resUpperE = resUpperA + 4 = 2131362148. The stretch ends at
     * resUpperJ, and only the suffix-3 uppercase run keeps one-apart spacing from A all the way to
     * Z.
     */
    public static final int resUpperB = 2131362145;
    /**
     * resUpperB0 = 2131362310 is three above resUpperA0 = 2131362307, and no field of this class
     * holds 2131362308 or 2131362309. C0 to E0 then follow one apart, up to 2131362313.
     */
    public static final int resUpperB0 = 2131362310;
    /**
     * resUpperB1 = 2131362674 is 13 above resUpperA1. C1 and D1 follow one apart, E1 is 4 above
     * D1, and E1 to K1 are consecutive, 2131362680 to 2131362686.
     */
    public static final int resUpperB1 = 2131362674;
    /**
     * resUpperA2 to resUpperI2 are consecutive, 2131363098 to 2131363106, so resUpperI2 =
     * resUpperA2 + 8; resUpperJ2 then skips 2131363107.
     */
    public static final int resUpperB2 = 2131363099;
    /**
     * resUpperB3 = resUpperA3 + 1. In this run any letter's field equals resUpperA3 plus that
     * letter's place in the alphabet, for example resUpperM3 = 2131363308 + 12 = 2131363320.
     */
    public static final int resUpperB3 = 2131363309;
    /**
     * resUpperA4 to resUpperH4 are consecutive, 2131363399 to 2131363406. From there the steps are
     * 1 or 2 up to resUpperR4 = 2131363419, then 6 to S4 = 2131363425 and 1 to T4.
     */
    public static final int resUpperB4 = 2131363400;
    /**
     * resUpperA5 to resUpperU5 are consecutive, 2131363627 to 2131363647, so resUpperU5 =
     * resUpperA5 + 20. After U5 the steps are 2, 2, 1, 1 and 1, which brings resUpperZ5 to
     * 2131363654.
     */
    public static final int resUpperB5 = 2131363628;
    public static final int resUpperC = 2131362146;
    public static final int resUpperC0 = 2131362311;
    public static final int resUpperC1 = 2131362675;
    public static final int resUpperC2 = 2131363100;
    public static final int resUpperC3 = 2131363310;
    public static final int resUpperC4 = 2131363401;
    public static final int resUpperC5 = 2131363629;
    public static final int resUpperD = 2131362147;
    public static final int resUpperD0 = 2131362312;
    public static final int resUpperD1 = 2131362676;
    public static final int resUpperD2 = 2131363101;
    public static final int resUpperD3 = 2131363311;
    public static final int resUpperD4 = 2131363402;
    public static final int resUpperD5 = 2131363630;
    public static final int resUpperE = 2131362148;
    public static final int resUpperE0 = 2131362313;
    public static final int resUpperE1 = 2131362680;
    public static final int resUpperE2 = 2131363102;
    public static final int resUpperE3 = 2131363312;
    public static final int resUpperE4 = 2131363403;
    public static final int resUpperE5 = 2131363631;
    public static final int resUpperF = 2131362149;
    public static final int resUpperF0 = 2131362316;
    public static final int resUpperF1 = 2131362681;
    public static final int resUpperF2 = 2131363103;
    public static final int resUpperF3 = 2131363313;
    public static final int resUpperF4 = 2131363404;
    public static final int resUpperF5 = 2131363632;
    public static final int resUpperG = 2131362150;
    public static final int resUpperG0 = 2131362332;
    public static final int resUpperG1 = 2131362682;
    public static final int resUpperG2 = 2131363104;
    public static final int resUpperG3 = 2131363314;
    public static final int resUpperG4 = 2131363405;
    public static final int resUpperG5 = 2131363633;
    public static final int resUpperH = 2131362151;
    public static final int resUpperH0 = 2131362382;
    public static final int resUpperH1 = 2131362683;
    public static final int resUpperH2 = 2131363105;
    public static final int resUpperH3 = 2131363315;
    public static final int resUpperH4 = 2131363406;
    public static final int resUpperH5 = 2131363634;
    public static final int resUpperI = 2131362152;
    public static final int resUpperI0 = 2131362383;
    public static final int resUpperI1 = 2131362684;
    public static final int resUpperI2 = 2131363106;
    public static final int resUpperI3 = 2131363316;
    public static final int resUpperI4 = 2131363408;
    public static final int resUpperI5 = 2131363635;
    /**
     * Jumps by 38 from resUpperI (2131362152 to 2131362190). Order between letters is kept,
     * spacing is not.
     */
    public static final int resUpperJ = 2131362190;
    public static final int resUpperJ0 = 2131362385;
    public static final int resUpperJ1 = 2131362685;
    public static final int resUpperJ2 = 2131363108;
    public static final int resUpperJ3 = 2131363317;
    public static final int resUpperJ4 = 2131363410;
    public static final int resUpperJ5 = 2131363636;
    public static final int resUpperK = 2131362191;
    /**
     * resUpperK0 = 2131362438 is 53 above resUpperJ0 = 2131362385, the widest step in the suffix-0
     * uppercase run. L0 is one more, M0 jumps 8, and resUpperM0 to resUpperU0 are consecutive,
     * 2131362447 to 2131362455.
     */
    public static final int resUpperK0 = 2131362438;
    public static final int resUpperK1 = 2131362686;
    public static final int resUpperK2 = 2131363109;
    public static final int resUpperK3 = 2131363318;
    public static final int resUpperK4 = 2131363411;
    public static final int resUpperK5 = 2131363637;
    public static final int resUpperL = 2131362192;
    public static final int resUpperL0 = 2131362439;
    public static final int resUpperL1 = 2131362693;
    public static final int resUpperL2 = 2131363110;
    public static final int resUpperL3 = 2131363319;
    public static final int resUpperL4 = 2131363412;
    public static final int resUpperL5 = 2131363638;
    /**
     * From resUpperL to resUpperQ the steps are 4, 13, 1, 1 and 12, giving 2131362192, 2131362196,
     * 2131362209, 2131362210, 2131362211 and 2131362223.
     */
    public static final int resUpperM = 2131362196;
    public static final int resUpperM0 = 2131362447;
    public static final int resUpperM1 = 2131362694;
    public static final int resUpperM2 = 2131363111;
    public static final int resUpperM3 = 2131363320;
    public static final int resUpperM4 = 2131363413;
    public static final int resUpperM5 = 2131363639;
    public static final int resUpperN = 2131362209;
    public static final int resUpperN0 = 2131362448;
    public static final int resUpperN1 = 2131362696;
    public static final int resUpperN2 = 2131363112;
    public static final int resUpperN3 = 2131363321;
    public static final int resUpperN4 = 2131363415;
    public static final int resUpperN5 = 2131363640;
    public static final int resUpperO = 2131362210;
    public static final int resUpperO0 = 2131362449;
    public static final int resUpperO1 = 2131362697;
    public static final int resUpperO2 = 2131363114;
    public static final int resUpperO3 = 2131363322;
    public static final int resUpperO4 = 2131363416;
    public static final int resUpperO5 = 2131363641;
    public static final int resUpperP = 2131362211;
    public static final int resUpperP0 = 2131362450;
    public static final int resUpperP1 = 2131362698;
    public static final int resUpperP2 = 2131363115;
    public static final int resUpperP3 = 2131363323;
    public static final int resUpperP4 = 2131363417;
    public static final int resUpperP5 = 2131363642;
    public static final int resUpperQ = 2131362223;
    public static final int resUpperQ0 = 2131362451;
    public static final int resUpperQ1 = 2131362700;
    public static final int resUpperQ2 = 2131363116;
    public static final int resUpperQ3 = 2131363324;
    public static final int resUpperQ4 = 2131363418;
    public static final int resUpperQ5 = 2131363643;
    /**
     * resUpperR to resUpperY are consecutive, 2131362230 to 2131362237, so resUpperY = resUpperR +
     * 7; resUpperZ then lies 18 higher, at 2131362255.
     */
    public static final int resUpperR = 2131362230;
    public static final int resUpperR0 = 2131362452;
    /**
     * resUpperR1 = 2131362756 is 56 above resUpperQ1 = 2131362700, the widest step of the suffix-1
     * uppercase run. resUpperW1 = 2131362807, 35 above V1, is the next widest.
     */
    public static final int resUpperR1 = 2131362756;
    public static final int resUpperR2 = 2131363117;
    public static final int resUpperR3 = 2131363325;
    public static final int resUpperR4 = 2131363419;
    public static final int resUpperR5 = 2131363644;
    public static final int resUpperS = 2131362231;
    public static final int resUpperS0 = 2131362453;
    public static final int resUpperS1 = 2131362757;
    public static final int resUpperS2 = 2131363118;
    public static final int resUpperS3 = 2131363326;
    public static final int resUpperS4 = 2131363425;
    public static final int resUpperS5 = 2131363645;
    public static final int resUpperT = 2131362232;
    public static final int resUpperT0 = 2131362454;
    public static final int resUpperT1 = 2131362758;
    public static final int resUpperT2 = 2131363119;
    public static final int resUpperT3 = 2131363327;
    public static final int resUpperT4 = 2131363426;
    public static final int resUpperT5 = 2131363646;
    public static final int resUpperU = 2131362233;
    public static final int resUpperU0 = 2131362455;
    public static final int resUpperU1 = 2131362763;
    public static final int resUpperU2 = 2131363120;
    public static final int resUpperU3 = 2131363328;
    /**
     * Jumps by 94 from resUpperT4 (2131363426 to 2131363520), the widest step inside any uppercase
     * run.
     */
    public static final int resUpperU4 = 2131363520;
    public static final int resUpperU5 = 2131363647;
    public static final int resUpperV = 2131362234;
    public static final int resUpperV0 = 2131362457;
    public static final int resUpperV1 = 2131362772;
    public static final int resUpperV2 = 2131363122;
    public static final int resUpperV3 = 2131363329;
    public static final int resUpperV4 = 2131363522;
    public static final int resUpperV5 = 2131363649;
    public static final int resUpperW = 2131362235;
    public static final int resUpperW0 = 2131362458;
    public static final int resUpperW1 = 2131362807;
    public static final int resUpperW2 = 2131363128;
    public static final int resUpperW3 = 2131363330;
    public static final int resUpperW4 = 2131363524;
    public static final int resUpperW5 = 2131363651;
    public static final int resUpperX = 2131362236;
    public static final int resUpperX0 = 2131362461;
    public static final int resUpperX1 = 2131362810;
    /**
     * resUpperX2 = 2131363154 is 26 above resUpperW2, and Y2 and Z2 add 22 and 23 more. X2 to Z2
     * therefore cover 2131363154 to 2131363199, while A2 to W2 all fit between 2131363098 and
     * 2131363128.
     */
    public static final int resUpperX2 = 2131363154;
    public static final int resUpperX3 = 2131363331;
    public static final int resUpperX4 = 2131363525;
    public static final int resUpperX5 = 2131363652;
    public static final int resUpperY = 2131362237;
    public static final int resUpperY0 = 2131362462;
    public static final int resUpperY1 = 2131362823;
    public static final int resUpperY2 = 2131363176;
    public static final int resUpperY3 = 2131363332;
    /**
     * resUpperY4 = 2131363560 is 35 above resUpperX4 = 2131363525 and two below resUpperZ4.
     */
    public static final int resUpperY4 = 2131363560;
    public static final int resUpperY5 = 2131363653;
    /**
     * resUpperZ = 2131362255 sits directly below resLowerA0 = 2131362256, the next group by value.
     */
    public static final int resUpperZ = 2131362255;
    public static final int resUpperZ0 = 2131362463;
    public static final int resUpperZ1 = 2131362825;
    public static final int resUpperZ2 = 2131363199;
    public static final int resUpperZ3 = 2131363333;
    public static final int resUpperZ4 = 2131363562;
    /**
     * resUpperZ5 = 2131363654 and resLowerA6 = 2131363655 are adjacent, so no value fits between
     * them without breaking the group order.
     */
    public static final int resUpperZ5 = 2131363654;

    /**
     * Comes after the uppercase fields in the file but holds the lowest value in the class,
     * 2131361854. The base lowercase run ends at resLowerZ = 2131362143.
     */
    public static final int resLowerA = 2131361854;
    /**
     * The suffix-0 lowercase run spans 2131362256 to 2131362306.
     */
    public static final int resLowerA0 = 2131362256;
    /**
     * The suffix-1 lowercase run spans 2131362465 to 2131362623. It starts two above resUpperZ0 =
     * 2131362463, so neighbouring runs are not always back to back.
     */
    public static final int resLowerA1 = 2131362465;
    /**
     * The suffix-2 lowercase run spans 2131362826 to 2131363097.
     */
    public static final int resLowerA2 = 2131362826;
    /**
     * The suffix-3 lowercase run spans 2131363201 to 2131363307, two above resUpperZ2 =
     * 2131363199.
     */
    public static final int resLowerA3 = 2131363201;
    /**
     * The suffix-4 lowercase run spans 2131363334 to 2131363398.
     */
    public static final int resLowerA4 = 2131363334;
    /**
     * The suffix-5 lowercase run spans 2131363564 to 2131363626, two above resUpperZ4 =
     * 2131363562.
     */
    public static final int resLowerA5 = 2131363564;
    /**
     * Suffix 6 exists only for lowercase letters A to J. resLowerJ6 = 2131363676 is the highest
     * value in the class.
     */
    public static final int resLowerA6 = 2131363655;
    /**
     * The base lowercase run spreads widest of all the runs, 289 from resLowerA = 2131361854 to
     * resLowerZ = 2131362143. resLowerB is already 16 above resLowerA, and resLowerC is 11 above
     * B.
     */
    public static final int resLowerB = 2131361870;
    /**
     * resLowerB0 = 2131362265 is 9 above resLowerA0, and B0 to R0 are consecutive up to
     * 2131362281, so resLowerR0 = resLowerB0 + 16.
     */
    public static final int resLowerB0 = 2131362265;
    public static final int resLowerB1 = 2131362466;
    public static final int resLowerB2 = 2131362833;
    public static final int resLowerB3 = 2131363202;
    public static final int resLowerB4 = 2131363335;
    public static final int resLowerB5 = 2131363566;
    /**
     * resLowerB6 = 2131363656 is one above A6. C6 jumps 7 to 2131363663, C6 to H6 are consecutive
     * up to 2131363668, then I6 is 3 higher and J6 5 higher again.
     */
    public static final int resLowerB6 = 2131363656;
    public static final int resLowerC = 2131361881;
    public static final int resLowerC0 = 2131362266;
    public static final int resLowerC1 = 2131362477;
    public static final int resLowerC2 = 2131362834;
    public static final int resLowerC3 = 2131363203;
    public static final int resLowerC4 = 2131363343;
    public static final int resLowerC5 = 2131363567;
    public static final int resLowerC6 = 2131363663;
    public static final int resLowerD = 2131361882;
    public static final int resLowerD0 = 2131362267;
    public static final int resLowerD1 = 2131362478;
    public static final int resLowerD2 = 2131362836;
    public static final int resLowerD3 = 2131363208;
    public static final int resLowerD4 = 2131363344;
    public static final int resLowerD5 = 2131363568;
    public static final int resLowerD6 = 2131363664;
    public static final int resLowerE = 2131361883;
    public static final int resLowerE0 = 2131362268;
    public static final int resLowerE1 = 2131362527;
    public static final int resLowerE2 = 2131362850;
    public static final int resLowerE3 = 2131363210;
    public static final int resLowerE4 = 2131363353;
    public static final int resLowerE5 = 2131363569;
    public static final int resLowerE6 = 2131363665;
    /**
     * resLowerF = 2131361925 is 42 above resLowerE, and resLowerF to resLowerM are consecutive, so
     * resLowerM = resLowerF + 7 = 2131361932.
     */
    public static final int resLowerF = 2131361925;
    public static final int resLowerF0 = 2131362269;
    public static final int resLowerF1 = 2131362529;
    /**
     * The suffix-2 lowercase run spreads 271 from A2 to Z2. Its steps of 30 or more are E2 to F2
     * (43), H2 to I2 (32), I2 to J2 (40), L2 to M2 (33) and M2 to N2 (30).
     */
    public static final int resLowerF2 = 2131362893;
    public static final int resLowerF3 = 2131363211;
    public static final int resLowerF4 = 2131363366;
    public static final int resLowerF5 = 2131363570;
    public static final int resLowerF6 = 2131363666;
    public static final int resLowerG = 2131361926;
    public static final int resLowerG0 = 2131362270;
    /**
     * resLowerG1 = 2131362593 is 64 above resLowerF1 = 2131362529, the widest step of the suffix-1
     * lowercase run, and E1 is 49 above D1. resLowerH1 to resLowerP1 are then consecutive,
     * 2131362598 to 2131362606.
     */
    public static final int resLowerG1 = 2131362593;
    public static final int resLowerG2 = 2131362905;
    public static final int resLowerG3 = 2131363220;
    public static final int resLowerG4 = 2131363375;
    public static final int resLowerG5 = 2131363571;
    public static final int resLowerG6 = 2131363667;
    public static final int resLowerH = 2131361927;
    public static final int resLowerH0 = 2131362271;
    public static final int resLowerH1 = 2131362598;
    public static final int resLowerH2 = 2131362930;
    public static final int resLowerH3 = 2131363221;
    public static final int resLowerH4 = 2131363377;
    public static final int resLowerH5 = 2131363572;
    public static final int resLowerH6 = 2131363668;
    public static final int resLowerI = 2131361928;
    public static final int resLowerI0 = 2131362272;
    public static final int resLowerI1 = 2131362599;
    public static final int resLowerI2 = 2131362962;
    /**
     * resLowerI3 = 2131363249 is 28 above resLowerH3, the widest step of the suffix-3 lowercase
     * run; resLowerW3 is 18 above V3.
     */
    public static final int resLowerI3 = 2131363249;
    public static final int resLowerI4 = 2131363379;
    public static final int resLowerI5 = 2131363573;
    public static final int resLowerI6 = 2131363671;
    public static final int resLowerJ = 2131361929;
    public static final int resLowerJ0 = 2131362273;
    public static final int resLowerJ1 = 2131362600;
    public static final int resLowerJ2 = 2131363002;
    public static final int resLowerJ3 = 2131363250;
    public static final int resLowerJ4 = 2131363380;
    /**
     * resLowerJ5 = 2131363586 is 13 above I5, and resLowerK5 = 2131363609 is 23 above J5. On
     * either side of them, B5 to I5 and K5 to R5 are consecutive runs.
     */
    public static final int resLowerJ5 = 2131363586;
    public static final int resLowerJ6 = 2131363676;
    /**
     * From K onward the lowercase letters stop at suffix 5, like every uppercase letter. Code that
     * walks the suffixes per letter by name must not assume 0 to 6 everywhere.
     */
    public static final int resLowerK = 2131361930;
    public static final int resLowerK0 = 2131362274;
    public static final int resLowerK1 = 2131362601;
    public static final int resLowerK2 = 2131363003;
    public static final int resLowerK3 = 2131363255;
    public static final int resLowerK4 = 2131363381;
    public static final int resLowerK5 = 2131363609;
    public static final int resLowerL = 2131361931;
    public static final int resLowerL0 = 2131362275;
    public static final int resLowerL1 = 2131362602;
    public static final int resLowerL2 = 2131363004;
    public static final int resLowerL3 = 2131363256;
    public static final int resLowerL4 = 2131363383;
    public static final int resLowerL5 = 2131363610;
    public static final int resLowerM = 2131361932;
    public static final int resLowerM0 = 2131362276;
    public static final int resLowerM1 = 2131362603;
    public static final int resLowerM2 = 2131363037;
    public static final int resLowerM3 = 2131363258;
    /**
     * resLowerM4 to resLowerZ4 are consecutive, 2131363385 to 2131363398, so resLowerZ4 =
     * resLowerM4 + 13. Below M4 the widest step is also 13, from E4 = 2131363353 to F4 =
     * 2131363366.
     */
    public static final int resLowerM4 = 2131363385;
    public static final int resLowerM5 = 2131363611;
    public static final int resLowerN = 2131361939;
    public static final int resLowerN0 = 2131362277;
    public static final int resLowerN1 = 2131362604;
    public static final int resLowerN2 = 2131363067;
    public static final int resLowerN3 = 2131363259;
    public static final int resLowerN4 = 2131363386;
    public static final int resLowerN5 = 2131363612;
    /**
     * resLowerN is 7 above resLowerM, and resLowerO = 2131361973 is 34 above resLowerN, while O
     * and P sit one apart.
     */
    public static final int resLowerO = 2131361973;
    public static final int resLowerO0 = 2131362278;
    public static final int resLowerO1 = 2131362605;
    public static final int resLowerO2 = 2131363073;
    public static final int resLowerO3 = 2131363260;
    public static final int resLowerO4 = 2131363387;
    public static final int resLowerO5 = 2131363613;
    public static final int resLowerP = 2131361974;
    public static final int resLowerP0 = 2131362279;
    public static final int resLowerP1 = 2131362606;
    public static final int resLowerP2 = 2131363074;
    public static final int resLowerP3 = 2131363262;
    public static final int resLowerP4 = 2131363388;
    public static final int resLowerP5 = 2131363614;
    /**
     * resLowerQ = 2131362024 is 50 above P, and resLowerR is 17 above Q, so P to S take up 160
     * values.
     */
    public static final int resLowerQ = 2131362024;
    public static final int resLowerQ0 = 2131362280;
    public static final int resLowerQ1 = 2131362610;
    public static final int resLowerQ2 = 2131363075;
    public static final int resLowerQ3 = 2131363264;
    public static final int resLowerQ4 = 2131363389;
    public static final int resLowerQ5 = 2131363615;
    public static final int resLowerR = 2131362041;
    public static final int resLowerR0 = 2131362281;
    public static final int resLowerR1 = 2131362611;
    public static final int resLowerR2 = 2131363076;
    public static final int resLowerR3 = 2131363266;
    public static final int resLowerR4 = 2131363390;
    public static final int resLowerR5 = 2131363616;
    /**
     * Jumps by 93 from resLowerR (2131362041 to 2131362134). resLowerQ also jumps by 50 from
     * resLowerP.
     */
    public static final int resLowerS = 2131362134;
    /**
     * resLowerS0 = 2131362291 is 10 above resLowerR0. V0 = 2131362300 is 7 above U0, and X0 is 3
     * above W0.
     */
    public static final int resLowerS0 = 2131362291;
    public static final int resLowerS1 = 2131362612;
    public static final int resLowerS2 = 2131363088;
    public static final int resLowerS3 = 2131363267;
    public static final int resLowerS4 = 2131363391;
    public static final int resLowerS5 = 2131363618;
    public static final int resLowerT = 2131362135;
    public static final int resLowerT0 = 2131362292;
    public static final int resLowerT1 = 2131362613;
    public static final int resLowerT2 = 2131363089;
    public static final int resLowerT3 = 2131363268;
    public static final int resLowerT4 = 2131363392;
    public static final int resLowerT5 = 2131363619;
    public static final int resLowerU = 2131362136;
    public static final int resLowerU0 = 2131362293;
    public static final int resLowerU1 = 2131362614;
    public static final int resLowerU2 = 2131363090;
    public static final int resLowerU3 = 2131363270;
    public static final int resLowerU4 = 2131363393;
    public static final int resLowerU5 = 2131363620;
    public static final int resLowerV = 2131362137;
    public static final int resLowerV0 = 2131362300;
    public static final int resLowerV1 = 2131362616;
    public static final int resLowerV2 = 2131363091;
    public static final int resLowerV3 = 2131363272;
    public static final int resLowerV4 = 2131363394;
    public static final int resLowerV5 = 2131363621;
    public static final int resLowerW = 2131362140;
    public static final int resLowerW0 = 2131362301;
    public static final int resLowerW1 = 2131362617;
    public static final int resLowerW2 = 2131363092;
    public static final int resLowerW3 = 2131363290;
    public static final int resLowerW4 = 2131363395;
    public static final int resLowerW5 = 2131363622;
    public static final int resLowerX = 2131362141;
    public static final int resLowerX0 = 2131362304;
    public static final int resLowerX1 = 2131362621;
    public static final int resLowerX2 = 2131363093;
    public static final int resLowerX3 = 2131363298;
    public static final int resLowerX4 = 2131363396;
    public static final int resLowerX5 = 2131363624;
    public static final int resLowerY = 2131362142;
    public static final int resLowerY0 = 2131362305;
    public static final int resLowerY1 = 2131362622;
    public static final int resLowerY2 = 2131363096;
    public static final int resLowerY3 = 2131363300;
    public static final int resLowerY4 = 2131363397;
    public static final int resLowerY5 = 2131363625;
    /**
     * resUpperA holds the next value, 2131362144, as its own literal. Raising resLowerZ would
     * therefore mean moving resUpperA as well, to keep the base lowercase run below the base
     * uppercase one.
     */
    public static final int resLowerZ = 2131362143;
    public static final int resLowerZ0 = 2131362306;
    public static final int resLowerZ1 = 2131362623;
    public static final int resLowerZ2 = 2131363097;
    /**
     * resLowerZ3 = 2131363307 is 7 above resLowerY3 and one below resUpperA3, so nothing sits
     * between the suffix-3 lowercase and uppercase runs.
     */
    public static final int resLowerZ3 = 2131363307;
    public static final int resLowerZ4 = 2131363398;
    /**
     * resLowerZ5 = 2131363626 is one below resUpperA5. The suffix-5 uppercase run then spans 28
     * values up to resUpperZ5, the tightest run after suffix 3.
     */
    public static final int resLowerZ5 = 2131363626;

    /** The views of the gallery's list page (layout_recycler_page) and select bar (layout_select_bar). */
    public static final int refreshLayout = R.id.refresh_layout;
    /**
     * These take their values from R.id rather than from literals, so the ordering and spacing of
     * the lettered runs above say nothing about them.
     */
    public static final int slidingSelectLayout = R.id.sliding_select_layout;
    public static final int recyclerView = R.id.recyclerview;
    public static final int emptyView = R.id.empty_view;
    public static final int selectAll = R.id.select_all;
    public static final int selectAllBackground = R.id.select_all_bg;
    public static final int selectCount = R.id.select_count;
    public static final int selectDelete = R.id.select_delete;
    public static final int selectShare = R.id.select_share;
    public static final int selectMore = R.id.select_menu;
}
