package smarter.com.smarterworkmemo.utils;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The memo server's calls. Each takes the whole URL, or a path relative to URL_BASE_SERVER, with
 * its query already appended, and hands back the raw body for the caller to parse.
 */
public interface APICallInterface {

    @POST
    Call<ResponseBody> postUrlAPI(@Url String url);

    @GET
    Call<ResponseBody> callAPI(@Url String url);

    @POST
    Call<ResponseBody> postToAPI(@Url String path, @Body RequestBody body);
}
