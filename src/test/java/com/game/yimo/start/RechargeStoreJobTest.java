package com.game.yimo.start;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.ServerConstants;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 9: the store joins the backend's products with the SDK's, and a purchase creates the order,
 * is cancelled in Alipay (the stand-in) and ends unpaid with the store's message.
 */
public class RechargeStoreJobTest extends AppStartTestBase {

    @Test
    public void aPurchaseCreatesTheOrderAndEndsUnpaid() throws Exception {
        AppStart app = new AppStart(null).start(LOGIN + ";tap:我知道了;tap:充值;wait:3000");
        String store = app.texts();
        // Backend names and prices joined with the SDK's; the backend's sold-out product stays listed.
        assertTrue(store, store.contains("7天畅玩卡\n7天畅玩卡\n¥18") && store.contains("30天畅玩卡\n已售罄"));

        // Buy, pay with Alipay (cancelled), then close the pay view (its close icon) and leave.
        app.steps("tap:7天畅玩卡;wait:3000;tap:确认支付;wait:2000;touch:771,85;tap:狠心离开;wait:1000");
        // The backend's order (SO…) went with the SDK's order to the payment server, whose Alipay
        // order is for the product's price in fen; both stay unpaid.
        List<JsonObject> orders = StandInServer.get().payment().orders();
        assertTrue(orders.toString(), orders.get(0).get("extra_data").getAsString().contains("\"oid\":\"SO")
                && orders.get(1).get("money").getAsInt() == 1800
                && orders.get(1).get("status").getAsString().equals(ServerConstants.PAY_STATUS_PENDING));
        assertEquals("支付失败（错误码：10300）", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
