package net.taltevan.httputils;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Stand-in for the maker's HTTP helper: one pooled Apache HttpClient built from the settings
 * given, or from the defaults.
 */
public class HttpClientManager {

	int connection_timeout = 5000;
	boolean staleCheck = true;
	int max_total_connections = 20;
	int max_connections_per_route = 2;

	HttpClient httpClient;

	public void setConnection_timeout(int connection_timeout) {
		this.connection_timeout = connection_timeout;
	}

	public void setStaleCheck(boolean staleCheck) {
		this.staleCheck = staleCheck;
	}

	public void setMax_total_connections(int max_total_connections) {
		this.max_total_connections = max_total_connections;
	}

	public void setMax_connections_per_route(int max_connections_per_route) {
		this.max_connections_per_route = max_connections_per_route;
	}

	public synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager();
			pool.setMaxTotal(max_total_connections);
			pool.setDefaultMaxPerRoute(max_connections_per_route);
			// a non-positive value turns the check of idle connections off
			pool.setValidateAfterInactivity(staleCheck ? 1 : 0);
			RequestConfig config = RequestConfig.custom().setConnectTimeout(connection_timeout)
					.setSocketTimeout(connection_timeout).build();
			httpClient = HttpClients.custom().setConnectionManager(pool).setDefaultRequestConfig(config).build();
		}
		return httpClient;
	}
}
