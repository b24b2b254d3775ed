// Part of the stand-in servers in stubs/standin: reads a dotted IPv4 address as a number.
package standin;

class Ipv4 {

	/** The address as an unsigned number, or -1 when the text is no dotted IPv4 address. */
	static long toLong(String text) {
		String[] parts = text.trim().split("\\.");
		if (parts.length != 4)
			return -1;
		long n = 0;
		for (String p : parts) {
			if (!p.matches("\\d{1,3}") || Integer.parseInt(p) > 255)
				return -1;
			n = n * 256 + Integer.parseInt(p);
		}
		return n;
	}
}
