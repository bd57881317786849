// Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager): sends a request to the base URL registered for its Domain-Name header.
package me.jessyan.retrofiturlmanager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request with the header "Domain-Name: name" goes to the URL given to putDomain(name, url):
 * its scheme, host and port, with the URL's path put in front of the request's path. The header
 * is removed. Requests without the header, or with a name not registered, keep their URL.
 */
public class RetrofitUrlManager {
    private static final String DOMAIN_NAME = "Domain-Name";
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();
    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();

    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String name = request.header(DOMAIN_NAME);
            if (name == null) return chain.proceed(request);
            Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME);
            HttpUrl domain = domains.get(name);
            if (domain != null) {
                String prefix = domain.encodedPath();
                if (prefix.endsWith("/")) prefix = prefix.substring(0, prefix.length() - 1);
                builder.url(request.url().newBuilder().scheme(domain.scheme()).host(domain.host())
                        .port(domain.port()).encodedPath(prefix + request.url().encodedPath()).build());
            }
            return chain.proceed(builder.build());
        }
    };

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public void putDomain(String domainName, String domainUrl) {
        HttpUrl url = HttpUrl.parse(domainUrl);
        if (url == null) throw new IllegalArgumentException("not a URL: " + domainUrl);
        domains.put(domainName, url);
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }
}
