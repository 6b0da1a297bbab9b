package prod.apptest.com.api;

import prod.apptest.com.api.modal.DomainRoute;
import prod.apptest.com.api.modal.JsonResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The route API that every line serves.
 */
public interface SystemService {
    @GET("domain/route")
    Call<JsonResponse<DomainRoute>> getDomainRoute(@Query("device") String device);
}
