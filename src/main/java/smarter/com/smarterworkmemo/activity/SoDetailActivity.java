/*
 * Shows one sales order, chosen by the "SalesOrderId" intent extra, as a block of details plus
 * three lists: items, comments and collections. On every onResume, callApis checks connectivity
 * and then starts four independent Retrofit GET requests built in init. Their callbacks arrive in
 * no fixed order, and each one fills its own views and list, writing the shared mStatusCode as it
 * does. Only the details request shows and hides the loading dialog and reveals the main layout.
 * Failed requests lead to callAlertRefresh, whose Ok reloads all four, and the comment and
 * collection panels open like an accordion, one at a time.
 */
package smarter.com.smarterworkmemo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import smarter.com.smarterworkmemo.R;
import smarter.com.smarterworkmemo.adapter.CmdRecycleAdapter;
import smarter.com.smarterworkmemo.adapter.CollectRecyclerAdapter;
import smarter.com.smarterworkmemo.adapter.SoMemoItemAdapter;
import smarter.com.smarterworkmemo.component.model.SoCollectionModel;
import smarter.com.smarterworkmemo.component.model.SoCommentsModel;
import smarter.com.smarterworkmemo.component.model.SoMemoItemModel;
import smarter.com.smarterworkmemo.utils.APICallInterface;
import smarter.com.smarterworkmemo.utils.ConfigApi;
import smarter.com.smarterworkmemo.utils.ConnectionHelper;
import smarter.com.smarterworkmemo.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SoDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in init and used to build the divider decorations.
     */
    Context context;
    private Retrofit retrofit;
    private String baseUrl;
    private APICallInterface service;
    Call<ResponseBody> call=null;
    /**
     * Every callback overwrites this as its response arrives, then reads it straight away.
     * Callbacks run one after another on the main thread, so the value each callback checks is the
     * one it just wrote.
     */
    private int mStatusCode;
    boolean progressenabled = true;
    /**
     * Loading overlay built in init. Only GetSoDetailsApi shows and cancels it, and onDestroy
     * dismisses it.
     */
    Dialog dialog;

    TextView tvTitle, txtItemQty, txtAmount, txtDeliveryStatus, txtEncodedBy, txtDate, txtCOntNum,
    txtContPers, txtClient, txtPayStatus, txtAmountPaid, txtBalance, txtViewCmd, txtViewColl, txtSoId;
    LinearLayout llCmd, llCmdList, llCollect, llCollectList, llMain;
    ImageView imgCmdArrow, imgCollectArrow, backIcon;

    //Recycleview
    private RecyclerView recyclerView, cmd_recyclerView, collect_recyclerView;
    SoMemoItemAdapter adapter;
    CmdRecycleAdapter cmdAdapter;
    CollectRecyclerAdapter collectAdapter;
    LinearLayoutManager layout_manager, layout_manager_cmd, layout_manager_collect;
    //ArrayList
    List<SoMemoItemModel> soItemList;
    List<SoCommentsModel> soCommentList;
    List<SoCollectionModel> soCollectionList;

    /**
     * Appended as a query value to all four request URLs.
     */
    String salesOrderId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so its configured fonts apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_activity);
        // Must run before the listener below, because init is what assigns backIcon.
        init();

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }

    /**
     * Pressing Ok re-sends all four requests, not only the one that failed. Several failures in
     * one round can stack several of these alerts. A request that fails after the screen was left
     * shows nothing, since the screen can no longer hold a dialog.
     */
    private void callAlertRefresh(){
        if (isFinishing() || isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Something went wrong!")
                .setMessage(" Try Again ")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callApis();
                    }
                }).show();
    }

    private void callApis() {
        // The four calls below only enqueue their requests and return at once; their responses are
        // handled later in the callbacks.
        if (ConnectionHelper.isConnectedOrConnecting(getApplicationContext())) {
            GetSoDetailsApi();
            GetSoItemListApi();
            GetSoCommentsApi();
            GetSoCollectionApi();

        }else{
            // Without a connection nothing is requested and the screen keeps what it already
            // shows. On the first load this means llMain stays hidden.
            ConnectionHelper.snackbar(findViewById(android.R.id.content), getApplicationContext(), false);
        }
    }

    private void init() {
        context = this;
        tvTitle = findViewById(R.id.id_txt_name);
        txtContPers = findViewById(R.id.id_contact_per);
        txtCOntNum = findViewById(R.id.id_cont_num);
        txtViewCmd = findViewById(R.id.id_view_cmd);
        txtViewColl = findViewById(R.id.id_view_collection);
        txtItemQty = findViewById(R.id.id_item_qty);
        txtBalance = findViewById(R.id.Balance_txt);
        txtAmountPaid = findViewById(R.id.AmountPaid_txt);
        txtAmount = findViewById(R.id.amount_txt);
        txtDeliveryStatus = findViewById(R.id.deliveryStatus);
        txtPayStatus = findViewById(R.id.payment_status);
        txtClient = findViewById(R.id.empl_name);
        txtDate = findViewById(R.id.sche_time);
        txtEncodedBy = findViewById(R.id.enter_time);
        backIcon = findViewById(R.id.back_icon_button);
        txtSoId = findViewById(R.id.id_txt_so_num);

        llCmd = findViewById(R.id.id_ll_cmd);
        llCmdList = findViewById(R.id.id_ll_cmd_list);
        // Both expandable lists start collapsed, and onClick opens them later.
        llCmdList.setVisibility(View.GONE);
        llMain = findViewById(R.id.id_main_ll);
        // Hidden until GetSoDetailsApi has filled every detail field, so a half-filled header is
        // never shown.
        llMain.setVisibility(View.GONE);
        imgCmdArrow = findViewById(R.id.id_cmd_arrow);
        // A down arrow marks a collapsed panel and an up arrow an open one, and onClick keeps each
        // arrow in step with its panel.
        imgCmdArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_down));

        llCollect = findViewById(R.id.id_collect_ll);
        llCollectList = findViewById(R.id.id_ll_collect_list);
        llCollectList.setVisibility(View.GONE);
        imgCollectArrow = findViewById(R.id.id_collect_arrow);
        imgCollectArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_down));

        // If the extra is missing this is null, and string concatenation puts "null" into every
        // request URL.
        salesOrderId = getIntent().getStringExtra("SalesOrderId");

        tvTitle.setText("Sales Order Detail");

        recyclerView = (RecyclerView) findViewById(R.id.id_recycl_view);
        cmd_recyclerView = (RecyclerView) findViewById(R.id.id_cmd_recycler);
        collect_recyclerView = (RecyclerView) findViewById(R.id.id_collect_recycler);

        layout_manager = new LinearLayoutManager(this);
        layout_manager_cmd = new LinearLayoutManager(this);
        layout_manager_collect = new LinearLayoutManager(this);


        recyclerView.setLayoutManager(layout_manager);
        cmd_recyclerView.setLayoutManager(layout_manager_cmd);
        // Draws a divider between comment rows, oriented to match the vertical layout manager. The
        // collection list gets the same below.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layout_manager_cmd.getOrientation());
        cmd_recyclerView.addItemDecoration(dividerItemDecoration);
        collect_recyclerView.setLayoutManager(layout_manager_collect);
        DividerItemDecoration dividerItemDecoration1 = new DividerItemDecoration(context, layout_manager_collect.getOrientation());
        collect_recyclerView.addItemDecoration(dividerItemDecoration1);

        soItemList = new ArrayList<>();
        soCommentList = new ArrayList<>();
        soCollectionList = new ArrayList<>();

        //Retrofit init
        baseUrl = ConfigApi.URL_BASE_SERVER;
        // The Retrofit service is built once here and reused by every request on this screen,
        // including the ones sent again from the refresh alert.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(Constant.client)
                .build();
        service = retrofit.create(APICallInterface.class);

        //Progress loading
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the loading layout show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loading);

        // Both headers use the activity's own onClick, which tells them apart by view id.
        llCmd.setOnClickListener(this);
        llCollect.setOnClickListener(this);

    }

    private void GetSoDetailsApi(){
        // Shown on every reload, because onResume calls this each time.
        dialog.show();
        // The user cannot dismiss the overlay; only this request's callbacks close it.
        dialog.setCancelable(false);
        String URL = baseUrl + ConfigApi.API_GetSoDetails+"?Id="+salesOrderId;
        Call<ResponseBody> call = service.callAPI(URL);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cancelled before any parsing, so the overlay goes away even when the body fails
                // to parse.
                dialog.cancel();
                mStatusCode = response.code();
                if (mStatusCode == 200) {
                    try {
                        // A missing key or a wrong type makes getString or getBoolean throw
                        // JSONException. The catch below takes it, and llMain then stays hidden.
                        JSONObject object = new JSONObject(response.body().string());
                        String sodetailsClient = object.getString("Client");
                        String soDetailsEncodedBy = object.getString("EncodedBy");
                        String soDetailsEncodedDate = object.getString("EncodedDate");
                        String soDetailsContPer = object.getString("ContactPersonName");
                        String soDetailsContPhoneNum = object.getString("ContactPhoneNumber");
                        String soDetailsAmount = object.getString("Amount");
                        String soDetailsAmountPaid = object.getString("AmountPaid");
                        String soDetailsBalance = object.getString("Balance");
                        String soDetailsGrandTotal = object.getString("GrandTotal");
                        Boolean soDetailsIsComplete = object.getBoolean("IsComplete");
                        Boolean soDetailsIsPaid = object.getBoolean("IsPaid");
                        String soDetailsProjectName = object.getString("ProjectName");
                        String soDetailsUnDeliveredQty = object.getString("UndeliveredQty");

                        // Appending "" turns the value into plain text for setText.
                        txtContPers.setText(soDetailsContPer+"");
                        txtCOntNum.setText(soDetailsContPhoneNum+"");


                        //Append ".00" when the amount has no fractional part
                        double balance = Double.parseDouble(soDetailsBalance);
                        // The (int) cast drops the fraction. For example, 1500.0 gives 1500 and a
                        // difference of 0, so ".00" is appended after the formatted number.
                        // 1500.75 gives a difference of 0.75, so it is formatted as is. A value
                        // beyond the int range casts to Integer.MAX_VALUE, leaves a nonzero
                        // difference and takes the first branch.
                        int balInt = (int) balance;
                        if(balance - balInt != 0) {
                            txtBalance.setText("\u20B1 " + Constant.formatter.format(balance));
                        } else {
                            txtBalance.setText("\u20B1 " + Constant.formatter.format(balance)+".00");
                        }
                        double amountPaid = Double.parseDouble(soDetailsAmountPaid);
                        int amountPaidInt = (int) amountPaid;
                        if(amountPaid - amountPaidInt != 0) {
                            txtAmountPaid.setText("\u20B1 " + Constant.formatter.format(amountPaid));
                        } else {
                            txtAmountPaid.setText("\u20B1 " +Constant.formatter.format(amountPaid)+".00");
                        }
                        double amount = Double.parseDouble(soDetailsAmount);
                        // Unlike balance and amount paid, the amount is formatted without the
                        // ".00" check.
                        txtAmount.setText("\u20B1 "+Constant.formatter.format(amount));


                        // Text and a green or red background together show delivery state; IsPaid
                        // below does the same for payment.
                        if (soDetailsIsComplete){
                            txtDeliveryStatus.setText("Completed");
                            txtDeliveryStatus.setBackgroundResource(R.drawable.green_button_style);
                        } else {
                            txtDeliveryStatus.setText("Pending");
                            txtDeliveryStatus.setBackgroundResource(R.drawable.red_button_style);
                        }

                        if (soDetailsIsPaid){
                            txtPayStatus.setText("Payment complete");
                            txtPayStatus.setBackgroundResource(R.drawable.green_button_style);
                        } else {
                            txtPayStatus.setText("Pending payment");
                            txtPayStatus.setBackgroundResource(R.drawable.red_button_style);
                        }
                        txtClient.setText(sodetailsClient);
                        txtDate.setText(Constant.getDate(soDetailsEncodedDate,1));
                        txtEncodedBy.setText(soDetailsEncodedBy);

                        txtSoId.setText("SO#"+salesOrderId);

                        // Reached only after every field above parsed and was set.
                        llMain.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else if (mStatusCode == 204){
                }else{
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.cancel();
                // Only a timeout raises the retry alert here. Any other failure just closes the
                // overlay and leaves the screen as it was.
                if (t instanceof SocketTimeoutException){
                    callAlertRefresh();
                }
            }
        });
    }

    /**
     * Unlike the comment and collection calls, this parses any body that comes, whatever the
     * status code is. An error or no-content status comes without one.
     */
    private void GetSoItemListApi(){
        String URL = baseUrl + ConfigApi.API_GetSalesItems+"?id="+salesOrderId;
        Call<ResponseBody> call = service.callAPI(URL);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                // When there is no body the item list and its views stay as they were.
                if (response.body() == null) {
                    return;
                }
                List<SoMemoItemModel> itemList = null;
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    // The items come wrapped in an object under the "List" key, unlike the comment
                    // and collection responses, which are bare arrays.
                    JSONArray jsonArray = new JSONArray(object.getString("List"));
                    Gson gson = new Gson();
                    itemList = gson.fromJson(jsonArray.toString(), new TypeToken<List<SoMemoItemModel>>(){}.getType());
                    // Clearing happens only after Gson has parsed the new rows, so a parse failure
                    // keeps the old rows instead of emptying the list.
                    soItemList.clear();
                    soItemList.addAll(itemList);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An empty result leaves the count text and the adapter from any earlier round
                // untouched.
                if (soItemList.size() > 0){
                    txtItemQty.setText("Items("+soItemList.size()+")");
                    // A new adapter is built and attached on each successful round, rather than
                    // the old one being refreshed.
                    adapter = new SoMemoItemAdapter(SoDetailActivity.this, soItemList, recyclerView);
                    recyclerView.setAdapter(adapter);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike the details call, any failure here raises the retry alert, not only a
                // timeout.
                callAlertRefresh();
            }
        });
    }

    private void GetSoCommentsApi(){
        String URL = baseUrl + ConfigApi.API_GetSoComments+"?id="+salesOrderId;
        Call<ResponseBody> call = service.callAPI(URL);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                if (mStatusCode == 200) {
                    List<SoCommentsModel> commentList = null;
                    try {
                        // This response body is a bare JSON array of comments.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        Gson gson = new Gson();
                        commentList = gson.fromJson(jsonArray.toString(), new TypeToken<List<SoCommentsModel>>() {
                        }.getType());
                        soCommentList.clear();
                        soCommentList.addAll(commentList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Zero comments keeps the label and adapter from an earlier round.
                    if (soCommentList.size() > 0) {
                        txtViewCmd.setText("View Comments("+soCommentList.size()+")");
                        cmdAdapter = new CmdRecycleAdapter(SoDetailActivity.this, soCommentList, cmd_recyclerView);
                        cmd_recyclerView.setAdapter(cmdAdapter);
                    }

                } else if (mStatusCode == 204){
                }else{
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any failure raises the retry alert.
                callAlertRefresh();
            }
        });
    }

    private void GetSoCollectionApi(){
        String URL = baseUrl + ConfigApi.API_GetSoCollections+"?id="+salesOrderId;
        Call<ResponseBody> call = service.callAPI(URL);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                if (mStatusCode == 200) {
                    List<SoCollectionModel> collectionList = null;
                    try {
                        // This response body is a bare JSON array of collection entries.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        Gson gson = new Gson();
                        collectionList = gson.fromJson(jsonArray.toString(), new TypeToken<List<SoCollectionModel>>() {
                        }.getType());
                        soCollectionList.clear();
                        soCollectionList.addAll(collectionList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Zero collections keeps the label and adapter from an earlier round.
                    if (soCollectionList.size() > 0) {
                        txtViewColl.setText("View Collection("+soCollectionList.size()+")");
                        collectAdapter = new CollectRecyclerAdapter(SoDetailActivity.this, soCollectionList, collect_recyclerView);
                        collect_recyclerView.setAdapter(collectAdapter);

                    }

                } else if (mStatusCode == 204){
                }else{
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any failure raises the retry alert.
                callAlertRefresh();
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();

        // Runs on the first start and on each return to this screen, so every return refetches all
        // four sections and refills their lists.
        callApis();

    }

    @Override
    protected void onDestroy() {
        // Dismissing the loading dialog before the activity goes away keeps its window from being
        // leaked.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Two headers work as an accordion: opening one panel closes the other, and tapping an
        // open panel collapses it.
        switch (v.getId()){
            case R.id.id_ll_cmd:
                // Collapses the collection panel first, so only the comment panel can end up open.
                if (llCollectList.getVisibility() == View.VISIBLE) {
                    llCollectList.setVisibility(View.GONE);
                    imgCollectArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_down));
                }
                // Toggles the comment panel. For example, GONE becomes VISIBLE with an up arrow,
                // and VISIBLE becomes GONE with a down arrow.
                if (llCmdList.getVisibility() != View.VISIBLE) {
                    llCmdList.setVisibility(View.VISIBLE);
                    imgCmdArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_up));
                } else {
                    llCmdList.setVisibility(View.GONE);
                    imgCmdArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_down));
                }
                break;
            case R.id.id_collect_ll:
                // Mirrors the comment case: the comment panel closes before the collection panel
                // toggles.
                if (llCmdList.getVisibility() == View.VISIBLE) {
                    llCmdList.setVisibility(View.GONE);
                    imgCmdArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_down));
                }
                if (llCollectList.getVisibility() != View.VISIBLE) {
                    llCollectList.setVisibility(View.VISIBLE);
                    imgCollectArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_up));
                } else {
                    llCollectList.setVisibility(View.GONE);
                    imgCollectArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_down));
                }
                break;

        }
    }
}
