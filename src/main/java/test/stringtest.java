/*
 * Strips the first "v" and surrounding spaces from a vertex line, then prints the coordinates.
 */
package test;

public class stringtest {
	
	public static void main(String args[])
	{
		String s = "v  1.3124 0.4772 -1.3596";
		String newstr = s.replaceFirst("v", "");
		newstr = newstr.trim();
		System.out.println(newstr);
	}

}
