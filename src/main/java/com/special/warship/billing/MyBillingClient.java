/*
 * Wraps a Play Billing client for one-time in-app products and reports each step's response code
 * and results to MainActivity. StartConnected stores the product IDs and connects. After a
 * successful setup, the client queries product details and owned purchases, then consumes the
 * owned purchases one at a time, with each consume callback starting the next. launchBillingFlow
 * records the chosen product and re-queries purchases; only when none are left to consume does it
 * ask for product details again, and that callback opens the purchase screen. The query and
 * consume methods use billingClient without a null check, so StartConnected must run first.
 */
package com.special.warship.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.special.warship.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Registered as the listener for the client, the connection, the SKU query, the purchase query and
 * every consume, so all results return through the callbacks below.
 */
public class MyBillingClient implements PurchasesUpdatedListener,
        BillingClientStateListener,
        SkuDetailsResponseListener,
        PurchasesResponseListener,
        ConsumeResponseListener {

    /**
     * Prefix that LogBilling adds to every log line.
     */
    private String billingTag = "Billing 4.0.0";

    /**
     * 產品的Id清單
     */
    private List<String> skuList = new ArrayList<>();

    /**
     *  產品的詳細資訊
     */
    private List<SkuDetails> skuListInAPP = new ArrayList<>();

    /**
     * Built by StartConnected on first use; billingOnDestroy sets it back to null only when it was
     * connected.
     */
    private BillingClient billingClient ;

    /**
     * Activity from the latest launchBillingFlow call; the deferred purchase screen opens on it
     * once SKU details arrive.
     */
    private Activity actMgrActivity ;

    /**
     * Product chosen by the latest launchBillingFlow, empty until then; it is also the product
     * consumed again on ITEM_ALREADY_OWNED.
     */
    private String SKU_PRODUCEID_CONSUMABLE = "";

    /**
     * -1 until the first successful setup, then a BillingQueryStep purchase value telling
     * onQueryPurchasesResponse whether it runs for setup or for a purchase request.
     */
    private int queryPurchaseStep = -1;
    /**
     * Same idea for SKU queries: only the launch value makes onSkuDetailsResponse open the
     * purchase screen.
     */
    private int querySkuStep = -1;

    /**
     * Unconsumed purchases, refilled by both purchase callbacks and drained one entry at a time by
     * the consume chain.
     */
    private List<Purchase> purchaseList = new ArrayList<>();

    //region #01 initial client
    public void InitialBilling(Context context) {
        LogBilling("InitialBilling : billingClient initial!");
        // setListener(this) makes the results of launchBillingFlow arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        LogBilling("InitialBilling : Finished !");
    }
    //endregion

    /**
     * billingClient Test Monitor: 購買監聽
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        LogBilling("onPurchasesUpdated: " + GetCodeExplain(responseCode) + " " + debugMessage);
        // The raw response code is forwarded before any branching, so MainActivity also receives
        // cancellations and errors.
        MainActivity.ResultToUnity(Integer.toString(responseCode));

        if(responseCode == BillingClient.BillingResponseCode.OK){

            LogBilling("onPurchasesUpdated : Success");
            if(purchaseList != null){
                // From here on the list holds only the purchases from this update, and earlier
                // entries are dropped.
                purchaseList.clear();
            }

            // 消耗product list -- 找出此次:購買消耗品的產品 SKU_PRODUCEID_CONSUMABLE
            for (int i = 0; i < purchases.size(); i++) {
                // Skips a purchase that is already in the list, as judged by Purchase.equals.
                if(!purchaseList.contains(purchases.get(i))){
                    purchaseList.add(purchases.get(i));
                }
            }

            Purchase consumptionPurchase = null;
            // Stops at the first purchase whose SKUs include the product passed to
            // launchBillingFlow.
            for (int i = 0; i < purchaseList.size(); i++) {
                consumptionPurchase = purchaseList.get(i);
                if(consumptionPurchase != null && consumptionPurchase.getSkus().contains(SKU_PRODUCEID_CONSUMABLE)){
                    break;
                }
            }

            if(consumptionPurchase != null){
                String originalJson = consumptionPurchase.getOriginalJson();
                String dataSignature = consumptionPurchase.getSignature();
                // productId and payload both take the purchase's first SKU; a purchase with no SKU
                // sends no message.
                String productId = consumptionPurchase.getSkus().size() > 0 ? consumptionPurchase.getSkus().get(0) :"";
                String payload = consumptionPurchase.getSkus().size() > 0 ? consumptionPurchase.getSkus().get(0) :"";
                if(productId.equals("")) { return;}

                LogBilling("onPurchasesUpdated  productId: " + productId);
                LogBilling("onPurchasesUpdated buy consumption== " + SKU_PRODUCEID_CONSUMABLE);
                LogBilling("onPurchasesUpdated --msg unity  productId: " + productId);
                LogBilling("onPurchasesUpdated --msg unity  PurchaseData: " + originalJson);
                LogBilling("onPurchasesUpdated --msg unity  dataSignature: " + dataSignature);
                LogBilling("onPurchasesUpdated --msg unity  payload: " + productId);

                // Fields are joined with '|', so product gem_10 gives gem_10|<purchase
                // JSON>|<signature>|gem_10. This callback makes no consume call on success.
                MainActivity.DoAfterToUnityMessageNew("OnBuySuccessBack", productId + "|" + originalJson + "|" + dataSignature + "|" + payload);
            }

        }
        else if(responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){  // 重複帳單
            // Consumes the stored purchase of the chosen product through ConsumeByProductid if
            // purchaseList has one; onConsumeResponse then reports it.
            LogBilling("onPurchasesUpdated :ITEM_ALREADY_OWNED");
            // 補消耗...
            this.ConsumeByProductid(SKU_PRODUCEID_CONSUMABLE);
        }




    }


    //region #02 start Connected 
    public void StartConnected(List<String> skuId,Context context){

        // 紀錄問SKU ID資訊
        if(skuList != null){
            // The given IDs replace the previous list rather than being added to it.
            skuList.clear();
        }
        skuList.addAll(skuId);

        // The client is built once and reused by later calls.
        if(billingClient == null)
            InitialBilling(context);

        if( billingClient != null) {

            if(billingClient.isReady()){
                // When already connected, no query runs here; the updated skuList is used by the
                // next querySkuDetails call, for example the one reached through
                // launchBillingFlow.
                LogBilling("StartConnected : isReady()");
            }
            else{
                // The connection result arrives in onBillingSetupFinished, which starts the
                // queries.
                billingClient.startConnection(this);
            }
        }
        else
            LogBilling("StartConnected : billingClient initial filed!");
    }

    /**
     * 1.
     * @param billingResult 是否link server 成功
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // The code is sent whether setup succeeded or not; on failure nothing else happens and no
        // retry is made.
        MainActivity.ResultToUnity(Integer.toString(responseCode));
        LogBilling("onBillingSetupFinished: " + responseCode + " " + debugMessage);
        if( responseCode == BillingClient.BillingResponseCode.OK ) {
            LogBilling("startConnection success !");

            // Both steps are reset to their initial values, so these answers only load data and
            // consume leftovers without opening the purchase screen.
            querySkuStep = BillingQueryStep.QUERYSKU_INITIAL;
            queryPurchaseStep = BillingQueryStep.QUERYPURCHASE_INITIAL;
           // 2.query sku detail
            querySkuDetails();


            // 3.query mem purchase
            queryPurchases();

        }
    }


    /**
     * server 沒有啟動
     */
    @Override
    public void onBillingServiceDisconnected() {
        // Only logs. The client is not reconnected here, so isReady() stays false until
        // StartConnected is called again.
        LogBilling("onBillingServiceDisconnected : --- server Stop !!! --- ");
    }
    //endregion



    //region #03 query sku detail
    /**
     * 取產品資訊
     */
    private void querySkuDetails() { //BillingClient.SkuType.SUBS:"subs";BillingClient.SkuType.INAPP:"inapp"

        LogBilling("querySkuDetails : start query...");
        // Only in-app products are queried, using the IDs stored by StartConnected.
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(skuList)
                .build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, this);
    }

    /**
     * Stores the returned product details, sends them as a JSON array to MainActivity under
     * OnProductListBack, and opens the purchase screen when the query came from a purchase
     * request.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

        LogBilling("onSkuDetailsResponse : Query Finished !");
        if(billingResult == null){
            LogBilling("onSkuDetailsResponse : billingResult = null !");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        LogBilling("onSkuDetailsResponse: " + GetCodeExplain(responseCode) + " " + debugMessage);
        MainActivity.ResultToUnity(Integer.toString(responseCode));

        if(responseCode == BillingClient.BillingResponseCode.OK){
            LogBilling("onSkuDetailsResponse:----Unity CheckInventory List was successful-- List:"+ skuDetailsList.size());
            try{
                SkuDetails tempSkuDetail = null;
                LogBilling("onSkuDetailsResponse: Screen InApp SkuDetail...");

                if(skuListInAPP != null) {
                    // The cached details are replaced by this response, and null entries are
                    // skipped.
                    skuListInAPP.clear();
                }

                for (int i = 0; i < skuDetailsList.size(); i++) {
                	tempSkuDetail = skuDetailsList.get(i);
            if(tempSkuDetail == null) {
            			LogBilling("onSkuDetailsResponse: tempSkuDetail is nil!!!!");
                		 continue;
                	}

                    skuListInAPP.add(tempSkuDetail);
                }
                
                LogBilling("onSkuDetailsResponse: Screen InApp SkuDetail Finished: " + skuListInAPP.size());

                if(skuListInAPP.size() > 0){//格式化SkuDetail的字串
            		// Relies on each element's text being "SkuDetails:" followed by its JSON,
            		// inside the list's "[a, b]" form. Removing the prefix leaves text that
            		// JSONArray can parse: "[SkuDetails: {...}]" becomes "[  {...}]". A parse
            		// failure lands in the catch below, and nothing is sent.
            		String skuFormat = skuListInAPP.toString().replaceAll("SkuDetails:", " ");
                    MainActivity.DoAfterToUnityMessageNew("OnProductListBack", new JSONArray(skuFormat).toString());
                }


            }catch (Exception e){
                // Errors are only logged, and the launch check below still runs.
                LogBilling("   ===== onQueryInventoryFinished error : " + e.getMessage());
            }

            LogBilling("querySkuStep"+querySkuStep);
            // for 啟動後主動要求詢問品項資訊的
            if(querySkuStep == BillingQueryStep.QUERYSKU_LAUNCH){
                // Runs only when querySkuStep holds the launch value, which
                // onQueryPurchasesResponse sets.
                executeLaunchBillingFlow();
            }
        }
    }
    //endregion

    //region #04 問使用者的InApp購買訂單 --BillingClient.SkuType.INAPP:"inapp"  
    public void queryPurchases(){
        if(!billingClient.isReady()) {
            LogBilling("queryPurchases : !billingClient.isReady() ");
        }
        // Results come back in onQueryPurchasesResponse; the ready check above only logs.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
    }

    /**
     * Refills purchaseList with the owned in-app purchases. It then either starts consuming them
     * or, for a purchase request with nothing to consume, moves on to the SKU query that opens the
     * purchase screen.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        LogBilling("onQueryPurchasesResponse ： Query Finished!!!");
        if(purchaseList != null){
            // The list is cleared before the response code is checked, so a failed query leaves it
            // empty and the consume chain has nothing to do.
            purchaseList.clear();
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        LogBilling("onQueryPurchasesResponse: " + GetCodeExplain(responseCode) + " " + debugMessage);

        if(responseCode != BillingClient.BillingResponseCode.OK){ return; }
        // 紀錄消耗品 && 沒被紀錄過 --> 加入到消耗清單中
        for (int i = 0; i < list.size(); i++) {
            // 加入付款清單中
            if(!purchaseList.contains(list.get(i))){
                purchaseList.add(list.get(i));
            }
        }
        LogBilling("onQueryPurchasesResponse : -- purchaseList .Count" + purchaseList.size());

        LogBilling("queryPurchaseStep"+queryPurchaseStep);
        if(queryPurchaseStep == BillingQueryStep.QUERYPURCHASE_INITIAL){
            // After setup, StartConsume returns at once if the list is empty.
            StartConsume();
        }
        else if(queryPurchaseStep == BillingQueryStep.QUERYPURCHASE_LAUNCH){
            if(purchaseList != null && purchaseList.size() > 0){
                // Stored purchases are consumed first, and the purchase screen is not opened on
                // this path.
                StartConsume();
            }
            else {
                // Marks the SKU query as launch-driven so that onSkuDetailsResponse calls
                // executeLaunchBillingFlow.
                querySkuStep = BillingQueryStep.QUERYSKU_LAUNCH;
                querySkuDetails();
            }
        }
    }

    //endregion

    //region #05 消耗品-Consume 

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

        // A successful consume is matched back to its purchase by token, reported, removed from
        // purchaseList and followed by the next consume. Purchases are therefore consumed one by
        // one until the list is empty or a step stops early.
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        LogBilling("onConsumeResponse: " + GetCodeExplain(responseCode) + " " + debugMessage);
        LogBilling("onConsumeResponse :purchaseToken "+ purchaseToken);

        MainActivity.ResultToUnity(Integer.toString(responseCode));
        if(responseCode == BillingClient.BillingResponseCode.OK){
            LogBilling("onConsumeResponse :Success!");

            Purchase consumptionPurchase = null;
            // Finds the stored purchase whose token equals the consumed one.
            for (int i = 0; i < purchaseList.size(); i++) {
                consumptionPurchase = purchaseList.get(i);
                LogBilling("onConsumeResponse:  getPurchaseToken():" + consumptionPurchase.getPurchaseToken());
                if(consumptionPurchase != null && consumptionPurchase.getPurchaseToken().equals(purchaseToken)){
                    break;
                }
            }

            if(consumptionPurchase != null){

                String productData = consumptionPurchase.getOriginalJson();
                String dataSignature = consumptionPurchase.getSignature();

                LogBilling("-----onConsumeResponse successful-----ProductData=="+productData +", dataSignature=="+dataSignature);

                String productId = consumptionPurchase.getSkus().size() > 0 ? consumptionPurchase.getSkus().get(0) :"";
                LogBilling("consumePurchase  productId: " + productId);

                if(productId.equals("")) { return; }
                String payload = consumptionPurchase.getSkus().size() > 0 ? consumptionPurchase.getSkus().get(0) :"";//-- 帳單id variable == productId

                LogBilling("consumePurchase --msg unity  productId: " + productId);
                LogBilling("consumePurchase --msg unity  PurchaseData: " + productData);
                LogBilling("consumePurchase --msg unity  dataSignature: " + dataSignature);
                LogBilling("consumePurchase --msg unity  payload: " + productId);

                // Same four-field '|' message as OnBuySuccessBack, with the product ID in both the
                // first and the last field.
                MainActivity.DoAfterToUnityMessageNew("OnConsumSuccessBack", productId + "|" + productData + "|" + dataSignature+ "|" + productId);

                // Removal comes before StartConsume, which always takes the first non-null entry;
                // without it, the same entry would be picked again.
                ConsumeSuccessRemove(productId);// 2.remove consume good in “purchaseList“
                LogBilling("-----Consumption successful----- Token:"+consumptionPurchase.getPurchaseToken());
                LogBilling("---onConsumeResponse StartConsume Next");
                this.StartConsume(); // 啟動下一筆Consume
                
            }

        }

    }


    // consume good, callback is onConsumeResponse 消耗產品
    public void StartConsume(){

        // An empty list ends the consume chain.
        if(purchaseList == null || purchaseList.size() <= 0)
            return;

        LogBilling("--consume goods list : " + purchaseList.toString());

        Purchase consumptionPurchase = null;
        // Takes the first non-null entry; if every entry is null, the variable ends as null and
        // nothing runs.
        for (int i = 0; i < purchaseList.size(); i++) {
            consumptionPurchase = purchaseList.get(i);
            if(consumptionPurchase != null){break;}
        }

        if(consumptionPurchase != null){
            LogBilling("StartConsume : OrderId"+consumptionPurchase.getOrderId());

            // When not connected, it returns without consuming, and the entry stays in
            // purchaseList for a later call.
            if(!billingClient.isReady()){
                LogBilling("StartConsume : !billingClient.isReady()");
                return;
            }
            LogBilling("StartConsume : consume Token:"+consumptionPurchase.getPurchaseToken());
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(consumptionPurchase.getPurchaseToken())
                    .build();

            // The answer arrives in onConsumeResponse, which removes this entry and calls
            // StartConsume again.
            billingClient.consumeAsync(consumeParams,this);
        }
    }

    //For calling consume
    public void ConsumeByProductid(String productId){
        // Looks only in purchaseList, so it finds nothing until a purchase query or purchase
        // update has filled the list.
        if(purchaseList == null){
            LogBilling("ConsumeByProductid :purchaseList == null");
            return;
        }

        Purchase purchase = null;
        for (int i = 0; i < purchaseList.size(); i++) {
            // Only a purchase of this product is consumed; with no match purchase stays null.
            if(purchaseList.get(i) != null && purchaseList.get(i).getSkus().contains(productId)){
                purchase = purchaseList.get(i);
                break;
            }
        }

        if(purchase != null){
            if(!billingClient.isReady()){
                LogBilling("ConsumeByProductid : !billingClient.isReady()");
                return;
            }
            LogBilling("ConsumeByProductid " + productId);
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // As with StartConsume, onConsumeResponse reports the result and then goes on to
            // consume the remaining stored purchases.
            billingClient.consumeAsync(consumeParams,this);
        }
        else{
            LogBilling("ConsumeByProductid :purchase == null");
        }

    }

    /**
     * Removes at most one purchase: the first whose SKUs include goodId. With no match, the list
     * is unchanged.
     */
    private void ConsumeSuccessRemove(String goodId)
    {
        LogBilling("ConsumeSuccessRemove :goodId " + goodId);
        if(purchaseList == null){
            return;
        }

        for (int i = 0; i < purchaseList.size(); i++) {
            if(purchaseList.get(i).getSkus().contains(goodId)){
                LogBilling("ConsumeSuccessRemove : successful !!");
                purchaseList.remove(i);
                // Returning right after remove(i) stops the index loop from skipping the entry
                // that shifts into slot i.
                return;
            }
        }
    }
    //endregion

    //region #06 購買產品
    public void launchBillingFlow(Activity activity, String productId, String payLoadMsg){

        // This call only stores the activity and product and queries owned purchases; the purchase
        // screen opens later, from the callbacks.
        LogBilling("launchBillingFlow :querySkuDetails");
        this.actMgrActivity = activity;
        this.SKU_PRODUCEID_CONSUMABLE = productId;

        // The launch step makes onQueryPurchasesResponse either consume leftovers or request SKU
        // details, which end in executeLaunchBillingFlow.
        queryPurchaseStep = BillingQueryStep.QUERYPURCHASE_LAUNCH;
        queryPurchases();

    }
    /**
     * Opens the purchase screen for SKU_PRODUCEID_CONSUMABLE using the details cached by the last
     * SKU query; the outcome arrives in onPurchasesUpdated.
     */
    private void executeLaunchBillingFlow()
    {
        // Without an activity from launchBillingFlow, nothing opens.
        if(actMgrActivity == null){return;}

        SkuDetails skuDetail = null;
        for (int i = 0; i < skuListInAPP.size(); i++) {
            // Only the chosen SKU is bought; if it is not listed, nothing opens.
            if(skuListInAPP.get(i) != null && skuListInAPP.get(i).getSku().equals(SKU_PRODUCEID_CONSUMABLE)){
                skuDetail = skuListInAPP.get(i);
                break;
            }
        }

        if(skuDetail != null){

            LogBilling("launchBillingFlow : Find Sku " + skuDetail.getSku());

            // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetail)
                    .build();

            // When not connected, nothing is launched apart from the earlier log line.
            if(billingClient.isReady()){
                LogBilling("launchBillingFlow : Start Buy ");
                billingClient.launchBillingFlow(actMgrActivity, flowParams);
            }
        }
    }
    //endregion
    
    //region -----------------內部訊息工具-----------------

    private void LogBilling(String _msg) {
		// Each line reads "<tag> : <message>", for example "Billing 4.0.0 : queryPurchases : ...",
		// and is passed to MainActivity.logDebug.
		MainActivity.logDebug(String.format("%s : %s",billingTag,_msg) );
    }

    /**
     * 取得錯誤的解釋
     * @return error msg
     */
    private String GetCodeExplain(int responseCode){
        String result = "";
        switch (responseCode){
            case BillingClient.BillingResponseCode.OK:
                result = "Success.";
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                result = "FEATURE_NOT_SUPPORTED :Requested feature is not supported by Play Store on the current device.";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                result = "SERVICE_DISCONNECTED :Play Store service is not connected now - potentially transient state.";
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                result = "USER_CANCELED :User pressed back or canceled a dialog.";
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                result = "SERVICE_UNAVAILABLE :Network connection is down.";
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                result = "BILLING_UNAVAILABLE :Billing API version is not supported for the type requested.";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                result = "ITEM_UNAVAILABLE :Requested product is not available for purchase.";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                result = "DEVELOPER_ERROR :Invalid arguments provided to the API.";
                break;
            case BillingClient.BillingResponseCode.ERROR:
                result = "ERROR :Fatal error during the API action.";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                result = "ITEM_ALREADY_OWNED :Failure to purchase since item is already owned.";
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                result = "ITEM_NOT_OWNED :Failure to consume since item is not owned.";
                break;
        }

        // The result has the form "(code : text)"; a code that matches none of the cases keeps the
        // empty text, giving "(c : )".
        return String.format("(%s : %s)", responseCode,result);
    }
    //endregion

    public void billingOnDestroy(){
        // 結束之後跟結束連線
        LogBilling("Destroying BillingClient");
        // The client is ended and dropped only when connected; otherwise it is kept, and a later
        // StartConnected reuses it.
        if(billingClient != null){
            if(billingClient.isReady()){
                billingClient.endConnection();
                billingClient = null;
            }
        }
    }


}
