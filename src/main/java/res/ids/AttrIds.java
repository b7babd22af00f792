/*
 * Holds fixed lookup data as public static fields only. There are scalar int constants grouped by
 * a letter name with 0, 1 and 2 suffixed variants, and 27 int arrays named STYLEABLE_1 to
 * STYLEABLE_27. No method runs here; the only executable code is the static initializer that
 * builds the arrays when the class is first initialized. The scalars are small non-negative
 * numbers that often repeat across groups. Each array holds large hexadecimal values in strictly
 * ascending order.
 */
package res.ids;

/**
 * The class is final but declares no constructor, so Java gives it a public no-argument one; an
 * instance carries no state, and every member is reached statically.
 */
public final class AttrIds {


	/**
	 * Each scalar is a compile-time constant, so Java copies its value into any class that reads
	 * it at compile time; after changing a value, every reading class must be recompiled or it
	 * keeps the old number.
	 */
	public static final int ATTR_A = 1;


	public static final int ATTR_A0 = 0;


	public static final int ATTR_A1 = 8;


	/**
	 * The 2-suffixed values run one apart from ATTR_A2 = 14 up to ATTR_P2 = 29, then ATTR_Q2 drops
	 * back to 0, so past P the next value is not the previous one plus one.
	 */
	public static final int ATTR_A2 = 14;


	public static final int ATTR_B = 2;


	public static final int ATTR_B0 = 0;


	/**
	 * ATTR_B1 and ATTR_B0 are both 0, and the same value appears under many names, so no constant
	 * identifies its group by value alone.
	 */
	public static final int ATTR_B1 = 0;


	public static final int ATTR_B2 = 15;


	public static final int ATTR_C = 3;


	public static final int ATTR_C0 = 1;


	public static final int ATTR_C1 = 2;


	public static final int ATTR_C2 = 16;


	public static final int ATTR_D = 4;


	public static final int ATTR_D0 = 2;


	public static final int ATTR_D1 = 0;


	public static final int ATTR_D2 = 17;


	public static final int ATTR_E = 5;


	public static final int ATTR_E0 = 3;


	public static final int ATTR_E1 = 1;


	public static final int ATTR_E2 = 18;


	public static final int ATTR_F = 6;


	public static final int ATTR_F0 = 0;


	public static final int ATTR_F1 = 0;


	public static final int ATTR_F2 = 19;


	public static final int ATTR_G = 7;


	public static final int ATTR_G0 = 1;


	public static final int ATTR_G1 = 1;


	public static final int ATTR_G2 = 20;


	/**
	 * The unsuffixed values go 1 to 7 for A to G and then start again at 1 with H; ATTR_K and
	 * ATTR_O are 0.
	 */
	public static final int ATTR_H = 1;


	public static final int ATTR_H0 = 2;


	public static final int ATTR_H1 = 2;


	public static final int ATTR_H2 = 21;


	public static final int ATTR_I = 2;


	public static final int ATTR_I0 = 3;


	public static final int ATTR_I1 = 3;


	public static final int ATTR_I2 = 22;


	public static final int ATTR_J = 3;


	public static final int ATTR_J0 = 0;


	public static final int ATTR_J1 = 4;


	public static final int ATTR_J2 = 23;


	public static final int ATTR_K = 0;


	public static final int ATTR_K0 = 1;


	/**
	 * From ATTR_K1 = 5 to ATTR_V1 = 16 the 1-suffixed values rise by exactly one per letter;
	 * ATTR_W1 then returns to 0.
	 */
	public static final int ATTR_K1 = 5;


	public static final int ATTR_K2 = 24;


	public static final int ATTR_L = 1;


	public static final int ATTR_L0 = 2;


	public static final int ATTR_L1 = 6;


	public static final int ATTR_L2 = 25;


	public static final int ATTR_M = 2;


	public static final int ATTR_M0 = 3;


	public static final int ATTR_M1 = 7;


	public static final int ATTR_M2 = 26;


	public static final int ATTR_N = 3;


	public static final int ATTR_N0 = 4;


	public static final int ATTR_N1 = 8;


	public static final int ATTR_N2 = 27;


	public static final int ATTR_O = 0;


	public static final int ATTR_O0 = 5;


	public static final int ATTR_O1 = 9;


	public static final int ATTR_O2 = 28;


	public static final int ATTR_P = 1;


	public static final int ATTR_P0 = 6;


	public static final int ATTR_P1 = 10;


	public static final int ATTR_P2 = 29;


	public static final int ATTR_Q = 2;


	public static final int ATTR_Q0 = 7;


	public static final int ATTR_Q1 = 11;


	/**
	 * ATTR_Q2 = 0 opens a second, short 2-suffixed run: R2 is 4, S2 is 0, T2 and U2 are 1 and 2,
	 * and V2 to X2 are 0, 1, 2.
	 */
	public static final int ATTR_Q2 = 0;


	public static final int ATTR_R = 3;


	public static final int ATTR_R0 = 8;


	public static final int ATTR_R1 = 12;


	public static final int ATTR_R2 = 4;


	public static final int ATTR_S = 4;


	public static final int ATTR_S0 = 0;


	public static final int ATTR_S1 = 13;


	public static final int ATTR_S2 = 0;


	public static final int ATTR_T = 5;


	public static final int ATTR_T0 = 1;


	public static final int ATTR_T1 = 14;


	public static final int ATTR_T2 = 1;


	public static final int ATTR_U = 6;


	public static final int ATTR_U0 = 0;


	public static final int ATTR_U1 = 15;


	public static final int ATTR_U2 = 2;


	public static final int ATTR_V = 1;


	public static final int ATTR_V0 = 1;


	public static final int ATTR_V1 = 16;


	public static final int ATTR_V2 = 0;


	public static final int ATTR_W = 2;


	public static final int ATTR_W0 = 2;


	public static final int ATTR_W1 = 0;


	public static final int ATTR_W2 = 1;


	public static final int ATTR_X = 3;


	public static final int ATTR_X0 = 3;


	public static final int ATTR_X1 = 1;


	public static final int ATTR_X2 = 2;


	/**
	 * The Y and Z groups have only the base, 0 and 1 constants; there is no ATTR_Y2 or ATTR_Z2,
	 * unlike every other group in the file.
	 */
	public static final int ATTR_Y = 4;


	public static final int ATTR_Y0 = 4;


	public static final int ATTR_Y1 = 2;


	public static final int ATTR_Z = 5;


	public static final int ATTR_Z0 = 5;


	public static final int ATTR_Z1 = 3;


	/**
	 * The LOWER groups follow the same four-constant layout; their 1-suffixed values count up one
	 * per letter from ATTR_LOWER_A1 = 0 to ATTR_LOWER_W1 = 22.
	 */
	public static final int ATTR_LOWER_A = 0;


	public static final int ATTR_LOWER_A0 = 6;


	public static final int ATTR_LOWER_A1 = 0;


	public static final int ATTR_LOWER_A2 = 4;


	public static final int ATTR_LOWER_B = 1;


	public static final int ATTR_LOWER_B0 = 7;


	public static final int ATTR_LOWER_B1 = 1;


	public static final int ATTR_LOWER_B2 = 0;


	public static final int ATTR_LOWER_C = 2;


	public static final int ATTR_LOWER_C0 = 8;


	public static final int ATTR_LOWER_C1 = 2;


	public static final int ATTR_LOWER_C2 = 1;


	public static final int ATTR_LOWER_D = 3;


	public static final int ATTR_LOWER_D0 = 9;


	public static final int ATTR_LOWER_D1 = 3;


	public static final int ATTR_LOWER_D2 = 2;


	public static final int ATTR_LOWER_E = 7;


	public static final int ATTR_LOWER_E0 = 10;


	public static final int ATTR_LOWER_E1 = 4;


	public static final int ATTR_LOWER_E2 = 3;


	public static final int ATTR_LOWER_F = 9;


	public static final int ATTR_LOWER_F0 = 11;


	public static final int ATTR_LOWER_F1 = 5;


	public static final int ATTR_LOWER_F2 = 4;


	public static final int ATTR_LOWER_G = 10;


	public static final int ATTR_LOWER_G0 = 12;


	public static final int ATTR_LOWER_G1 = 6;


	public static final int ATTR_LOWER_G2 = 5;


	public static final int ATTR_LOWER_H = 12;


	public static final int ATTR_LOWER_H0 = 13;


	public static final int ATTR_LOWER_H1 = 7;


	/**
	 * ATTR_LOWER_H2 = 10 jumps from ATTR_LOWER_G2 = 5, after which the 2-suffixed values rise by
	 * one through ATTR_LOWER_M2 = 15.
	 */
	public static final int ATTR_LOWER_H2 = 10;


	public static final int ATTR_LOWER_I = 13;


	public static final int ATTR_LOWER_I0 = 14;


	public static final int ATTR_LOWER_I1 = 8;


	public static final int ATTR_LOWER_I2 = 11;


	public static final int ATTR_LOWER_J = 14;


	public static final int ATTR_LOWER_J0 = 15;


	public static final int ATTR_LOWER_J1 = 9;


	public static final int ATTR_LOWER_J2 = 12;


	public static final int ATTR_LOWER_K = 15;


	/**
	 * ATTR_LOWER_K0 = 18 skips 16 and 17 after ATTR_LOWER_J0 = 15, so the 0-suffixed values are
	 * not one apart here.
	 */
	public static final int ATTR_LOWER_K0 = 18;


	public static final int ATTR_LOWER_K1 = 10;


	public static final int ATTR_LOWER_K2 = 13;


	public static final int ATTR_LOWER_L = 17;


	public static final int ATTR_LOWER_L0 = 19;


	public static final int ATTR_LOWER_L1 = 11;


	public static final int ATTR_LOWER_L2 = 14;


	public static final int ATTR_LOWER_M = 20;


	/**
	 * ATTR_LOWER_M0 falls back to 0 and ATTR_LOWER_N0 to 1, breaking the rising run that began at
	 * ATTR_LOWER_A0 = 6.
	 */
	public static final int ATTR_LOWER_M0 = 0;


	public static final int ATTR_LOWER_M1 = 12;


	public static final int ATTR_LOWER_M2 = 15;


	public static final int ATTR_LOWER_N = 22;


	public static final int ATTR_LOWER_N0 = 1;


	public static final int ATTR_LOWER_N1 = 13;


	/**
	 * ATTR_LOWER_N2 = 0 restarts the 2-suffixed values, which then climb from ATTR_LOWER_O2 = 2 to
	 * ATTR_LOWER_Z2 = 13 one letter at a time.
	 */
	public static final int ATTR_LOWER_N2 = 0;


	public static final int ATTR_LOWER_O = 25;


	/**
	 * ATTR_LOWER_O0 = 86 is the only scalar between 29 and 116; from ATTR_LOWER_P0 = 116 the
	 * 0-suffixed values rise by one to ATTR_LOWER_Z0 = 126, the largest scalar here.
	 */
	public static final int ATTR_LOWER_O0 = 86;


	public static final int ATTR_LOWER_O1 = 14;


	public static final int ATTR_LOWER_O2 = 2;


	public static final int ATTR_LOWER_P = 26;


	public static final int ATTR_LOWER_P0 = 116;


	public static final int ATTR_LOWER_P1 = 15;


	public static final int ATTR_LOWER_P2 = 3;


	public static final int ATTR_LOWER_Q = 27;


	public static final int ATTR_LOWER_Q0 = 117;


	public static final int ATTR_LOWER_Q1 = 16;


	public static final int ATTR_LOWER_Q2 = 4;


	public static final int ATTR_LOWER_R = 28;


	public static final int ATTR_LOWER_R0 = 118;


	public static final int ATTR_LOWER_R1 = 17;


	public static final int ATTR_LOWER_R2 = 5;


	/**
	 * ATTR_LOWER_S, ATTR_LOWER_T, ATTR_LOWER_U and ATTR_LOWER_Z are all 0, the same base value as
	 * ATTR_LOWER_A.
	 */
	public static final int ATTR_LOWER_S = 0;


	public static final int ATTR_LOWER_S0 = 119;


	public static final int ATTR_LOWER_S1 = 18;


	public static final int ATTR_LOWER_S2 = 6;


	public static final int ATTR_LOWER_T = 0;


	public static final int ATTR_LOWER_T0 = 120;


	public static final int ATTR_LOWER_T1 = 19;


	public static final int ATTR_LOWER_T2 = 7;


	public static final int ATTR_LOWER_U = 0;


	public static final int ATTR_LOWER_U0 = 121;


	public static final int ATTR_LOWER_U1 = 20;


	public static final int ATTR_LOWER_U2 = 8;


	public static final int ATTR_LOWER_V = 2;


	public static final int ATTR_LOWER_V0 = 122;


	public static final int ATTR_LOWER_V1 = 21;


	public static final int ATTR_LOWER_V2 = 9;


	public static final int ATTR_LOWER_W = 3;


	public static final int ATTR_LOWER_W0 = 123;


	public static final int ATTR_LOWER_W1 = 22;


	public static final int ATTR_LOWER_W2 = 10;


	public static final int ATTR_LOWER_X = 4;


	public static final int ATTR_LOWER_X0 = 124;


	/**
	 * ATTR_LOWER_X1 = 1 ends the counted run of 1-suffixed values; Y1 is 5 and Z1 is 7.
	 */
	public static final int ATTR_LOWER_X1 = 1;


	public static final int ATTR_LOWER_X2 = 11;


	public static final int ATTR_LOWER_Y = 5;


	public static final int ATTR_LOWER_Y0 = 125;


	public static final int ATTR_LOWER_Y1 = 5;


	public static final int ATTR_LOWER_Y2 = 12;


	public static final int ATTR_LOWER_Z = 0;


	public static final int ATTR_LOWER_Z0 = 126;


	public static final int ATTR_LOWER_Z1 = 7;


	public static final int ATTR_LOWER_Z2 = 13;


	/**
	 * Each array is static final, which fixes only the reference: its elements can still be
	 * overwritten, and every reader would see such a write because all of them share this one
	 * array. STYLEABLE_1 holds 29 values, so its indices are 0 to 28, and like every array here
	 * its entries are strictly ascending with no repeats.
	 */
	public static final int[] STYLEABLE_1 = {
			0x7f030049, 0x7f030050, 0x7f030051, 0x7f030120, 
			0x7f030121, 0x7f030122, 0x7f030123, 0x7f030124, 
			0x7f030125, 0x7f03014b, 0x7f030160, 0x7f030161, 
			0x7f030180, 0x7f0301ed, 0x7f0301f5, 0x7f0301fb, 
			0x7f0301fc, 0x7f030200, 0x7f030213, 0x7f030229, 
			0x7f0302a3, 0x7f030318, 0x7f03034f, 0x7f030357, 
			0x7f030358, 0x7f0303c4, 0x7f0303c8, 0x7f030448, 
			0x7f030455
	};


	/**
	 * STYLEABLE_2, STYLEABLE_3 and STYLEABLE_11 each hold a single value, reachable only at index
	 * 0.
	 */
	public static final int[] STYLEABLE_2 = {
			0x010100b3
	};


	public static final int[] STYLEABLE_3 = {
			0x0101013f
	};


	/**
	 * Five of these six values also appear in STYLEABLE_1; 0x7f0300e1 occurs only here.
	 */
	public static final int[] STYLEABLE_4 = {
			0x7f030049, 0x7f030050, 0x7f0300e1, 0x7f0301ed, 
			0x7f0303c8, 0x7f030455
	};


	/**
	 * Values beginning 0x0101 are smaller than those beginning 0x7f03. In arrays that mix both,
	 * the ascending order therefore puts every 0x0101 entry first, as at index 0 here.
	 */
	public static final int[] STYLEABLE_5 = {
			0x010100f2, 0x7f030087, 0x7f030088, 0x7f030298, 
			0x7f030299, 0x7f030313, 0x7f030392, 0x7f030394
	};


	public static final int[] STYLEABLE_6 = {
			0x01010119, 0x7f0303aa, 0x7f030446, 0x7f030447
	};


	public static final int[] STYLEABLE_7 = {
			0x01010142, 0x7f030442, 0x7f030443, 0x7f030444
	};


	/**
	 * Holds only values beginning 0x0101, seven in all; its first value 0x01010034 is also the
	 * first of STYLEABLE_9.
	 */
	public static final int[] STYLEABLE_8 = {
			0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 
			0x01010170, 0x01010392, 0x01010393
	};


	/**
	 * STYLEABLE_9 has 22 entries, and its last four equal the last four of STYLEABLE_23.
	 */
	public static final int[] STYLEABLE_9 = {
			0x01010034, 0x7f030043, 0x7f030044, 0x7f030045, 
			0x7f030046, 0x7f030047, 0x7f03016d, 0x7f03016e, 
			0x7f03016f, 0x7f030170, 0x7f030172, 0x7f030173, 
			0x7f030174, 0x7f030175, 0x7f030184, 0x7f0301b8, 
			0x7f0301d7, 0x7f0301e0, 0x7f030243, 0x7f030291, 
			0x7f0303f3, 0x7f03042a
	};


	/**
	 * The largest array, with 127 entries at indices 0 to 126: two values beginning 0x0101
	 * followed by 125 beginning 0x7f03. Its first value 0x010100ae is also index 0 of
	 * STYLEABLE_18.
	 */
	public static final int[] STYLEABLE_10 = {
			0x01010057, 0x010100ae, 0x7f030003, 0x7f030004, 
			0x7f030005, 0x7f030006, 0x7f030007, 0x7f030008, 
			0x7f030009, 0x7f03000a, 0x7f03000b, 0x7f03000c, 
			0x7f03000d, 0x7f03000e, 0x7f03000f, 0x7f030011, 
			0x7f030012, 0x7f030013, 0x7f030014, 0x7f030015, 
			0x7f030016, 0x7f030017, 0x7f030018, 0x7f030019, 
			0x7f03001a, 0x7f03001b, 0x7f03001c, 0x7f03001d, 
			0x7f03001e, 0x7f03001f, 0x7f030020, 0x7f030021, 
			0x7f030022, 0x7f030023, 0x7f030028, 0x7f03002e, 
			0x7f03002f, 0x7f030030, 0x7f030031, 0x7f030042, 
			0x7f03006e, 0x7f030080, 0x7f030081, 0x7f030082, 
			0x7f030083, 0x7f030084, 0x7f03008a, 0x7f03008b, 
			0x7f0300a4, 0x7f0300ad, 0x7f0300ee, 0x7f0300ef, 
			0x7f0300f0, 0x7f0300f2, 0x7f0300f3, 0x7f0300f4, 
			0x7f0300f5, 0x7f030106, 0x7f030108, 0x7f030113, 
			0x7f03012f, 0x7f03015d, 0x7f03015e, 0x7f03015f, 
			0x7f030163, 0x7f030168, 0x7f030179, 0x7f03017a, 
			0x7f03017d, 0x7f03017e, 0x7f03017f, 0x7f0301fb, 
			0x7f03020d, 0x7f030294, 0x7f030295, 0x7f030296, 
			0x7f030297, 0x7f03029a, 0x7f03029b, 0x7f03029c, 
			0x7f03029d, 0x7f03029e, 0x7f03029f, 0x7f0302a0, 
			0x7f0302a1, 0x7f0302a2, 0x7f030332, 0x7f030333, 
			0x7f030334, 0x7f03034e, 0x7f030350, 0x7f03035f, 
			0x7f030361, 0x7f030362, 0x7f030363, 0x7f03037c, 
			0x7f03037f, 0x7f030380, 0x7f030381, 0x7f03039e, 
			0x7f03039f, 0x7f0303cf, 0x7f03040a, 0x7f03040c, 
			0x7f03040d, 0x7f03040e, 0x7f030410, 0x7f030411, 
			0x7f030412, 0x7f030413, 0x7f03041e, 0x7f03041f, 
			0x7f030457, 0x7f030458, 0x7f03045a, 0x7f03045b, 
			0x7f03048c, 0x7f03049a, 0x7f03049b, 0x7f03049c, 
			0x7f03049d, 0x7f03049e, 0x7f03049f, 0x7f0304a0, 
			0x7f0304a1, 0x7f0304a2, 0x7f0304a3
	};


	public static final int[] STYLEABLE_11 = {
			0x7f030032
	};


	/**
	 * STYLEABLE_12 and STYLEABLE_13 share one shape, four entries with a single 0x0101 value
	 * before three 0x7f03 values.
	 */
	public static final int[] STYLEABLE_12 = {
			0x01010108, 0x7f0300a1, 0x7f0300a2, 0x7f0300a3
	};


	public static final int[] STYLEABLE_13 = {
			0x01010107, 0x7f030085, 0x7f03008c, 0x7f03008d
	};


	/**
	 * Nine entries; its first, 0x010100af, is also the first entry of STYLEABLE_24.
	 */
	public static final int[] STYLEABLE_14 = {
			0x010100af, 0x010100c4, 0x01010126, 0x01010127, 
			0x01010128, 0x7f030161, 0x7f030166, 0x7f0302e6, 
			0x7f03038e
	};


	public static final int[] STYLEABLE_15 = {
			0x010102ac, 0x010102ad
	};


	/**
	 * All six values begin 0x0101, and five of them recur in STYLEABLE_17; 0x010101e0 is the one
	 * found only here.
	 */
	public static final int[] STYLEABLE_16 = {
			0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 
			0x010101df, 0x010101e0
	};


	/**
	 * 23 entries: thirteen beginning 0x0101, then ten beginning 0x7f03.
	 */
	public static final int[] STYLEABLE_17 = {
			0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 
			0x01010194, 0x010101de, 0x010101df, 0x010101e1, 
			0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 
			0x0101026f, 0x7f030010, 0x7f030024, 0x7f030026, 
			0x7f030034, 0x7f03011f, 0x7f030206, 0x7f030207, 
			0x7f030320, 0x7f03038c, 0x7f03045d
	};


	public static final int[] STYLEABLE_18 = {
			0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e, 
			0x0101012f, 0x01010130, 0x01010131, 0x7f030354, 
			0x7f0303be
	};


	/**
	 * STYLEABLE_19 and STYLEABLE_22 both contain 0x01010176, at index 0 and index 1 respectively.
	 */
	public static final int[] STYLEABLE_19 = {
			0x01010176, 0x010102c9, 0x7f030328
	};


	public static final int[] STYLEABLE_20 = {
			0x7f03032a, 0x7f030330
	};


	/**
	 * 17 entries; 0x010100da at index 0 also sits at index 1 of STYLEABLE_25.
	 */
	public static final int[] STYLEABLE_21 = {
			0x010100da, 0x0101011f, 0x01010220, 0x01010264, 
			0x7f0300da, 0x7f030116, 0x7f030157, 0x7f0301e7, 
			0x7f030208, 0x7f030245, 0x7f03035c, 0x7f03035d, 
			0x7f03037a, 0x7f03037b, 0x7f0303c3, 0x7f0303cc, 
			0x7f030492
	};


	public static final int[] STYLEABLE_22 = {
			0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 
			0x7f03034f
	};


	/**
	 * 16 entries, twelve beginning 0x0101 and the last four beginning 0x7f03.
	 */
	public static final int[] STYLEABLE_23 = {
			0x01010095, 0x01010096, 0x01010097, 0x01010098, 
			0x0101009a, 0x0101009b, 0x01010161, 0x01010162, 
			0x01010163, 0x01010164, 0x010103ac, 0x01010585, 
			0x7f0301d7, 0x7f0301e0, 0x7f0303f3, 0x7f03042a
	};


	/**
	 * 30 entries. The six consecutive values 0x7f030120 to 0x7f030125 also appear in STYLEABLE_1,
	 * at indices 5 to 10 here and 3 to 8 there.
	 */
	public static final int[] STYLEABLE_24 = {
			0x010100af, 0x01010140, 0x7f030086, 0x7f0300e2, 
			0x7f0300e3, 0x7f030120, 0x7f030121, 0x7f030122, 
			0x7f030123, 0x7f030124, 0x7f030125, 0x7f0302a3, 
			0x7f0302a4, 0x7f0302df, 0x7f0302e7, 0x7f030315, 
			0x7f030316, 0x7f03034f, 0x7f0303c4, 0x7f0303c6, 
			0x7f0303c7, 0x7f030448, 0x7f03044c, 0x7f03044d, 
			0x7f03044e, 0x7f03044f, 0x7f030450, 0x7f030451, 
			0x7f030453, 0x7f030454
	};


	/**
	 * Starts with 0x01010000, the smallest value in any array here.
	 */
	public static final int[] STYLEABLE_25 = {
			0x01010000, 0x010100da, 0x7f03032c, 0x7f03032f, 
			0x7f030434
	};


	public static final int[] STYLEABLE_26 = {
			0x010100d4, 0x7f030052, 0x7f030053
	};


	/**
	 * Three values beginning 0x0101. 0x010100d0 is shared with STYLEABLE_16 and STYLEABLE_17, and
	 * 0x010100f2 is the first entry of STYLEABLE_5.
	 */
	public static final int[] STYLEABLE_27 = {
			0x010100d0, 0x010100f2, 0x010100f3
	};

}
