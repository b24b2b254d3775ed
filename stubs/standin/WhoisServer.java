// Stand-in for the whois servers whois.internic.net and whois.arin.net, which can't be reached
// here: a small whois server on port 43 of the address that stubs/hosts gives both names. It reads
// the one query line, answers with the record in stubs/whois.txt whose domain equals the query
// (case-insensitive) or whose IPv4 range holds it, else a "No match" line, then closes.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class WhoisServer {

	public static final String DATA = "stubs/whois.txt";

	/** Starts the server unless one already listens there (say, from an earlier test class). */
	public static void start() throws IOException {
		final ServerSocket server;
		try {
			server = new ServerSocket(43, 50, InetAddress.getByName("whois.arin.net"));
		} catch (BindException alreadyRunning) {
			return;
		}
		Thread t = new Thread("WhoisServer") {
			@Override
			public void run() {
				while (true) {
					try (Socket s = server.accept()) {
						String query = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
						OutputStream out = s.getOutputStream();
						out.write(answer(query == null ? "" : query.trim()).getBytes(StandardCharsets.UTF_8));
						out.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Records in the data file are separated by blank lines; a record's first line is its key, a
	 * domain name or an IPv4 range "first - last", and the lines after it are the answer.
	 */
	static String answer(String query) throws IOException {
		List<String> lines = Files.readAllLines(new File(DATA).toPath(), StandardCharsets.UTF_8);
		long addr = Ipv4.toLong(query);
		for (int i = 0; i < lines.size(); i++) {
			String key = lines.get(i).trim();
			if (key.isEmpty() || key.startsWith("#") || (i > 0 && !lines.get(i - 1).trim().isEmpty()))
				continue;
			String[] range = key.split(" - ");
			// Only a bare domain or address matches, so an ARIN query with a flag such as a
			// leading "n " gets No match here, though the real server reads the flag.
			boolean match = range.length == 2 ? addr >= 0 && Ipv4.toLong(range[0]) <= addr && addr <= Ipv4.toLong(range[1])
					: key.equalsIgnoreCase(query);
			if (match) {
				StringBuilder record = new StringBuilder();
				for (int j = i + 1; j < lines.size() && !lines.get(j).trim().isEmpty(); j++)
					record.append(lines.get(j)).append("\r\n");
				return record.toString();
			}
		}
		// The query keeps its own case here, while whois.internic.net prints it in upper case.
		return "No match for \"" + query + "\".\r\n";
	}
}
