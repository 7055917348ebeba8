/*
 * Each test installs a store through GameHarness, starts a GameActivity and its engine, makes
 * requests through the GameView, and checks the engine calls that were logged and the dialogs
 * shown. One test also checks how Consts reads the store's numbers.
 */
package com.welberex.FlyZeusFly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IMarketBillingService;
import com.android.vending.billing.StandInStore;
import com.pelrovia.zge.GameView;
import com.welberex.billing.Consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private GameActivity activity;

    private GameView start() {
        activity = GameHarness.launch().get();
        GameHarness.startEngine(activity);
        // Cleared after start-up, so a test checks only the logs its own actions produce.
        ShadowLog.clear();
        return GameHarness.gameView(activity);
    }

    /** Buys on the game's behalf and plays one frame: what reached the engine. */
    private List<String> buy(String name) {
        ShadowLog.clear();
        GameHarness.gameView(activity).purchaseItem(name);
        GameHarness.idle();
        // The one frame also logs nativeUpdate(), as the Dog test shows, so tests look for their
        // answer with contains.
        GameHarness.frames(activity, 1);
        return GameHarness.engineLog();
    }

    private static void assertDialog(int title, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(GameHarness.app().getString(title), shadowOf(dialog).getTitle().toString());
        assertEquals(GameHarness.app().getString(message), shadowOf(dialog).getMessage().toString());
        // Dismissed so that the next check sees a newly shown dialog.
        dialog.dismiss();
    }

    @Test
    public void buyAnswersUnpaidWithTheSkuAndPaidWithTheName() {
        StandInStore store = GameHarness.installStore();
        start();
        // Before paying, the answer names the product id and carries 1; after payFor, it names the
        // game's item and carries 0.
        assertTrue(buy("Cat").contains("nativeOnPurchaseResponse(flyzeusfly_50cats, 1)"));
        store.payFor("flyzeusfly_50cats", false);
        assertTrue(buy("Cat").contains("nativeOnPurchaseResponse(Cat, 0)"));
    }

    @Test
    public void anOlderGameStoppingKeepsTheNewerGamesStoreAnswers() {
        GameHarness.installStore();
        ActivityController<GameActivity> older = GameHarness.launch();
        start();
        // Stopping the older activity must not take the store's answers away from the newer game.
        older.pause().stop();
        assertTrue(buy("Cat").contains("nativeOnPurchaseResponse(flyzeusfly_50cats, 1)"));
    }

    @Test
    public void storeNumbersOutsideTheProtocolReadAsErrorOrCanceled() {
        assertEquals(Consts.ResponseCode.RESULT_USER_CANCELED, Consts.ResponseCode.valueOf(1));
        // The response codes run from 0 to 6, so 7 falls outside and reads as RESULT_ERROR; -1
        // falls below the order states and reads as CANCELED.
        assertEquals(Consts.ResponseCode.RESULT_ERROR, Consts.ResponseCode.valueOf(7));
        assertEquals(Consts.PurchaseState.REFUNDED, Consts.PurchaseState.valueOf(2));
        assertEquals(Consts.PurchaseState.CANCELED, Consts.PurchaseState.valueOf(-1));
    }

    @Test
    public void unknownNameReachesNeitherStoreNorEngine() {
        GameHarness.installStore();
        start();
        // Only the frame's nativeUpdate() arrives, and an empty BillingService log means no
        // request was sent, since send logs every answer.
        assertEquals(List.of("nativeUpdate()"), buy("Dog"));
        assertTrue(ShadowLog.getLogsForTag("BillingService").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutStoreDialogsSayBillingIsMissing() {
        // With the bind refused, start-up shows the cannot-connect dialog, and each later purchase
        // or restore shows the billing-not-supported one.
        shadowOf(GameHarness.app()).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
        GameView view = start();
        assertDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
        view.purchaseItem("Cat");
        GameHarness.idle();
        assertDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
        view.restoreTransactions();
        GameHarness.idle();
        assertDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
    }

    @Test
    public void restoreTellsTheEngineItIsDone() {
        GameHarness.installStore();
        start().restoreTransactions();
        GameHarness.idle();
        // The restore's only trace in the engine is one completion call carrying 0.
        assertEquals(List.of("nativeOnRestoreTransactionCompleted(0)"), GameHarness.engineLog());
    }

    @Test
    public void restoreRefusedByTheStoreTellsTheEngineItFailed() {
        GameHarness.installStore(new IMarketBillingService.Stub() {
            public Bundle sendBillingRequest(Bundle request) {
                Bundle response = new Bundle();
                boolean restore = "RESTORE_TRANSACTIONS".equals(request.getString("BILLING_REQUEST"));
                // 6 reads as RESULT_ERROR for the restore, while 0 reads as RESULT_OK for every
                // other request.
                response.putInt("RESPONSE_CODE", restore ? 6 : 0);
                return response;
            }
        });
        start().restoreTransactions();
        GameHarness.idle();
        assertEquals(List.of("nativeOnRestoreTransactionCompleted(1)"), GameHarness.engineLog());
    }

    @Test
    public void faceBookLikeOpensTheFanPage() {
        GameHarness.installStore();
        start();
        // The like item is answered with 0, and the activity then starts a VIEW intent on the
        // game's fan page.
        assertTrue(buy("FaceBookLike").contains("nativeOnPurchaseResponse(FaceBookLike, 0)"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://fanpage.example/game", page.getDataString());
    }
}
