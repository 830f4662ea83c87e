/*
 * Shows one observation memo passed in through the launching intent, takes a typed reply of at
 * least 10 characters and posts it, with the street address of the device's location, to the
 * server. onCreate runs init, which reads the intent extras, fills the views and builds the
 * Retrofit service and the shared loading dialog. It then checks network and GPS and, when a memo
 * id was passed, looks up the linked sales order so the view button can open it. Location
 * callbacks fill strAddress and the address view, and submitting requires that view to hold text.
 * Each request shows the loading dialog and closes it in its callbacks.
 */
package smarter.com.smarterworkmemo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import smarter.com.smarterworkmemo.R;
import smarter.com.smarterworkmemo.utils.APICallInterface;
import smarter.com.smarterworkmemo.utils.ConfigApi;
import smarter.com.smarterworkmemo.utils.ConnectionHelper;
import smarter.com.smarterworkmemo.utils.Constant;
import smarter.com.smarterworkmemo.utils.LocationHandler;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ObservationActivity extends AppCompatActivity implements View.OnClickListener, LocationHandler.OnLocationUpdateListener{

    EditText edtRespond;
    LinearLayout llSubmit,llView;
    /**
     * strSoReason holds the trimmed reply, stored by checkValidation only when it passes, and is
     * what submitObservApi sends.
     */
    String strOb_Id,strImei,strOb_Date,strOb_By,strSoReason,strBody,strResponse,strMemoId;
    TextView txtOb_Date,txtOb_By,txtOb_Body,tvLocation;
    String strStatus;
    ImageView imgBack;
    /**
     * Starts empty and is replaced by getSalesOrderId, so the view button passes an empty id if it
     * is tapped before the lookup has stored one.
     */
    String strSalesOrderId = "";

    boolean boolValid = true;
    Context context;
    /**
     * Stays null until onLocationChange resolves an address, and is sent as the Location field of
     * the reply.
     */
    String strAddress;

    LocationHandler lc;
    LinearLayout llLoader;

    private String baseUrl;
    private Retrofit retrofit;
    /**
     * Only the reply request is kept here, so onDestroy can cancel it. The sales order lookup uses
     * its own local call.
     */
    Call<ResponseBody> call =null;
    private APICallInterface service;
    private int mStatusCode;
    /**
     * One loading dialog is built in init and reused by both requests, which show it on start and
     * cancel it in every callback branch.
     */
    Dialog dialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to every view
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_observ_detail);
        init();
        // check for gps and network
        checkGpsNetwork();

        // The sales order lookup only runs when a non-empty memo id came with the intent.
        // Otherwise strSalesOrderId stays empty.
        if(strMemoId !=null && strMemoId.length() > 0){

            getSalesOrderId(strMemoId);
        }
    }

    private void init() {

        context = this;
        lc = new LocationHandler(context);
        txtOb_By = (TextView) findViewById(R.id.id_issue_memo);
        txtOb_Date = (TextView) findViewById(R.id.id_memo_date);
        txtOb_Body = (TextView) findViewById(R.id.id_memo_body);
        edtRespond = (EditText) findViewById(R.id.edt_memo_respond);
        llSubmit = (LinearLayout) findViewById(R.id.btn_memo_submit);
        llView = (LinearLayout) findViewById(R.id.btn_memo_view);
        imgBack = (ImageView) findViewById(R.id.back_icon_button);
        tvLocation = (TextView) findViewById(R.id.id_location);
        llLoader = (LinearLayout) findViewById(R.id.id_llLoder);

        // The loader stays visible and the address view stays hidden until onLocationChange
        // produces an address.
        llLoader.setVisibility(View.VISIBLE);
        tvLocation.setVisibility(View.GONE);

        strOb_Id = getIntent().getStringExtra("OB_ID");
        strImei = getIntent().getStringExtra("IMEI");
        strOb_Date = getIntent().getStringExtra("OB_Date");
        strOb_By = getIntent().getStringExtra("OB_By");
        strBody = getIntent().getStringExtra("OB_Type");
        strResponse = getIntent().getStringExtra("OB_Response");
        strStatus = getIntent().getStringExtra("OB_Status");
        strMemoId = getIntent().getStringExtra("OB_MemodId");

        txtOb_By.setText(strOb_By);
        txtOb_Date.setText(Constant.getDate(strOb_Date, 2));
        txtOb_Body.setText(strBody);
        llSubmit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        llView.setOnClickListener(this);

        baseUrl = ConfigApi.URL_BASE_SERVER;
        // The builder adds no converter, so each call returns a raw ResponseBody that the
        // callbacks parse by hand with org.json.
        retrofit = new Retrofit.Builder().client(Constant.client).
                baseUrl(baseUrl).build();
        service = retrofit.create(APICallInterface.class);



        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loading);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_icon_button:
                finish();
                break;
            case R.id.btn_memo_submit:
                // Checks run in this order: reply length, then connectivity, then a resolved
                // location. Only when all three pass is the reply sent.
                boolValid = checkValidation(edtRespond);
                if(boolValid){
                    if (ConnectionHelper.isConnectedOrConnecting(getApplicationContext())) {
                        // The address view holds text only after onLocationChange has stored a
                        // non-null address, so strAddress is set whenever this branch sends the
                        // reply.
                        if (tvLocation.getText().toString() != null && tvLocation.getText().length() > 0) {
                            submitObservApi(strSoReason);
                        }else {
                            Constant.callAlert("Location not found! Please check your GPS.", context);
                        }
                    } else {
                        ConnectionHelper.snackbar(findViewById(android.R.id.content),getApplicationContext(),false);
                    }
                }

                break;
            case R.id.btn_memo_view:
                callSoDetail(strSalesOrderId);
                break;
        }
    }

    // get sales order id
    private void getSalesOrderId(String strMemoId) {

        // Making the dialog non-cancelable blocks input until the response or failure callback
        // cancels it.
        dialog.show();
        dialog.setCancelable(false);


        String urlPath = baseUrl + ConfigApi.API_UO_Detail + "?MemoId=" + strMemoId;

        Call<ResponseBody> call = service.postUrlAPI(urlPath);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                mStatusCode = response.code();
                if (mStatusCode == 200) {
                    try {
                        // The body is read as a JSON array. Each element overwrites
                        // strSalesOrderId, so the last one wins. For example, with two elements
                        // the second id is kept, and the second one alone decides whether the view
                        // button shows.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        int i = 0;

                        while (i < jsonArray.length()) {

                            JSONObject object = jsonArray.getJSONObject(i);
                            strSalesOrderId = object.getString("SalesOrderId");
                            // A JSON null in SalesOrderId comes back from getString as the text
                            // "null", and in that case the view button is hidden because there is
                            // no order to open.
                            if(strSalesOrderId.contentEquals("null")){
                                llView.setVisibility(View.GONE);
                            }else{
                                llView.setVisibility(View.VISIBLE);
                            }
                            i++;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The dialog is cancelled after parsing even when a JSON or IO exception was
                    // caught, which leaves the button visibility as it was.
                    dialog.cancel();
                } else if (mStatusCode == 204) {
                    dialog.cancel();

                } else {
                    dialog.cancel();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.cancel();
            }
        });
    }

    // call SO detail
    private void callSoDetail(String strSalesOrderId) {

        Intent intent = new Intent(ObservationActivity.this,SoDetailActivity.class);
        intent.putExtra("SalesOrderId",strSalesOrderId);
        startActivity(intent);
    }

    // check validation
    private boolean checkValidation(EditText editText) {
        // Returns true only for a reply of at least 10 characters after trimming, and stores it in
        // strSoReason as a side effect. For example, "  hello  " trims to 5 characters and shows
        // the minimum-length alert, and an all-space reply trims to 0 and shows the empty-reply
        // alert.
        boolean ret = false;
        // Spaces around the reply do not count, neither for an empty reply nor for the
        // 10-character minimum.
        String reply = editText.getText().toString().trim();

        if (reply.length() > 0 && editText.getText().toString() != null) {
            if (reply.length() >= 10) {
                strSoReason = reply;
                ret = true;
            } else {
                Constant.callAlert("Your response should contain minimum of 10 characters", context);
            }
        } else {
            Constant.callAlert("Enter your response!", context);
        }


        return ret;

    }

    // submit observation reply api
    private void submitObservApi(String strSoReason) {

        dialog.show();
        dialog.setCancelable(false);

        // The request body is a flat JSON object with four string fields built from the intent
        // extras, the validated reply and the resolved address.
        Map<String,String> map = new HashMap<>();
        map.put("Imei",strImei);
        map.put("ObservationId",strOb_Id);
        map.put("Response",strSoReason);
        map.put("Location",strAddress);

        JSONObject jGroup = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jGroup.toString());
        // The call is stored in the field rather than in a local, so onDestroy can cancel it if
        // the activity closes while the reply is pending.
        call = service.postToAPI(ConfigApi.API_Observation_Reply,body);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                try {

                    mStatusCode = response.code();

                    if (mStatusCode == 200) {
                        JSONObject object = new JSONObject(response.body().string());
                        // A missing "result" key throws a JSONException, which the catch below
                        // handles by closing the dialog. Any result other than "success" shows a
                        // Failure snackbar and keeps the screen open.
                        String result = object.getString("result");
                        if (result.equals("success")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ObservationActivity.this);
                            builder.setTitle("Success").setMessage(" Memorandum updated successfully ")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Tapping OK closes this screen, so a reply that
                                            // succeeded cannot be submitted a second time from it.
                                            finish();
                                        }
                                    }).show();
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), "Failure", Snackbar.LENGTH_SHORT).show();
                        }
                        dialog.cancel();
                    } else if (mStatusCode == 204) {
                        dialog.cancel();
                    } else {
                        dialog.cancel();
                    }

                } catch (Exception e) {
                    // Any parse or IO error still closes the dialog, so the screen does not stay
                    // blocked.
                    dialog.cancel();
                    e.printStackTrace();
                }



            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.cancel();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }



    @Override
    protected void onDestroy() {
        // The shared loading dialog is dismissed before the window goes away, so it is not left
        // attached to a destroyed activity, and a pending reply is cancelled so that its result is
        // not shown on a window that is gone.
        if (call != null) {
            call.cancel();
        }
        dialog.dismiss();
        super.onDestroy();
    }

    // check for gps and network
    private void checkGpsNetwork() {

        // GPS is only checked when the device is online. Offline, the snackbar is shown and the
        // GPS prompt is skipped.
        if (ConnectionHelper.isConnectedOrConnecting(getApplicationContext())) {
            if (!Constant.checkIfLocationOpened(context)) {
                Constant.showGpsSetting(context);
            }
        } else {
            ConnectionHelper.snackbar(findViewById(android.R.id.content),getApplicationContext(),false);
        }
    }

    @Override
    public void onLocationChange(double lat, double lng) {
        // The address can be null when the location cannot be turned into an address. In that case
        // the address view is cleared and hidden, which blocks submitting, and the loader is shown
        // again.
        strAddress = Constant.getAddressFromLocation(context, lat, lng);
        if (strAddress != null) {

            // The address view and strAddress are updated together, which is what lets onClick
            // check the view's text in place of strAddress.
            tvLocation.setText(strAddress);
            llLoader.setVisibility(View.GONE);
            tvLocation.setVisibility(View.VISIBLE);

        } else {
            tvLocation.setText("");
            llLoader.setVisibility(View.VISIBLE);
            tvLocation.setVisibility(View.GONE);
        }
    }
}
