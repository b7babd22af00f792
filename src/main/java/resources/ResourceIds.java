/*
 * Holds only static data: twelve int arrays, styleableIdsA through styleableIdsL, and fifty-two
 * groups of int constants, one group per upper- and lowercase letter, with no methods and no
 * instance state. The arrays are built once, when the class is initialized. Every scalar is a
 * compile-time constant that javac copies into each class that reads it, so a changed value
 * reaches a caller only after that caller is recompiled. Each array keeps its entries in strictly
 * ascending order without repeats, and groups A through L each follow the array of the same
 * letter.
 */
package resources;

/**
 * Declared final, so it cannot be subclassed; every member is static, so callers write
 * ResourceIds.member directly and never need an instance.
 */
public final class ResourceIds {
	/**
	 * Holds 128 entries: positions 0 to 26 hold 0x0101xxxx values and positions 27 to 127 hold
	 * 0x7f03xxxx values. Because the order is rising, inserting or removing one value moves every
	 * later entry by one position. The final modifier fixes only the reference, so an element
	 * assignment such as styleableIdsA[0] = x still compiles and changes the one shared array for
	 * every later reader.
	 */
	public final static int[] styleableIdsA = {
		0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4,
		0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
		0x010100fa, 0x0101011f, 0x01010120, 0x0101013f,
		0x01010140, 0x0101031f, 0x01010320, 0x01010321,
		0x01010322, 0x01010323, 0x01010324, 0x01010325,
		0x01010326, 0x01010327, 0x01010328, 0x010103b5,
		0x010103b6, 0x010103fa, 0x01010440, 0x7f030037,
		0x7f030038, 0x7f03005c, 0x7f03005d, 0x7f03005e,
		0x7f0300a0, 0x7f03011b, 0x7f03011c, 0x7f03016c,
		0x7f0301c3, 0x7f0301c4, 0x7f0301c5, 0x7f0301c6,
		0x7f0301c7, 0x7f0301c8, 0x7f0301c9, 0x7f0301ca,
		0x7f0301cb, 0x7f0301cc, 0x7f0301cd, 0x7f0301ce,
		0x7f0301cf, 0x7f0301d1, 0x7f0301d2, 0x7f0301d3,
		0x7f0301d4, 0x7f0301d5, 0x7f0301e9, 0x7f03024e,
		0x7f03024f, 0x7f030250, 0x7f030251, 0x7f030252,
		0x7f030253, 0x7f030254, 0x7f030255, 0x7f030256,
		0x7f030257, 0x7f030258, 0x7f030259, 0x7f03025a,
		0x7f03025b, 0x7f03025c, 0x7f03025d, 0x7f03025e,
		0x7f03025f, 0x7f030260, 0x7f030261, 0x7f030262,
		0x7f030263, 0x7f030264, 0x7f030265, 0x7f030266,
		0x7f030267, 0x7f030268, 0x7f030269, 0x7f03026a,
		0x7f03026b, 0x7f03026c, 0x7f03026d, 0x7f03026e,
		0x7f03026f, 0x7f030270, 0x7f030271, 0x7f030272,
		0x7f030273, 0x7f030274, 0x7f030275, 0x7f030276,
		0x7f030277, 0x7f030278, 0x7f030279, 0x7f03027a,
		0x7f03027b, 0x7f03027d, 0x7f03027e, 0x7f03027f,
		0x7f030280, 0x7f030281, 0x7f030282, 0x7f030283,
		0x7f030284, 0x7f030285, 0x7f030288, 0x7f03028d,
		0x7f03030d, 0x7f03030e, 0x7f03033a, 0x7f030341,
		0x7f030347, 0x7f030359, 0x7f03035a, 0x7f03035b,
		0x7f03046b, 0x7f03046d, 0x7f03046f, 0x7f030491
	};

	/**
	 * The seven group A values are 102, 75, 16, 94, 17, 7 and 31, and each is below 128, the
	 * length of styleableIdsA, so each can be used as a position in it without leaving its bounds.
	 * For example, position 16 holds 0x01010322 and position 17 holds 0x01010323.
	 */
	public final static int resIdA0 = 0x00000066;
	/**
	 * The suffix-1 constants rise strictly: the lowercase ones go from 25 in resIdLowerA1 to 74 in
	 * resIdLowerZ1, with jumps after resIdLowerC1 (27 to 34) and resIdLowerF1 (36 to 55). resIdA1
	 * then continues at 75, and each later uppercase group adds exactly one, ending at 100 in
	 * resIdZ1.
	 */
	public final static int resIdA1 = 0x0000004b;
	public final static int resIdA2 = 0x00000010;
	public final static int resIdA3 = 0x0000005e;
	public final static int resIdA4 = 0x00000011;
	public final static int resIdA5 = 0x00000007;
	/**
	 * The unsuffixed constants never repeat and rise strictly when read from resIdLowerA (0)
	 * through resIdLowerZ (30) and then resIdA (31) through resIdZ (75). The gaps are 9 to 12
	 * before resIdLowerJ (13), 27 before resIdLowerX (28), 34 before resIdD (35), and 36 to 53
	 * before resIdE (54).
	 */
	public final static int resIdA = 0x0000001f;


	/**
	 * Holds 115 entries, the first 25 of them 0x0101xxxx values, and positions differ from
	 * styleableIdsA almost at once: position 1 here is 0x010100d5, while in styleableIdsA it is
	 * 0x010100d0. Entries such as 0x0101053b, 0x0101053c and 0x7f0300ce to 0x7f0300d2 occur in no
	 * other array of this class.
	 */
	public final static int[] styleableIdsB = {
		0x010100c4, 0x010100d5, 0x010100d6, 0x010100d7,
		0x010100d8, 0x010100d9, 0x010100dc, 0x010100f4,
		0x010100f5, 0x010100f6, 0x010100f7, 0x010100f8,
		0x010100f9, 0x010100fa, 0x0101011f, 0x01010120,
		0x0101013f, 0x01010140, 0x010103b3, 0x010103b4,
		0x010103b5, 0x010103b6, 0x01010440, 0x0101053b,
		0x0101053c, 0x7f03005c, 0x7f03005d, 0x7f03005e,
		0x7f0300a0, 0x7f0300ce, 0x7f0300cf, 0x7f0300d0,
		0x7f0300d1, 0x7f0300d2, 0x7f030118, 0x7f03011b,
		0x7f03011c, 0x7f0301c3, 0x7f0301c4, 0x7f0301c5,
		0x7f0301c6, 0x7f0301c7, 0x7f0301c8, 0x7f0301c9,
		0x7f0301ca, 0x7f0301cb, 0x7f0301cc, 0x7f0301cd,
		0x7f0301ce, 0x7f0301cf, 0x7f0301d1, 0x7f0301d2,
		0x7f0301d3, 0x7f0301d4, 0x7f0301d5, 0x7f0301e9,
		0x7f030246, 0x7f03024e, 0x7f03024f, 0x7f030250,
		0x7f030251, 0x7f030252, 0x7f030253, 0x7f030254,
		0x7f030255, 0x7f030256, 0x7f030257, 0x7f030258,
		0x7f030259, 0x7f03025a, 0x7f03025b, 0x7f03025c,
		0x7f03025d, 0x7f03025e, 0x7f03025f, 0x7f030260,
		0x7f030261, 0x7f030262, 0x7f030263, 0x7f030264,
		0x7f030265, 0x7f030266, 0x7f030267, 0x7f030268,
		0x7f030269, 0x7f03026a, 0x7f03026b, 0x7f03026c,
		0x7f03026d, 0x7f03026e, 0x7f03026f, 0x7f030270,
		0x7f030271, 0x7f030272, 0x7f030273, 0x7f030274,
		0x7f030275, 0x7f030276, 0x7f030277, 0x7f030278,
		0x7f030279, 0x7f03027a, 0x7f03027b, 0x7f03027d,
		0x7f03027e, 0x7f03027f, 0x7f030280, 0x7f030281,
		0x7f030282, 0x7f030283, 0x7f030284, 0x7f030285,
		0x7f030288, 0x7f030289, 0x7f03028d
	};

	
	/**
	 * Group B values are 104, 76, 17, 95, 18, 8 and 32, and all stay below 115. Each is exactly
	 * one more than the value with the same suffix in group A, except resIdB0, which is two more
	 * (102 to 104).
	 */
	public final static int resIdB0 = 0x00000068;
	public final static int resIdB1 = 0x0000004c;
	public final static int resIdB2 = 0x00000011;
	public final static int resIdB3 = 0x0000005f;
	public final static int resIdB4 = 0x00000012;
	public final static int resIdB5 = 0x00000008;
	public final static int resIdB = 0x00000020;


	/**
	 * Holds 108 entries. Positions 0 through 33 hold the same values as in styleableIdsA, so a
	 * position below 34 reads the same entry from either array. At position 34 the two arrays
	 * part, because styleableIdsA has 0x7f03011c there while this array moves on to 0x7f03016c.
	 * Every entry here except 0x7f03030f also appears in styleableIdsA.
	 */
	public final static int[] styleableIdsC = {
		0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4,
		0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
		0x010100fa, 0x0101011f, 0x01010120, 0x0101013f,
		0x01010140, 0x0101031f, 0x01010320, 0x01010321,
		0x01010322, 0x01010323, 0x01010324, 0x01010325,
		0x01010326, 0x01010327, 0x01010328, 0x010103b5,
		0x010103b6, 0x010103fa, 0x01010440, 0x7f030037,
		0x7f030038, 0x7f03005c, 0x7f03005d, 0x7f03005e,
		0x7f0300a0, 0x7f03011b, 0x7f03016c, 0x7f0301c3,
		0x7f0301c4, 0x7f0301c5, 0x7f0301c6, 0x7f0301c7,
		0x7f0301c8, 0x7f0301c9, 0x7f0301ca, 0x7f0301cb,
		0x7f0301cc, 0x7f0301cd, 0x7f0301ce, 0x7f0301cf,
		0x7f0301d1, 0x7f0301d2, 0x7f0301d3, 0x7f0301d4,
		0x7f0301d5, 0x7f0301e9, 0x7f03024e, 0x7f03024f,
		0x7f030250, 0x7f030254, 0x7f030258, 0x7f030259,
		0x7f03025a, 0x7f03025d, 0x7f03025e, 0x7f03025f,
		0x7f030260, 0x7f030261, 0x7f030262, 0x7f030263,
		0x7f030264, 0x7f030265, 0x7f030266, 0x7f030267,
		0x7f030268, 0x7f03026b, 0x7f030270, 0x7f030271,
		0x7f030274, 0x7f030275, 0x7f030276, 0x7f030277,
		0x7f030278, 0x7f030279, 0x7f03027a, 0x7f03027b,
		0x7f03027d, 0x7f03027e, 0x7f03027f, 0x7f030280,
		0x7f030281, 0x7f030282, 0x7f030283, 0x7f030284,
		0x7f030285, 0x7f030288, 0x7f03028d, 0x7f03030d,
		0x7f03030e, 0x7f03030f, 0x7f03033a, 0x7f030341,
		0x7f030347, 0x7f030359, 0x7f03035a, 0x7f03035b,
		0x7f03046b, 0x7f03046d, 0x7f03046f, 0x7f030491
	};

	
	
	/**
	 * Group C values are 105, 77, 18, 96, 19, 9 and 33, and all are below 108. Every one of them
	 * is exactly one more than its group B counterpart.
	 */
	public final static int resIdC0 = 0x00000069;
	public final static int resIdC1 = 0x0000004d;
	public final static int resIdC2 = 0x00000012;
	public final static int resIdC3 = 0x00000060;
	public final static int resIdC4 = 0x00000013;
	public final static int resIdC5 = 0x00000009;
	public final static int resIdC = 0x00000021;


	/**
	 * Holds 122 entries. Positions 13 and 14 hold 0x010101b5 and 0x010101b6, which styleableIdsA
	 * lacks, so from there on each shared entry sits two places later than in styleableIdsA. For
	 * example, 0x0101031f is at position 13 in styleableIdsA and at position 15 here.
	 */
	public final static int[] styleableIdsD = {
		0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4,
		0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
		0x010100fa, 0x0101011f, 0x01010120, 0x0101013f,
		0x01010140, 0x010101b5, 0x010101b6, 0x0101031f,
		0x01010320, 0x01010321, 0x01010322, 0x01010323,
		0x01010324, 0x01010325, 0x01010326, 0x01010327,
		0x01010328, 0x010103b5, 0x010103b6, 0x010103fa,
		0x01010440, 0x7f030037, 0x7f030038, 0x7f03005c,
		0x7f03005d, 0x7f03005e, 0x7f0300a0, 0x7f030117,
		0x7f03011b, 0x7f03011c, 0x7f03015b, 0x7f03016c,
		0x7f0301c3, 0x7f0301c4, 0x7f0301c5, 0x7f0301c6,
		0x7f0301c7, 0x7f0301c8, 0x7f0301c9, 0x7f0301ca,
		0x7f0301cb, 0x7f0301cc, 0x7f0301cd, 0x7f0301ce,
		0x7f0301cf, 0x7f0301d1, 0x7f0301d2, 0x7f0301d3,
		0x7f0301d4, 0x7f0301d5, 0x7f0301e9, 0x7f03024e,
		0x7f03024f, 0x7f030250, 0x7f030251, 0x7f030252,
		0x7f030253, 0x7f030254, 0x7f030255, 0x7f030256,
		0x7f030257, 0x7f030258, 0x7f030259, 0x7f03025a,
		0x7f03025b, 0x7f03025c, 0x7f03025d, 0x7f03025e,
		0x7f03025f, 0x7f030261, 0x7f030262, 0x7f030263,
		0x7f030264, 0x7f030265, 0x7f030266, 0x7f030267,
		0x7f030268, 0x7f030269, 0x7f03026a, 0x7f03026b,
		0x7f03026c, 0x7f03026d, 0x7f03026e, 0x7f03026f,
		0x7f030270, 0x7f030271, 0x7f030272, 0x7f030273,
		0x7f030274, 0x7f030275, 0x7f030276, 0x7f030278,
		0x7f030279, 0x7f03027a, 0x7f03027b, 0x7f03027d,
		0x7f03027e, 0x7f03027f, 0x7f030280, 0x7f030281,
		0x7f030282, 0x7f030283, 0x7f030284, 0x7f030285,
		0x7f030288, 0x7f03028d, 0x7f03030d, 0x7f03030e,
		0x7f03033a, 0x7f030341, 0x7f030347, 0x7f03035b,
		0x7f03046d, 0x7f03046f
	};

	
	/**
	 * Group D values are 106, 78, 19, 97, 22, 0 and 35, and all lie below 122. The step from group
	 * C is no longer uniform: resIdD4 is three more than resIdC4 (19 to 22), resIdD is two more
	 * than resIdC (33 to 35), and resIdD5 drops to 0, the position that holds 0x010100c4.
	 */
	public final static int resIdD0 = 0x0000006a;
	public final static int resIdD1 = 0x0000004e;
	public final static int resIdD2 = 0x00000013;
	public final static int resIdD3 = 0x00000061;
	public final static int resIdD4 = 0x00000016;
	/**
	 * Suffix-5 values in the uppercase groups stay small and repeat: 0 occurs in groups D, F, J, L
	 * and X, and 1 occurs in groups E, G, K, M and Y. A suffix-5 value alone therefore does not
	 * show which group it came from.
	 */
	public final static int resIdD5 = 0x00000000;
	public final static int resIdD = 0x00000023;

	
	/**
	 * Holds 11 entries, all 0x7f03xxxx values. Nine of them form the run 0x7f030145 to 0x7f03014e,
	 * with 0x7f03014b absent, and that run is bracketed by 0x7f030040 first and 0x7f0302e9 last.
	 */
	public final static int[] styleableIdsE = {
		0x7f030040, 0x7f030145, 0x7f030146, 0x7f030147,
		0x7f030148, 0x7f030149, 0x7f03014a, 0x7f03014c,
		0x7f03014d, 0x7f03014e, 0x7f0302e9
	};

	
	
	/**
	 * Only resIdE5 (1) is below 11, the length of styleableIdsE; the other six values run from 20
	 * to 107. Compared with group D, each value except resIdE5 and resIdE rises by exactly one.
	 */
	public final static int resIdE0 = 0x0000006b;
	public final static int resIdE1 = 0x0000004f;
	public final static int resIdE2 = 0x00000014;
	public final static int resIdE3 = 0x00000062;
	public final static int resIdE4 = 0x00000017;
	public final static int resIdE5 = 0x00000001;
	public final static int resIdE = 0x00000036;

	
	/**
	 * Holds 76 entries: positions 0 to 8 are 0x0101xxxx values and positions 9 to 75 are
	 * 0x7f03xxxx values. The last four entries, 0x7f0302e1, 0x7f0302e5, 0x7f0302eb and 0x7f0302ef,
	 * appear in no other array here.
	 */
	public final static int[] styleableIdsF = {
		0x010100c4, 0x010100f4, 0x010100f5, 0x010100f7,
		0x010100f8, 0x010100f9, 0x010100fa, 0x010103b5,
		0x010103b6, 0x7f03005c, 0x7f03005d, 0x7f03005e,
		0x7f0300a0, 0x7f03011b, 0x7f03011c, 0x7f0301e9,
		0x7f03024e, 0x7f03024f, 0x7f030250, 0x7f030251,
		0x7f030252, 0x7f030253, 0x7f030254, 0x7f030255,
		0x7f030256, 0x7f030257, 0x7f030258, 0x7f030259,
		0x7f03025a, 0x7f03025b, 0x7f03025c, 0x7f03025d,
		0x7f03025e, 0x7f03025f, 0x7f030260, 0x7f030261,
		0x7f030262, 0x7f030263, 0x7f030264, 0x7f030265,
		0x7f030266, 0x7f030267, 0x7f030268, 0x7f030269,
		0x7f03026a, 0x7f03026b, 0x7f03026c, 0x7f03026d,
		0x7f03026e, 0x7f03026f, 0x7f030271, 0x7f030272,
		0x7f030273, 0x7f030274, 0x7f030275, 0x7f030276,
		0x7f030277, 0x7f030278, 0x7f030279, 0x7f03027a,
		0x7f03027b, 0x7f03027d, 0x7f03027e, 0x7f03027f,
		0x7f030280, 0x7f030281, 0x7f030282, 0x7f030283,
		0x7f030284, 0x7f030285, 0x7f030288, 0x7f03028d,
		0x7f0302e1, 0x7f0302e5, 0x7f0302eb, 0x7f0302ef
	};

	
	
	/**
	 * In group F, resIdF2 (21), resIdF4 (24), resIdF5 (0) and resIdF (55) fall below 76, the
	 * length of styleableIdsF, while resIdF0 (108), resIdF1 (80) and resIdF3 (100) do not.
	 * Compared with group E, resIdF3 moves up two (98 to 100) and resIdF5 drops from 1 to 0, while
	 * resIdF0, resIdF1, resIdF2, resIdF4 and resIdF each move up by one.
	 */
	public final static int resIdF0 = 0x0000006c;
	public final static int resIdF1 = 0x00000050;
	public final static int resIdF2 = 0x00000015;
	public final static int resIdF3 = 0x00000064;
	public final static int resIdF4 = 0x00000018;
	public final static int resIdF5 = 0x00000000;
	public final static int resIdF = 0x00000037;

	
	/**
	 * Holds 10 entries, all 0x7f03xxxx. Every one except 0x7f03030c also appears in styleableIdsA,
	 * and 0x7f03030c appears in no other array here.
	 */
	public final static int[] styleableIdsG = {
		0x7f030037, 0x7f030038, 0x7f03016c, 0x7f03030c,
		0x7f03030e, 0x7f03033a, 0x7f030359, 0x7f03035a,
		0x7f03035b, 0x7f03046d
	};

	
	
	/**
	 * Each group G value is exactly one more than its group F counterpart. Only resIdG5 (1) is
	 * below 10, the length of styleableIdsG.
	 */
	public final static int resIdG0 = 0x0000006d;
	public final static int resIdG1 = 0x00000051;
	public final static int resIdG2 = 0x00000016;
	public final static int resIdG3 = 0x00000065;
	public final static int resIdG4 = 0x00000019;
	public final static int resIdG5 = 0x00000001;
	public final static int resIdG = 0x00000038;

	
	/**
	 * Holds two entries, 0x7f030322 and 0x7f030325, which occur in no other array here; the only
	 * positions inside it are 0 and 1.
	 */
	public final static int[] styleableIdsH = {
		0x7f030322, 0x7f030325
	};

	
	
	/**
	 * Compared with group G, most values rise by one, but resIdH0 skips from 109 to 111 and
	 * resIdH5 skips from 1 to 3.
	 */
	public final static int resIdH0 = 0x0000006f;
	public final static int resIdH1 = 0x00000052;
	public final static int resIdH2 = 0x00000017;
	public final static int resIdH3 = 0x00000066;
	public final static int resIdH4 = 0x0000001a;
	public final static int resIdH5 = 0x00000003;
	public final static int resIdH = 0x00000039;

	
	/**
	 * Holds five entries, two 0x0101xxxx and three 0x7f03xxxx values, and each of them also
	 * appears in styleableIdsA.
	 */
	public final static int[] styleableIdsI = {
		0x010100dc, 0x0101031f, 0x7f030270, 0x7f03030d,
		0x7f030491
	};

	
	
	public final static int resIdI0 = 0x00000070;
	public final static int resIdI1 = 0x00000053;
	public final static int resIdI2 = 0x00000018;
	public final static int resIdI3 = 0x00000067;
	public final static int resIdI4 = 0x0000001b;
	public final static int resIdI5 = 0x00000004;
	public final static int resIdI = 0x0000003a;

	
	/**
	 * Holds two entries; the second, 0x7f03011d, is also the first entry of styleableIdsL.
	 */
	public final static int[] styleableIdsJ = {
		0x010100d0, 0x7f03011d
	};

	
	
	/**
	 * resIdJ5 resets to 0, while the other six values each rise by one from group I.
	 */
	public final static int resIdJ0 = 0x00000071;
	public final static int resIdJ1 = 0x00000054;
	public final static int resIdJ2 = 0x00000019;
	public final static int resIdJ3 = 0x00000068;
	public final static int resIdJ4 = 0x0000001c;
	public final static int resIdJ5 = 0x00000000;
	public final static int resIdJ = 0x0000003b;

	
	/**
	 * Holds 12 entries: the contiguous run 0x01010320 to 0x01010328, then 0x010103fa, 0x01010440
	 * and 0x7f03046b. All twelve also appear in styleableIdsA.
	 */
	public final static int[] styleableIdsK = {
		0x01010320, 0x01010321, 0x01010322, 0x01010323,
		0x01010324, 0x01010325, 0x01010326, 0x01010327,
		0x01010328, 0x010103fa, 0x01010440, 0x7f03046b
	};

	
	
	public final static int resIdK0 = 0x00000072;
	public final static int resIdK1 = 0x00000055;
	public final static int resIdK2 = 0x0000001a;
	public final static int resIdK3 = 0x00000069;
	public final static int resIdK4 = 0x0000001d;
	public final static int resIdK5 = 0x00000001;
	public final static int resIdK = 0x0000003c;

	
	/**
	 * Holds five entries: 0x7f03011d, which it shares with styleableIdsJ, then the run 0x7f030369
	 * to 0x7f03036c, which appears nowhere else here.
	 */
	public final static int[] styleableIdsL = {
		0x7f03011d, 0x7f030369, 0x7f03036a, 0x7f03036b,
		0x7f03036c
	};

	
	
	/**
	 * Compared with group K, resIdL0 and resIdL2 each move up two (114 to 116, 26 to 28), resIdL5
	 * resets from 1 to 0, and the rest rise by one.
	 */
	public final static int resIdL0 = 0x00000074;
	public final static int resIdL1 = 0x00000056;
	public final static int resIdL2 = 0x0000001c;
	public final static int resIdL3 = 0x0000006a;
	public final static int resIdL4 = 0x0000001e;
	public final static int resIdL5 = 0x00000000;
	public final static int resIdL = 0x0000003d;

	
	
	/**
	 * From group M to the end of the class, no array shares a group's letter. Each group is a
	 * standalone set of seven constants, except resIdLowerA and resIdLowerB, which have eight.
	 */
	public final static int resIdM0 = 0x00000075;
	public final static int resIdM1 = 0x00000057;
	public final static int resIdM2 = 0x0000001d;
	public final static int resIdM3 = 0x0000006b;
	public final static int resIdM4 = 0x0000001f;
	public final static int resIdM5 = 0x00000001;
	public final static int resIdM = 0x0000003e;

	
	
	public final static int resIdN0 = 0x00000076;
	public final static int resIdN1 = 0x00000058;
	public final static int resIdN2 = 0x0000001e;
	/**
	 * Suffix-3 values rise from 94 in resIdA3 to 107 in resIdM3, then drop to 15 here. They rise
	 * again to 28 at resIdY3, while resIdZ3 is 0.
	 */
	public final static int resIdN3 = 0x0000000f;
	public final static int resIdN4 = 0x00000020;
	public final static int resIdN5 = 0x00000002;
	public final static int resIdN = 0x0000003f;

	
	
	public final static int resIdO0 = 0x00000077;
	public final static int resIdO1 = 0x00000059;
	public final static int resIdO2 = 0x0000001f;
	public final static int resIdO3 = 0x00000010;
	public final static int resIdO4 = 0x00000021;
	public final static int resIdO5 = 0x00000003;
	public final static int resIdO = 0x00000040;

	
	
	public final static int resIdP0 = 0x00000078;
	public final static int resIdP1 = 0x0000005a;
	public final static int resIdP2 = 0x00000020;
	public final static int resIdP3 = 0x00000011;
	public final static int resIdP4 = 0x00000022;
	public final static int resIdP5 = 0x00000004;
	public final static int resIdP = 0x00000041;

	
	
	public final static int resIdQ0 = 0x00000079;
	public final static int resIdQ1 = 0x0000005b;
	public final static int resIdQ2 = 0x00000021;
	public final static int resIdQ3 = 0x00000012;
	/**
	 * resIdQ4 is 38, four past resIdP4 (34). Apart from that jump and the three-step jump from
	 * resIdC4 to resIdD4, the uppercase suffix-4 values rise by one, ending at 47 in resIdZ4.
	 */
	public final static int resIdQ4 = 0x00000026;
	public final static int resIdQ5 = 0x00000005;
	public final static int resIdQ = 0x00000042;

	
	
	public final static int resIdR0 = 0x0000007a;
	public final static int resIdR1 = 0x0000005c;
	public final static int resIdR2 = 0x00000022;
	public final static int resIdR3 = 0x00000013;
	public final static int resIdR4 = 0x00000027;
	public final static int resIdR5 = 0x00000006;
	public final static int resIdR = 0x00000043;

	
	public final static int resIdS0 = 0x0000007b;
	public final static int resIdS1 = 0x0000005d;
	/**
	 * resIdS2 is 54, twenty past resIdR2 (34). The suffix-2 values then rise by one to 60 at
	 * resIdY2 before resIdZ2 jumps to 64.
	 */
	public final static int resIdS2 = 0x00000036;
	public final static int resIdS3 = 0x00000014;
	public final static int resIdS4 = 0x00000028;
	public final static int resIdS5 = 0x00000007;
	public final static int resIdS = 0x00000044;

	
	/**
	 * Suffix-0 values climb from 102 in resIdA0 to 123 in resIdS0 and restart here at 0. They then
	 * go 6, 14, 15, 16, 17 and 22 through resIdZ0.
	 */
	public final static int resIdT0 = 0x00000000;
	public final static int resIdT1 = 0x0000005e;
	public final static int resIdT2 = 0x00000037;
	public final static int resIdT3 = 0x00000015;
	public final static int resIdT4 = 0x00000029;
	public final static int resIdT5 = 0x00000008;
	public final static int resIdT = 0x00000045;

	
	public final static int resIdU0 = 0x00000006;
	public final static int resIdU1 = 0x0000005f;
	public final static int resIdU2 = 0x00000038;
	public final static int resIdU3 = 0x00000016;
	public final static int resIdU4 = 0x0000002a;
	public final static int resIdU5 = 0x00000009;
	public final static int resIdU = 0x00000046;

	
	public final static int resIdV0 = 0x0000000e;
	public final static int resIdV1 = 0x00000060;
	public final static int resIdV2 = 0x00000039;
	public final static int resIdV3 = 0x00000017;
	public final static int resIdV4 = 0x0000002b;
	public final static int resIdV5 = 0x0000000a;
	public final static int resIdV = 0x00000047;

	
	public final static int resIdW0 = 0x0000000f;
	public final static int resIdW1 = 0x00000061;
	public final static int resIdW2 = 0x0000003a;
	public final static int resIdW3 = 0x00000018;
	public final static int resIdW4 = 0x0000002c;
	public final static int resIdW5 = 0x0000000b;
	public final static int resIdW = 0x00000048;

	
	public final static int resIdX0 = 0x00000010;
	public final static int resIdX1 = 0x00000062;
	public final static int resIdX2 = 0x0000003b;
	public final static int resIdX3 = 0x0000001b;
	public final static int resIdX4 = 0x0000002d;
	public final static int resIdX5 = 0x00000000;
	public final static int resIdX = 0x00000049;

	
	public final static int resIdY0 = 0x00000011;
	public final static int resIdY1 = 0x00000063;
	public final static int resIdY2 = 0x0000003c;
	public final static int resIdY3 = 0x0000001c;
	public final static int resIdY4 = 0x0000002e;
	public final static int resIdY5 = 0x00000001;
	public final static int resIdY = 0x0000004a;

	
	public final static int resIdZ0 = 0x00000016;
	public final static int resIdZ1 = 0x00000064;
	public final static int resIdZ2 = 0x00000040;
	public final static int resIdZ3 = 0x00000000;
	public final static int resIdZ4 = 0x0000002f;
	public final static int resIdZ5 = 0x00000002;
	public final static int resIdZ = 0x0000004b;

	
	/**
	 * resIdLowerA and resIdLowerB are the only groups with a member suffixed 6. The lowercase
	 * suffix-0 values rise by exactly one, from 76 here to 101 in resIdLowerZ0, and resIdA0
	 * continues the count at 102.
	 */
	public final static int resIdLowerA0 = 0x0000004c;
	public final static int resIdLowerA1 = 0x00000019;
	public final static int resIdLowerA2 = 0x00000065;
	public final static int resIdLowerA3 = 0x00000041;
	public final static int resIdLowerA4 = 0x00000001;
	public final static int resIdLowerA5 = 0x00000030;
	public final static int resIdLowerA6 = 0x00000003;
	/**
	 * The value 0 is not unique to this constant: resIdD5, resIdF5, resIdJ5, resIdL5, resIdT0,
	 * resIdX5, resIdZ3, resIdLowerK4, resIdLowerO2 and resIdLowerT5 also hold it, so a 0 read back
	 * cannot be traced to a single constant.
	 */
	public final static int resIdLowerA = 0x00000000;
	
	public final static int resIdLowerB0 = 0x0000004d;
	public final static int resIdLowerB1 = 0x0000001a;
	public final static int resIdLowerB2 = 0x00000066;
	public final static int resIdLowerB3 = 0x00000042;
	public final static int resIdLowerB4 = 0x00000002;
	public final static int resIdLowerB5 = 0x00000031;
	public final static int resIdLowerB6 = 0x00000004;
	public final static int resIdLowerB = 0x00000001;


	
	public final static int resIdLowerC0 = 0x0000004e;
	public final static int resIdLowerC1 = 0x0000001b;
	public final static int resIdLowerC2 = 0x00000067;
	public final static int resIdLowerC3 = 0x00000043;
	public final static int resIdLowerC4 = 0x00000003;
	public final static int resIdLowerC5 = 0x00000032;
	public final static int resIdLowerC = 0x00000002;

	
	public final static int resIdLowerD0 = 0x0000004f;
	public final static int resIdLowerD1 = 0x00000022;
	public final static int resIdLowerD2 = 0x00000068;
	public final static int resIdLowerD3 = 0x00000044;
	public final static int resIdLowerD4 = 0x00000004;
	public final static int resIdLowerD5 = 0x00000033;
	public final static int resIdLowerD = 0x00000003;

	
	public final static int resIdLowerE0 = 0x00000050;
	public final static int resIdLowerE1 = 0x00000023;
	public final static int resIdLowerE2 = 0x00000069;
	public final static int resIdLowerE3 = 0x00000045;
	public final static int resIdLowerE4 = 0x00000005;
	public final static int resIdLowerE5 = 0x00000034;
	public final static int resIdLowerE = 0x00000004;

	
	public final static int resIdLowerF0 = 0x00000051;
	public final static int resIdLowerF1 = 0x00000024;
	public final static int resIdLowerF2 = 0x0000006a;
	public final static int resIdLowerF3 = 0x00000046;
	public final static int resIdLowerF4 = 0x00000006;
	public final static int resIdLowerF5 = 0x00000035;
	public final static int resIdLowerF = 0x00000005;

	
	public final static int resIdLowerG0 = 0x00000052;
	public final static int resIdLowerG1 = 0x00000037;
	public final static int resIdLowerG2 = 0x0000006b;
	public final static int resIdLowerG3 = 0x00000047;
	public final static int resIdLowerG4 = 0x00000007;
	public final static int resIdLowerG5 = 0x00000036;
	public final static int resIdLowerG = 0x00000006;

	
	public final static int resIdLowerH0 = 0x00000053;
	public final static int resIdLowerH1 = 0x00000038;
	public final static int resIdLowerH2 = 0x0000006c;
	public final static int resIdLowerH3 = 0x00000048;
	public final static int resIdLowerH4 = 0x00000008;
	public final static int resIdLowerH5 = 0x00000037;
	public final static int resIdLowerH = 0x00000007;

	
	public final static int resIdLowerI0 = 0x00000054;
	public final static int resIdLowerI1 = 0x00000039;
	public final static int resIdLowerI2 = 0x0000006d;
	public final static int resIdLowerI3 = 0x00000049;
	public final static int resIdLowerI4 = 0x00000009;
	public final static int resIdLowerI5 = 0x00000038;
	public final static int resIdLowerI = 0x00000008;

	
	public final static int resIdLowerJ0 = 0x00000055;
	public final static int resIdLowerJ1 = 0x0000003a;
	public final static int resIdLowerJ2 = 0x0000006e;
	public final static int resIdLowerJ3 = 0x0000004a;
	public final static int resIdLowerJ4 = 0x0000000a;
	public final static int resIdLowerJ5 = 0x0000003c;
	public final static int resIdLowerJ = 0x0000000d;

	
	public final static int resIdLowerK0 = 0x00000056;
	public final static int resIdLowerK1 = 0x0000003b;
	public final static int resIdLowerK2 = 0x0000006f;
	public final static int resIdLowerK3 = 0x0000004b;
	/**
	 * resIdLowerK4 restarts the suffix-4 count at 0, so the values 1 to 10 used from resIdLowerA4
	 * to resIdLowerJ4 recur from resIdLowerL4 to resIdLowerU4. For instance, resIdLowerA4 and
	 * resIdLowerL4 are both 1.
	 */
	public final static int resIdLowerK4 = 0x00000000;
	public final static int resIdLowerK5 = 0x0000003d;
	public final static int resIdLowerK = 0x0000000e;

	
	public final static int resIdLowerL0 = 0x00000057;
	public final static int resIdLowerL1 = 0x0000003c;
	public final static int resIdLowerL2 = 0x00000070;
	public final static int resIdLowerL3 = 0x0000004c;
	public final static int resIdLowerL4 = 0x00000001;
	public final static int resIdLowerL5 = 0x0000003e;
	public final static int resIdLowerL = 0x0000000f;

	
	public final static int resIdLowerM0 = 0x00000058;
	public final static int resIdLowerM1 = 0x0000003d;
	public final static int resIdLowerM2 = 0x00000071;
	public final static int resIdLowerM3 = 0x0000004d;
	public final static int resIdLowerM4 = 0x00000002;
	public final static int resIdLowerM5 = 0x00000040;
	public final static int resIdLowerM = 0x00000010;

	
	public final static int resIdLowerN0 = 0x00000059;
	public final static int resIdLowerN1 = 0x0000003e;
	public final static int resIdLowerN2 = 0x00000072;
	public final static int resIdLowerN3 = 0x0000004e;
	public final static int resIdLowerN4 = 0x00000003;
	public final static int resIdLowerN5 = 0x00000041;
	public final static int resIdLowerN = 0x00000011;

	
	public final static int resIdLowerO0 = 0x0000005a;
	public final static int resIdLowerO1 = 0x0000003f;
	/**
	 * Suffix-2 values in the lowercase groups climb by one from 101 in resIdLowerA2 to 114 in
	 * resIdLowerN2 and restart here at 0. They continue 1, 2 and so on up to 8 at resIdLowerW2,
	 * after which resIdLowerX2 jumps to 13.
	 */
	public final static int resIdLowerO2 = 0x00000000;
	public final static int resIdLowerO3 = 0x0000004f;
	public final static int resIdLowerO4 = 0x00000004;
	public final static int resIdLowerO5 = 0x00000042;
	public final static int resIdLowerO = 0x00000012;

	
	public final static int resIdLowerP0 = 0x0000005b;
	public final static int resIdLowerP1 = 0x00000040;
	public final static int resIdLowerP2 = 0x00000001;
	public final static int resIdLowerP3 = 0x00000050;
	public final static int resIdLowerP4 = 0x00000005;
	public final static int resIdLowerP5 = 0x00000043;
	public final static int resIdLowerP = 0x00000013;

	
	public final static int resIdLowerQ0 = 0x0000005c;
	public final static int resIdLowerQ1 = 0x00000041;
	public final static int resIdLowerQ2 = 0x00000002;
	public final static int resIdLowerQ3 = 0x00000051;
	public final static int resIdLowerQ4 = 0x00000006;
	public final static int resIdLowerQ5 = 0x00000044;
	public final static int resIdLowerQ = 0x00000014;

	
	public final static int resIdLowerR0 = 0x0000005d;
	public final static int resIdLowerR1 = 0x00000042;
	public final static int resIdLowerR2 = 0x00000003;
	public final static int resIdLowerR3 = 0x00000052;
	public final static int resIdLowerR4 = 0x00000007;
	public final static int resIdLowerR5 = 0x00000045;
	public final static int resIdLowerR = 0x00000015;

	
	public final static int resIdLowerS0 = 0x0000005e;
	public final static int resIdLowerS1 = 0x00000043;
	public final static int resIdLowerS2 = 0x00000004;
	public final static int resIdLowerS3 = 0x00000053;
	public final static int resIdLowerS4 = 0x00000008;
	public final static int resIdLowerS5 = 0x00000047;
	public final static int resIdLowerS = 0x00000016;

	
	public final static int resIdLowerT0 = 0x0000005f;
	public final static int resIdLowerT1 = 0x00000044;
	public final static int resIdLowerT2 = 0x00000005;
	public final static int resIdLowerT3 = 0x00000055;
	public final static int resIdLowerT4 = 0x00000009;
	/**
	 * Lowercase suffix-5 values climb from 48 in resIdLowerA5 to 71 in resIdLowerS5, skipping 57
	 * to 59, 63 and 70 on the way. They restart here at 0 and reach 6 at resIdLowerZ5.
	 */
	public final static int resIdLowerT5 = 0x00000000;
	public final static int resIdLowerT = 0x00000017;

	
	public final static int resIdLowerU0 = 0x00000060;
	public final static int resIdLowerU1 = 0x00000045;
	public final static int resIdLowerU2 = 0x00000006;
	public final static int resIdLowerU3 = 0x00000057;
	public final static int resIdLowerU4 = 0x0000000a;
	public final static int resIdLowerU5 = 0x00000001;
	public final static int resIdLowerU = 0x00000018;

	
	public final static int resIdLowerV0 = 0x00000061;
	public final static int resIdLowerV1 = 0x00000046;
	public final static int resIdLowerV2 = 0x00000007;
	public final static int resIdLowerV3 = 0x00000058;
	public final static int resIdLowerV4 = 0x0000000b;
	public final static int resIdLowerV5 = 0x00000002;
	public final static int resIdLowerV = 0x00000019;

	
	public final static int resIdLowerW0 = 0x00000062;
	public final static int resIdLowerW1 = 0x00000047;
	public final static int resIdLowerW2 = 0x00000008;
	public final static int resIdLowerW3 = 0x00000059;
	public final static int resIdLowerW4 = 0x0000000c;
	public final static int resIdLowerW5 = 0x00000003;
	public final static int resIdLowerW = 0x0000001a;

	
	public final static int resIdLowerX0 = 0x00000063;
	public final static int resIdLowerX1 = 0x00000048;
	public final static int resIdLowerX2 = 0x0000000d;
	public final static int resIdLowerX3 = 0x0000005a;
	/**
	 * resIdLowerX4 equals resIdLowerX2, both 13, so the two cannot both serve as case labels in
	 * one switch statement, because javac rejects duplicate case constants.
	 */
	public final static int resIdLowerX4 = 0x0000000d;
	public final static int resIdLowerX5 = 0x00000004;
	public final static int resIdLowerX = 0x0000001c;

	
	public final static int resIdLowerY0 = 0x00000064;
	public final static int resIdLowerY1 = 0x00000049;
	public final static int resIdLowerY2 = 0x0000000e;
	public final static int resIdLowerY3 = 0x0000005b;
	public final static int resIdLowerY4 = 0x0000000f;
	public final static int resIdLowerY5 = 0x00000005;
	public final static int resIdLowerY = 0x0000001d;

	
	public final static int resIdLowerZ0 = 0x00000065;
	public final static int resIdLowerZ1 = 0x0000004a;
	public final static int resIdLowerZ2 = 0x0000000f;
	public final static int resIdLowerZ3 = 0x0000005c;
	public final static int resIdLowerZ4 = 0x00000010;
	public final static int resIdLowerZ5 = 0x00000006;
	/**
	 * resIdLowerZ closes the lowercase run of unsuffixed values at 30, one below resIdA (31).
	 * Likewise, resIdLowerZ1 (74) sits one below resIdA1 (75), and resIdLowerZ0 (101) sits one
	 * below resIdA0 (102).
	 */
	public final static int resIdLowerZ = 0x0000001e;
}
