package com.game.yimo.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.game.yimo.R;
import com.game.yimo.cloudgame.model.PlayerTimeGrant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's grant-notice strings fit the arguments GrantNoticeFormatter passes them. */
@RunWith(RobolectricTestRunner.class)
public class GrantNoticeTextTest {

    @Test
    public void grantNoticesReadFromTheAppStrings() {
        Context c = RuntimeEnvironment.getApplication();
        // the same order as MainFragment.grantNoticeText()
        GrantNoticeFormatter.Text text = new GrantNoticeFormatter.Text(
                c.getString(R.string.grant_notice_dialog_title),
                c.getString(R.string.grant_notice_free_limit_reached_title),
                c.getString(R.string.grant_notice_source_initial_gift),
                c.getString(R.string.grant_notice_source_version_gift),
                c.getString(R.string.grant_notice_source_version_gift_with_version),
                c.getString(R.string.grant_notice_source_recharge),
                c.getString(R.string.grant_notice_source_unknown),
                c.getString(R.string.grant_notice_period_detail),
                c.getString(R.string.grant_notice_paid_detail),
                c.getString(R.string.grant_notice_gift_detail),
                c.getString(R.string.grant_notice_free_limit_with_duration),
                c.getString(R.string.grant_notice_free_limit_without_duration),
                c.getString(R.string.grant_notice_free_limit_no_grant),
                c.getString(R.string.grant_notice_free_limit_partial_grant),
                c.getString(R.string.grant_notice_free_limit_full_grant),
                c.getString(R.string.grant_notice_duration_day),
                c.getString(R.string.grant_notice_duration_hour),
                c.getString(R.string.grant_notice_duration_minute),
                c.getString(R.string.grant_notice_duration_second));

        PlayerTimeGrant recharge = new PlayerTimeGrant("RECHARGE", "o1", "p1", null,
                30L * 86_400L, 90_061L, 0L, 0L);
        assertEquals("时长到账提醒", GrantNoticeFormatter.formatTitle(recharge, text));
        assertEquals("充值到账\n畅玩卡有效期：30天\n付费时长：1天1小时1分钟1秒",
                GrantNoticeFormatter.format(recharge, text));

        PlayerTimeGrant partial = new PlayerTimeGrant("VERSION_UPDATE_GIFT", "v1", null, "1.2.0",
                0L, 0L, 7_200L, 7_200L, 3_600L, 36_000L, true, 0L);
        assertEquals("免费时长已达上限", GrantNoticeFormatter.formatTitle(partial, text));
        assertEquals("版本 1.2.0 更新赠送\n应赠送免费时长2小时，实际发放1小时（免费时长上限为10小时）",
                GrantNoticeFormatter.format(partial, text));
    }
}
