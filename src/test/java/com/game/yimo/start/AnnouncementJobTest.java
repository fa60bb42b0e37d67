package com.game.yimo.start;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.game.yimo.R;
import com.game.yimo.module.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 10: the badge shows unread announcements; with a maintenance notice listed the notice button
 * shows it with its text and media links; without one it shows the list with the first detail
 * (rich text and an image), a tab shows its detail, and once all are read the badge goes and the
 * read state is stored.
 */
public class AnnouncementJobTest extends AppStartTestBase {

    @Test
    public void announcementsOpenFromTheMainScreen() throws Exception {
        AppStart app = new AppStart(null).start(LOGIN + ";tap:我知道了");
        View badge = app.activity().findViewById(R.id.announcement_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());

        String texts = app.steps("tap:notice_icon;wait:2000").texts();
        assertTrue(texts, texts.contains("停服维护公告") && texts.contains("服务器将于维护时间内暂停服务")
                && texts.contains("官网") && texts.contains("哔哩哔哩"));
        app.steps("tap:announcement_close");
        assertEquals(View.VISIBLE, badge.getVisibility());

        StandInServer.get().announcements().withdraw("1003");
        texts = app.steps("tap:notice_icon;wait:2000").texts();
        assertTrue(texts, texts.contains("欢迎来到云游戏") && texts.contains("充值说明")
                && texts.contains("关注我们获取最新消息。"));
        View dialog = ((FragmentActivity) app.activity()).getSupportFragmentManager()
                .findFragmentByTag("AnnouncementDialog").getView();
        assertNotNull(((ImageView) dialog.findViewById(R.id.announcement_content_image)).getDrawable());
        texts = app.steps("tap:充值说明").texts();
        assertTrue(texts, texts.contains("时长卡按分钟计费，畅玩卡在有效期内不限时长。"));
        app.steps("tap:announcement_close");
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("[\"1001|新闻\",\"1002|活动\"]",
                SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "announcement_id"));
    }
}
