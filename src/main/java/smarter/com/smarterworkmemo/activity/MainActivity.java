/*
 * Launch screen that identifies the device and hands over to the memo list. Once the phone-state
 * permission is granted, it reads the IMEI and posts it to the auth endpoint. The reply's profile
 * fields and the IMEI are saved to shared preferences, then MemoActivity opens with the incoming
 * FROM_APP extra and this screen finishes. If the permission is missing, onCreate requests it and
 * onRequestPermissionsResult continues on the same validateUser path. A reply that can't be
 * parsed, or a network failure, ends in an alert and leaves this screen open.
 */
package smarter.com.smarterworkmemo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import smarter.com.smarterworkmemo.utils.APICallInterface;
import smarter.com.smarterworkmemo.utils.ConfigApi;
import smarter.com.smarterworkmemo.utils.Constant;
import smarter.com.smarterworkmemo.utils.sharedPreference;

/**
 * The launcher: identifies the device by its IMEI, stores the employee's profile that the server
 * gives for it, then opens MemoActivity with the FROM_APP extra it was started with.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Both permissions are requested in one prompt, but only index 0, phone state, decides whether
     * validateUser runs, both here and in onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Copied from the auth reply into preferences under the same key names. JSONObject.getString
     * throws on any missing key, which sends the reply to the not-registered alert after the IMEI
     * and any earlier keys are already written.
     */
    private static final String[] PROFILE_KEYS = {"PhotoUrl", "EmployeeName", "JobTitle", "TimeIn",
            "TimeOut", "ShiftIn", "ShiftOut", "Status"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            validateUser();
        } else {
            // Request code 1 is not read back; onRequestPermissionsResult handles every result the
            // same way.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // results[0] corresponds to PERMISSIONS[0]. An empty array, as when the request is
        // interrupted, falls through to the alert.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            validateUser();
        } else {
            Constant.callAlert("The app needs the phone permission to identify this device.", this);
        }
    }

    private void validateUser() {
        // getImei needs READ_PHONE_STATE, so this method is reached only after that permission is
        // confirmed.
        final String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        // The shared Constant.client is used here, whose dispatcher
        // AppTestBase.runUntilRequestsEnd waits on.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ConfigApi.URL_BASE_SERVER).client(Constant.client).build();
        // postUrlAPI takes a complete URL through @Url, so the query is appended by hand: base
        // URL, then API_AUTH, then "?Imei=" and the IMEI.
        String url = ConfigApi.URL_BASE_SERVER + ConfigApi.API_AUTH + "?Imei=" + imei;
        // enqueue sends the request off the main thread, and Retrofit on Android runs both
        // callbacks on the main thread, where the alerts and startActivity below execute.
        retrofit.create(APICallInterface.class).postUrlAPI(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For a non-2xx reply Retrofit's body() is null, so this throws and, like
                    // malformed JSON, ends in the catch's alert.
                    JSONObject profile = new JSONObject(response.body().string());
                    sharedPreference.writeString(getApplicationContext(), sharedPreference.IMEI, imei);
                    for (String key : PROFILE_KEYS) {
                        sharedPreference.writeString(getApplicationContext(), key, profile.getString(key));
                    }
                    Intent intent = new Intent(MainActivity.this, MemoActivity.class);
                    // Forwarded unchanged; it is null when the launch intent had no FROM_APP, as
                    // in startApp(null).
                    intent.putExtra("FROM_APP", getIntent().getStringExtra("FROM_APP"));
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so back from the memo
                    // list doesn't come here again.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Constant.callAlert("This device is not registered to an employee.", MainActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on transport errors such as a refused or closed connection; HTTP error
                // replies arrive in onResponse instead.
                Constant.callAlert("Could not reach the server. Please try again.", MainActivity.this);
            }
        });
    }
}
