/*
 * STAND-IN for the outside servers that Drum fetches from and that can't be reached here:
 * NCBI's efetch (GenBank protein records as XML) and UniProt's subcell.txt.
 * It is a small HTTP proxy listening on 127.0.0.1; Drum reaches it, unchanged, with
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> -jar target/drum.jar ...
 * Start it with
 *   java stubs/NcbiProxy.java <records folder> <port>
 * .../efetch.fcgi?id=<gi>  the GBSeq element of <folder>/<gi>.xml, in a GBSet document whose
 *                          DOCTYPE names the DTD below; 404 for an unknown id
 * .../<name>.dtd           that DTD, so that the validating parser knows the elements
 * .../subcell.txt          <folder>/subcell.txt
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class NcbiProxy {
	static final String DTD_URL = "http://www.ncbi.nlm.nih.gov/dtd/NCBI_GBSeq.dtd";
	static final String DTD = """
			<!ELEMENT GBSet (GBSeq*)>
			<!ELEMENT GBSeq (GBSeq_locus | GBSeq_length | GBSeq_definition | GBSeq_source-db | GBSeq_organism
			 | GBSeq_taxonomy | GBSeq_keywords | GBSeq_comment | GBSeq_sequence)*>
			<!ELEMENT GBSeq_locus (#PCDATA)>
			<!ELEMENT GBSeq_length (#PCDATA)>
			<!ELEMENT GBSeq_definition (#PCDATA)>
			<!ELEMENT GBSeq_source-db (#PCDATA)>
			<!ELEMENT GBSeq_organism (#PCDATA)>
			<!ELEMENT GBSeq_taxonomy (#PCDATA)>
			<!ELEMENT GBSeq_keywords (GBKeyword*)>
			<!ELEMENT GBKeyword (#PCDATA)>
			<!ELEMENT GBSeq_comment (#PCDATA)>
			<!ELEMENT GBSeq_sequence (#PCDATA)>
			""";

	public static void main(String[] args) throws IOException {
		Path folder = Paths.get(args[0]);
		int port = Integer.parseInt(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, folder));
		server.start();
		System.out.println("NcbiProxy serving " + folder.toAbsolutePath() + " on 127.0.0.1:" + port);
	}

	static void answer(HttpExchange exchange, Path folder) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		String body = null;
		String type = "text/plain";
		if (path.endsWith("/efetch.fcgi")) {
			String id = parameter(uri.getQuery(), "id");
			Path record = folder.resolve(id + ".xml");
			if (id.matches("\\w+") && Files.isRegularFile(record)) {
				body = "<?xml version=\"1.0\"?>\n<!DOCTYPE GBSet PUBLIC \"-//NCBI//NCBI GBSeq/EN\" \"" + DTD_URL + "\">\n"
						+ "<GBSet>\n" + Files.readString(record).trim() + "\n</GBSet>\n";
				type = "text/xml";
			}
		} else if (path.endsWith(".dtd")) {
			body = DTD;
			type = "application/xml-dtd";
		} else if (path.endsWith("/subcell.txt") && Files.isRegularFile(folder.resolve("subcell.txt"))) {
			body = Files.readString(folder.resolve("subcell.txt"));
		}
		System.out.println(exchange.getRequestMethod() + " " + uri + (body == null ? " 404" : " 200"));
		byte[] bytes = (body == null ? "Not found: " + uri + "\n" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String parameter(String query, String name) {
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith(name + "="))
				return pair.substring(name.length() + 1);
		}
		return "";
	}
}
