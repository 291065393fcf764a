package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the outside services that the app calls and that can't be had here: the weather
 * service (api.wunderground.com, its XML and JSON current conditions) and the reverse-geocoding
 * service (where.yahooapis.com). Each reply is the row of the data file nearest to the asked
 * LAT,LON; a request it cannot read gets 400, an unknown path 404. stubs/hosts points the host
 * names at this machine.
 * Run: java stubs/server/ServerMeteo.java [port, default 80] [data file, default stubs/server/luoghi.csv]
 */
public class ServerMeteo implements HttpHandler {
	/**
	 * The key segment and the optional lang: segment are matched but never read, so any key is
	 * accepted and the conditions keep the data file's wording, unlike the real weather service,
	 * which rejected unknown keys and translated the text for lang.
	 */
	private final static Pattern JSON = Pattern.compile("/api/[^/]+/conditions/(lang:[^/]*/)?q/([^/]+)\\.json");
	private final static String[] OSSERVAZIONE = {"weather", "temp_c", "temp_f", "icon", "wind_mph", "wind_kph", "relative_humidity", "pressure_mb", "wind_dir"};
	private final static String[] NUMERI = {"temp_c", "temp_f", "wind_mph", "wind_kph"};
	private final static String[] LUOGO = {"city", "county", "countycode", "country", "countrycode", "street", "postal", "uzip", "woeid"};
	private final List<String> campi;
	private final List<String[]> righe;

	private ServerMeteo(List<String> righeFile) {
		campi = List.of(righeFile.get(0).split(";"));
		righe = righeFile.subList(1, righeFile.size()).stream().filter(r -> !r.isBlank()).map(r -> r.split(";", -1)).toList();
	}

	public static HttpServer avvia(int porta, String dati) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		server.createContext("/", new ServerMeteo(Files.readAllLines(Paths.get(dati), StandardCharsets.UTF_8)));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		avvia(args.length > 0 ? Integer.parseInt(args[0]) : 80, args.length > 1 ? args[1] : "stubs/server/luoghi.csv");
	}

	@Override
	public void handle(HttpExchange scambio) throws IOException {
		String path = scambio.getRequestURI().getPath();
		String query = scambio.getRequestURI().getRawQuery();
		Matcher json = JSON.matcher(path);
		int stato = 200;
		String tipo = "text/xml";
		String risposta;
		try {
			if (path.equals("/auto/wui/geo/WXCurrentObXML/index.xml")) {
				String[] riga = piuVicina(parametro(query, "query"));
				risposta = "<?xml version=\"1.0\"?>\n<current_observation>\n<display_location>"
						+ elemento("city", valore(riga, "city")) + elemento("country_iso3166", valore(riga, "countrycode"))
						+ "</display_location>\n" + elementi(riga, OSSERVAZIONE) + "</current_observation>\n";
			} else if (json.matches()) {
				String[] riga = piuVicina(json.group(2));
				StringBuilder oggetto = new StringBuilder("{\"current_observation\": {\"display_location\": {\"city\": ")
						.append(stringa(valore(riga, "city"))).append(", \"country_iso3166\": ").append(stringa(valore(riga, "countrycode"))).append("}");
				for (String nome : OSSERVAZIONE) {
					String v = valore(riga, nome);
					oggetto.append(", \"").append(nome).append("\": ").append(List.of(NUMERI).contains(nome) ? Double.valueOf(v).toString() : stringa(v));
				}
				risposta = oggetto.append("}}\n").toString();
				tipo = "application/json";
			} else if (path.equals("/geocode")) {
				// The reply is the nearest listed row however far away it lies, with Found fixed
				// at 1, unlike the real geocoding service, which described the asked point itself.
				String[] riga = piuVicina(parametro(query, "q"));
				risposta = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ResultSet version=\"1.0\"><Error>0</Error><Found>1</Found>\n<Result>\n"
						+ elementi(riga, LUOGO) + "</Result>\n</ResultSet>\n";
			} else {
				stato = 404;
				risposta = "Not found: " + path + "\n";
				tipo = "text/plain";
			}
		} catch (IllegalArgumentException e) {
			stato = 400;
			risposta = "Bad request: " + e.getMessage() + "\n";
			tipo = "text/plain";
		}
		byte[] corpo = risposta.getBytes(StandardCharsets.UTF_8);
		scambio.getResponseHeaders().set("Content-Type", tipo + "; charset=UTF-8");
		scambio.sendResponseHeaders(stato, corpo.length);
		try (OutputStream out = scambio.getResponseBody()) {
			out.write(corpo);
		}
	}

	private static String parametro(String query, String nome) {
		if (query != null) {
			for (String coppia : query.split("&")) {
				if (coppia.startsWith(nome + "=")) {
					return URLDecoder.decode(coppia.substring(nome.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		throw new IllegalArgumentException("no " + nome);
	}

	/**
	 * The row nearest to "LAT,LON". A point it cannot read throws IllegalArgumentException
	 * (NumberFormatException is one), which handle answers with 400.
	 */
	private String[] piuVicina(String punto) {
		String[] coordinate = punto.split(",");
		if (coordinate.length != 2) {
			throw new IllegalArgumentException("point " + punto);
		}
		double lat = Double.parseDouble(coordinate[0]);
		double lon = Double.parseDouble(coordinate[1]);
		String[] migliore = null;
		double distanzaMigliore = Double.MAX_VALUE;
		for (String[] riga : righe) {
			double dLat = Double.parseDouble(valore(riga, "lat")) - lat;
			double dLon = Double.parseDouble(valore(riga, "lon")) - lon;
			double distanza = dLat * dLat + dLon * dLon;
			if (distanza < distanzaMigliore) {
				distanzaMigliore = distanza;
				migliore = riga;
			}
		}
		return migliore;
	}

	private String valore(String[] riga, String nome) {
		return riga[campi.indexOf(nome)];
	}

	private String elementi(String[] riga, String[] nomi) {
		StringBuilder xml = new StringBuilder();
		for (String nome : nomi) {
			xml.append(elemento(nome, valore(riga, nome))).append('\n');
		}
		return xml.toString();
	}

	private static String elemento(String nome, String testo) {
		return "<" + nome + ">" + testo.replace("&", "&amp;").replace("<", "&lt;") + "</" + nome + ">";
	}

	private static String stringa(String testo) {
		return "\"" + testo.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
