/*
 * Stand-in for the ranking server, which is not to be had here. It answers POSTs to
 * /sp/upload/insert_ranking.php and /sp/upload/select_ranking.php by running the posted SQL (form
 * field "sql") on an embedded H2 database whose table markmemory_ranking holds name, mode, point
 * and date. A select is answered with "name,point,date;" for each row, an insert with an empty
 * body. The app names the host ranking.example; a hosts file (stubs/hosts, given to the JVM as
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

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
		String sql = null;
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : form.split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0 && field.substring(0, eq).equals("sql")) {
				sql = URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		StringBuilder answer = new StringBuilder();
		int status = 200;
		try (Statement st = db.createStatement()) {
			if (sql != null && st.execute(sql)) {
				ResultSet rows = st.getResultSet();
				while (rows.next()) {
					answer.append(rows.getString("name")).append(',').append(rows.getInt("point"))
							.append(',').append(rows.getString("date")).append(';');
				}
			}
		} catch (SQLException e) {
			status = 500;
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
