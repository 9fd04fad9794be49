/*
 * Stand-in for the ranking server, which is not to be had here. It answers POSTs to
 * /sp/upload/insert_ranking.php (form fields name, mode, point, date: adds a row) and
 * /sp/upload/select_ranking.php (form field mode, and limit when the rows are to come ordered by
 * point and cut to that many) on an embedded H2 database whose table markmemory_ranking holds
 * name, mode, point and date. The fields reach the database only as statement parameters. A
 * select is answered with "name,point,date;" for each row, an insert with an empty body. The app
 * names the host ranking.example; a hosts file (stubs/hosts, given to the JVM as
 * jdk.net.hosts.file) points that name at 127.0.0.1.
 */
package rankingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class RankingServer {
	private final HttpServer server;
	private final Connection db;

	/** Starts the server, with an empty table, on the port of the address that ranking.example names. */
	public RankingServer(int port) throws IOException, SQLException {
		db = DriverManager.getConnection("jdbc:h2:mem:");
		try (Statement st = db.createStatement()) {
			st.execute("create table markmemory_ranking(name varchar(255), mode int, point int, date varchar(32))");
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("ranking.example"), port), 0);
		server.createContext("/sp/upload/insert_ranking.php", this::handle);
		server.createContext("/sp/upload/select_ranking.php", this::handle);
		server.start();
	}

	public void stop() throws SQLException {
		server.stop(0);
		db.close();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : body.split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(field.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		StringBuilder answer = new StringBuilder();
		int status = 200;
		try {
			if (exchange.getHttpContext().getPath().endsWith("/insert_ranking.php")) {
				try (PreparedStatement st = db.prepareStatement("insert into markmemory_ranking values(?, ?, ?, ?)")) {
					st.setString(1, form.get("name"));
					st.setInt(2, Integer.parseInt(form.get("mode")));
					st.setInt(3, Integer.parseInt(form.get("point")));
					st.setString(4, form.get("date"));
					st.executeUpdate();
				}
			} else {
				String limit = form.get("limit");
				try (PreparedStatement st = db.prepareStatement("select name, point, date from markmemory_ranking where mode = ?"
						+ (limit == null ? "" : " order by point limit ?"))) {
					st.setInt(1, Integer.parseInt(form.get("mode")));
					if (limit != null) st.setInt(2, Integer.parseInt(limit));
					ResultSet rows = st.executeQuery();
					while (rows.next()) {
						answer.append(rows.getString("name")).append(',').append(rows.getInt("point"))
								.append(',').append(rows.getString("date")).append(';');
					}
				}
			}
		} catch (SQLException | NumberFormatException e) {
			status = 500;
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
