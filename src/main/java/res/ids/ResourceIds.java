/*
 * Four compile-time int constants, each a hexadecimal value beginning 0x7f12.
 */
package res.ids;

public final class ResourceIds {


	public static final int RES_A = 
		0x7f12000a;


	public static final int RES_B = 
		0x7f1201f6;


	public static final int RES_C = 
		0x7f120202;


	public static final int RES_D = 
		0x7f120203;



}
