// Stand-in for the AWS API Gateway mobile connector's ApiClientFactory (library not served by
// Maven Central). build() returns a proxy of an @Service interface whose @Operation methods make
// the HTTP call synchronously: path from @Operation, @Parameter(location = "query") arguments on
// the URL (null ones left out), the unannotated argument as the JSON body, and the JSON response
// parsed by Gson into the method's return type (void or an empty body give null). A status
// outside 2xx, or a network failure, throws a RuntimeException. No request signing.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Builds a proxy whose calls go straight out over HttpURLConnection; a non-2xx status or an I/O
 * failure throws a plain RuntimeException in this stub, unlike the library, which throws its
 * ApiClientException for such statuses, so a catch of that type sees nothing here.
 */
public class ApiClientFactory {

    private static final int TIMEOUT_MS = 15000;

    private final Gson gson = new Gson();
    private String endpoint;

    public ApiClientFactory endpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T build(final Class<T> clientInterface) {
        Service service = clientInterface.getAnnotation(Service.class);
        String base = endpoint != null ? endpoint : service != null ? service.endpoint() : "";
        final String root = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        return (T) Proxy.newProxyInstance(clientInterface.getClassLoader(), new Class<?>[]{clientInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals": return proxy == args[0];
                                case "hashCode": return System.identityHashCode(proxy);
                                default: return clientInterface.getName() + "@" + root;
                            }
                        }
                        Operation operation = method.getAnnotation(Operation.class);
                        if (operation == null) {
                            throw new UnsupportedOperationException(method.getName() + " has no @Operation");
                        }
                        return call(root, operation, method, args == null ? new Object[0] : args);
                    }
                });
    }

    private Object call(String root, Operation operation, Method method, Object[] args) {
        StringBuilder url = new StringBuilder(root).append(operation.path());
        String body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        char separator = '?';
        try {
            for (int i = 0; i < args.length; i++) {
                Parameter parameter = null;
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Parameter) parameter = (Parameter) annotation;
                }
                if (parameter == null) {
                    body = gson.toJson(args[i]);
                } else if ("query".equals(parameter.location()) && args[i] != null) {
                    url.append(separator).append(encode(parameter.name()))
                            .append('=').append(encode(String.valueOf(args[i])));
                    separator = '&';
                }
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod(operation.method());
                connection.setRequestProperty("Accept", "application/json");
                if (body != null) {
                    byte[] bytes = body.getBytes("UTF-8");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    connection.setFixedLengthStreamingMode(bytes.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(bytes);
                    }
                }
                int status = connection.getResponseCode();
                if (status < 200 || status >= 300) {
                    throw new RuntimeException(operation.method() + " " + url + " failed with HTTP " + status
                            + ": " + read(connection.getErrorStream()));
                }
                String response = read(connection.getInputStream());
                Class<?> returnType = method.getReturnType();
                if (returnType == void.class || returnType == Void.class || response.trim().isEmpty()) {
                    return null;
                }
                return gson.fromJson(response, method.getGenericReturnType());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new RuntimeException(operation.method() + " " + url + " failed: " + e, e);
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
