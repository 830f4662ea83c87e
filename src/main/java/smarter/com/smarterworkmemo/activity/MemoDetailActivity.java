/*
 * Shows one memo passed in through intent extras and lets the user send a written reply together
 * with their current address and an optional new collection date. onCreate calls init to bind
 * views and read the extras, then picks one of two layouts. The SOP layout has a button that opens
 * a linked sales order, service call or job order; the other is a plain memo layout. Both submit
 * buttons run the same chain: checkValidation stores the trimmed reply in strSoReason, then
 * length, connectivity and a non-empty location text are checked before submitMemoApi posts JSON
 * through Retrofit. The location text is set only by onLocationChange, and the loading dialog
 * built in init is shown for the request and cancelled on every outcome.
 */
package smarter.com.smarterworkmemo.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import smarter.com.smarterworkmemo.R;
import smarter.com.smarterworkmemo.utils.APICallInterface;
import smarter.com.smarterworkmemo.utils.ConfigApi;
import smarter.com.smarterworkmemo.utils.ConnectionHelper;
import smarter.com.smarterworkmemo.utils.Constant;
import smarter.com.smarterworkmemo.utils.LocationHandler;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Handles clicks for every view wired in init through the single onClick switch, and receives
 * location updates through onLocationChange, which fills tvLocation and strAddress.
 */
public class MemoDetailActivity extends AppCompatActivity implements View.OnClickListener, LocationHandler.OnLocationUpdateListener {
    Context context;
    LocationHandler lc;
    TextView txtIssue, txtSoId, txtSoDate, txtSoBody, txtSubject;
    LinearLayout llSOP, llMemo, llLoader;
    ImageView imgBack,imgDate;
    EditText edtSoResponse,edtMemoRespond;

    LinearLayout btnSoSubmit, btnSoView, btnMemoSubmit;
    TextView txtMemoBody, tvViewLay, txtIssueMemo, txtMemoDate, tvLocation;
    /**
     * strSoReason holds the last valid trimmed reply from either response field and is written
     * only by checkValidation; strLinkId holds the id half of the parsed link and stays empty when
     * no link is given.
     */
    String strMemoId, strSoReason = "", strSalesOrderId, strQuota, strSales, strDateIssued, strIssuedBy, strSubject,
            strLink, strBody, strLinkId = "", strAddress;
    private String baseUrl;
    private Retrofit retrofit;
    /**
     * Created once in init from the Retrofit instance; every reply is sent through its postToAPI.
     */
    private APICallInterface service;
    ClipboardManager clipboard;
    /**
     * Keeps the latest reply request so onDestroy can cancel it; it stays null until the first
     * submit.
     */
    Call<ResponseBody> call = null;
    private int mStatusCode;
    /**
     * Loading dialog that is shown while a reply is being posted.
     */
    Dialog dialog;
    /**
     * Holds the new collection date text, which the date picker fills and submitMemoApi sends
     * unchanged.
     */
    TextView tvDate;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets that library apply its fonts to views
        // inflated through this context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_detail);

        // init has to run first, because it binds the views and reads the extras that every branch
        // below uses.
        init();
        checkGpsNetwork();
        // The Subject extra is required, since contentEquals on a null string throws. Either an
        // "SOP" subject or any non-empty link selects the SOP layout.
        if (strSubject.contentEquals("SOP") || (strLink != null && strLink.length() > 0)) {
            llSOP.setVisibility(View.VISIBLE);
            llMemo.setVisibility(View.GONE);
            btnSoView.setVisibility(View.VISIBLE);

            if (strLink!=null&&strLink.length()>0){
                // The link id is split on "-" into a type and an id, so it must contain a "-" or
                // parts[1] throws. For example "ServiceCall-42" gives "SC#42" and "View SC"; any
                // other prefix is labelled as a job order.
                String[] parts = Constant.getLinkId(strLink).split("-");
                String part1 = parts[0];
                strLinkId = parts[1];
                if(part1.contentEquals("ServiceCall")){
                    txtSoId.setText("SC#" + strLinkId);
                    tvViewLay.setText("View SC");

                }else {
                    txtSoId.setText("JO#" + strLinkId);
                    tvViewLay.setText("View JO");
                }
            }
            txtSubject.setText(strSubject);
            txtIssue.setText(strIssuedBy);

            txtSoDate.setText(Constant.getDate(strDateIssued,2));
            txtSoBody.setText(strBody);
            // This runs after the link branch, so a sales order id overrides an SC or JO label.
            // The label text set here is what later decides which screen the view button opens.
            if (strSalesOrderId != null) {
                txtSoId.setText("SO#" + strSalesOrderId);
                tvViewLay.setText("View SO");
            }
        } else {
            // A plain memo hides the view button, and the reply is sent through btn_memo_submit.
            llSOP.setVisibility(View.GONE);
            llMemo.setVisibility(View.VISIBLE);
            btnSoView.setVisibility(View.GONE);

            txtSubject.setText(strSubject);
            txtMemoBody.setText(strBody);
            txtIssueMemo.setText(strIssuedBy);
            txtMemoDate.setText(Constant.getDate(strDateIssued,2));
        }
    }
    private void init() {
        context = this;
      lc=new LocationHandler(context);
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        llSOP = (LinearLayout) findViewById(R.id.id_sop_ll);
        llMemo = (LinearLayout) findViewById(R.id.id_ll_memo);
        // Both sections stay hidden until onCreate picks one.
        llSOP.setVisibility(View.GONE);
        llMemo.setVisibility(View.GONE);
        llLoader = findViewById(R.id.id_llLoder);
        txtIssue = (TextView) findViewById(R.id.id_issue);
        txtSoId = (TextView) findViewById(R.id.id_so_id);
        txtSoDate = (TextView) findViewById(R.id.date_SO);
        txtSoBody = (TextView) findViewById(R.id.body_message);
        edtSoResponse = (EditText) findViewById(R.id.edt_so_respond);
        btnSoSubmit = (LinearLayout) findViewById(R.id.SO_submit_lay);
        btnSoView = (LinearLayout) findViewById(R.id.SO_View_lay);

        txtMemoBody = (TextView) findViewById(R.id.id_memo_body);
        edtMemoRespond = (EditText) findViewById(R.id.edt_memo_respond);
        btnMemoSubmit = (LinearLayout) findViewById(R.id.btn_memo_submit);
        imgBack = findViewById(R.id.back_icon_button);
        txtSubject = (TextView) findViewById(R.id.id_subject);
        txtIssueMemo = (TextView) findViewById(R.id.id_issue_memo);
        txtMemoDate = (TextView) findViewById(R.id.id_memo_date);
        tvViewLay = findViewById(R.id.id_view_tv);
        tvLocation= findViewById(R.id.id_location);
        tvDate= findViewById(R.id.id_newDate);
        imgDate = (ImageView) findViewById(R.id.id_cal_icon);
        // The loader stays visible and the location text hidden until an address arrives in
        // onLocationChange.
        llLoader.setVisibility(View.VISIBLE);
        tvLocation.setVisibility(View.GONE);
        // With long-click off and the selection action mode refused below, no copy or paste menu
        // appears on this field; a tap hands the clipboard to Constant.clearClipBoard through
        // onClick.
        edtSoResponse.setLongClickable(false);
        edtSoResponse.setTextIsSelectable(false);
        edtSoResponse.setOnClickListener(this);

        edtMemoRespond.setLongClickable(false);
        edtMemoRespond.setTextIsSelectable(false);
        edtMemoRespond.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        imgDate.setOnClickListener(this);


        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no cut, copy or paste toolbar is shown for this field.
        edtMemoRespond.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });
        edtSoResponse.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });
        // The extras are read after the views are bound, and any extra that is absent comes back
        // as null. Only Subject has to be present for onCreate.
        strBody = getIntent().getStringExtra("bodyContent");
        strSalesOrderId = getIntent().getStringExtra("SOID");
        strMemoId = getIntent().getStringExtra("MemoId");
        strQuota = getIntent().getStringExtra("quota");
        strSales = getIntent().getStringExtra("sales");
        strDateIssued = getIntent().getStringExtra("dateSO");
        strIssuedBy = getIntent().getStringExtra("IssuedBy");
        strSubject = getIntent().getStringExtra("Subject");
        strLink = getIntent().getStringExtra("Link");
        btnSoView.setOnClickListener(this);
        btnSoSubmit.setOnClickListener(this);
        btnMemoSubmit.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        baseUrl = ConfigApi.URL_BASE_SERVER;
        // No converter factory is added, so only Retrofit's built-in RequestBody and ResponseBody
        // conversion is available. This is why submitMemoApi builds its JSON by hand and parses
        // the raw body.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(Constant.client)
                .build();

        service = retrofit.create(APICallInterface.class);
        // The dialog is only built here; submitMemoApi shows it.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.loading);
    }

    /**
     * Called once, from onCreate. When online it dismisses the loading dialog, which does nothing
     * if it is not showing, and calls Constant.showGpsSetting if Constant.checkIfLocationOpened
     * reports false. When offline it keeps the loader up while no address is known and shows a
     * snackbar.
     */
    private void checkGpsNetwork(){
        if(ConnectionHelper.isConnectedOrConnecting(getApplicationContext())){
            dialog.dismiss();
            if(!Constant.checkIfLocationOpened(context)){
                Constant.showGpsSetting(context);
            }
        }else{
            if (tvLocation.getText().length()==0){
                llLoader.setVisibility(View.VISIBLE);
                tvLocation.setVisibility(View.GONE);
            }

            ConnectionHelper.snackbar(findViewById(android.R.id.content), getApplicationContext(), false);
        }
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.SO_View_lay:
                // The label chosen in onCreate picks the target screen. The SC and JO screens
                // receive strLinkId under the same "SalesOrderId" key that the SO screen uses; if
                // the label matches none of the three, nothing happens.
                if (tvViewLay.getText().toString().contentEquals("View SO")){
                    Intent intent = new Intent(this, SoDetailActivity.class);
                    intent.putExtra("SalesOrderId", strSalesOrderId);
                    startActivity(intent);
                }
                if (tvViewLay.getText().toString().contentEquals("View SC")){
                    Intent intent = new Intent(this, ViewScDetail.class);
                    intent.putExtra("SalesOrderId", strLinkId);
                    startActivity(intent);
                }
                if (tvViewLay.getText().toString().contentEquals("View JO")){
                    Intent intent = new Intent(this, ViewJoDetail.class);
                    intent.putExtra("SalesOrderId", strLinkId);
                    startActivity(intent);
                }
                break;
            case R.id.SO_submit_lay:
                // Checks run in this order: an empty field alerts, a reply under 10 characters
                // alerts, offline shows a snackbar, and no address alerts. For example, "  short
                // " trims to 5 characters and triggers the minimum-length alert.
                boolValid = checkValidation(edtSoResponse);
                if (boolValid) {
                    if (strSoReason.length() >= 10) {
                        if(ConnectionHelper.isConnectedOrConnecting(getApplicationContext())){
                            // The location text is filled only by onLocationChange, so a reply
                            // cannot be sent before an address has been resolved.
                            if (tvLocation.getText().toString() != null && tvLocation.getText().length() > 0) {
                                submitMemoApi(strSoReason);
                            } else {

                                Constant.callAlert("Location not found! Please check your GPS.", context);
                            }
                        }else{
                            ConnectionHelper.snackbar(findViewById(android.R.id.content), getApplicationContext(), false);
                        }

                    } else {
                        Constant.callAlert("Your response should contain minimum of 10 characters", context);
                    }
                } else {
                    Constant.callAlert("Enter your response and date(if needed)", context);
                }

                break;
            case R.id.back_icon_button :
                finish();
                break;
            case R.id.btn_memo_submit:
                // Same chain as the SO branch; only the message for an empty field differs.
                boolValid = checkValidation(edtMemoRespond);
                if (boolValid) {
                    if (strSoReason.length() >= 10) {
                        if(ConnectionHelper.isConnectedOrConnecting(getApplicationContext())){
                            if (tvLocation.getText().toString() != null && tvLocation.getText().length() > 0) {
                                submitMemoApi(strSoReason);
                            } else {

                                Constant.callAlert("Location not found! Please check your GPS.", context);
                            }
                        }else{
                            ConnectionHelper.snackbar(findViewById(android.R.id.content), getApplicationContext(), false);
                        }

                    } else {
                        Constant.callAlert("Your response should contain minimum of 10 characters", context);
                    }
                } else {
                    Constant.callAlert("Enter your response!", context);
                }

                break;
            case R.id.edt_memo_respond :
                // A tap on either response field hands the clipboard to Constant.clearClipBoard.
                Constant.clearClipBoard(clipboard,context);
                break;
            case R.id.edt_so_respond :
                Constant.clearClipBoard(clipboard,context);
                break;
            // The calendar icon and the date text both open the same picker.
            case R.id.id_cal_icon:
                showDatePickerDialog();
                break;
            case R.id.id_newDate:
                showDatePickerDialog();
                break;
        }

    }
    /**
     * Shared by both submit branches; it is overwritten by checkValidation before each read.
     */
    boolean boolValid = true;

    /**
     * Returns false for a field that is empty or holds only spaces. Otherwise it stores the trimmed
     * text in strSoReason as a side effect and returns true.
     */
    private boolean checkValidation(EditText editText) {
        boolean b = true;
        String reply = editText.getText().toString().trim();
        if (!(reply.length() > 0) || editText.getText().toString() == null) {
            b = false;
        } else {
            // When validation fails, strSoReason keeps its earlier value, but callers read it only
            // after a true result.
            strSoReason=reply;
            b = true;
        }

        return b;
    }

    private void submitMemoApi(String response) {

        // Making the dialog non-cancelable keeps the back key from dismissing it while the request
        // is pending.
        dialog.show();
        dialog.setCancelable(false);
        // The map keys become the JSON field names. Location is strAddress, and NewCollectionDate
        // is whatever text tvDate shows at the moment of submit.
        Map<String, String> params = new HashMap<>();
        params.put("MemoId", strMemoId);
        params.put("Respond", response);
        params.put("Location", strAddress);
        params.put("NewCollectionDate", tvDate.getText().toString());
        JSONObject parameter = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameter.toString());
        // The call is kept in the field so that onDestroy can cancel it.
        call = service.postToAPI(ConfigApi.API_Memo_Reply, body);
        // enqueue runs the request off the main thread; on Android, Retrofit delivers both
        // callbacks on the main thread, so they can update views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    mStatusCode = response.code();
                    // The body is read only on a 200. A "result" of "success" opens a dialog whose
                    // OK button finishes the activity. Any other result, a 204, any other status
                    // or a thrown exception all give the same toast, and every branch cancels the
                    // loading dialog.
                    if (mStatusCode == 200) {
                        // string() consumes the body, so it can be read only once. A missing
                        // "result" key makes getString throw, which lands in the catch block.
                        String json = response.body().string();
                        JSONObject jsonObj = new JSONObject(json);
                        String strObject = jsonObj.getString("result");
                        if (strObject.equals("success")) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MemoDetailActivity.this).setTitle("Success")
                                    .setMessage(" Memo updated successfully ").setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();

                                        }
                                    });
                            alertDialogBuilder.show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Something went wrong!. Please try again", Toast.LENGTH_SHORT).show();
                        }
                        dialog.cancel();
                    } else if (mStatusCode == 204) {
                        Toast.makeText(getApplicationContext(), "Something went wrong!. Please try again", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong!. Please try again", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }

                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Something went wrong!. Please try again", Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Something went wrong!. Please try again", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });

    }
    private void showDatePickerDialog() {
        // Shown under the "datePicker" tag through the support fragment manager.
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }
    /**
     * Static, so the framework can recreate the fragment without an outer instance. It reaches the
     * screen through the activity it is attached to.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int y,m,d;
            y = c.get(Calendar.YEAR);
            m = c.get(Calendar.MONTH);
            d = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpDialog=new DatePickerDialog(getActivity(), this, y, m, d);
            // Setting the minimum to the current time blocks any day before today.
            dpDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            return dpDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, hence the +1, and no zero padding is added. For
            // example, day 5 with month index 2 becomes "5-3-" followed by the year, which
            // Constant.changeDateFormatYMD then reformats. The cast below requires that
            // MemoDetailActivity hosts this fragment.
            String date=(day+"-"+((month)+1)+"-"+year);
            ((MemoDetailActivity) getActivity()).tvDate.setText(Constant.changeDateFormatYMD(date));

        }
    }

    @Override
    public void onLocationChange(double latitude, double longitude) {
        // A null address clears the location text, keeps the loader up and the location hidden,
        // which also blocks submitting.
        strAddress= Constant.getAddressFromLocation(context,latitude,longitude);
        if (strAddress!=null){
            // A resolved address replaces the loader and becomes both the text that submit checks
            // and the value sent as Location.
            tvLocation.setText(strAddress);
            llLoader.setVisibility(View.GONE);
            tvLocation.setVisibility(View.VISIBLE);
        }else {
            tvLocation.setText("");
            llLoader.setVisibility(View.VISIBLE);
            tvLocation.setVisibility(View.GONE);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onBackPressed() {

      // The back key behaves the same as the back icon and closes the screen.
      finish();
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
        // Dismissing the dialog before the activity goes away keeps its window from being leaked,
        // and a pending reply is cancelled so that its result is not shown on a window that is gone.
        if (call != null) {
            call.cancel();
        }
        dialog.dismiss();
        super.onDestroy();
    }

}
