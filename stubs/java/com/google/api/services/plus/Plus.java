/*
 * Stand-in for the Google+ API client (com.google.apis:google-api-services-plus): no served
 * version has the static Plus.builder(HttpTransport, JsonFactory) that Login_google calls. Only the
 * members Login_google calls are here. people().get(userId).execute() reads the profile from the
 * Plus people endpoint with the transport, JSON factory and request initializer given to the
 * builder (the initializer adds the OAuth access token).
 */
package com.google.api.services.plus;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.json.JsonHttpParser;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.plus.model.Person;

import java.io.IOException;

public class Plus {

	public static final String DEFAULT_BASE_URL = "https://www.googleapis.com/plus/v1/";

	private final HttpTransport transport;
	private final JsonFactory jsonFactory;
	private final HttpRequestInitializer initializer;
	private final String applicationName;

	private Plus(Builder builder) {
		transport = builder.transport;
		jsonFactory = builder.jsonFactory;
		initializer = builder.initializer;
		applicationName = builder.applicationName;
	}

	public static Builder builder(HttpTransport transport, JsonFactory jsonFactory) {
		return new Builder(transport, jsonFactory);
	}

	public People people() {
		return new People();
	}

	public class People {
		public Get get(String userId) {
			return new Get(userId);
		}

		public class Get {
			private final String userId;

			Get(String userId) {
				this.userId = userId;
			}

			public Person execute() throws IOException {
				HttpRequest request = transport.createRequestFactory(initializer)
						.buildGetRequest(new GenericUrl(DEFAULT_BASE_URL + "people/" + userId));
				if (applicationName != null)
					request.headers.userAgent = applicationName;
				request.addParser(new JsonHttpParser(jsonFactory));
				return request.execute().parseAs(Person.class);
			}
		}
	}

	public static class Builder {
		private final HttpTransport transport;
		private final JsonFactory jsonFactory;
		private HttpRequestInitializer initializer;
		private String applicationName;

		/**
		 * The constructor is package-private, so callers outside this package must use
		 * Plus.builder. The library's Plus.Builder constructor is public and also takes an
		 * HttpRequestInitializer.
		 */
		Builder(HttpTransport transport, JsonFactory jsonFactory) {
			this.transport = transport;
			this.jsonFactory = jsonFactory;
		}

		public Builder setApplicationName(String applicationName) {
			this.applicationName = applicationName;
			return this;
		}

		public Builder setHttpRequestInitializer(HttpRequestInitializer initializer) {
			this.initializer = initializer;
			return this;
		}

		public Plus build() {
			return new Plus(this);
		}
	}
}
