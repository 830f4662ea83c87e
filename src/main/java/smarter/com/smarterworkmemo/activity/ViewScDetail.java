/*
 * Shows one service call's details, fetched from the server by the id passed in the launching
 * Intent. onCreate runs init to bind the views, build the Retrofit service and the loading dialog,
 * then callApis sends a single request, and only when a network is available. The asynchronous
 * callback walks the reply's List array, fills the text views from each entry, collects that
 * entry's assigned employees, and then inflates one row per employee into the assign container.
 * The pending call and the dialog are kept in fields so onDestroy can cancel and dismiss them.
 */
package smarter.com.smarterworkmemo.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import smarter.com.smarterworkmemo.R;
import smarter.com.smarterworkmemo.component.model.ScEmployeeModel;
import smarter.com.smarterworkmemo.utils.APICallInterface;
import smarter.com.smarterworkmemo.utils.ConfigApi;
import smarter.com.smarterworkmemo.utils.ConnectionHelper;
import smarter.com.smarterworkmemo.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The detail panel stays hidden until at least one entry of a 200 reply parses, so an offline
 * start, a failed request or an empty list leaves only the title bar and back button.
 */
public class ViewScDetail extends AppCompatActivity {

    private ImageView imgBack;
    /**
     * Kept as a field so onDestroy can cancel a request still in flight; it stays null when
     * callApis skips the request for lack of a connection.
     */
    Call<ResponseBody> call = null;
    private TextView txtTitle, tvServiceRef, tvScAddr, tvSo, tvDate, tvCaller, tvContact,
            tvConcern ,tvClient;
    Context context;
    private LinearLayout llMain;
    boolean progressenabled = true;
    private String baseUrl;
    private Retrofit retrofit;
    private APICallInterface service;
    Dialog dialog;
    String serviceCallId;
    /**
     * Holds the employees parsed from an entry's AssignedEmployees array; the row-building loop in
     * onResponse reads from it.
     */
    List<ScEmployeeModel> scEmployeeList;
    private LinearLayout llAssignEmp;
    private int mStatusCode;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sc_detail);
        // init must run first, because callApis relies on the service, base URL and dialog that it
        // creates.
        init();
        callApis();
    }

    private void init() {
        context = ViewScDetail.this;
        tvServiceRef = (TextView) findViewById(R.id.id_service_ref);
        tvScAddr = (TextView) findViewById(R.id.id_service_address);
        tvSo = (TextView) findViewById(R.id.id_so);
        tvDate = (TextView) findViewById(R.id.id_date);
        tvCaller = (TextView) findViewById(R.id.id_caller_name);
        tvContact = (TextView) findViewById(R.id.id_contact);
        tvConcern = (TextView) findViewById(R.id.id_concern);
        llAssignEmp = (LinearLayout) findViewById(R.id.id_assign);
        imgBack = (ImageView) findViewById(R.id.back_icon_button);
        txtTitle = (TextView) findViewById(R.id.id_txt_name);
        llMain = (LinearLayout) findViewById(R.id.id_main_ll);
        // Hidden from the start and only shown once an entry has parsed, so an empty reply leaves
        // nothing half-filled on screen.
        llMain.setVisibility(View.GONE);
        tvClient= (TextView) findViewById(R.id.id_client);

        // The service call id is read from the extra key SalesOrderId; a missing extra yields
        // null, which concatenation turns into ServiceCallId=null in the query.
        serviceCallId =getIntent().getStringExtra("SalesOrderId");
        txtTitle.setText("Service Call Detail");

        scEmployeeList = new ArrayList<>();
        baseUrl = ConfigApi.URL_BASE_SERVER;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(Constant.client)
                .build();
        service = retrofit.create(APICallInterface.class);

        dialog = new Dialog(this);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.loading);


        ///BackEvent
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    private void callApis() {
        // Without a connection no request is sent and the dialog never shows, so the panel stays
        // hidden.
        if (ConnectionHelper.isConnectedOrConnecting(getApplicationContext())) {
            GetScDetailsApi();
        }
    }

    private void GetScDetailsApi() {
        dialog.show();
        // The user cannot dismiss the spinner. Only onResponse, onFailure or onDestroy closes it.
        dialog.setCancelable(false);
        // With a serviceCallId of 45 the URL is the base URL, then the service call details path,
        // then ?ServiceCallId=45.
        String mURL = baseUrl + ConfigApi.API_GetScDetails + "?ServiceCallId=" + serviceCallId;

        call = service.postUrlAPI(mURL);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit on Android delivers callbacks on the main thread, so the views can be
                // updated directly here.
                dialog.cancel();
                mStatusCode = response.code();
                if (mStatusCode == 200) {
                    try {
                        // The body is read once as a string; a read failure goes to the
                        // IOException handler and a missing key or a non-array List goes to the
                        // JSONException handler.
                        JSONObject jobj = new JSONObject(response.body().string());
                        // The records sit inside a List array; an empty array sets no text, keeps
                        // the panel hidden and adds no employee rows.
                        JSONArray jArrRepo = jobj.getJSONArray("List");
                        if (jArrRepo.length() > 0) {
                            // Every entry writes into the same text views and resets
                            // scEmployeeList, so with entries A and B the screen and the employee
                            // rows end up showing B only.
                            for (int i = 0; jArrRepo.length() > i; i++) {
                                JSONObject jObj = jArrRepo.getJSONObject(i);

                                String ScId = jObj.getString("ScId");
                                String ServiceAddress = jObj.getString("ServiceAddress");
                                String SalesOrderId = jObj.getString("SalesOrderId");
                                String Date = jObj.getString("Date");
                                String CallerName = jObj.getString("CallerName");
                                String ContactNo = jObj.getString("ContactNo");
                                String Concern = jObj.getString("Concern");
                                String ContactName = jObj.getString("ContactName");

                                // Only the value returned by Constant.getFormattedDate is
                                // displayed; the raw Date string is not shown.
                                String dateVal= Constant.getFormattedDate(Date);

                                tvServiceRef.setText(ScId);
                                tvScAddr.setText(ServiceAddress);
                                tvSo.setText(SalesOrderId);
                                tvDate.setText(dateVal);
                                tvCaller.setText(CallerName);
                                tvContact.setText(ContactNo);
                                tvConcern.setText(Concern);
                                // The client field is filled from ContactName, not from
                                // CallerName, which goes to the caller field.
                                tvClient.setText(ContactName);

                                // Gson needs a TypeToken here because a generic List of
                                // ScEmployeeModel cannot be named with a plain class literal.
                                JSONArray jArr = jObj.getJSONArray("AssignedEmployees");
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<ScEmployeeModel>>() {
                                }.getType();
                                List<ScEmployeeModel> scRepoListModels = gson.fromJson(jArr.toString(), type);

                                // Clearing before addAll keeps employees from earlier entries out
                                // of the list, so only the current entry's employees remain.
                                scEmployeeList.clear();
                                scEmployeeList.addAll(scRepoListModels);
                                // Set inside the loop, so if a later entry throws, the values of
                                // the entries already processed stay visible.
                                llMain.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parse error; the list keeps whatever the last fully parsed
                    // entry put in it, or stays empty if none did.
                    if (scEmployeeList.size() > 0) {
                        for (int i = 0; scEmployeeList.size() > i; i++) {
                            // Each row is inflated with attachToRoot false and then added
                            // explicitly, and each new row is appended after any already in the
                            // container.
                            View layout = LayoutInflater.from(context).
                                    inflate(R.layout.employee_item, llAssignEmp, false);
                            TextView tv = layout.findViewById(R.id.id_assign_tv);
                            tv.setText(scEmployeeList.get(i).getEmployeeName());
                            llAssignEmp.addView(layout);
                        }
                    }
                } else if (mStatusCode == 204) {


                } else {


                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.cancel();
                if (t instanceof SocketTimeoutException) {
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // A request still pending is cancelled, so its callback leaves this screen alone, and the
        // loading dialog is dismissed before its window goes away.
        if (call != null) {
            call.cancel();
        }
        dialog.dismiss();
        super.onDestroy();
    }
}
