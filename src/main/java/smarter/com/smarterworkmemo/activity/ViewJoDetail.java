/*
 * Shows one job order's details, fetched from the server by the id passed in the launching Intent.
 * onCreate runs init to bind the views, build the Retrofit service and the loading dialog, then
 * callApis sends a single request, and only when a network is available. The asynchronous callback
 * parses the JSON reply, fills the text views, hides the task row when there is no task, reveals
 * the main panel and inflates one row per assigned employee. The pending call and the dialog are
 * kept in fields so onDestroy can cancel and dismiss them.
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
import smarter.com.smarterworkmemo.component.model.rest.JoEmployeeModel;
import smarter.com.smarterworkmemo.utils.APICallInterface;
import smarter.com.smarterworkmemo.utils.ConfigApi;
import smarter.com.smarterworkmemo.utils.ConnectionHelper;
import smarter.com.smarterworkmemo.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The detail panel stays hidden until a 200 reply parses without error, so an offline start or a
 * failed request leaves only the title bar and back button on screen.
 */
public class ViewJoDetail extends AppCompatActivity {

    private ImageView imgBack;
    /**
     * Kept as a field so onDestroy can cancel a request still in flight; it stays null when
     * callApis skips the request for lack of a connection.
     */
    Call<ResponseBody> call = null;
    private LinearLayout llTask;
    private TextView txtTitle, tvClient, tvJobId, tvStatus, tvDate, tvTime, tvTask, tvRemark;
    Context context;
    private LinearLayout llMain;
    boolean progressenabled = true;
    private String baseUrl;
    private Retrofit retrofit;
    private APICallInterface service;
    Dialog dialog;
    String jobOrderId;
    /**
     * Holds the employees parsed from the reply's AssignedEmployees array; the row-building loop
     * in onResponse reads from it.
     */
    List<JoEmployeeModel> joEmployeeList;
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
        setContentView(R.layout.activity_jo_detail);
        init();
        // init must run first, because callApis relies on the service, base URL and dialog that it
        // creates.
        callApis();
    }

    private void init() {
        context = ViewJoDetail.this;
        llAssignEmp = (LinearLayout) findViewById(R.id.id_assign);
        llMain = (LinearLayout) findViewById(R.id.id_main_ll);
        // Hidden from the start and only shown after a reply is fully parsed, so half-filled data
        // never appears.
        llMain.setVisibility(View.GONE);
        llTask = (LinearLayout) findViewById(R.id.id_tasl_ll);
        imgBack = (ImageView) findViewById(R.id.back_icon_button);
        txtTitle = (TextView) findViewById(R.id.id_txt_name);
        tvClient= (TextView) findViewById(R.id.id_client);
        tvStatus= (TextView) findViewById(R.id.id_status);
        tvDate= (TextView) findViewById(R.id.id_date);
        tvTime= (TextView) findViewById(R.id.id_time);
        tvJobId= (TextView) findViewById(R.id.id_jobid);
        tvTask= (TextView) findViewById(R.id.id_task);
        tvRemark= (TextView) findViewById(R.id.id_remarks);

        // The id arrives under the extra key SalesOrderId; if the extra is absent the value is
        // null, and string concatenation then puts JobID=null into the query.
        jobOrderId =getIntent().getStringExtra("SalesOrderId");
        txtTitle.setText("Job Order Detail");

        joEmployeeList =new ArrayList<>();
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
            GetJoDetailsApi();
        }
    }

    private void GetJoDetailsApi() {
        dialog.show();
        // The user cannot dismiss the spinner. Only onResponse, onFailure or onDestroy closes it.
        dialog.setCancelable(false);
        // With a jobOrderId of 123 the URL is the base URL, then the job details path, then
        // ?JobID=123.
        String mURL = baseUrl + ConfigApi.API_GetJoDetails + "?JobID=" + jobOrderId;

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
                        // The body is read once as a string; a read failure lands in the
                        // IOException handler and a missing key in the JSONException handler, both
                        // leaving llMain hidden.
                        JSONObject jobj = new JSONObject(response.body().string());
                        String Status = jobj.getString("Status");
                        String Client = jobj.getString("Client");
                        String Date = jobj.getString("Date");
                        String TimeStart = jobj.getString("TimeStart");
                        String TimeEnd = jobj.getString("TimeEnd");
                        String JobId = jobj.getString("JobId");
                        String Task = jobj.getString("Task");
                        String Remarks = jobj.getString("Remarks");

                        tvClient.setText(Client);
                        tvStatus.setText(Status);
                        tvDate.setText(Date);
                        // Start and end times are joined with a dash, so 09:00 and 10:30 show as
                        // 09:00-10:30.
                        tvTime.setText(TimeStart +"-"+TimeEnd);
                        tvJobId.setText(JobId);

                        // org.json's getString turns a JSON null into the text null, which is why
                        // that word is checked; an empty or null task hides the whole task row.
                        if(Task.length()>0 && Task!=null && !Task.contentEquals("null")){
                            llTask.setVisibility(View.VISIBLE);
                            tvTask.setText(Task);
                        }else {
                            llTask.setVisibility(View.GONE);
                        }

                        tvRemark.setText(Remarks);


                        JSONArray jArr = jobj.getJSONArray("AssignedEmployees");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<JoEmployeeModel>>() {
                        }.getType();
                        List<JoEmployeeModel> joEmployeeModels = gson.fromJson(jArr.toString(), type);

                        joEmployeeList.clear();
                        joEmployeeList.addAll(joEmployeeModels);
                        // Reached only when every field and the employee array have parsed, since
                        // any exception skips the rest of the try block.
                        llMain.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parse error; addAll is the last step that changes the
                    // list, so after a failure the list is left as it was.
                    if (joEmployeeList.size() > 0) {
                        for (int i = 0; joEmployeeList.size() > i; i++) {
                            // Each row is inflated with attachToRoot false and then added
                            // explicitly, and each new row is appended after any already in the
                            // container.
                            View layout = LayoutInflater.from(context).
                                    inflate(R.layout.employee_item, llAssignEmp, false);
                            TextView tv = layout.findViewById(R.id.id_assign_tv);
                            tv.setText(joEmployeeList.get(i).getEmployeeName());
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
