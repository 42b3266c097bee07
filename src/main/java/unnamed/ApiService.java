/*
 * Retrofit interface whose methods return unexecuted calls; the caller enqueues or executes them.
 */
package unnamed;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The config server's two calls. Each reads a file under the base URL, named by path, with the
 * app's name as the "app" query parameter; SplashActivity parses the raw body itself.
 */
public interface ApiService {
    /**
     * Retrofit URL-encodes path into the relative URL, so a slash in it is sent escaped.
     */
    @GET("{path}")
    Call<ResponseBody> fetchConfig(@Path("path") String path, @Query("app") String app);

    @GET("{path}")
    Call<ResponseBody> fetchCustomList(@Path("path") String path, @Query("app") String app);
}
