// Stand-in for the geo-IP web service at freegeoip.net, which can't be reached here: a small HTTP
// server on port 80 of the address that stubs/hosts gives freegeoip.net. GET /json/<ip> answers
// with the place of the IPv4 range in stubs/geoip.txt that holds <ip>; an address in no range gets
// 0/0 and empty names.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

public class GeoIpServer {

	public static final String DATA = "stubs/geoip.txt";

	/** Starts the server unless one already listens there (say, from an earlier test class). */
	public static void start() throws IOException {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("freegeoip.net"), 80), 0);
		} catch (BindException alreadyRunning) {
			return;
		}
		server.createContext("/json/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String ip = exchange.getRequestURI().getPath().substring("/json/".length());
				byte[] body;
				try {
					body = locate(ip).toString().getBytes(StandardCharsets.UTF_8);
				} catch (Exception e) {
					throw new IOException(e);
				}
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	/** Data lines: first IP, last IP, latitude, longitude, city, region, country, tab-separated. */
	static JSONObject locate(String ip) throws Exception {
		// Only these six fields are sent, while freegeoip also sends country and region codes, zip
		// code, time zone and metro code.
		JSONObject json = new JSONObject().put("ip", ip).put("latitude", 0).put("longitude", 0)
				.put("city", "").put("region_name", "").put("country_name", "");
		// A host name or an empty path gets the 0/0 reply here, while freegeoip looks the name up
		// or, for an empty path, uses the caller's address.
		long addr = Ipv4.toLong(ip);
		for (String line : Files.readAllLines(new File(DATA).toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t", -1);
			if (line.startsWith("#") || f.length < 7)
				continue;
			if (addr >= 0 && Ipv4.toLong(f[0]) <= addr && addr <= Ipv4.toLong(f[1])) {
				return json.put("latitude", Double.parseDouble(f[2])).put("longitude", Double.parseDouble(f[3]))
						.put("city", f[4]).put("region_name", f[5]).put("country_name", f[6]);
			}
		}
		return json;
	}
}
