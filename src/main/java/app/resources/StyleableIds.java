/*
 * Declares a flat table of int constants and int arrays, with no methods and no state that
 * changes. The scalar constants come in lettered groups: each group has a base value followed by
 * numbered variants, _0 to _4 for uppercase letters and _0 to _5 for lowercase letters. Each array
 * lists its values in ascending order. Scalars are compile-time constants, so callers get copies
 * of their values when they are compiled. The arrays are built once when the class is initialized
 * and shared by every reader.
 */
package app.resources;

/**
 * Every member is static, and reading a scalar constant does not start class initialization,
 * because constant variables are resolved at compile time. Only touching an array field runs the
 * static initializer that allocates the arrays.
 */
public final class StyleableIds {
	/**
	 * ATTR_A through ATTR_I take the consecutive bases 9 to 17. Their _4 variants start a run that
	 * climbs by one per letter, from ATTR_A_4 at 14 to ATTR_Z_4 at 39. Values repeat across names:
	 * ATTR_A_0 and ATTR_A_2 are both 1. So a number cannot be traced back to one constant, and two
	 * such constants used as case labels in one switch would not compile.
	 */
	public static final int ATTR_A = 9;
	public static final int ATTR_A_0 = 1;
	public static final int ATTR_A_1 = 13;
	public static final int ATTR_A_2 = 1;
	public static final int ATTR_A_3 = 2;
	public static final int ATTR_A_4 = 14;
	public static final int ATTR_B = 10;
	public static final int ATTR_B_0 = 2;
	public static final int ATTR_B_1 = 14;
	public static final int ATTR_B_2 = 2;
	public static final int ATTR_B_3 = 3;
	public static final int ATTR_B_4 = 15;
	public static final int ATTR_C = 11;
	public static final int ATTR_C_0 = 3;
	public static final int ATTR_C_1 = 15;
	public static final int ATTR_C_2 = 3;
	public static final int ATTR_C_3 = 4;
	public static final int ATTR_C_4 = 16;
	public static final int ATTR_D = 12;
	public static final int ATTR_D_0 = 4;
	public static final int ATTR_D_1 = 16;
	public static final int ATTR_D_2 = 4;
	public static final int ATTR_D_3 = 5;
	public static final int ATTR_D_4 = 17;
	/**
	 * The _2 column rises 1, 2, 3, 4 across ATTR_A to ATTR_D, restarts at 0 with ATTR_E_2, then
	 * rises without a gap to 13 at ATTR_R_2.
	 */
	public static final int ATTR_E = 13;
	public static final int ATTR_E_0 = 5;
	public static final int ATTR_E_1 = 19;
	public static final int ATTR_E_2 = 0;
	public static final int ATTR_E_3 = 6;
	public static final int ATTR_E_4 = 18;
	public static final int ATTR_F = 14;
	public static final int ATTR_F_0 = 6;
	public static final int ATTR_F_1 = 20;
	public static final int ATTR_F_2 = 1;
	public static final int ATTR_F_3 = 7;
	public static final int ATTR_F_4 = 19;
	/**
	 * ATTR_G_0 and ATTR_G_1 are both 0, and ATTR_H_0 and ATTR_H_1 are both 1, whereas ATTR_F_1
	 * just above is 20.
	 */
	public static final int ATTR_G = 15;
	public static final int ATTR_G_0 = 0;
	public static final int ATTR_G_1 = 0;
	public static final int ATTR_G_2 = 2;
	public static final int ATTR_G_3 = 8;
	public static final int ATTR_G_4 = 20;
	public static final int ATTR_H = 16;
	public static final int ATTR_H_0 = 1;
	public static final int ATTR_H_1 = 1;
	public static final int ATTR_H_2 = 3;
	public static final int ATTR_H_3 = 9;
	public static final int ATTR_H_4 = 21;
	public static final int ATTR_I = 17;
	public static final int ATTR_I_0 = 0;
	public static final int ATTR_I_1 = 2;
	public static final int ATTR_I_2 = 4;
	public static final int ATTR_I_3 = 10;
	public static final int ATTR_I_4 = 22;
	/**
	 * Bases restart here. After ATTR_I at 17, ATTR_J is 3, ATTR_K to ATTR_M are 0 to 2, and ATTR_N
	 * is 3 again, climbing from there to 15 at ATTR_Z. ATTR_J and ATTR_N share 3, and ATTR_A and
	 * ATTR_T share 9, so a base value alone does not pick out a letter.
	 */
	public static final int ATTR_J = 3;
	public static final int ATTR_J_0 = 1;
	public static final int ATTR_J_1 = 1;
	public static final int ATTR_J_2 = 5;
	public static final int ATTR_J_3 = 11;
	public static final int ATTR_J_4 = 23;
	public static final int ATTR_K = 0;
	public static final int ATTR_K_0 = 2;
	public static final int ATTR_K_1 = 2;
	public static final int ATTR_K_2 = 6;
	public static final int ATTR_K_3 = 12;
	public static final int ATTR_K_4 = 24;
	public static final int ATTR_L = 1;
	public static final int ATTR_L_0 = 0;
	public static final int ATTR_L_1 = 3;
	public static final int ATTR_L_2 = 7;
	public static final int ATTR_L_3 = 13;
	public static final int ATTR_L_4 = 25;
	public static final int ATTR_M = 2;
	public static final int ATTR_M_0 = 1;
	public static final int ATTR_M_1 = 4;
	public static final int ATTR_M_2 = 8;
	public static final int ATTR_M_3 = 14;
	public static final int ATTR_M_4 = 26;
	/**
	 * ATTR_N_1 is 6 although ATTR_M_1 is 4, so the _1 run skips 5. It then rises by one per letter
	 * to 9 at ATTR_Q_1 and restarts at 0 with ATTR_R_1.
	 */
	public static final int ATTR_N = 3;
	public static final int ATTR_N_0 = 0;
	public static final int ATTR_N_1 = 6;
	public static final int ATTR_N_2 = 9;
	public static final int ATTR_N_3 = 15;
	public static final int ATTR_N_4 = 27;
	public static final int ATTR_O = 4;
	public static final int ATTR_O_0 = 1;
	public static final int ATTR_O_1 = 7;
	public static final int ATTR_O_2 = 10;
	public static final int ATTR_O_3 = 16;
	public static final int ATTR_O_4 = 28;
	public static final int ATTR_P = 5;
	public static final int ATTR_P_0 = 2;
	public static final int ATTR_P_1 = 8;
	public static final int ATTR_P_2 = 11;
	public static final int ATTR_P_3 = 17;
	public static final int ATTR_P_4 = 29;
	public static final int ATTR_Q = 6;
	public static final int ATTR_Q_0 = 3;
	public static final int ATTR_Q_1 = 9;
	public static final int ATTR_Q_2 = 12;
	public static final int ATTR_Q_3 = 18;
	public static final int ATTR_Q_4 = 30;
	public static final int ATTR_R = 7;
	public static final int ATTR_R_0 = 4;
	public static final int ATTR_R_1 = 0;
	public static final int ATTR_R_2 = 13;
	public static final int ATTR_R_3 = 19;
	public static final int ATTR_R_4 = 31;
	/**
	 * ATTR_S_2, ATTR_T_2 and ATTR_U_2 are all 0, after which the _2 column climbs to 5 at
	 * ATTR_Z_2. The _3 column keeps its run going meanwhile, at 20 here and 25 at ATTR_X_3.
	 */
	public static final int ATTR_S = 8;
	public static final int ATTR_S_0 = 5;
	public static final int ATTR_S_1 = 1;
	public static final int ATTR_S_2 = 0;
	public static final int ATTR_S_3 = 20;
	public static final int ATTR_S_4 = 32;
	public static final int ATTR_T = 9;
	public static final int ATTR_T_0 = 6;
	public static final int ATTR_T_1 = 2;
	public static final int ATTR_T_2 = 0;
	public static final int ATTR_T_3 = 21;
	public static final int ATTR_T_4 = 33;
	public static final int ATTR_U = 10;
	public static final int ATTR_U_0 = 7;
	public static final int ATTR_U_1 = 3;
	public static final int ATTR_U_2 = 0;
	public static final int ATTR_U_3 = 22;
	public static final int ATTR_U_4 = 34;
	public static final int ATTR_V = 11;
	public static final int ATTR_V_0 = 8;
	public static final int ATTR_V_1 = 4;
	public static final int ATTR_V_2 = 1;
	public static final int ATTR_V_3 = 23;
	public static final int ATTR_V_4 = 35;
	public static final int ATTR_W = 12;
	public static final int ATTR_W_0 = 9;
	public static final int ATTR_W_1 = 5;
	public static final int ATTR_W_2 = 2;
	public static final int ATTR_W_3 = 24;
	public static final int ATTR_W_4 = 36;
	public static final int ATTR_X = 13;
	public static final int ATTR_X_0 = 10;
	public static final int ATTR_X_1 = 6;
	public static final int ATTR_X_2 = 3;
	public static final int ATTR_X_3 = 25;
	public static final int ATTR_X_4 = 37;
	public static final int ATTR_Y = 14;
	public static final int ATTR_Y_0 = 11;
	public static final int ATTR_Y_1 = 7;
	public static final int ATTR_Y_2 = 4;
	/**
	 * ATTR_Y_3 breaks the _3 run, which climbed from 2 at ATTR_A_3 to 25 at ATTR_X_3, and starts
	 * over at 0, with ATTR_Z_3 following at 1.
	 */
	public static final int ATTR_Y_3 = 0;
	public static final int ATTR_Y_4 = 38;
	public static final int ATTR_Z = 15;
	public static final int ATTR_Z_0 = 12;
	public static final int ATTR_Z_1 = 8;
	public static final int ATTR_Z_2 = 5;
	public static final int ATTR_Z_3 = 1;
	public static final int ATTR_Z_4 = 39;
	/**
	 * Lowercase groups have six variants, one more than the uppercase ones. Their bases repeat in
	 * short cycles: 0 to 2 for a to c, 0 to 11 for d to o, 0 and 1 for p and q, and 0 to 8 for r
	 * to z. ATTR_LOWER_A, ATTR_LOWER_D, ATTR_LOWER_P and ATTR_LOWER_R all equal 0.
	 */
	public static final int ATTR_LOWER_A = 0;
	/**
	 * The _0 variant starts at 16 and rises by one per letter up to 37 at ATTR_LOWER_V_0. The _5
	 * variant starts at 40, one above ATTR_Z_4 at 39, and also rises by one.
	 */
	public static final int ATTR_LOWER_A_0 = 16;
	public static final int ATTR_LOWER_A_1 = 15;
	public static final int ATTR_LOWER_A_2 = 9;
	public static final int ATTR_LOWER_A_3 = 6;
	public static final int ATTR_LOWER_A_4 = 2;
	public static final int ATTR_LOWER_A_5 = 40;
	public static final int ATTR_LOWER_B = 1;
	public static final int ATTR_LOWER_B_0 = 17;
	public static final int ATTR_LOWER_B_1 = 16;
	public static final int ATTR_LOWER_B_2 = 0;
	public static final int ATTR_LOWER_B_3 = 7;
	public static final int ATTR_LOWER_B_4 = 3;
	public static final int ATTR_LOWER_B_5 = 41;
	public static final int ATTR_LOWER_C = 2;
	public static final int ATTR_LOWER_C_0 = 18;
	public static final int ATTR_LOWER_C_1 = 0;
	public static final int ATTR_LOWER_C_2 = 1;
	public static final int ATTR_LOWER_C_3 = 8;
	public static final int ATTR_LOWER_C_4 = 4;
	public static final int ATTR_LOWER_C_5 = 42;
	public static final int ATTR_LOWER_D = 0;
	public static final int ATTR_LOWER_D_0 = 19;
	public static final int ATTR_LOWER_D_1 = 0;
	public static final int ATTR_LOWER_D_2 = 2;
	public static final int ATTR_LOWER_D_3 = 9;
	public static final int ATTR_LOWER_D_4 = 5;
	public static final int ATTR_LOWER_D_5 = 43;
	public static final int ATTR_LOWER_E = 1;
	public static final int ATTR_LOWER_E_0 = 20;
	public static final int ATTR_LOWER_E_1 = 1;
	public static final int ATTR_LOWER_E_2 = 3;
	public static final int ATTR_LOWER_E_3 = 0;
	public static final int ATTR_LOWER_E_4 = 6;
	public static final int ATTR_LOWER_E_5 = 44;
	public static final int ATTR_LOWER_F = 2;
	public static final int ATTR_LOWER_F_0 = 21;
	public static final int ATTR_LOWER_F_1 = 0;
	public static final int ATTR_LOWER_F_2 = 4;
	public static final int ATTR_LOWER_F_3 = 1;
	public static final int ATTR_LOWER_F_4 = 7;
	public static final int ATTR_LOWER_F_5 = 45;
	public static final int ATTR_LOWER_G = 3;
	public static final int ATTR_LOWER_G_0 = 22;
	public static final int ATTR_LOWER_G_1 = 1;
	public static final int ATTR_LOWER_G_2 = 5;
	public static final int ATTR_LOWER_G_3 = 2;
	public static final int ATTR_LOWER_G_4 = 8;
	public static final int ATTR_LOWER_G_5 = 46;
	public static final int ATTR_LOWER_H = 4;
	public static final int ATTR_LOWER_H_0 = 23;
	public static final int ATTR_LOWER_H_1 = 2;
	public static final int ATTR_LOWER_H_2 = 6;
	public static final int ATTR_LOWER_H_3 = 3;
	public static final int ATTR_LOWER_H_4 = 9;
	public static final int ATTR_LOWER_H_5 = 47;
	public static final int ATTR_LOWER_I = 5;
	public static final int ATTR_LOWER_I_0 = 24;
	public static final int ATTR_LOWER_I_1 = 0;
	public static final int ATTR_LOWER_I_2 = 10;
	public static final int ATTR_LOWER_I_3 = 4;
	/**
	 * ATTR_LOWER_I_2 and ATTR_LOWER_I_4 are both 10. The _4 column then steps by two, 10, 12, 14,
	 * before ATTR_LOWER_L_4 drops to 0.
	 */
	public static final int ATTR_LOWER_I_4 = 10;
	public static final int ATTR_LOWER_I_5 = 48;
	public static final int ATTR_LOWER_J = 6;
	public static final int ATTR_LOWER_J_0 = 25;
	public static final int ATTR_LOWER_J_1 = 1;
	public static final int ATTR_LOWER_J_2 = 11;
	public static final int ATTR_LOWER_J_3 = 5;
	public static final int ATTR_LOWER_J_4 = 12;
	public static final int ATTR_LOWER_J_5 = 49;
	public static final int ATTR_LOWER_K = 7;
	public static final int ATTR_LOWER_K_0 = 26;
	public static final int ATTR_LOWER_K_1 = 2;
	public static final int ATTR_LOWER_K_2 = 0;
	public static final int ATTR_LOWER_K_3 = 6;
	public static final int ATTR_LOWER_K_4 = 14;
	public static final int ATTR_LOWER_K_5 = 50;
	public static final int ATTR_LOWER_L = 8;
	public static final int ATTR_LOWER_L_0 = 27;
	public static final int ATTR_LOWER_L_1 = 3;
	public static final int ATTR_LOWER_L_2 = 1;
	public static final int ATTR_LOWER_L_3 = 9;
	public static final int ATTR_LOWER_L_4 = 0;
	public static final int ATTR_LOWER_L_5 = 51;
	public static final int ATTR_LOWER_M = 9;
	public static final int ATTR_LOWER_M_0 = 28;
	public static final int ATTR_LOWER_M_1 = 0;
	/**
	 * ATTR_LOWER_M_1, ATTR_LOWER_M_2 and ATTR_LOWER_M_4 are all 0. Every one of the six lowercase
	 * columns holds a 0 somewhere, so a zero does not mark an unset entry.
	 */
	public static final int ATTR_LOWER_M_2 = 0;
	public static final int ATTR_LOWER_M_3 = 10;
	public static final int ATTR_LOWER_M_4 = 0;
	public static final int ATTR_LOWER_M_5 = 52;
	public static final int ATTR_LOWER_N = 10;
	public static final int ATTR_LOWER_N_0 = 29;
	public static final int ATTR_LOWER_N_1 = 0;
	public static final int ATTR_LOWER_N_2 = 1;
	public static final int ATTR_LOWER_N_3 = 0;
	public static final int ATTR_LOWER_N_4 = 1;
	public static final int ATTR_LOWER_N_5 = 53;
	public static final int ATTR_LOWER_O = 11;
	public static final int ATTR_LOWER_O_0 = 30;
	public static final int ATTR_LOWER_O_1 = 1;
	public static final int ATTR_LOWER_O_2 = 0;
	public static final int ATTR_LOWER_O_3 = 1;
	public static final int ATTR_LOWER_O_4 = 2;
	public static final int ATTR_LOWER_O_5 = 54;
	public static final int ATTR_LOWER_P = 0;
	public static final int ATTR_LOWER_P_0 = 31;
	public static final int ATTR_LOWER_P_1 = 2;
	public static final int ATTR_LOWER_P_2 = 1;
	public static final int ATTR_LOWER_P_3 = 2;
	public static final int ATTR_LOWER_P_4 = 3;
	/**
	 * ATTR_LOWER_P_5 is 57 while ATTR_LOWER_O_5 is 54, so the _5 run skips 55 and 56. It then
	 * climbs by one to 64 at ATTR_LOWER_W_5.
	 */
	public static final int ATTR_LOWER_P_5 = 57;
	public static final int ATTR_LOWER_Q = 1;
	public static final int ATTR_LOWER_Q_0 = 32;
	public static final int ATTR_LOWER_Q_1 = 3;
	public static final int ATTR_LOWER_Q_2 = 0;
	public static final int ATTR_LOWER_Q_3 = 3;
	public static final int ATTR_LOWER_Q_4 = 4;
	public static final int ATTR_LOWER_Q_5 = 58;
	public static final int ATTR_LOWER_R = 0;
	public static final int ATTR_LOWER_R_0 = 33;
	public static final int ATTR_LOWER_R_1 = 4;
	public static final int ATTR_LOWER_R_2 = 1;
	public static final int ATTR_LOWER_R_3 = 4;
	public static final int ATTR_LOWER_R_4 = 5;
	public static final int ATTR_LOWER_R_5 = 59;
	public static final int ATTR_LOWER_S = 1;
	public static final int ATTR_LOWER_S_0 = 34;
	public static final int ATTR_LOWER_S_1 = 5;
	public static final int ATTR_LOWER_S_2 = 2;
	public static final int ATTR_LOWER_S_3 = 5;
	public static final int ATTR_LOWER_S_4 = 6;
	public static final int ATTR_LOWER_S_5 = 60;
	public static final int ATTR_LOWER_T = 2;
	public static final int ATTR_LOWER_T_0 = 35;
	public static final int ATTR_LOWER_T_1 = 6;
	public static final int ATTR_LOWER_T_2 = 0;
	public static final int ATTR_LOWER_T_3 = 6;
	public static final int ATTR_LOWER_T_4 = 7;
	public static final int ATTR_LOWER_T_5 = 61;
	public static final int ATTR_LOWER_U = 3;
	public static final int ATTR_LOWER_U_0 = 36;
	public static final int ATTR_LOWER_U_1 = 7;
	public static final int ATTR_LOWER_U_2 = 1;
	public static final int ATTR_LOWER_U_3 = 7;
	public static final int ATTR_LOWER_U_4 = 8;
	public static final int ATTR_LOWER_U_5 = 62;
	public static final int ATTR_LOWER_V = 4;
	public static final int ATTR_LOWER_V_0 = 37;
	public static final int ATTR_LOWER_V_1 = 8;
	public static final int ATTR_LOWER_V_2 = 2;
	public static final int ATTR_LOWER_V_3 = 0;
	public static final int ATTR_LOWER_V_4 = 9;
	public static final int ATTR_LOWER_V_5 = 63;
	public static final int ATTR_LOWER_W = 5;
	/**
	 * ATTR_LOWER_W_0 is 39 although ATTR_LOWER_V_0 is 37, skipping 38. The _0 run reaches 41 at
	 * ATTR_LOWER_Y_0 and restarts at 0 with ATTR_LOWER_Z_0.
	 */
	public static final int ATTR_LOWER_W_0 = 39;
	public static final int ATTR_LOWER_W_1 = 9;
	public static final int ATTR_LOWER_W_2 = 0;
	public static final int ATTR_LOWER_W_3 = 1;
	public static final int ATTR_LOWER_W_4 = 10;
	public static final int ATTR_LOWER_W_5 = 64;
	public static final int ATTR_LOWER_X = 6;
	public static final int ATTR_LOWER_X_0 = 40;
	public static final int ATTR_LOWER_X_1 = 10;
	public static final int ATTR_LOWER_X_2 = 1;
	public static final int ATTR_LOWER_X_3 = 2;
	public static final int ATTR_LOWER_X_4 = 11;
	/**
	 * ATTR_LOWER_X_5 restarts the _5 column at 0, with 1 and 2 following for y and z. No _5 value
	 * falls between 2 and 40, and 55 and 56 are also unused.
	 */
	public static final int ATTR_LOWER_X_5 = 0;
	public static final int ATTR_LOWER_Y = 7;
	public static final int ATTR_LOWER_Y_0 = 41;
	public static final int ATTR_LOWER_Y_1 = 11;
	public static final int ATTR_LOWER_Y_2 = 2;
	public static final int ATTR_LOWER_Y_3 = 0;
	public static final int ATTR_LOWER_Y_4 = 12;
	public static final int ATTR_LOWER_Y_5 = 1;
	public static final int ATTR_LOWER_Z = 8;
	public static final int ATTR_LOWER_Z_0 = 0;
	public static final int ATTR_LOWER_Z_1 = 12;
	public static final int ATTR_LOWER_Z_2 = 0;
	public static final int ATTR_LOWER_Z_3 = 1;
	public static final int ATTR_LOWER_Z_4 = 13;
	public static final int ATTR_LOWER_Z_5 = 2;
	/**
	 * Every array value fits a Java int. The largest, 2130904230, stays under Integer.MAX_VALUE of
	 * 2147483647, so no literal needs a long suffix. Each array is allocated once by the static
	 * initializer and the final field keeps pointing at it. ATTRS_LOWER_A holds three consecutive
	 * values.
	 */
	public static final int[] ATTRS_LOWER_A = new int[] {
			2130903690, 2130903691, 2130903692 };
	public static final int[] ATTRS_LOWER_B = new int[] {
			2130903114, 2130903124, 2130903126, 2130903128, 2130903129, 2130903130, 2130903549, 2130903550,
			2130903776, 2130903839, 2130904202, 2130904203 };
	public static final int[] ATTRS_LOWER_C = new int[] {
			16843072, 2130903587 };
	/**
	 * Nineteen entries, with the three smaller values first. Every array here that mixes small and
	 * large values places the small ones first.
	 */
	public static final int[] ATTRS_LOWER_D = new int[] {
			16843039, 16843040, 16843840, 2130903122, 2130903137, 2130903138, 2130903139, 2130903140,
			2130903141, 2130903143, 2130903144, 2130903145, 2130903526, 2130903851, 2130903853, 2130903854,
			2130903857, 2130903941, 2130903944 };
	/**
	 * Thirteen entries. 16843072 also appears in ATTRS_LOWER_C, so one value can sit in several
	 * arrays at different positions: index 1 here and index 0 there.
	 */
	public static final int[] ATTRS_LOWER_E = new int[] {
			16843071, 16843072, 2130903182, 2130903183, 2130903184, 2130903186, 2130903187, 2130903188,
			2130903334, 2130903335, 2130903337, 2130903338, 2130903340 };
	/**
	 * Forty-two entries. The pair 2130903941 and 2130903944 near its end recurs in ATTRS_LOWER_D,
	 * ATTRS_LOWER_K, ATTRS_LOWER_Q, ATTRS_LOWER_U, ATTRS_G and ATTRS_M, and is the whole of
	 * ATTRS_LOWER_X.
	 */
	public static final int[] ATTRS_LOWER_F = new int[] {
			16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903207,
			2130903208, 2130903211, 2130903212, 2130903214, 2130903215, 2130903216, 2130903218, 2130903219,
			2130903220, 2130903221, 2130903222, 2130903223, 2130903224, 2130903229, 2130903230, 2130903231,
			2130903233, 2130903258, 2130903259, 2130903260, 2130903261, 2130903262, 2130903263, 2130903264,
			2130903438, 2130903540, 2130903553, 2130903557, 2130903919, 2130903941, 2130903944, 2130903951,
			2130904096, 2130904111 };
	public static final int[] ATTRS_LOWER_G = new int[] {
			2130903206, 2130903225, 2130903226, 2130903227, 2130903938, 2130903957, 2130903958 };
	public static final int[] ATTRS_LOWER_H = new int[] {
			2130903254, 2130903257 };
	public static final int[] ATTRS_LOWER_I = new int[] {
			2130903255, 2130903764, 2130903939 };
	public static final int[] ATTRS_LOWER_J = new int[] {
			2130903135, 2130903136 };
	public static final int[] ATTRS_LOWER_K = new int[] {
			16842766, 2130903122, 2130903123, 2130903149, 2130903424, 2130903438, 2130903471, 2130903472,
			2130903540, 2130903551, 2130903778, 2130903893, 2130903919, 2130903941, 2130903944, 2130903951,
			2130904199 };
	/**
	 * A single entry equal to the first element of ATTRS_LOWER_J. Index 0 is its only valid
	 * position, and any larger index throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] ATTRS_LOWER_L = new int[] {
			2130903135 };
	public static final int[] ATTRS_LOWER_M = new int[] {
			2130903604, 2130903698 };
	public static final int[] ATTRS_LOWER_N = new int[] {
			16843017, 16843264, 2130903523 };
	public static final int[] ATTRS_LOWER_O = new int[] {
			2130903115, 2130903116, 2130903117, 2130903118 };
	/**
	 * A one-element array. Its value, 16843296, appears in no other array here.
	 */
	public static final int[] ATTRS_LOWER_P = new int[] {
			16843296 };
	/**
	 * Twenty-one entries. The run 16843191 to 16843194 reappears at the start of ATTRS_LOWER_T.
	 */
	public static final int[] ATTRS_LOWER_Q = new int[] {
			16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903122, 2130903123,
			2130903350, 2130903424, 2130903552, 2130903554, 2130903555, 2130903556, 2130903558, 2130903559,
			2130903919, 2130903941, 2130903944, 2130903996, 2130903997 };
	public static final int[] ATTRS_LOWER_R = new int[] {
			2130903205, 2130903938, 2130903958 };
	public static final int[] ATTRS_LOWER_S = new int[] {
			16843277, 2130903377, 2130903378, 2130903379, 2130903380, 2130903837, 2130903904, 2130904228,
			2130904229, 2130904230 };
	public static final int[] ATTRS_LOWER_T = new int[] {
			16843191, 16843192, 16843193, 16843194, 2130903585, 2130903597, 2130903598, 2130903605,
			2130903606, 2130903610 };
	public static final int[] ATTRS_LOWER_U = new int[] {
			16843237, 2130903185, 2130903207, 2130903209, 2130903210, 2130903211, 2130903919, 2130903941,
			2130903944, 2130903990, 2130903996, 2130903997 };
	/**
	 * ATTRS_LOWER_V and ATTRS_LOWER_W have identical contents, but each initializer allocates its
	 * own array. So == between them is false while Arrays.equals is true.
	 */
	public static final int[] ATTRS_LOWER_V = new int[] {
			2130903180, 2130904200 };
	public static final int[] ATTRS_LOWER_W = new int[] {
			2130903180, 2130904200 };
	public static final int[] ATTRS_LOWER_X = new int[] {
			2130903941, 2130903944 };
	/**
	 * ATTRS_LOWER_Y and ATTRS_LOWER_Z differ only in their first element.
	 */
	public static final int[] ATTRS_LOWER_Y = new int[] {
			16843958, 16844159, 2130903697 };
	public static final int[] ATTRS_LOWER_Z = new int[] {
			16842804, 16844159, 2130903697 };
	public static final int[] ATTRS_A = new int[] {
			2130903831, 2130904005, 2130904137 };
	public static final int[] ATTRS_B = new int[] {
			16843093, 16843097, 16843173, 2130903735, 2130903941 };
	public static final int[] ATTRS_C = new int[] {
			2130903122, 2130903424, 2130903583, 2130903584, 2130903589, 2130903590, 2130903594, 2130903595,
			2130903596, 2130903608, 2130903609, 2130903610, 2130903618, 2130903783 };
	/**
	 * ATTRS_D and ATTRS_E each hold one value. 2130903764 here is also the second element of
	 * ATTRS_LOWER_I.
	 */
	public static final int[] ATTRS_D = new int[] {
			2130903764 };
	public static final int[] ATTRS_E = new int[] {
			2130903142 };
	/**
	 * Ten entries running from 2130903345 to 2130903355 with only 2130903350 absent. That value
	 * appears in ATTRS_LOWER_Q instead.
	 */
	public static final int[] ATTRS_F = new int[] {
			2130903345, 2130903346, 2130903347, 2130903348, 2130903349, 2130903351, 2130903352, 2130903353,
			2130903354, 2130903355 };
	/**
	 * Eleven entries. Its first seven, 2130903334 through 2130903340, cover the five that
	 * ATTRS_LOWER_E holds in that range, plus 2130903336 and 2130903339.
	 */
	public static final int[] ATTRS_G = new int[] {
			2130903334, 2130903335, 2130903336, 2130903337, 2130903338, 2130903339, 2130903340, 2130903941,
			2130903944, 2130903996, 2130903997 };
	public static final int[] ATTRS_H = new int[] {
			16843039, 2130903077, 2130903097, 2130903119, 2130903122, 2130903123, 2130903424, 2130903774 };
	public static final int[] ATTRS_I = new int[] {
			16842754, 16842994, 16843087 };
	/**
	 * Twenty-six entries. The first twenty-two run consecutively from 2130904017 to 2130904038,
	 * and the last four skip 2130904039 and 2130904041.
	 */
	public static final int[] ATTRS_J = new int[] {
			2130904017, 2130904018, 2130904019, 2130904020, 2130904021, 2130904022, 2130904023, 2130904024,
			2130904025, 2130904026, 2130904027, 2130904028, 2130904029, 2130904030, 2130904031, 2130904032,
			2130904033, 2130904034, 2130904035, 2130904036, 2130904037, 2130904038, 2130904040, 2130904042,
			2130904043, 2130904044 };
	/**
	 * Sixteen entries: twelve smaller values followed by four larger ones.
	 */
	public static final int[] ATTRS_K = new int[] {
			16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
			16843108, 16843692, 16844165, 2130903511, 2130903520, 2130904051, 2130904106 };
	public static final int[] ATTRS_L = new int[] {
			2130904101 };
	/**
	 * Sixty-five entries, the longest array in the class, so valid indices run from 0 to 64. Five
	 * smaller values come first, then sixty larger ones in short consecutive runs such as
	 * 2130903156 to 2130903166.
	 */
	public static final int[] ATTRS_M = new int[] {
			16842766, 16842906, 16843039, 16843071, 16843088, 2130903156, 2130903157, 2130903158,
			2130903159, 2130903160, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166,
			2130903356, 2130903357, 2130903358, 2130903359, 2130903360, 2130903361, 2130903430, 2130903431,
			2130903432, 2130903433, 2130903434, 2130903435, 2130903440, 2130903441, 2130903442, 2130903443,
			2130903444, 2130903445, 2130903446, 2130903450, 2130903534, 2130903535, 2130903536, 2130903537,
			2130903543, 2130903544, 2130903545, 2130903546, 2130903861, 2130903862, 2130903863, 2130903864,
			2130903865, 2130903875, 2130903876, 2130903877, 2130903889, 2130903890, 2130903891, 2130903941,
			2130903944, 2130903982, 2130903983, 2130903984, 2130903985, 2130903986, 2130904009, 2130904010,
			2130904011 };
	/**
	 * Three entries. The first, 16842804, also opens ATTRS_LOWER_F and ATTRS_LOWER_Z.
	 */
	public static final int[] ATTRS_N = new int[] {
			16842804, 2130903436, 2130903437 };
}
