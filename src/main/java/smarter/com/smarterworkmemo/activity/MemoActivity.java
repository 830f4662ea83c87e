/*
 * Shows the signed-in employee's header from values cached in shared preferences: name, job title,
 * attendance date and times, and photo. It then loads pending memos and observations from the
 * server each time the screen resumes or the refresh icon is tapped. callMemoApi checks
 * connectivity, shows the progress overlay and rereads the stored IMEI. callMemoListApi then sends
 * an asynchronous Retrofit request whose callback parses the JSON into two field lists, counts
 * observations by status and switches views on or off. When both lists come back empty, the screen
 * may hand over to the app named by the FROM_APP extra and finish; otherwise it shows an empty
 * hint.
 */
package smarter.com.smarterworkmemo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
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
import smarter.com.smarterworkmemo.adapter.MemoRecycleAdapter;
import smarter.com.smarterworkmemo.adapter.ObservRecycleAdapter;
import smarter.com.smarterworkmemo.component.model.MemoListModel;
import smarter.com.smarterworkmemo.component.model.ObservListModel;
import smarter.com.smarterworkmemo.component.model.rest.ImageLoadTask;
import smarter.com.smarterworkmemo.utils.APICallInterface;
import smarter.com.smarterworkmemo.utils.ConfigApi;
import smarter.com.smarterworkmemo.utils.ConnectionHelper;
import smarter.com.smarterworkmemo.utils.Constant;
import smarter.com.smarterworkmemo.utils.sharedPreference;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MemoActivity extends AppCompatActivity {

    Context context;

    /**
     * Built once in init and refilled in place by each successful parse (clear, then addAll), so
     * the instance handed to MemoRecycleAdapter always holds the latest parsed memos.
     */
    List<MemoListModel> memoList;
    private RecyclerView recyclerView;
    LinearLayoutManager layout_manager;
    MemoRecycleAdapter adapter;

    /**
     * observList is filled the same way as memoList and backs the observations RecyclerView.
     */
    List<ObservListModel> observList,observPendingList;
    private RecyclerView recyclerViewOB,recyclerViewObPend;
    LinearLayoutManager layout_managerOB,layout_managerObPend;
    ObservRecycleAdapter obadapter;
    LinearLayout progress_bar_lay,llMain;
    boolean progressenabled = true;
    LinearLayout  llBackGround,llEmptyHint;
    String IMEI="";
    TextView txtEmpName,tvEmpJob,tvDate,tvInTime,tvOutTime,txtMemoPend,tvObserPend,tvObClear;
    ImageView img_status,imgRefresh;
    private APICallInterface service;
    /**
     * HTTP status of the most recent memo-list response; only 200 leads to parsing, and any other
     * code ends in a toast.
     */
    private int mStatusCode;
    private String baseUrl;
    private Retrofit retrofit;
    /**
     * Value of the FROM_APP intent extra, read once in init; it is null when the extra is absent
     * and selects which app to open when nothing is pending.
     */
    String str_fromApp="";
    String strPhotoUrl = "",strEmpName,strEmpJob,strTimeIn,strTimeOut,strSchIn,strSchOut,strStatus;
    /**
     * intOb counts observations whose Status is exactly "New", and intObPen counts all others;
     * both are reset before each count and feed the two observation header texts.
     */
    int intOb = 0,intObPen=0;

    /**
     * attachBaseContext runs before onCreate, so every view inflated by setContentView already
     * goes through the Calligraphy-wrapped context that applies its fonts.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id and calls
        // methods on them straight away.
        setContentView(R.layout.activity_memo_new);
        init();
    }

    /**
     * Prepares the screen without calling the server: it binds views, hides the lists and counters
     * until data arrives, builds the Retrofit service and reads the cached profile values. The
     * first load comes from onResume, which the lifecycle runs after onCreate.
     */
    private void init()
    {
        context = this;
        txtEmpName = (TextView)findViewById(R.id.empl_name);
        tvEmpJob = (TextView)findViewById(R.id.empl_job);
        tvDate = (TextView)findViewById(R.id.id_date);
        tvInTime = (TextView)findViewById(R.id.id_intime);
        tvOutTime = (TextView)findViewById(R.id.id_outtime);
        txtMemoPend = (TextView)findViewById(R.id.id_memo_pending);txtMemoPend.setVisibility(View.GONE);
        tvObserPend = (TextView)findViewById(R.id.id_obser_pending);tvObserPend.setVisibility(View.GONE);
        tvObClear = (TextView)findViewById(R.id.id_obser_unclear);tvObClear.setVisibility(View.GONE);
        img_status = (ImageView)findViewById(R.id.status_image);
        imgRefresh = (ImageView)findViewById(R.id.id_refresh);
        progress_bar_lay = (LinearLayout)findViewById(R.id.progress_bar_lay);
        llBackGround = (LinearLayout)findViewById(R.id.id_ll_bg);llBackGround.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyle_view);
        recyclerViewOB = (RecyclerView) this.findViewById(R.id.recyle_view_ob);
        recyclerViewObPend = (RecyclerView) this.findViewById(R.id.recyle_view_ob_pend);
        llEmptyHint = (LinearLayout)findViewById(R.id.id_no_memo);llEmptyHint.setVisibility(View.GONE);
        llMain = (LinearLayout)findViewById(R.id.id_llmain);
        recyclerView.setVisibility(View.GONE);recyclerViewOB.setVisibility(View.GONE);
        recyclerViewObPend.setVisibility(View.GONE);
        layout_manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout_manager);
        layout_managerOB = new LinearLayoutManager(this);
        recyclerViewOB.setLayoutManager(layout_managerOB);
        layout_managerObPend = new LinearLayoutManager(this);
        recyclerViewObPend.setLayoutManager(layout_managerObPend);
        baseUrl = ConfigApi.URL_BASE_SERVER;
        // Retrofit requires the base URL to end with "/", or building fails; the single service is
        // reused for every refresh, sharing the OkHttp client held in Constant.client.
        retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(Constant.client).build();
        service = retrofit.create(APICallInterface.class);
        memoList = new ArrayList<>();
        observList = new ArrayList<>();
        observPendingList = new ArrayList<>();

        // getStringExtra returns null when the screen was started without this extra; the switch
        // below is guarded against that.
        str_fromApp = getIntent().getStringExtra("FROM_APP");
        // Every preference read passes "" as its default value.
        IMEI = sharedPreference.readString(getApplicationContext(), sharedPreference.IMEI, "");
        strPhotoUrl = sharedPreference.readString(getApplicationContext(), "PhotoUrl", "");
        strEmpName = sharedPreference.readString(getApplicationContext(), "EmployeeName", "");
        strTimeIn = sharedPreference.readString(getApplicationContext(), "TimeIn", "");
        strTimeOut = sharedPreference.readString(getApplicationContext(), "TimeOut", "");
        strSchIn = sharedPreference.readString(getApplicationContext(), "ShiftIn", "");
        strSchOut = sharedPreference.readString(getApplicationContext(), "ShiftOut", "");
        strStatus = sharedPreference.readString(getApplicationContext(), "Status", "");
        strEmpJob = sharedPreference.readString(getApplicationContext(), "JobTitle", "");

        txtEmpName.setText(strEmpName);
        tvEmpJob.setText(strEmpJob);
        // A stored time-in of the text "null", or an empty one, means no clock-in yet. The date
        // then comes from the scheduled shift-in unless that value is "null" as well, in which
        // case tvDate keeps its layout text, and the in-time shows "--:--".
        if(strTimeIn.contentEquals("null") || strTimeIn.length()<=0)
        {
            if(!strSchIn.contentEquals("null"))
            {
                String strDate = Constant.getFormattedDate(strSchIn);
                tvDate.setText(strDate);
            }
            tvInTime.setText("--:--");
        }
        else
        {
            // Date and time both come from the same time-in value, so the header date follows the
            // actual clock-in rather than the schedule.
            String strInTime = Constant.getFormattedTime(strTimeIn);
            String strDate = Constant.getFormattedDate(strTimeIn);
            tvDate.setText(strDate);
            tvInTime.setText(strInTime);
        }
        // The placeholder is used whenever the stored time-out contains the text "null"; any other
        // value, including an empty one, is passed to getFormattedTime.
        if(strTimeOut.contains("null"))
        {
            tvOutTime.setText("--:--");
        }
        else
        {
            String strOutTime = Constant.getFormattedTime(strTimeOut);
            tvOutTime.setText(strOutTime);
        }

        // The photo loads once per activity creation; tapping refresh reloads only the lists, not
        // the image.
        ImageLoadTask getLogo = new ImageLoadTask(strPhotoUrl, img_status);
        getLogo.execute();
        // Refresh takes the same path as onResume, including the connectivity check and the
        // overlay.
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMemoApi();
            }
        });
    }

    /**
     * Gatekeeper for every load. Without a connection it only shows a snackbar: no request is sent
     * and the overlay stays as it was. Otherwise the IMEI is reread so that each request uses the
     * latest stored value.
     */
    private void callMemoApi()
    {
        if (!ConnectionHelper.isConnectedOrConnecting(getApplicationContext()))
        {
            ConnectionHelper.snackbar(findViewById(android.R.id.content), getApplicationContext(),false);
        }
        else
        {
            // The progress overlay is hidden again by every response that keeps this screen open,
            // and by onFailure.
            progress_bar_lay.setVisibility(View.VISIBLE);
            IMEI = sharedPreference.readString(getApplicationContext(), sharedPreference.IMEI, "");
            callMemoListApi();
        }
    }

    private void callMemoListApi()
    {
        // The query value is joined into the URL as plain text without encoding; an empty IMEI
        // gives a URL ending in "?Imei=".
        String strUrl = baseUrl + ConfigApi.API_Memo_LIST + "?Imei=" + IMEI;
        service.postUrlAPI(strUrl).enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // Retrofit calls onResponse for any HTTP status, not only for success, so the code
                // is checked here; network errors arrive in onFailure instead.
                mStatusCode = response.code();
                if(mStatusCode==200)
                {
                    try
                    {
                        // Both "List" and "ObservationList" must be present in the response, or
                        // getString throws a JSONException; each array is turned into model
                        // objects by Gson from its JSON text.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray mArrVal = new JSONArray(jsonObject.getString("List"));
                        List<MemoListModel> getMemoList = new Gson().fromJson(mArrVal.toString(), new TypeToken<List<MemoListModel>>() {
                        }.getType());
                        JSONArray mArrVal1 = new JSONArray(jsonObject.getString("ObservationList"));
                        List<ObservListModel> getObservList = new Gson().fromJson(mArrVal1.toString(), new TypeToken<List<ObservListModel>>() {
                        }.getType());
                        // Count new observations apart from the ones still pending clearance
                        intOb = 0;intObPen=0;
                        // Counting walks the raw JSON rather than the Gson models and reads each
                        // item's "Status" field; a missing Status throws a JSONException. Example:
                        // statuses New, New, Cleared give intOb 2 and intObPen 1.
                        for(int i=0;mArrVal1.length()>i;i++)
                        {
                            JSONObject jsonObject1 = mArrVal1.getJSONObject(i);
                            String NoRespStatus = jsonObject1.getString("Status");
                            if(NoRespStatus.contentEquals("New"))
                               intOb = intOb+1;
                            else
                                intObPen = intObPen+1;
                        }
                        // The lists are replaced only after both arrays and the counts parse
                        // without error. After a parse failure they keep their earlier contents,
                        // and the display logic below renders those.
                        memoList.clear();
                        memoList.addAll(getMemoList);
                        observList.clear();
                        observList.addAll(getObservList);
                    }
                    catch (JSONException e)
                    {e.printStackTrace();
                        progress_bar_lay.setVisibility(View.GONE);
                    }
                    catch (IOException e)
                    {e.printStackTrace();
                        // The body could not be read; handled the same way as a JSON error.
                        progress_bar_lay.setVisibility(View.GONE);
                    }
                    // The content area is shown if either list has items; each section is then
                    // switched on or off on its own.
                    if (memoList.size() > 0|| observList.size()>0)
                    {
                        progress_bar_lay.setVisibility(View.GONE);
                        llEmptyHint.setVisibility(View.GONE);
                        llMain.setVisibility(View.VISIBLE);
                        if(memoList.size()>0)
                        {
                            txtMemoPend.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            txtMemoPend.setText(memoList.size()+" Remaining Complaint(s) With No Response");
                            // A new adapter is built on every refresh instead of notifying the old
                            // one of changes, so scroll position resets to the top.
                            adapter = new MemoRecycleAdapter(MemoActivity.this, memoList, recyclerView);
                            recyclerView.setAdapter(adapter);
                        }
                        else
                        {
                            txtMemoPend.setVisibility(View.GONE);recyclerView.setVisibility(View.GONE);
                        }

                        if(observList.size()>0)
                        {
                            recyclerViewOB.setVisibility(View.VISIBLE);
                            // The observation list shows every item, while the two header lines
                            // split the count. Example: 3 New and 0 other gives "3 Remaining
                            // Memorandum With No Response" and hides the uncleared line.
                            if(intOb>0)
                            {
                                tvObserPend.setVisibility(View.VISIBLE);
                                tvObserPend.setText(intOb+" Remaining Memorandum With No Response");
                            }
                            else
                                tvObserPend.setVisibility(View.GONE);
                            if(intObPen>0)
                            {
                                tvObClear.setVisibility(View.VISIBLE);
                                tvObClear.setText(intObPen+" Uncleared Memorandum");
                            }
                            else
                                tvObClear.setVisibility(View.GONE);
                            // The adapter receives the shared observList, which holds New and
                            // other items together.
                            obadapter = new ObservRecycleAdapter(MemoActivity.this, observList, recyclerViewOB);
                            recyclerViewOB.setAdapter(obadapter);
                        }
                        else
                        {
                            tvObserPend.setVisibility(View.GONE);tvObClear.setVisibility(View.GONE);
                            recyclerViewOB.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // Both lists are empty here: either the server returned none, or parsing
                        // failed before anything was ever loaded.
                        llEmptyHint.setVisibility(View.GONE);
                        // str_fromApp is null when this screen was started without the FROM_APP
                        // extra. Then, or when the named app is unknown or not installed, the
                        // empty hint is shown.
                        if (str_fromApp != null)
                        {
                            // Nothing pending: hand over to the app that opened this screen
                            switch(str_fromApp)
                            {
                                case "Smarter_Leave":
                                    // getLaunchIntentForPackage returns null when the package is
                                    // not installed or has no launch activity; the screen then
                                    // stays open and falls through to the empty hint.
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.smarterwork.leaveVer2");
                                    if (intent != null)
                                    {
                                        startActivity(intent);
                                        // finish() right after the launch marks this activity as
                                        // finishing, which the isFinishing check below relies on.
                                        finish();
                                    }
                                    break;
                                case "Smarter_SV":
                                    Intent intentSV = getPackageManager().getLaunchIntentForPackage("com.smarterwork.salesvisit_v2");
                                    if (intentSV != null)
                                    {
                                        startActivity(intentSV);
                                        finish();
                                    }
                                    break;
                                case "Smarter_JO":
                                    Intent intentJO = getPackageManager().getLaunchIntentForPackage("com.smarterwork.joborderV2");
                                    if (intentJO != null)
                                    {
                                        startActivity(intentJO);
                                        finish();
                                    }
                                    break;
                                case "Smarter_SC":
                                    Intent intentSC = getPackageManager().getLaunchIntentForPackage("com.asset");
                                    if (intentSC != null)
                                    {
                                        startActivity(intentSC);
                                        finish();
                                    }
                                    break;
                                case "Smarter_SI":
                                    Intent intentSI = getPackageManager().getLaunchIntentForPackage("smarterwork.com.stockinquiry");
                                    if (intentSI != null)
                                    {
                                        startActivity(intentSI);
                                        finish();
                                    }
                                    break;
                                case "Smarter_IP":
                                    Intent intentInvoice = getPackageManager().getLaunchIntentForPackage("com.SmarterWork.RegistrationIP");
                                    if (intentInvoice != null)
                                    {
                                        startActivity(intentInvoice);
                                        finish();
                                    }
                                    break;
                                case "Smarter_Reimbur":
                                    Intent intentReimbur = getPackageManager().getLaunchIntentForPackage("com.reimbursement");
                                    if (intentReimbur != null)
                                    {
                                        startActivity(intentReimbur);
                                        finish();
                                    }
                                    break;
                                case "Smarter_Travel":
                                    Intent intentTravel = getPackageManager().getLaunchIntentForPackage("com.mrbrown.travel");
                                    if (intentTravel != null)
                                    {
                                        startActivity(intentTravel);
                                        finish();
                                    }
                                    break;
                                case "Smarter_SHIPMENT":
                                    Intent intentShipment = getPackageManager().getLaunchIntentForPackage("smarter.com.shipment");
                                    if (intentShipment != null)
                                    {
                                        startActivity(intentShipment);
                                        finish();
                                    }
                                    break;
                                case "Smarter_Logistics":
                                    Intent intentLog = getPackageManager().getLaunchIntentForPackage("smarter.com.logisticsservices");
                                    if (intentLog != null)
                                    {
                                        startActivity(intentLog);
                                        finish();
                                    }
                                    break;
                                case "Smarter_Replenishment":
                                    Intent intentReplen = getPackageManager().getLaunchIntentForPackage("smarter.com.replenishment");
                                    if (intentReplen != null)
                                    {
                                        startActivity(intentReplen);
                                        finish();
                                    }
                                    break;
                                case "Smarter_Unpaid_SO":
                                    Intent intentUnpaidSO = getPackageManager().getLaunchIntentForPackage("smarter.com.unpaidsalesorders");
                                    if (intentUnpaidSO != null)
                                    {
                                        startActivity(intentUnpaidSO);
                                        finish();
                                    }
                                    break;
                            }
                        }
                        // isFinishing is true only when one of the cases above launched an app and
                        // called finish(). Otherwise the empty hint replaces every list and
                        // counter.
                        if (!isFinishing())
                        {
                            progress_bar_lay.setVisibility(View.GONE);
                            llEmptyHint.setVisibility(View.VISIBLE);
                            txtMemoPend.setVisibility(View.GONE);tvObserPend.setVisibility(View.GONE);tvObClear.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);recyclerViewOB.setVisibility(View.GONE);
                        }
                    }
                }
                else
                {
                    // Any status other than 200 hides the overlay and leaves the lists and views
                    // from the previous load on screen.
                    progress_bar_lay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Something went wrong!. Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // The request never got an HTTP response; only the overlay is hidden, with no
                // message, and the previous content stays visible.
                progress_bar_lay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces the default back behaviour with a confirmation dialog; "No" has a null listener, so
     * it only dismisses the dialog and the screen stays open.
     */
    @Override
    public void onBackPressed()
    {
        // Uses the context field set in init, so this depends on init having run in onCreate.
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Memo")
                .setMessage("Are you sure to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Runs after onCreate and every time the screen returns to the foreground, so the lists reload
     * each time. Each call starts a new request, and earlier ones are not cancelled.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        callMemoApi();
    }
}
